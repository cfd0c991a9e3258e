package com.seltetor.models;

/**
 * One row of the itinerary list: a date header (type 1) or an item (type 0).
 */
public class Itinerary {
	public static final int ITEM = 0;
	public static final int HEADER = 1;
	private final int type;
	private String dateHeader;
	private ItineraryItem item;

	public Itinerary(int type, String dateHeader) {
		this.type = type;
		this.dateHeader = dateHeader;
	}

	public Itinerary(int type, ItineraryItem item) {
		this.type = type;
		this.item = item;
	}

	public int getType() { return type; }
	public String getDateHeader() { return dateHeader; }
	public ItineraryItem getItem() { return item; }
}
