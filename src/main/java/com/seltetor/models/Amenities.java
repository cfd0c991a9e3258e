package com.seltetor.models;

/**
 * The property's amenities page as HTML.
 */
public class Amenities {
	private String amenities;

	public String getAmenities() { return amenities; }
}
