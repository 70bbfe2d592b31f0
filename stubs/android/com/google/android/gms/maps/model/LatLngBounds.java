// Stand-in for Google Maps' LatLngBounds: including() widens the box to take the point in.
package com.google.android.gms.maps.model;

public final class LatLngBounds
{
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast)
	{
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/**
	 * Plain min and max, unlike Google Maps, which may widen across the 180th meridian when that
	 * gives the smaller box.
	 */
	public LatLngBounds including(LatLng point)
	{
		return new LatLngBounds(
				new LatLng(Math.min(southwest.latitude, point.latitude), Math.min(southwest.longitude, point.longitude)),
				new LatLng(Math.max(northeast.latitude, point.latitude), Math.max(northeast.longitude, point.longitude)));
	}
}
