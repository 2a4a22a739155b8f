/*
 * Runs AdView.serverResponse with its context, url and text on its own thread. Any exception is
 * caught and logged, so a failed report never reaches the caller.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

/** Posts one report to the server off the UI thread; a failure is logged and the app goes on. */
class PostThread extends Thread {
	private final Context context;
	private final String url;
	private final String text;

	PostThread(Context context, String url, String text) {
		this.context = context;
		this.url = url;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			AdView.serverResponse(context, url, text);
		} catch (Exception e) {
			AdLog.d("solreTix", "report failed: " + e);
		}
	}
}
