// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): what a new circle looks like.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	LatLng center;
	int radius, fillColor;

	public CircleOptions center(LatLng c) { center = c; return this; }
	public CircleOptions radius(int r) { radius = r; return this; }
	public CircleOptions fillColor(int c) { fillColor = c; return this; }

	@Override
	Overlay create() {
		Circle c = new Circle();
		c.center = center;
		c.radius = radius;
		c.fillColor = fillColor;
		return c;
	}
}
