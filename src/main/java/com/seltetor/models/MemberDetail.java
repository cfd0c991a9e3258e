/*
 * Read-only record with no setters or constructor; every value, including loyaltyAmount, is held
 * as a string, so no number parsing happens here.
 */
package com.seltetor.models;

/**
 * Member details (name and loyalty standing) from the members service.
 */
public class MemberDetail {
	private String firstName;
	private String lastName;
	private String loyaltyLevel;
	private String loyaltyAmount;
	private String memberReference;

	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getLoyaltyLevel() { return loyaltyLevel; }
	public String getLoyaltyAmount() { return loyaltyAmount; }
	public String getMemberReference() { return memberReference; }
}
