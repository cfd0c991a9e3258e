package com.seltetor.models;

import java.util.List;

/**
 * Reply of the multi-property properties call: the properties of one category.
 */
public class MultiProperty {
	private List<Property> properties;

	public List<Property> getProperties() { return properties; }
}
