/*
 * Takes AdRequestThread's message and tells the listener of an error when it holds null. Otherwise
 * it stores the ad, sets the banner height and puts a new AdContainer, styled from the view, over
 * the old one. It starts the old one's hide animation before telling the listener.
 */
package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * Shows, on the UI thread, the ad that AdRequestThread got: a new AdContainer in the view's colours
 * takes the old one's place. A null ad tells the listener of an error.
 */
class UiHandler extends Handler {
	/** The banner's height in dp. */
	private static final int BANNER_HEIGHT = 50;

	private final AdView adView;

	UiHandler(AdView adView) {
		super(Looper.getMainLooper());
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		// A view with no listener set is its own listener.
		ADListener listener = adView.listener != null ? adView.listener : adView;
		if (msg.obj == null) {
			listener.onAdError();
			return;
		}
		adView.adInfo = (AdInfo) msg.obj;
		// 50 dp in pixels: at density 2 this is 100.
		AdView.adHeight = (int) (BANNER_HEIGHT * adView.getResources().getDisplayMetrics().density);
		AdContainer old = adView.contentView;
		AdContainer container = new AdContainer(adView, adView.adInfo);
		container.setTextColor(adView.getTextColor());
		container.setBackgroundColor(adView.getBackgroundColor());
		container.setBackgroundAlpha(adView.getBackgroundAlpha());
		adView.contentView = container;
		// Added last, so it draws over the old ad while that one animates out.
		adView.addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		if (old != null) {
			adView.animateAdOut(old, 3);
		}
		// The listener always hears received before shown.
		listener.onReceiveAd(adView);
		listener.onAdShown(adView);
	}
}
