/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
