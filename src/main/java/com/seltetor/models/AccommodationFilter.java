package com.seltetor.models;

import java.util.List;

/**
 * A filter of the accommodation list (e.g. bed type) and the values that can be chosen in it.
 */
public class AccommodationFilter {
	private String filterName;
	private List<AccommodationFilterValue> values;

	public String getFilterName() { return filterName; }
	public List<AccommodationFilterValue> getValues() { return values; }
}
