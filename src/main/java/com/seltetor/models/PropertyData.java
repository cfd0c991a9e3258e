package com.seltetor.models;

/**
 * The property's data; its contact details are in information.
 */
public class PropertyData {
	private PropertyInformation information;

	public PropertyInformation getInformation() { return information; }
}
