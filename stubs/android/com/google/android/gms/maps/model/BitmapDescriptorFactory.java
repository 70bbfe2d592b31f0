// Stand-in for Google Maps' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory
{
	public static final float HUE_BLUE = 240f;

	public static BitmapDescriptor fromResource(int resourceId)
	{
		return new BitmapDescriptor(resourceId);
	}

	public static BitmapDescriptor defaultMarker(float hue)
	{
		// The hue is ignored, unlike Google Maps, which tints the marker.
		return new BitmapDescriptor(0);
	}
}
