// Stand-in for Google Maps' Marker: kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker
{
	private final List<Marker> map;
	private LatLng position;
	private boolean visible;
	private final String title;
	private final BitmapDescriptor icon;

	/**
	 * Takes the map's marker list so that remove() can drop it; Google Maps creates markers only
	 * through addMarker.
	 */
	public Marker(List<Marker> map, MarkerOptions options)
	{
		this.map = map;
		this.position = options.position;
		this.visible = options.visible;
		this.title = options.title;
		this.icon = options.icon;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public void setPosition(LatLng position)
	{
		this.position = position;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public String getTitle()
	{
		return title;
	}

	public BitmapDescriptor getIcon()
	{
		return icon;
	}

	public void remove()
	{
		map.remove(this);
	}
}
