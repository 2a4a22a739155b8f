/*
 * A ReportThread carrying the download event, with the view's current download url as its url.
 */
package com.solretix.android.banner.ads;

/** The report of an ad's app downloaded; message is from ClientInfo.buildClickReport. */
class ClickReportThread extends ReportThread {
	ClickReportThread(AdView adView, String message) {
		super(adView, message, adView.downloadUrl, SdkConfig.EVENT_DOWNLOAD);
	}
}
