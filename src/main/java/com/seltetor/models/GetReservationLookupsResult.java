package com.seltetor.models;

import java.util.List;

/**
 * Reply of the saved look-ups call: the reservations looked up and saved before.
 */
public class GetReservationLookupsResult {
	private List<ReservationDetail> lookups;

	public List<ReservationDetail> getLookups() { return lookups; }
}
