/*
 * Lists the ad kinds, with the number each sends in a request's type tag.
 */
package com.solretix.android.banner.push;

/** The kind of ad that a request asks for; its value goes into the request. */
public enum AdType {
	BANNER(1);

	private final int value;

	AdType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
