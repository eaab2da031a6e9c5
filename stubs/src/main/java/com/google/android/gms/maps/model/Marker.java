/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A marker on the map. showInfoWindow shows its title and snippet in the middle of the map view.
 */
public final class Marker {
	private MarkerOptions options;
	private FrameLayout mapView;
	private TextView infoWindow;

	public Marker(MarkerOptions options, FrameLayout mapView)
	{
		this.options = options;
		this.mapView = mapView;
	}

	public void showInfoWindow()
	{
		if (infoWindow == null) {
			infoWindow = new TextView(mapView.getContext());
			infoWindow.setBackgroundColor(Color.WHITE);
			infoWindow.setTextColor(Color.BLACK);
			infoWindow.setGravity(Gravity.CENTER);
			infoWindow.setPadding(16, 8, 16, 8);
			mapView.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		StringBuilder text = new StringBuilder();
		if (options.title != null)
			text.append(options.title);
		if (options.snippet != null) {
			if (text.length() > 0)
				text.append("\n");
			text.append(options.snippet);
		}
		infoWindow.setText(text);
	}
}
