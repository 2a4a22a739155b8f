/*
 * A ReportThread that sends the init event with an empty message and url.
 */
package com.solretix.android.banner.ads;

/** The report that an AdView was made; its answer sets serverFlag. */
class InitThread extends ReportThread {
	InitThread(AdView adView) {
		super(adView, "", "", SdkConfig.EVENT_INIT);
	}
}
