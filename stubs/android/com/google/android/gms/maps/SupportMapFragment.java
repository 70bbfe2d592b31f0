// Stand-in for Google Maps' SupportMapFragment: its view is a plain coloured area, and a tap on it
// reaches the map's OnMapClickListener as the LatLng under the finger (a linear projection around
// the camera target and zoom).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment
{
	private final GoogleMap map = new GoogleMap();

	/**
	 * Always the same map, never null, unlike Google Maps' getMap, which gives null until the map
	 * is ready.
	 */
	public GoogleMap getMap()
	{
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vista = new View(getActivity());
		vista.setBackgroundColor(Color.rgb(170, 211, 223));
		vista.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null)
				{
					double grados = 360 / (256 * Math.pow(2, map.cameraZoom));
					LatLng centro = map.cameraTarget;
					map.clickListener.onMapClick(new LatLng(
							centro.latitude - (event.getY() - v.getHeight() / 2f) * grados * Math.cos(Math.toRadians(centro.latitude)),
							centro.longitude + (event.getX() - v.getWidth() / 2f) * grados));
				}
				return true;
			}
		});
		return vista;
	}
}
