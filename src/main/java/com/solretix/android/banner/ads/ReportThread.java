/*
 * The base of the init, first-launch and click reports. It holds a message, a url and an event
 * number, and passes them with the view's context to submitAdRequest on its own thread.
 */
package com.solretix.android.banner.ads;

/** Sends one report through AdView.submitAdRequest off the UI thread. */
class ReportThread extends Thread {
	private final AdView adView;
	private final String message;
	private final String urlPath;
	private final int event;

	ReportThread(AdView adView, String message, String urlPath, int event) {
		this.adView = adView;
		this.message = message;
		this.urlPath = urlPath;
		this.event = event;
	}

	@Override
	public void run() {
		adView.submitAdRequest(adView.getContext(), message, urlPath, event);
	}
}
