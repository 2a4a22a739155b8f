/*
 * Bound to the main looper, so requestFreshAd2 runs on the UI thread whatever thread sent the
 * message; the message's content is ignored.
 */
package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs RefreshTask's request for a fresh ad on the UI thread. */
class RefreshHandler extends Handler {
	private final AdView adView;

	RefreshHandler(AdView adView) {
		super(Looper.getMainLooper());
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		adView.requestFreshAd2();
	}
}
