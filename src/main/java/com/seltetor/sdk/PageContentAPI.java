package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.CustomPageContent;
import com.seltetor.models.ListingItem;
import com.seltetor.models.SearchResults;

import java.util.Map;

/**
 * Page content calls: local listings by type (pages of 10), custom content pages, area search.
 */
public class PageContentAPI extends BaseAPI {
	private static final String LISTINGS_URL = "/pagecontent/listings";
	private static final String CUSTOM_PAGE_URL = "/pagecontent/custom-page";
	private static final String SEARCH_URL = "/pagecontent/search";

	public PageContentAPI(Context context) {
		super(context);
	}

	/** Listings of the type; page starts at 1. Gives a list of ListingItem. */
	public void localInfoListingData(String type, int page, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("Type", type);
		params.put("Page", Integer.toString(page));
		execute(LISTINGS_URL, METHOD_GET, params, MODE_FORM, ListingItem.class, null, callback);
	}

	public void customPageContent(int customContentId, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("CustomContentId", Integer.toString(customContentId));
		execute(CUSTOM_PAGE_URL, METHOD_GET, params, MODE_FORM, CustomPageContent.class, null, callback);
	}

	public void search(String term, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("SearchTerm", term);
		execute(SEARCH_URL, METHOD_GET, params, MODE_FORM, SearchResults.class, null, callback);
	}
}
