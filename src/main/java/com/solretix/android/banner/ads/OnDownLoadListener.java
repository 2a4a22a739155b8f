/*
 * DownloadTask calls it on the UI thread, and only after a successful save.
 */
package com.solretix.android.banner.ads;

/** Told when the download of an ad's app from url has ended. */
public interface OnDownLoadListener {
	void onClickUrl(String url, String id);
}
