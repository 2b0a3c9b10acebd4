// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map model behind a MapView.
// Keeps overlays, map status, map type, my-location data, the info window and listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapLoadedCallback { void onMapLoaded(); }
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
		boolean onMapPoiClick(MapPoi poi);
	}
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);
		void onMapStatusChange(MapStatus status);
		void onMapStatusChangeFinish(MapStatus status);
	}
	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
		void onMarkerDragStart(Marker marker);
	}

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean traffic, myLocationEnabled;
	private MyLocationData locationData;
	InfoWindow infoWindow;

	OnMapLoadedCallback loadedCallback;
	OnMarkerClickListener markerClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnMapClickListener mapClickListener;
	OnMapStatusChangeListener statusListener;
	OnMarkerDragListener markerDragListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback c) {
		loadedCallback = c;
		if (view.isLaidOut()) postLoaded();
	}

	void postLoaded() {
		final OnMapLoadedCallback c = loadedCallback;
		if (c == null) return;
		main.post(new Runnable() {
			@Override
			public void run() {
				c.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }
	public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }

	public int getMapType() { return mapType; }
	public void setMapType(int t) { mapType = t; changed(); }
	/**
	 * The traffic flag is private and never read, so no traffic layer is drawn, unlike the SDK.
	 */
	public void setTrafficEnabled(boolean b) { traffic = b; changed(); }
	public void setMyLocationEnabled(boolean b) { myLocationEnabled = b; }
	public MyLocationData getLocationData() { return locationData; }
	public void setMyLocationData(MyLocationData d) { locationData = d; changed(); }

	public MapStatus getMapStatus() { return status; }

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/**
	 * Jumps straight to the new target and keeps the zoom, with none of the SDK's animated move.
	 */
	public void animateMapStatus(MapStatusUpdate u) {
		setStatus(new MapStatus(u.target, status.zoom), true);
	}

	/** Sets the status and tells the listener (finished or still moving). */
	void setStatus(final MapStatus s, final boolean finished) {
		status = s;
		changed();
		final OnMapStatusChangeListener l = statusListener;
		if (l == null) return;
		// All three callbacks run in one posted task with one status; the SDK reports changes step
		// by step as the map moves.
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onMapStatusChangeStart(s);
				l.onMapStatusChange(s);
				if (finished) l.onMapStatusChangeFinish(s);
			}
		});
	}

	public Overlay addOverlay(OverlayOptions o) {
		Overlay ov = o.create();
		ov.map = this;
		overlays.add(ov);
		changed();
		return ov;
	}

	void remove(Overlay o) {
		overlays.remove(o);
		o.map = null;
		changed();
	}

	public void showInfoWindow(InfoWindow w) {
		infoWindow = w;
		view.showInfoWindow(w);
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.showInfoWindow(null);
	}

	public void clear() {
		for (Overlay o : overlays) o.map = null;
		overlays.clear();
		hideInfoWindow();
	}

	void changed() {
		view.postInvalidate();
	}
}
