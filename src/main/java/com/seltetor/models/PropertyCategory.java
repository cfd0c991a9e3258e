package com.seltetor.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the hotel directory, with its tile image, its sub-categories and its properties.
 */
public class PropertyCategory {
	private int categoryId;
	private String categoryName;
	private String categoryImageUrl;
	private List<PropertyCategory> subCategories = new ArrayList<PropertyCategory>();
	private List<Property> properties = new ArrayList<Property>();

	public int getCategoryId() { return categoryId; }
	public String getCategoryName() { return categoryName; }
	public String getCategoryImageUrl() { return categoryImageUrl; }
	public List<PropertyCategory> getSubCategories() { return subCategories; }
	public List<Property> getProperties() { return properties; }
}
