package com.seltetor.models;

import java.util.List;

/**
 * Reply of the multi-property categories call: the categories of one level of the directory.
 */
public class MultiPropertyCategory {
	private List<PropertyCategory> categories;

	public List<PropertyCategory> getCategories() { return categories; }
}
