/*
 * Turns a server reply into an AdInfo. The text of every element under the ad is read as a
 * name-value pair, and the known names are then picked out into fields. A reply without an ad
 * yields null.
 */
package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/** One ad as the server sends it: {@code <ad><id/><status/><name/><text/><url/></ad>}. */
class AdInfo {
	static Dialog dialog;

	String status;
	String name;
	String text;
	String downloadUrl;
	/** The ad's id, which the download and its report carry. */
	String downloadParam;

	/** @return the ad in a reply, or null where the reply holds none */
	static AdInfo parse(String reply) throws Exception {
		// A plain text test, done before any XML parsing: a reply without the literal "<ad>"
		// counts as no ad.
		if (!reply.contains("<ad>")) {
			return null;
		}
		Map<String, String> values = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(reply));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && !"ad".equals(parser.getName())) {
				// nextText reads the element's text and moves to its end tag. A repeated name
				// keeps its last value, and an element with child elements makes nextText throw.
				values.put(parser.getName(), parser.nextText());
			}
		}
		AdInfo info = new AdInfo();
		// A missing element leaves its field null.
		info.downloadParam = values.get("id");
		info.status = values.get("status");
		info.name = values.get("name");
		info.text = values.get("text");
		info.downloadUrl = values.get("url");
		return info;
	}

	String getName() {
		return name;
	}

	String getDownloadId() {
		return downloadParam;
	}
}
