/*
 * Named geographic point backed by an Android Location. The no-argument constructor builds a fixed
 * sample point on a "gps" provider; the other constructor wraps a caller's Location.
 */
package com.tormevik.mgovdatacollect;

import android.location.Location;

public class SiteLocation {
	private String name;
	private Location location;
	
	/**
	 * The three getters delegate to the wrapped Location; a null Location passed in throws on
	 * access.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}
	
	public double getLongitude() {
		return location.getLongitude();
	}
	
	public double getAltitude() {
		return location.getAltitude();
	}

	public SiteLocation() {
		super();
		this.name = "Location1";
		this.location = new Location("gps");
		this.location.setLatitude(17.5);
		this.location.setLongitude(78.5);
		this.location.setAltitude(500);

	}

	public SiteLocation(String name, Location location) {
		this.name = name;
		this.location = location;
	}

}
