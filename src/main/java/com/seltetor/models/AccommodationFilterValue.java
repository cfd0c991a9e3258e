package com.seltetor.models;

import java.util.List;

/**
 * A value of an accommodation filter and the ids of the accommodations it keeps; null ids keep all.
 */
public class AccommodationFilterValue {
	private String name;
	private List<Integer> accommodationIdsInFilter;

	public String getName() { return name; }
	public List<Integer> getAccommodationIdsInFilter() { return accommodationIdsInFilter; }
}
