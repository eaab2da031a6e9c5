/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Google Play
 * services and map servers. Only the members MapActivity calls; the map is a plain view, nothing
 * is drawn but the marker's info window.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Fragment holding the map. Its view is a plain FrameLayout; getMapAsync hands the GoogleMap to
 * the callback on the main thread once the view exists.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private ArrayList<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout view = new FrameLayout(inflater.getContext());
		map = new GoogleMap(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		for (int i = 0; i < waiting.size(); i++)
			deliver(waiting.get(i));
		waiting.clear();
	}

	public void getMapAsync(OnMapReadyCallback callback)
	{
		if (map != null)
			deliver(callback);
		else
			waiting.add(callback);
	}

	private void deliver(final OnMapReadyCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
