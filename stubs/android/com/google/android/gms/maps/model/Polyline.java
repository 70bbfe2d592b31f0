// Stand-in for Google Maps' Polyline: kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline
{
	private final List<Polyline> map;
	private final List<LatLng> points;
	private final int color;

	public Polyline(List<Polyline> map, PolylineOptions options)
	{
		this.map = map;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.color;
	}

	public List<LatLng> getPoints()
	{
		return points;
	}

	public int getColor()
	{
		return color;
	}

	public void remove()
	{
		map.remove(this);
	}
}
