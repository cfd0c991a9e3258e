package com.seltetor.models;

/**
 * A reservation found by last name and confirmation number; also what a saved look-up holds.
 */
public class ReservationDetail {
	private String confirmationNumber;
	private String lastName;
	private String arrival;
	private String departure;
	private String roomNumber;
	private boolean manuallyTypedCredentials;

	public String getConfirmationNumber() { return confirmationNumber; }
	public String getLastName() { return lastName; }
	public String getArrival() { return arrival; }
	public String getDeparture() { return departure; }
	public String getRoomNumber() { return roomNumber; }
	/** True when the guest typed the last name and confirmation number (look-up screen). */
	public boolean getManuallyTypedCredentials() { return manuallyTypedCredentials; }

	public void setManuallyTypedCredentials(boolean manuallyTypedCredentials) {
		this.manuallyTypedCredentials = manuallyTypedCredentials;
	}
}
