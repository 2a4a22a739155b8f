/*
 * Sends a session event for banner ads to the ad server asynchronously, with an empty message and
 * url.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

import com.solretix.android.banner.push.AdType;

/** Tells the server that an ad session has started. */
class AdSession {
	static void start(Context context) {
		AdView.sendAsync(context, SdkConfig.adUrl(),
				ClientInfo.buildRequest(context, "", "", SdkConfig.EVENT_SESSION, AdType.BANNER.getValue()));
	}
}
