package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.Accommodation;
import com.seltetor.models.AccommodationDetail;
import com.seltetor.models.AccommodationFilter;

import java.util.Map;

/**
 * Page content calls. The WithCache names are kept for the callers' form; replies are not cached.
 */
public class PageContentAPI extends BaseAPI {
	private static final String ACCOMMODATIONS_URL = "/property/accommodations";
	private static final String ACCOMMODATION_FILTERS_URL = "/property/accommodations/filters";
	private static final String ACCOMMODATION_DETAILS_URL = "/property/accommodations/details";

	public PageContentAPI(Context context) {
		super(context);
	}

	public void accommodationDetailsWithCache(int accommodationId, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("AccommodationId", Integer.toString(accommodationId));
		execute(ACCOMMODATION_DETAILS_URL, METHOD_GET, params, MODE_FORM, AccommodationDetail.class, null, callback);
	}

	public void accommodationsWithCache(HttpCallback callback) {
		execute(ACCOMMODATIONS_URL, METHOD_GET, getInitParams(), MODE_FORM, Accommodation.class, null, callback);
	}

	public void accommodationFiltersWithCache(HttpCallback callback) {
		execute(ACCOMMODATION_FILTERS_URL, METHOD_GET, getInitParams(), MODE_FORM, AccommodationFilter.class, null, callback);
	}
}
