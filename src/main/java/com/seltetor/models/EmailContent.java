package com.seltetor.models;

import java.util.Date;

/**
 * One line of a list sent by e-mail: a name and, for itinerary items, their day (may be null).
 */
public class EmailContent {
	private String name;
	private Date date;

	public EmailContent(String name, Date date) {
		this.name = name;
		this.date = date;
	}
}
