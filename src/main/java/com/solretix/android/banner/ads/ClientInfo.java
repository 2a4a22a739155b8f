/*
 * Assembles the XML body that every report and ad request sends. It holds the event, ad type,
 * device id, package, channel, SDK version, device description and url, plus a message from the
 * caller. Each tag value is escaped, but the message goes in as it is, so click reports are built
 * from escaped tags beforehand.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/** What the requests tell the server of this device and app, and the XML they go in. */
class ClientInfo {
	/** Where the app came from: the store that installed it, or "direct". */
	static String channel = "";

	/**
	 * Until this runs, channel stays empty in requests.
	 */
	static void init(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		channel = installer == null ? "direct" : installer;
	}

	/**
	 * Maker and model, Android release, screen size in pixels and package, joined by semicolons,
	 * such as "Maker Model;Android 10;480x800;app.pkg".
	 */
	static String describe(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";"
				+ metrics.widthPixels + "x" + metrics.heightPixels + ";" + context.getPackageName();
	}

	/** A request to the server; message is XML already. */
	static String buildRequest(Context context, String message, String urlPath, int event, int adType) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>" + tag("event", event) + tag("type", adType)
				+ tag("device", AdPrefs.getDeviceId(context)) + tag("app", context.getPackageName())
				+ tag("channel", channel) + tag("version", SdkConfig.version) + tag("client", describe(context))
				+ tag("url", urlPath) + "<message>" + message + "</message></request>";
	}

	static String buildClickReport(Context context, String url, String action, String id, String count) {
		return tag("url", url) + tag("action", action) + tag("id", id) + tag("count", count);
	}

	/**
	 * String.valueOf lets ints pass, and htmlEncode escapes markup characters so a value cannot
	 * break the XML.
	 */
	private static String tag(String name, Object value) {
		return "<" + name + ">" + TextUtils.htmlEncode(String.valueOf(value)) + "</" + name + ">";
	}
}
