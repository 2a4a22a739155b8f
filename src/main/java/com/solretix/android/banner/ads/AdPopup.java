/*
 * Builds and shows an AlertDialog titled with the ad's name and showing its text. The positive
 * button hands the ad's download url to the AdView and starts its download; the negative button
 * only closes the dialog.
 */
package com.solretix.android.banner.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** The dialog that a tap on an ad opens: confirming downloads the ad's app. */
class AdPopup {
	static Dialog dialog;

	static void show(final AdView adView) {
		final AdInfo info = adView.adInfo;
		// Kept in the static field so the newest dialog can be reached afterwards, as the tests
		// do.
		dialog = new AlertDialog.Builder(adView.getContext()).setTitle(info.getName()).setMessage(info.text)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						adView.activityContext = adView.getContext();
						adView.downloadUrl = info.downloadUrl;
						adView.startDownload();
					}
				}).setNegativeButton("取消", null).show();
	}
}
