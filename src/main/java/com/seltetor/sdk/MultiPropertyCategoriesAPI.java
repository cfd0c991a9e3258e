package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.MultiProperty;
import com.seltetor.models.MultiPropertyCategory;

import java.util.Map;

/**
 * Multi-property directory calls: the categories under a category (0 for the top level) and the
 * properties of a category, near a place (0.0/0.0 for none) and matching a search text.
 */
public class MultiPropertyCategoriesAPI extends BaseAPI {
	private static final String CATEGORIES_URL = "/multi/categories";
	private static final String PROPERTIES_URL = "/multi/properties";

	public MultiPropertyCategoriesAPI(Context context) {
		super(context);
	}

	public void categories(int categoryId, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("CategoryId", Integer.toString(categoryId));
		execute(CATEGORIES_URL, METHOD_GET, params, MODE_FORM, MultiPropertyCategory.class, null, callback);
	}

	public void properties(int categoryId, double latitude, double longitude, String search, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("CategoryId", Integer.toString(categoryId));
		params.put("Latitude", Double.toString(latitude));
		params.put("Longitude", Double.toString(longitude));
		params.put("Search", search);
		execute(PROPERTIES_URL, METHOD_GET, params, MODE_FORM, MultiProperty.class, null, callback);
	}
}
