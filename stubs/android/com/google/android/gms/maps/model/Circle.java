// Stand-in for Google Maps' Circle.
package com.google.android.gms.maps.model;

public final class Circle
{
	private LatLng center;
	private double radius;
	private boolean visible = true;

	/**
	 * Public here; Google Maps creates circles only through addCircle.
	 */
	public Circle(CircleOptions options)
	{
		this.center = options.center;
		this.radius = options.radius;
	}

	public LatLng getCenter()
	{
		return center;
	}

	public void setCenter(LatLng center)
	{
		this.center = center;
	}

	public double getRadius()
	{
		return radius;
	}

	public void setRadius(double radius)
	{
		this.radius = radius;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
