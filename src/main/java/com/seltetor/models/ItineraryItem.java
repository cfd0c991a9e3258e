package com.seltetor.models;

/**
 * One place on the itinerary: its name and address, and the day it is planned for (the start of
 * that day, in milliseconds).
 */
public class ItineraryItem {
	private String name;
	private String address;
	private long date;

	public ItineraryItem(String name, String address, long date) {
		this.name = name;
		this.address = address;
		this.date = date;
	}

	public String getName() { return name; }
	public String getAddress() { return address; }
	public long getDate() { return date; }
	public void setDate(long date) { this.date = date; }
}
