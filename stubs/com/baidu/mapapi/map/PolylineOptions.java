// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): what a new line looks like.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000, width = 5;

	public PolylineOptions points(List<LatLng> ps) { points = new ArrayList<LatLng>(ps); return this; }
	public PolylineOptions color(int c) { color = c; return this; }
	public PolylineOptions width(int w) { width = w; return this; }

	@Override
	Overlay create() {
		Polyline l = new Polyline();
		l.points = points;
		l.color = color;
		l.width = width;
		return l;
	}
}
