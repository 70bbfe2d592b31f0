// Stand-in for Google Maps' MarkerOptions; anchor and flat only matter to a renderer.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
	LatLng position;
	String title;
	BitmapDescriptor icon = new BitmapDescriptor(0);
	boolean visible = true;

	public MarkerOptions position(LatLng position)
	{
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title)
	{
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		this.icon = icon;
		return this;
	}

	public MarkerOptions visible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	/**
	 * Ignored here; Google Maps uses the anchor to place the icon.
	 */
	public MarkerOptions anchor(float u, float v)
	{
		return this;
	}

	public MarkerOptions flat(boolean flat)
	{
		return this;
	}
}
