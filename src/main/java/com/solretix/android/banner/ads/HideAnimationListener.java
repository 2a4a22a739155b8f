/*
 * Listens to the hide animation of an old ad. When the animation ends, it posts a step to the
 * AdView that removes that container and empties it.
 */
package com.solretix.android.banner.ads;

import android.view.animation.Animation;

/** Removes and destroys the ad that animateAdOut hid, once its animation has ended. */
class HideAnimationListener implements Animation.AnimationListener {
	private final AdView adView;
	private final AdContainer container;
	private final int type;

	HideAnimationListener(AdView adView, AdContainer container, int type) {
		this.adView = adView;
		this.container = container;
		this.type = type;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Views may not be removed while they draw: do it right after.
		adView.post(new Runnable() {
			@Override
			public void run() {
				// Type 3, the one UiHandler passes, also clears the animation on the AdView
				// itself.
				if (type == 3) {
					adView.clearAnimation();
				}
				adView.removeView(container);
				container.destroy();
			}
		});
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
