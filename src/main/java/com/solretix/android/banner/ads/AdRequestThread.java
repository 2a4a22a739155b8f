/*
 * Builds a banner ad request, posts it as XML and parses a 200 reply. The result goes as message 0
 * to the view's UiHandler on the UI thread: an AdInfo, or null for no ad, a non-200 status or any
 * failure.
 */
package com.solretix.android.banner.ads;

import com.solretix.android.banner.push.AdType;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** Asks the server for an ad off the UI thread and hands the reply, an AdInfo or null, to the view's UiHandler. */
class AdRequestThread extends Thread {
	private final AdView adView;

	AdRequestThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		AdInfo info = null;
		try {
			// Returning here skips the message below, so while the server has ads off no listener
			// hears anything.
			if (!AdView.serverFlag) {
				return;
			}
			String request = ClientInfo.buildRequest(adView.getContext(), "", "", SdkConfig.EVENT_AD, AdType.BANNER.getValue());
			HttpPost post = new HttpPost(SdkConfig.adUrl());
			post.addHeader("Content-Type", "text/html");
			post.setEntity(new StringEntity(request, "utf-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			// A ten-second read timeout, so a silent server ends in an error and not a thread that
			// waits forever.
			client.getParams().setIntParameter("http.socket.timeout", 10000);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				info = AdInfo.parse(EntityUtils.toString(response.getEntity(), "utf-8"));
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			AdLog.d("solreTix", "ad request failed: " + e);
		} finally {
			// Cleared on every path, the early return included, so a new request can start.
			adView.requesting = false;
		}
		adView.uiHandler.obtainMessage(0, info).sendToTarget();
	}
}
