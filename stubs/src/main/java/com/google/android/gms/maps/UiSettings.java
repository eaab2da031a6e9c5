/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps;

/**
 * The map's gesture settings, kept as set.
 */
public final class UiSettings {
	boolean allGesturesEnabled = true;

	UiSettings()
	{
	}

	public void setAllGesturesEnabled(boolean enabled)
	{
		allGesturesEnabled = enabled;
	}
}
