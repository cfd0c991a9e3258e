package com.seltetor.models;

/**
 * Listing filter chosen on the filter screen: the least star rating (0 for any) and price rating.
 */
public class Filter {
	private float starRating;
	private float priceRating;

	public Filter(float starRating, float priceRating) {
		this.starRating = starRating;
		this.priceRating = priceRating;
	}

	public float getStarRating() { return starRating; }
	public float getPriceRating() { return priceRating; }

	/** True when the item has at least the chosen star rating. */
	public boolean accepts(ListingItem item) {
		return item.getStarRating() >= starRating;
	}
}
