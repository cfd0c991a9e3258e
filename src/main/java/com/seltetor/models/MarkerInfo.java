/*
 * Fixed after construction: the constructor sets the position, name and address, and there are no
 * setters, so a marker's data cannot change afterwards.
 */
package com.seltetor.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place to mark on the map screen.
 */
public class MarkerInfo {
	private LatLng position;
	private String name;
	private String address;

	public MarkerInfo(LatLng position, String name, String address) {
		this.position = position;
		this.name = name;
		this.address = address;
	}

	public LatLng getPosition() { return position; }
	public String getName() { return name; }
	public String getAddress() { return address; }
}
