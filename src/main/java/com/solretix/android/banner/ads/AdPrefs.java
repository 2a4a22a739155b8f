/*
 * Reads and writes string values in private SharedPreferences files, with an empty string standing
 * for a key never set. The first-launch flag and the lasting device id are built on that.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

import java.util.UUID;

/** The SDK's stored values: one SharedPreferences file for each file name. */
class AdPrefs {
	private static boolean firstLaunch;

	static void put(Context context, String file, String key, String value) {
		// commit writes at once, so a value put here is seen by the next get.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	static String get(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/** Marks the app as launched. The run that first marks it is the app's first launch. */
	static synchronized void init(Context context) {
		// An empty value means no earlier run marked the launch; synchronized so two callers
		// cannot both take it as the first.
		if ("".equals(get(context, "launch", "firstRun"))) {
			put(context, "launch", "firstRun", String.valueOf(System.currentTimeMillis()));
			firstLaunch = true;
		}
	}

	/**
	 * True from the call to init that marked the launch until the process ends; false before init
	 * runs.
	 */
	static boolean isFirstLaunch(Context context) {
		return firstLaunch;
	}

	/** An id made on the app's first use and kept, so it is the same on every run. */
	static synchronized String getDeviceId(Context context) {
		String id = get(context, "device", "id");
		if ("".equals(id)) {
			id = UUID.randomUUID().toString();
			put(context, "device", "id", id);
		}
		return id;
	}
}
