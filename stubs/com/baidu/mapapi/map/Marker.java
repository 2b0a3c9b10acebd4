// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	String title;
	BitmapDescriptor icon;
	float anchorX, anchorY;
	boolean draggable;

	public LatLng getPosition() { return position; }
	public void setPosition(LatLng p) { position = p; changed(); }
	public String getTitle() { return title; }
	public void setTitle(String t) { title = t; }
	public BitmapDescriptor getIcon() { return icon; }
	public void setIcon(BitmapDescriptor i) { icon = i; changed(); }

	private void changed() {
		if (map != null) map.changed();
	}
}
