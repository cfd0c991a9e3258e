package com.seltetor.models;

import java.util.List;

/**
 * An e-mail request: the list type ("ItineraryList" or "PackingList"), the address and the lines.
 */
public class EmailParameters {
	private String emailType;
	private String emailAddress;
	private List<EmailContent> emailContents;

	public void setEmailType(String emailType) { this.emailType = emailType; }
	public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
	public void setEmailContents(List<EmailContent> emailContents) { this.emailContents = emailContents; }
}
