// Stand-in for the AMap 3D map SDK (com.amap.api.maps): what a new line looks like.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10f;
	/**
	 * Polyline never reads texture or gradient; the SDK draws with them.
	 */
	BitmapDescriptor texture;
	boolean gradient;

	public PolylineOptions add(LatLng... ps) {
		for (LatLng p : ps) points.add(p);
		return this;
	}
	public PolylineOptions addAll(Iterable<LatLng> ps) {
		for (LatLng p : ps) points.add(p);
		return this;
	}
	public PolylineOptions color(int color) { this.color = color; return this; }
	public PolylineOptions width(float width) { this.width = width; return this; }
	public PolylineOptions setCustomTexture(BitmapDescriptor t) { texture = t; return this; }
	public PolylineOptions useGradient(boolean g) { gradient = g; return this; }
}
