package com.seltetor.models;

import android.content.Context;

import com.seltetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the area search: matching listings and matching pages.
 */
public class SearchResults {
	private String searchTerm;
	private List<SearchResultItem> listings;
	private List<SearchResultItem> pages;

	public String getSearchTerm() { return searchTerm; }

	/** Listings first, then pages, each labelled with its kind; never null. */
	public List<SearchResultItem> getResults(Context context) {
		List<SearchResultItem> results = new ArrayList<SearchResultItem>();
		add(results, listings, context.getString(R.string.search_type_listing));
		add(results, pages, context.getString(R.string.search_type_page));
		return results;
	}

	private static void add(List<SearchResultItem> results, List<SearchResultItem> items, String type) {
		if (items == null)
			return;
		for (SearchResultItem item : items) {
			item.setType(type);
			results.add(item);
		}
	}
}
