// Stand-in for the AMap trace correction SDK (com.amap.api.trace): draws a trace as a line.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private Polyline line;
	private int status, distance, waitTime;

	public TraceOverlay(AMap map) {
		this.map = map;
	}

	public void add(List<LatLng> ps) {
		if (ps == null) return;
		points.addAll(ps);
		if (line != null) line.remove();
		line = map.addPolyline(new PolylineOptions().addAll(points).color(0xff3366ff).width(12f));
	}

	/** Moves the camera so all the points are in view. */
	public void setProperCamera(List<LatLng> ps) {
		if (ps == null || ps.isEmpty()) return;
		double s = 90, w = 180, n = -90, e = -180;
		for (LatLng p : ps) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(s, w), new LatLng(n, e)), 20));
	}

	public void setTraceStatus(int s) { status = s; }
	public void setDistance(int d) { distance = d; }
	public void setWaitTime(int t) { waitTime = t; }

	public void remove() {
		if (line != null) line.remove();
		line = null;
		points.clear();
	}
}
