package com.seltetor.models;

/**
 * A signed-in member as the members service returns it; on a failed sign-in only userMessage is set.
 */
public class MemberInfo {
	private String token;
	private String userName;
	private String firstName;
	private String lastName;
	private String email;
	private String memberReference;
	private String userMessage;

	public String getToken() { return token; }
	public String getUserName() { return userName; }
	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getEmail() { return email; }
	public String getMemberReference() { return memberReference; }
	public String getUserMessage() { return userMessage; }
	public void setUserMessage(String userMessage) { this.userMessage = userMessage; }
}
