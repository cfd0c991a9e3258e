/*
 * Holds one navigation entry as plain fields with a getter and a setter for each, and is
 * Serializable so a whole entry can be written out and read back.
 */
package com.seltetor.models;

import java.io.Serializable;

/**
 * One navigation entry: a link target (an http link or an internal route such as "/digitalKey"),
 * its label, and the listing or custom-content settings of the screen it opens.
 */
public class MenuItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized entries readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String linkTarget;
	private String label;
	private String listingType;
	private String customContentType;
	/**
	 * An int, so it reads 0 until it is set.
	 */
	private int customContentId;
	private String backgroundColor;
	/**
	 * Both booleans are false until they are set.
	 */
	private boolean displayTileLabel;
	private boolean listingShowLocationFilter;

	public String getLinkTarget() { return linkTarget; }
	public void setLinkTarget(String linkTarget) { this.linkTarget = linkTarget; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getListingType() { return listingType; }
	public void setListingType(String listingType) { this.listingType = listingType; }
	public String getCustomContentType() { return customContentType; }
	public void setCustomContentType(String customContentType) { this.customContentType = customContentType; }
	public int getCustomContentId() { return customContentId; }
	public void setCustomContentId(int customContentId) { this.customContentId = customContentId; }
	public String getBackgroundColor() { return backgroundColor; }
	public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
	public boolean getDisplayTileLabel() { return displayTileLabel; }
	public void setDisplayTileLabel(boolean displayTileLabel) { this.displayTileLabel = displayTileLabel; }
	/**
	 * This getter is named ListingShowLocationFilter, with no get prefix and a capital first
	 * letter; callers use the name as it stands.
	 */
	public boolean ListingShowLocationFilter() { return listingShowLocationFilter; }
	public void setListingShowLocationFilter(boolean listingShowLocationFilter) { this.listingShowLocationFilter = listingShowLocationFilter; }
}
