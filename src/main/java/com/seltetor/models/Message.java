/*
 * Holds one message; only isRead can change, and a change reaches storage only when
 * MessageManager.save writes the list.
 */
package com.seltetor.models;

import java.util.UUID;

/**
 * One inbox message; addedOn is the server's "yyyy-MM-dd HH:mm:ss" time.
 */
public class Message {
	/**
	 * Gson reads the id from its UUID string form.
	 */
	private UUID messageGuid;
	private String title;
	private String content;
	private String link;
	private String addedOn;
	private boolean isRead;

	public UUID getMessageGuid() { return messageGuid; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getLink() { return link; }
	public String getAddedOn() { return addedOn; }
	public boolean getIsRead() { return isRead; }
	public void setIsRead(boolean isRead) { this.isRead = isRead; }
}
