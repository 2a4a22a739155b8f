/*
 * Asks the ConnectivityManager for the default proxy. When one is set, it rewrites a url to go to
 * that proxy and keeps the original host for a header.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import java.net.MalformedURLException;
import java.net.URL;

/** The route through the proxy that the system names for the connection, as WAP gateways want it. */
class WapProxy {
	/** @return the url through the proxy and the host to send as X-Online-Host, or null where no proxy is named */
	static String[] resolve(Context context, String url) throws MalformedURLException {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo proxy = manager == null ? null : manager.getDefaultProxy();
		if (proxy == null || proxy.getHost() == null) {
			return null;
		}
		URL target = new URL(url);
		return new String[] { "http://" + proxy.getHost() + ":" + proxy.getPort() + target.getFile(), target.getAuthority() };
	}
}
