package com.seltetor.models;

/**
 * One entry of the packing list: its name and whether it is packed.
 */
public class PackingItem {
	private boolean packed;
	private String packName;

	public PackingItem(boolean packed, String packName) {
		this.packed = packed;
		this.packName = packName;
	}

	public String getPackName() { return packName; }
}
