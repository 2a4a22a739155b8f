/*
 * Passes debug and info messages straight to Android's Log with the caller's tag.
 */
package com.solretix.android.banner.ads;

import android.util.Log;

/** The SDK's log. */
class AdLog {
	static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
