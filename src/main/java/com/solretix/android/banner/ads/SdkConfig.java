/*
 * Holds the SDK version sent in requests, the server base that every request goes to, and the
 * event numbers that requests carry.
 */
package com.solretix.android.banner.ads;

/** The SDK's version, the ad server it talks to and the event numbers of its requests. */
public class SdkConfig {
	public static final String version = "1.0";

	/** The ad server. A host app or test points it elsewhere, or a run sets -Dsolretix.server=URL. */
	public static String server = System.getProperty("solretix.server", "http://adserver.example");

	/** The one address that takes every request and report. */
	static String adUrl() {
		return server + "/adreq/up.action";
	}

	/**
	 * These values go into the request's event tag.
	 */
	static final int EVENT_AD = 1;
	static final int EVENT_SESSION = 2;
	static final int EVENT_INIT = 3;
	static final int EVENT_FIRST_LAUNCH = 4;
	static final int EVENT_DOWNLOAD = 5;
}
