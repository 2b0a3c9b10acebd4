// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a circle on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Circle {
	private final AMap map;
	private final LatLng center;
	private final double radius;
	private final int fillColor;

	public Circle(AMap map, CircleOptions o) {
		this.map = map;
		center = o.center;
		radius = o.radius;
		fillColor = o.fillColor;
	}

	public LatLng getCenter() { return center; }
	public double getRadius() { return radius; }
	public int getFillColor() { return fillColor; }
	public void remove() { map.removeCircle(this); }
}
