package com.seltetor.models;

/**
 * One search match: a listing or a page. Listings have a position (0, 0 when none).
 */
public class SearchResultItem {
	private String title;
	private String description;
	private String type;
	private double latitude;
	private double longitude;

	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
