package com.seltetor.config;

import android.graphics.Color;

import com.seltetor.utils.Utils;

/**
 * Colours and labels of the single-property app, read from the settings file (keys color.*).
 */
public class SingleAppConfig {
	private static SingleAppConfig instance;

	public static synchronized SingleAppConfig getInstance() {
		if (instance == null)
			instance = new SingleAppConfig();
		return instance;
	}

	/** Forgets the loaded values, e.g. after the app is switched to another property. */
	public static synchronized void reset() {
		instance = null;
	}

	public String stringColorForKey(String key) {
		return Utils.getProperties().getProperty("color." + key, "#333333");
	}

	public int colorForKey(String key) {
		return Color.parseColor(stringColorForKey(key));
	}

	public String getHotelName() {
		return Utils.getProperties().getProperty("HotelName", "");
	}

	public boolean getAllowHtmlInRoomDescriptions() {
		return Boolean.parseBoolean(Utils.getProperties().getProperty("AllowHtmlInRoomDescriptions", "false"));
	}
}
