/*
 * A layout that puts a full-size background view under a centred text view, both filled from one
 * AdInfo. A click on it opens AdPopup for the AdView it was made for. The colour and alpha are
 * stored apart, so either can change alone. destroy drops the click listener and the children when
 * the ad is taken down.
 */
package com.solretix.android.banner.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Shows one text ad: its text over a background in the view's colour and alpha. A tap offers the ad's app. */
class AdContainer extends RelativeLayout {
	View backgroundView;
	TextView textView;
	// Only text ads are served, so these stay null.
	View iconView;
	View imageView;
	View buttonView;

	private int backgroundColor;
	private int backgroundAlpha = 255;

	AdContainer(final AdView adView, AdInfo info) {
		super(adView.getContext());
		backgroundView = new View(getContext());
		addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setText(info.text);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdPopup.show(adView);
			}
		});
	}

	/**
	 * Forces full opacity, so 0xFF0000 shows as 0xFFFF0000.
	 */
	void setTextColor(int color) {
		textView.setTextColor(0xFF000000 | color);
	}

	/**
	 * Overrides View's own setter to paint backgroundView instead, keeping only the low 24 bits;
	 * colour 0x123456 with alpha 0xC8 gives 0xC8123456.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		backgroundView.setBackgroundColor((backgroundAlpha << 24) | (color & 0xFFFFFF));
	}

	/**
	 * Repaints with the stored colour so the new alpha applies at once.
	 */
	void setBackgroundAlpha(int alpha) {
		backgroundAlpha = alpha;
		setBackgroundColor(backgroundColor);
	}

	void destroy() {
		setOnClickListener(null);
		removeAllViews();
	}
}
