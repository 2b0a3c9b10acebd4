// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): lat/lng <-> view pixels, linear around the map centre with 256*2^zoom pixels per 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;
import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus st;
	private final int w, h;

	Projection(MapStatus st, int w, int h) {
		this.st = st;
		this.w = w;
		this.h = h;
	}

	static double scale(float zoom) {
		return 256 * Math.pow(2, zoom) / 360.0;
	}

	public Point toScreenLocation(LatLng p) {
		double s = scale(st.zoom);
		return new Point((int) Math.round(w / 2.0 + (p.longitude - st.target.longitude) * s),
				(int) Math.round(h / 2.0 - (p.latitude - st.target.latitude) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		double s = scale(st.zoom);
		return new LatLng(st.target.latitude - (p.y - h / 2.0) / s, st.target.longitude + (p.x - w / 2.0) / s);
	}
}
