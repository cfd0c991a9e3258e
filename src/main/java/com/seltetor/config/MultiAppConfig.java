/*
 * Reads the multi-property app's colours and labels from the shared properties of Utils, through
 * one lazily created instance.
 */
package com.seltetor.config;

import android.graphics.Color;

import com.seltetor.utils.Utils;

/**
 * Colours and labels of the multi-property app, read from the settings file (keys color.*).
 */
public class MultiAppConfig {
	private static MultiAppConfig instance;

	public static synchronized MultiAppConfig getInstance() {
		if (instance == null)
			instance = new MultiAppConfig();
		return instance;
	}

	public String stringColorForKey(String key) {
		// Missing keys give #333333; Color.parseColor in colorForKey throws on a malformed value.
		return Utils.getProperties().getProperty("color." + key, "#333333");
	}

	public int colorForKey(String key) {
		return Color.parseColor(stringColorForKey(key));
	}

	public String getHotelDirectoryLabel() {
		return Utils.getProperties().getProperty("HotelDirectoryLabel", "");
	}

	public String getMemberSignupLink() {
		String link = Utils.getProperties().getProperty("MemberSignupLink", "");
		// A link starting with a slash is relative to the backend: "/join" becomes the base URL
		// plus "/join".
		return link.startsWith("/") ? Utils.getBaseUrl() + link : link;
	}
}
