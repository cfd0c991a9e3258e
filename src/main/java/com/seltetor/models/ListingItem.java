/*
 * Holds one listing's data; categoryTitle is the only field with a setter, so every other value is
 * set from outside this class's own code.
 */
package com.seltetor.models;

/**
 * One local listing (a place of a category such as Dining or Shopping).
 */
public class ListingItem {
	private int id;
	private String name;
	private String address;
	private String description;
	private String phone;
	/**
	 * Filter.accepts keeps the item when this is at least the filter's value: 3.5 passes a filter
	 * of 3, and 2.5 does not.
	 */
	private float starRating;
	private double latitude;
	private double longitude;
	private String categoryTitle;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	public String getDescription() { return description; }
	public String getPhone() { return phone; }
	public float getStarRating() { return starRating; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getCategoryTitle() { return categoryTitle; }
	public void setCategoryTitle(String categoryTitle) { this.categoryTitle = categoryTitle; }
}
