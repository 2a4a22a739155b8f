/*
 * Streams a url into name.apk under the app's external download folder on a background thread. On
 * success it calls the listener on the UI thread with the url and id. A static set of ids tracks
 * downloads: an id enters when the task is constructed and leaves when onPostExecute runs. Callers
 * use this to refuse a second download of the same ad.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Saves an ad's app in the app's download folder on external storage, then tells its listener. */
class DownloadTask extends AsyncTask<String, Void, File> {
	private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

	private final File file;
	private final String url;
	private final String id;
	private OnDownLoadListener listener;

	DownloadTask(Context context, String url, String name, String id) {
		this.file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
		this.url = url;
		this.id = id;
		// Added before execute, so a task that has only been built already counts as running.
		running.add(id);
	}

	static boolean isDownloading(String id) {
		return running.contains(id);
	}

	void setListener(OnDownLoadListener listener) {
		this.listener = listener;
	}

	@Override
	protected File doInBackground(String... urls) {
		// Reads the url passed to execute, not the url field, which only goes to the listener.
		try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			AdLog.d("solreTix", "download failed: " + e);
			// A failed download leaves no partial file, and the listener is not told.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File saved) {
		running.remove(id);
		// A task with no listener still saves the file but reports nothing.
		if (saved != null && listener != null) {
			listener.onClickUrl(url, id);
		}
	}
}
