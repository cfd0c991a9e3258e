package com.seltetor.models;

/**
 * Contact details of the property.
 */
public class PropertyInformation {
	private String phone;
	private String email;

	public String getPhone() { return phone; }
	public String getEmail() { return email; }
}
