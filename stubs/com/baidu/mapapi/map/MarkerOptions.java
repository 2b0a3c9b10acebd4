// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): what a new marker looks like.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon;
	float anchorX = 0.5f, anchorY = 1f;
	boolean draggable, perspective;

	public MarkerOptions position(LatLng p) { position = p; return this; }
	public MarkerOptions title(String t) { title = t; return this; }
	public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }
	public MarkerOptions anchor(float x, float y) { anchorX = x; anchorY = y; return this; }
	public MarkerOptions draggable(boolean d) { draggable = d; return this; }
	public MarkerOptions perspective(boolean p) { perspective = p; return this; }
	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public BitmapDescriptor getIcon() { return icon; }

	@Override
	Overlay create() {
		Marker m = new Marker();
		m.position = position;
		m.title = title;
		m.icon = icon;
		m.anchorX = anchorX;
		m.anchorY = anchorY;
		m.draggable = draggable;
		return m;
	}
}
