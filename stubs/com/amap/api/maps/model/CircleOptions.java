// Stand-in for the AMap 3D map SDK (com.amap.api.maps): what a new circle looks like.
package com.amap.api.maps.model;

public class CircleOptions {
	LatLng center;
	double radius;
	int strokeColor = 0xff000000, fillColor;
	float strokeWidth = 10f;

	public CircleOptions center(LatLng c) { center = c; return this; }
	public CircleOptions radius(double r) { radius = r; return this; }
	public CircleOptions strokeColor(int c) { strokeColor = c; return this; }
	public CircleOptions fillColor(int c) { fillColor = c; return this; }
	public CircleOptions strokeWidth(float w) { strokeWidth = w; return this; }
}
