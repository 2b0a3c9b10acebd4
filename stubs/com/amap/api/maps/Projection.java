// Stand-in for the AMap 3D map SDK (com.amap.api.maps): lat/lng <-> view pixels, linear
// around the camera target with 256*2^zoom pixels per 360 degrees.
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Maps degrees linearly around the camera target and ignores bearing and tilt; the SDK uses the
 * Mercator projection.
 */
public class Projection {
	private final CameraPosition cam;
	private final int w, h;

	Projection(CameraPosition cam, int w, int h) {
		this.cam = cam;
		this.w = w;
		this.h = h;
	}

	static double scale(float zoom) {
		return 256 * Math.pow(2, zoom) / 360.0;
	}

	public Point toScreenLocation(LatLng p) {
		double s = scale(cam.zoom);
		return new Point((int) Math.round(w / 2.0 + (p.longitude - cam.target.longitude) * s),
				(int) Math.round(h / 2.0 - (p.latitude - cam.target.latitude) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		double s = scale(cam.zoom);
		return new LatLng(cam.target.latitude - (p.y - h / 2.0) / s,
				cam.target.longitude + (p.x - w / 2.0) / s);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, h)),
				fromScreenLocation(new Point(w, 0))));
	}
}
