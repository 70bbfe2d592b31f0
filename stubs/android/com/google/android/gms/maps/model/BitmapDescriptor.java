// Stand-in for Google Maps' BitmapDescriptor: the drawable resource of a marker (0 for the default one).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor
{
	public final int resourceId;

	BitmapDescriptor(int resourceId)
	{
		this.resourceId = resourceId;
	}
}
