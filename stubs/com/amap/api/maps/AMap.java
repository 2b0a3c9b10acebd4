// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map model behind a MapView.
// Keeps markers, lines, circles, camera, map type and listeners; no tiles are drawn.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps overlays, camera, map type and listeners, and only asks its MapView to redraw after each
 * change, where the SDK renders them itself. The traffic and my-location flags are stored but
 * never drawn, unlike the SDK, which shows a traffic layer and a location dot.
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapLoadedListener { void onMapLoaded(); }
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
		void onCameraChangeFinish(CameraPosition position);
	}
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}
	public interface OnMapClickListener { void onMapClick(LatLng latLng); }
	public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
	public interface OnMapTouchListener { void onTouch(MotionEvent event); }

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	final List<Circle> circles = new ArrayList<Circle>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean traffic, myLocation;
	private Marker infoMarker;

	OnMapLoadedListener loadedListener;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	InfoWindowAdapter infoWindowAdapter;
	OnCameraChangeListener cameraChangeListener;
	OnMarkerDragListener markerDragListener;
	OnMapClickListener mapClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnMapTouchListener mapTouchListener;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		loadedListener = l;
		if (view.isLaidOut()) postLoaded();
	}

	/** Called by the MapView once it is laid out. */
	void postLoaded() {
		final OnMapLoadedListener l = loadedListener;
		if (l == null) return;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
	public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
	public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
	public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
	public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }

	public UiSettings getUiSettings() { return uiSettings; }
	public int getMapType() { return mapType; }
	public void setMapType(int type) { mapType = type; changed(); }
	public void setTrafficEnabled(boolean b) { traffic = b; changed(); }
	public boolean isTrafficEnabled() { return traffic; }
	public void setMyLocationEnabled(boolean b) { myLocation = b; }

	public CameraPosition getCameraPosition() { return camera; }

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	/**
	 * Jumps straight to the new camera and reports one finished change, where the SDK animates the
	 * move over time.
	 */
	public void animateCamera(CameraUpdate u) {
		LatLng target = u.target != null ? u.target : camera.target;
		float zoom = Float.isNaN(u.zoom) ? camera.zoom : u.zoom;
		if (u.bounds != null) {
			LatLngBounds b = u.bounds;
			target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			int w = view.getWidth() - 2 * u.padding, h = view.getHeight() - 2 * u.padding;
			if (w > 0 && h > 0) {
				double dLng = b.northeast.longitude - b.southwest.longitude;
				double dLat = b.northeast.latitude - b.southwest.latitude;
				double z = 20;
				if (dLng > 0) z = Math.min(z, log2(w * 360.0 / (256 * dLng)));
				if (dLat > 0) z = Math.min(z, log2(h * 360.0 / (256 * dLat)));
				zoom = (float) z;
			}
		}
		setCamera(new CameraPosition(target, Math.max(3f, Math.min(20f, zoom))), true);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	/** Sets the camera and tells the listener (finished or still moving). */
	void setCamera(final CameraPosition p, final boolean finished) {
		camera = p;
		changed();
		final OnCameraChangeListener l = cameraChangeListener;
		if (l == null) return;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onCameraChange(p);
				if (finished) l.onCameraChangeFinish(p);
			}
		});
	}

	public Marker addMarker(MarkerOptions o) {
		Marker m = new Marker(this, o);
		markers.add(m);
		changed();
		return m;
	}

	public Polyline addPolyline(PolylineOptions o) {
		Polyline p = new Polyline(this, o);
		polylines.add(p);
		changed();
		return p;
	}

	public Circle addCircle(CircleOptions o) {
		Circle c = new Circle(this, o);
		circles.add(c);
		changed();
		return c;
	}

	/** The visible markers inside the visible region. */
	public List<Marker> getMapScreenMarkers() {
		LatLngBounds b = getProjection().getVisibleRegion().latLngBounds;
		List<Marker> out = new ArrayList<Marker>();
		for (Marker m : markers) {
			if (m.isVisible() && b.contains(m.getPosition())) out.add(m);
		}
		return out;
	}

	public void clear() {
		hideInfoWindow(infoMarker);
		markers.clear();
		polylines.clear();
		circles.clear();
		changed();
	}

	public void removeMarker(Marker m) {
		hideInfoWindow(m);
		markers.remove(m);
		changed();
	}

	public void removePolyline(Polyline p) { polylines.remove(p); changed(); }
	public void removeCircle(Circle c) { circles.remove(c); changed(); }

	public Marker infoWindowMarker() { return infoMarker; }

	/** Asks the adapter for the window of the marker and shows it above the marker. */
	public void showInfoWindow(final Marker m) {
		if (!markers.contains(m)) return;
		hideInfoWindow(infoMarker);
		View w = null;
		if (infoWindowAdapter != null) {
			w = infoWindowAdapter.getInfoWindow(m);
			if (w == null) w = infoWindowAdapter.getInfoContents(m);
		}
		if (w == null) {
			TextView t = new TextView(view.getContext());
			t.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
			w = t;
		}
		w.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(m);
			}
		});
		infoMarker = m;
		view.showInfoWindow(w);
	}

	public void hideInfoWindow(Marker m) {
		if (m == null || m != infoMarker) return;
		infoMarker = null;
		view.showInfoWindow(null);
	}

	public void changed() {
		view.postInvalidate();
	}
}
