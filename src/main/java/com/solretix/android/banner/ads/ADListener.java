/*
 * Callbacks an AdView gives its listener as banner ads arrive, show, hide or fail.
 */
package com.solretix.android.banner.ads;

/** What a host app hears of an AdView's ads. */
public interface ADListener {
	void onReceiveAd(AdView view);

	void onAdShown(AdView view);

	void onAdDismissed();

	void onAdError();
}
