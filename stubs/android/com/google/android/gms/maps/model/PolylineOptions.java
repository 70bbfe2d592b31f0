// Stand-in for Google Maps' PolylineOptions; geodesic and width only matter to a renderer.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
	private final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Starts at 0, fully transparent, unlike Google Maps, which defaults to opaque black,
	 * 0xff000000.
	 */
	int color;

	public PolylineOptions add(LatLng point)
	{
		points.add(point);
		return this;
	}

	public List<LatLng> getPoints()
	{
		return points;
	}

	public PolylineOptions color(int color)
	{
		this.color = color;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic)
	{
		return this;
	}

	public PolylineOptions width(float width)
	{
		return this;
	}
}
