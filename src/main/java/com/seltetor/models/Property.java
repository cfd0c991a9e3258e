package com.seltetor.models;

import java.math.BigDecimal;

/**
 * One property (hotel) of the multi-property directory: the client name that configures the app
 * for it, its listing image, place, starting price and rating.
 */
public class Property {
	private String clientName;
	private String listingImage;
	private String name;
	private String city;
	private String state;
	private boolean showPrice;
	private BigDecimal price;
	private String currency;
	private boolean showRating;
	private String ratingImageUrl;
	private int ratingReviewsNumber;
	private String ratingLink;

	public String getClientName() { return clientName; }
	public String getListingImage() { return listingImage; }
	public String getName() { return name; }
	public String getCity() { return city; }
	public String getState() { return state; }
	public boolean getShowPrice() { return showPrice; }
	public BigDecimal getPrice() { return price; }
	public String getCurrency() { return currency; }
	public boolean getShowRating() { return showRating; }
	public String getRatingImageUrl() { return ratingImageUrl; }
	public int getRatingReviewsNumber() { return ratingReviewsNumber; }
	public String getRatingLink() { return ratingLink; }
}
