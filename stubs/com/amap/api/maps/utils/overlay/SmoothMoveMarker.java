// Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.overlay): a marker that moves
// along its points at an even speed over the total duration, stepped on the main looper;
// the listener hears of every point it passes.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
	public interface MoveListener {
		void move(double distance);
	}

	private static final int STEP_MS = 100;
	private final AMap map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LatLng> points = new ArrayList<LatLng>();
	private BitmapDescriptor descriptor;
	private Marker marker;
	private MoveListener listener;
	private long durationMs = 10000, elapsedMs;
	private int index;
	private boolean visible = true;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			int from = elapsedMs == 0 ? -1 : index;
			elapsedMs = Math.min(durationMs, elapsedMs + STEP_MS);
			double remaining = place();
			// each point passed in this step is reported once, standing points (no way to go) too
			int to = index;
			for (int i = from + 1; i <= to && listener != null; i++) {
				index = i;
				listener.move(remaining);
			}
			if (elapsedMs < durationMs) handler.postDelayed(this, STEP_MS);
		}
	};

	public SmoothMoveMarker(AMap map) {
		this.map = map;
	}

	public void setPoints(List<LatLng> ps) {
		stopMove();
		points.clear();
		points.addAll(ps);
		elapsedMs = 0;
		if (points.isEmpty()) return;
		if (marker == null) {
			marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor)
					.anchor(0.5f, 0.5f).visible(visible));
		}
		place();
	}

	/** Puts the marker where it is at elapsedMs; returns the distance still to go in metres. */
	private double place() {
		double total = 0;
		for (int i = 1; i < points.size(); i++) total += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
		double done = durationMs <= 0 ? total : total * elapsedMs / durationMs;
		double walked = 0;
		index = 0;
		LatLng at = points.get(0);
		for (int i = 1; i < points.size(); i++) {
			LatLng a = points.get(i - 1), b = points.get(i);
			double seg = AMapUtils.calculateLineDistance(a, b);
			if (walked + seg >= done || i == points.size() - 1) {
				double f = seg <= 0 ? 1 : Math.min(1, (done - walked) / seg);
				at = new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
				index = f >= 1 ? i : i - 1;
				break;
			}
			walked += seg;
		}
		if (marker != null) marker.setPosition(at);
		return Math.max(0, total - done);
	}

	/** Seconds for the whole way. */
	public void setTotalDuration(int seconds) {
		long old = durationMs;
		durationMs = seconds * 1000L;
		if (old > 0) elapsedMs = elapsedMs * durationMs / old;
	}

	public void startSmoothMove() {
		handler.removeCallbacks(step);
		if (points.size() < 2) return;
		if (elapsedMs >= durationMs) elapsedMs = 0;
		handler.postDelayed(step, STEP_MS);
	}

	public void stopMove() {
		handler.removeCallbacks(step);
	}

	public void destroy() {
		stopMove();
		if (marker != null) marker.remove();
		marker = null;
		listener = null;
	}

	public int getIndex() { return index; }

	public LatLng getPosition() { return marker == null ? null : marker.getPosition(); }

	public Marker getMarker() { return marker; }

	public void setDescriptor(BitmapDescriptor d) {
		descriptor = d;
		if (marker != null) marker.setIcon(d);
	}

	public void setVisible(boolean v) {
		visible = v;
		if (marker != null) marker.setVisible(v);
	}

	public void setMoveListener(MoveListener l) { listener = l; }
}
