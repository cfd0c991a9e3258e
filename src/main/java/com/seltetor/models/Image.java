package com.seltetor.models;

/**
 * An image given by its URL.
 */
public class Image {
	private String imageUrl;

	public String getImageUrl() { return imageUrl; }
}
