/*
 * A ReportThread that sends the first-launch event with an empty message and url.
 */
package com.solretix.android.banner.ads;

/** The report of the app's first launch on this device. */
class FirstLaunchThread extends ReportThread {
	FirstLaunchThread(AdView adView) {
		super(adView, "", "", SdkConfig.EVENT_FIRST_LAUNCH);
	}
}
