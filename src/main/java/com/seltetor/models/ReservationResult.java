package com.seltetor.models;

import java.util.List;

/**
 * Reply of the reservation list call: the member's reservations in the dates asked for.
 */
public class ReservationResult {
	private List<Reservation> reservations;

	public List<Reservation> getReservations() { return reservations; }
}
