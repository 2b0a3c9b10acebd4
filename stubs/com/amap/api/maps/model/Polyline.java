// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a line on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import java.util.ArrayList;
import java.util.List;

/**
 * getPoints returns the live list; editing it skips map.changed().
 */
public class Polyline {
	private final AMap map;
	private List<LatLng> points;
	private int color;
	private float width;

	public Polyline(AMap map, PolylineOptions o) {
		this.map = map;
		points = new ArrayList<LatLng>(o.points);
		color = o.color;
		width = o.width;
	}

	public List<LatLng> getPoints() { return points; }
	public int getColor() { return color; }
	public void setColor(int c) { color = c; map.changed(); }
	public float getWidth() { return width; }
	public void setWidth(float w) { width = w; map.changed(); }
	public void remove() { map.removePolyline(this); }
}
