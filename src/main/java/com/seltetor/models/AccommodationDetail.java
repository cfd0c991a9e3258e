package com.seltetor.models;

import java.util.List;

/**
 * One accommodation in full: name, description (HTML or plain text), images and booking link.
 */
public class AccommodationDetail {
	private String name;
	private String description;
	private String bookUrl;
	private List<Image> images;

	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getBookUrl() { return bookUrl; }
	public List<Image> getImages() { return images; }
}
