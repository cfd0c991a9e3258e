package com.seltetor.models;

import java.util.List;

/**
 * A custom content page; an RSS page carries its feed items.
 */
public class CustomPageContent {
	private int id;
	private String title;
	private List<RssFeedItem> feedContent;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public List<RssFeedItem> getFeedContent() { return feedContent; }
}
