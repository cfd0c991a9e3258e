/*
 * Stores and reads typed values under string keys in one private SharedPreferences file named by
 * FILE_NAME, reached through a lazily created single instance. The instance holds no fields, so
 * every method depends only on the Context and key passed in, and each one reopens the same
 * preferences file. Writes go through an Editor and commit, returning whether the write succeeded,
 * while reads return a fixed default when the key is missing. A null Context makes every method
 * return false, an empty string or zero without touching storage.
 */
package com.seltetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePersistent {
	private static SharePersistent instance;
	/**
	 * Changing this name points every read at a different, empty preferences file, so values
	 * stored earlier would no longer be found.
	 */
	private static final String FILE_NAME = "HIWEDO_ANDROID_SDK";


	/**
	 * The key constants below are the strings actually persisted. The stored key is the value on
	 * the right, not the constant name, so editing a value strands data saved under the old one.
	 */
	public static final String EMAIL = "EMIAL";
	public static final String WELCOME_PACKET = "WELCOME_PACKET";

	public static final String MEMBER_PORTAL_LINK = "MEMBER_PORTAL_LINK";
	public static final String MEMBER_BOOKING_LINK = "MEMBER_BOOKING_LINK";
	public static final String MEMBER_REGISTER_LINK = "MEMBER_REGISTER_LINK";
	public static final String EDIT_LINK = "EDIT_LINK";
	public static final String CONCIERGE_NO_RESERVATION_LINK = "CONCIERGE_NO_RESERVATION_LINK";

    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
	public static final String FIRST_NAME = "FIRST_NAME";
	public static final String LAST_NAME = "LAST_NAME";
	public static final String NOTIFICATION = "NOTIFICATION";

	
	public static final String TOKEN = "TOKEN";
	public static final String USER_NAME = "USER_NAME";


	public static final String LOYALTY_LEVEL = "LOYALTY_LEVEL";
	public static final String LOYALTY_AMOUNT = "LOYALTY_AMOUNT";

	public static final String MEMBER_REFERENCE = "MEMBER_REFERENCE";
	
	public static final String DIGITAL_KEY_SKIP_INSTRUCTIONS = "DIGITAL_KEY_SKIP_INSTRUCTIONS";
	public static final String DIGITAL_KEY_CONFIG = "DIGITAL_KEY_CONFIG";
	public static final String DIGITAL_KEY_PROPERTY_WAS_SELECTED = "DIGITAL_KEY_PROPERTY_WAS_SELECTED";
		
	public static final String DIGITAL_KEY_PROPERTY_INITIAL_SELECTION = "DIGITAL_KEY_PROPERTY_INITIAL_SELECTION";
	public static final String DIGITAL_KEY_INVITE_CODE = "DIGITAL_KEY_INVITE_CODE";
	public static final String DIGITAL_KEY_PROPERTY_SELECTED_DOOR = "DIGITAL_KEY_PROPERTY_SELECTED_DOOR";
	public static final String LISTINGS_DISCLAIMER = "LISTINGS_DISCLAIMER";

	public static final String SHOW_ACCOMMODATIONS_SHARE_BUTTON = "SHOW_ACCOMMODATIONS_SHARE_BUTTON";
    public static final String SHOW_LISTINGS_FILTER = "SHOW_LISTINGS_FILTER";
    public static final String MEMBER_DISPLAY_REGISTRATION = "MEMBER_DISPLAY_REGISTRATION";
    public static final String PROPERTY_PHONE = "PROPERTY_PHONE";
    public static final String DISPLAY_EMAIL_CONCIERGE = "DISPLAY_EMAIL_CONCIERGE";
    public static final String LAST_VISITED_FRAGMENT = "LAST_VISITED_FRAGMENT";
    public static final String LOCATION_LATITUDE = "LOCATION_LATITUDE";
    public static final String LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
	public static final String HOME_SCREEN_BANNER_IMAGE = "HOME_SCREEN_BANNER_IMAGE";
	public static final String HOME_SCREEN_BANNER_LINK = "HOME_SCREEN_BANNER_LINK";
	
	private SharePersistent() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
		
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return status storing
	 */
	public boolean put(Context context, String key, String value) {
		if (context == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);

		// commit writes to storage before returning, so the result tells whether the value was
		// saved. The typed put methods below follow the same steps with their own Editor setter.
		return editor.commit();
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return status storing
	 */
	public boolean putLong(Context context, String key, long value) {
		if (context == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);

		return editor.commit();
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return status storing
	 */
	public boolean putInt(Context context, String key, int value) {
		if (context == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);

		return editor.commit();
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return status storing
	 */
	public boolean putBoolean(Context context, String key, boolean value) {
		if (context == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);

		return editor.commit();
	}


	/**
	 *
	 * @param context
	 * @param key
	 * @param value
	 * @return status storing
	 */
	public boolean putFloat(Context context, String key, float value) {
		if (context == null) {
			return false;
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value);

		return editor.commit();
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @return string value of key
	 */
	public String get(Context context, String key) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// A missing key and a stored empty string both come back as "", so callers cannot tell
		// them apart.
		return preferences.getString(key, "");
	}
	
	/**
	 * This function using to get long value
	 * 
	 * @param context
	 * @param key
	 * @return long value of key
	 */
	public long getLong(Context context, String key) {
		if (context == null) {
			return 0;
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// A missing key reads as 0, which cannot be told apart from a stored 0. Reading a key with
		// a getter of a different type than the one used to write it makes SharedPreferences throw
		// ClassCastException.
		return preferences.getLong(key, 0);
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @return integer value of key
	 */
	public int getInt(Context context, String key) {
		if (context == null) {
			return 0;
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// As with getLong, 0 is both the missing-key value and a possible stored value.
		return preferences.getInt(key, 0);
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @return boolean value of key
	 */
	public boolean getBoolean(Context context, String key) {
		if (context == null) {
			return false;
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// Only the NOTIFICATION key defaults to true when unset. Every other missing key reads
		// false.
		return preferences.getBoolean(key, NOTIFICATION.equals(key) ? true
				: false);
	}


	/**
	 *
	 * @param context
	 * @param key
	 * @return float value of key
	 */
	public float getFloat(Context context, String key) {
		if (context == null) {
			return 0;
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		return preferences.getFloat(key, 0);
	}
	
	/**
	 * 
	 * @param context
	 * @param key
	 * @return status clear value
	 */
	public boolean clear(Context context, String key) {
		if (context == null) {
			return false;
		}

		SharedPreferences preferences = context
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		// Removes just this one key and leaves the other keys in the file. Afterwards the getters
		// return their defaults for it again.
		return editor.commit();
	}
}
