// Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt): draws nothing, keeps what was
// added to it and its camera so that a run can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
	public interface OnMapClickListener
	{
		void onMapClick(LatLng point);
	}

	/**
	 * Google Maps exposes no such lists; here every added marker, circle and polyline is kept so
	 * that a test can read it.
	 */
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public LatLng cameraTarget = new LatLng(0, 0);
	public float cameraZoom = 2;
	/**
	 * A public field, unlike Google Maps, so a test can tap the map by calling it directly.
	 */
	public OnMapClickListener clickListener;

	public void moveCamera(CameraUpdate update)
	{
		cameraTarget = update.target;
		if (update.zoom >= 0)
			cameraZoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options)
	{
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options)
	{
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
		clickListener = listener;
	}
}
