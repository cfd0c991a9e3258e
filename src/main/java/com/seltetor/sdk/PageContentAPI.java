/*
 * Wraps six backend paths: three under /pagecontent and three under /property. Each method copies
 * the common parameters from getInitParams, adds at most two of its own as text, and calls
 * BaseAPI.execute in form mode with the model class to parse the reply into. Results and errors
 * reach only the caller's callback. The three accommodation calls differ only in path and model
 * class, plus the AccommodationId parameter for details.
 */
package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.Accommodation;
import com.seltetor.models.AccommodationDetail;
import com.seltetor.models.AccommodationFilter;
import com.seltetor.models.CustomPageContent;
import com.seltetor.models.ListingItem;
import com.seltetor.models.SearchResults;

import java.util.Map;

/**
 * Page content calls: local listings by type (pages of 10), custom content pages, area search;
 * accommodations, their filters and details (the WithCache names are kept for the callers' form;
 * replies are not cached).
 */
public class PageContentAPI extends BaseAPI {
	private static final String LISTINGS_URL = "/pagecontent/listings";
	private static final String CUSTOM_PAGE_URL = "/pagecontent/custom-page";
	private static final String SEARCH_URL = "/pagecontent/search";
	private static final String ACCOMMODATIONS_URL = "/property/accommodations";
	private static final String ACCOMMODATION_FILTERS_URL = "/property/accommodations/filters";
	private static final String ACCOMMODATION_DETAILS_URL = "/property/accommodations/details";

	public PageContentAPI(Context context) {
		super(context);
	}

	/** Listings of the type; page starts at 1. Gives a list of ListingItem. */
	public void localInfoListingData(String type, int page, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("Type", type);
		// The page number is sent as decimal text, e.g. page 3 as "3". The method does not check
		// that it is at least 1.
		params.put("Page", Integer.toString(page));
		execute(LISTINGS_URL, METHOD_GET, params, MODE_FORM, ListingItem.class, null, callback);
	}

	public void customPageContent(int customContentId, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		// A content page is chosen by its numeric id, sent as decimal text.
		params.put("CustomContentId", Integer.toString(customContentId));
		execute(CUSTOM_PAGE_URL, METHOD_GET, params, MODE_FORM, CustomPageContent.class, null, callback);
	}

	public void search(String term, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("SearchTerm", term);
		// The reply is parsed into SearchResults, not into ListingItem like the listings call.
		execute(SEARCH_URL, METHOD_GET, params, MODE_FORM, SearchResults.class, null, callback);
	}

	public void accommodationDetailsWithCache(int accommodationId, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("AccommodationId", Integer.toString(accommodationId));
		// The id is sent as decimal text, e.g. 42 as "42".
		execute(ACCOMMODATION_DETAILS_URL, METHOD_GET, params, MODE_FORM, AccommodationDetail.class, null, callback);
	}

	public void accommodationsWithCache(HttpCallback callback) {
		// The accommodation list and its filters need no extra fields, only the common parameters.
		execute(ACCOMMODATIONS_URL, METHOD_GET, getInitParams(), MODE_FORM, Accommodation.class, null, callback);
	}

	public void accommodationFiltersWithCache(HttpCallback callback) {
		execute(ACCOMMODATION_FILTERS_URL, METHOD_GET, getInitParams(), MODE_FORM, AccommodationFilter.class, null, callback);
	}
}
