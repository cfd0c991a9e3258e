package com.seltetor.models;

/**
 * One item of a custom page's RSS feed.
 */
public class RssFeedItem {
	private String title;
	private String link;
	private String description;
	private String pubDate;

	public String getTitle() { return title; }
	public String getLink() { return link; }
	public String getDescription() { return description; }
	public String getPubDate() { return pubDate; }
}
