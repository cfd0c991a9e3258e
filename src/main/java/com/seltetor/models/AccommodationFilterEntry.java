package com.seltetor.models;

/**
 * A choice made in a filter drop-down: the filter (by its name) and the value chosen.
 */
public class AccommodationFilterEntry {
	private String filterType;
	private AccommodationFilterValue filterValue;

	public AccommodationFilterEntry(String filterType, AccommodationFilterValue filterValue) {
		this.filterType = filterType;
		this.filterValue = filterValue;
	}

	public String getFilterType() { return filterType; }
	public AccommodationFilterValue getFilterValue() { return filterValue; }
}
