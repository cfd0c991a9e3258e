package com.seltetor.models;

/**
 * One accommodation (room or unit type) of the accommodation list.
 */
public class Accommodation {
	private int accommodationId;
	private String name;
	private String summary;

	public int getAccommodationId() { return accommodationId; }
	public String getName() { return name; }
	public String getSummary() { return summary; }
}
