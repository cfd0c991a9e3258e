package com.seltetor.models;

import com.seltetor.utils.DateUtils;

/**
 * One reservation of the member's list. Arrival and departure come as yyyy-MM-dd and are shown in
 * the format asked for.
 */
public class Reservation {
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private String guestName;
	private String confirmationNumber;
	private String lastName;
	private String reservationStatus;
	private String arrival;
	private String departure;
	private String bookServicesLink;
	private String expressCheckInLink;

	public String getGuestName() { return guestName; }
	public String getConfirmationNumber() { return confirmationNumber; }
	public String getLastName() { return lastName; }
	/** "InHouse", "Reservation", or another state such as "CheckedOut" or "Cancelled". */
	public String getReservationStatus() { return reservationStatus; }
	public String getBookServicesLink() { return bookServicesLink; }
	public String getExpressCheckInLink() { return expressCheckInLink; }

	public String getArrival(String format) {
		return DateUtils.getDateString(arrival, DATE_FORMAT, format);
	}

	public String getDeparture(String format) {
		return DateUtils.getDateString(departure, DATE_FORMAT, format);
	}
}
