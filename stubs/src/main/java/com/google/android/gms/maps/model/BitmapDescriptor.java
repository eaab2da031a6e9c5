/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps.model;

/**
 * A marker image; here only the hue of a default marker.
 */
public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue)
	{
		this.hue = hue;
	}
}
