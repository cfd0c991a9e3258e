package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.Amenities;
import com.seltetor.models.PropertyData;

/**
 * Property calls: the property's data (contact details) and its amenities page.
 * The WithCache names are kept for the callers' form; replies are not cached.
 */
public class PropertyAPI extends BaseAPI {
	private static final String DATA_URL = "/property/data";
	private static final String AMENITIES_URL = "/property/amenities";

	public PropertyAPI(Context context) {
		super(context);
	}

	public void dataWithCache(HttpCallback callback) {
		execute(DATA_URL, METHOD_GET, getInitParams(), MODE_FORM, PropertyData.class, null, callback);
	}

	public void amenitiesWithCache(HttpCallback callback) {
		execute(AMENITIES_URL, METHOD_GET, getInitParams(), MODE_FORM, Amenities.class, null, callback);
	}
}
