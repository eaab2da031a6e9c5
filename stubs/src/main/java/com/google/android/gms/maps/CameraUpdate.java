/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: the new centre and zoom.
 */
public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}
}
