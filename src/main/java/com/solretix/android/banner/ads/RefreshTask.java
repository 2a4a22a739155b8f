/*
 * Runs on the Timer's thread, so it only sends an empty message to the view's RefreshHandler,
 * which does the work.
 */
package com.solretix.android.banner.ads;

import java.util.TimerTask;

/** The refresh timer's task: asks the view for a fresh ad on its UI thread. */
class RefreshTask extends TimerTask {
	private final AdView adView;

	RefreshTask(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.refreshHandler.sendEmptyMessage(0);
	}
}
