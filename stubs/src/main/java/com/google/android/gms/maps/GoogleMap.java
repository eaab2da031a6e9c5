/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The map behind a SupportMapFragment: keeps its type, markers, camera and settings. Markers show
 * their info window on the fragment's view.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private FrameLayout view;
	int mapType = MAP_TYPE_NORMAL;
	ArrayList<Marker> markers = new ArrayList<Marker>();
	LatLng cameraTarget = new LatLng(0, 0);
	float cameraZoom = 2;
	boolean myLocationEnabled = false;
	private UiSettings uiSettings = new UiSettings();

	GoogleMap(FrameLayout view)
	{
		this.view = view;
	}

	public void setMapType(int type)
	{
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options, view);
		markers.add(marker);
		return marker;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	/**
	 * As the real map, this needs a location permission and throws SecurityException without one.
	 */
	public void setMyLocationEnabled(boolean enabled)
	{
		Context context = view.getContext();
		if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update)
	{
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}
}
