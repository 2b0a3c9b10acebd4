// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map view. A plain FrameLayout that
// draws the markers, lines and circles of its AMap, turns taps into marker/map clicks, pans on
// drag and shows the info window view above its marker.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles only one-finger input: a drag pans, a tap clicks a marker or the map, and a release
 * after 500 ms counts as a long click. The SDK also zooms by pinch and double tap, fires long
 * clicks while the finger is still down, and lets markers be dragged; here the marker drag
 * listener is never called.
 */
public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoWindow;
	private float downX, downY;
	private long downTime;
	private boolean panning;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		if (BitmapDescriptorFactory.context == null) {
			BitmapDescriptorFactory.context = context.getApplicationContext();
		}
	}

	public AMap getMap() { return map; }

	// Lifecycle calls of the SDK: the stand-in holds no native state.
	public void onCreate(Bundle state) { }
	public void onResume() { }
	public void onPause() { }
	public void onLowMemory() { }
	public void onSaveInstanceState(Bundle out) { }
	public void onDestroy() { map.clear(); }

	private boolean loaded;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!loaded && getWidth() > 0) {
			loaded = true;
			map.postLoaded();
		}
		placeInfoWindow();
	}

	void showInfoWindow(View w) {
		if (infoWindow != null) removeView(infoWindow);
		infoWindow = w;
		if (w != null) {
			addView(w, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private void placeInfoWindow() {
		Marker m = map.infoWindowMarker();
		if (infoWindow == null || m == null) return;
		Point p = map.getProjection().toScreenLocation(m.getPosition());
		int iconH = m.getIcon() == null ? 0 : (int) (m.getIcon().getHeight() * m.getAnchorV());
		infoWindow.setTranslationX(p.x - infoWindow.getWidth() / 2f);
		infoWindow.setTranslationY(p.y - iconH - infoWindow.getHeight());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? 0xff405a40 : 0xfff2efe9);
		Projection pr = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline l : map.polylines) {
			paint.setColor(l.getColor());
			paint.setStrokeWidth(l.getWidth());
			Point prev = null;
			for (LatLng ll : l.getPoints()) {
				Point p = pr.toScreenLocation(ll);
				if (prev != null) c.drawLine(prev.x, prev.y, p.x, p.y, paint);
				prev = p;
			}
		}
		// Circles get only their fill colour and no outline, where the SDK also draws the stroke.
		for (Circle ci : map.circles) {
			Point p = pr.toScreenLocation(ci.getCenter());
			float r = (float) (ci.getRadius() / 111320.0 * Projection.scale(map.getCameraPosition().zoom));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ci.getFillColor());
			c.drawCircle(p.x, p.y, r, paint);
		}
		for (Marker m : map.markers) {
			Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
			if (!m.isVisible() || b == null) continue;
			Point p = pr.toScreenLocation(m.getPosition());
			c.save();
			c.rotate(-m.getRotateAngle(), p.x, p.y);
			c.drawBitmap(b, p.x - b.getWidth() * m.getAnchorU(), p.y - b.getHeight() * m.getAnchorV(), null);
			c.restore();
		}
		placeInfoWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (map.mapTouchListener != null) map.mapTouchListener.onTouch(e);
		Projection pr = map.getProjection();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			downTime = e.getEventTime();
			panning = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (panning || Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 16) {
				panning = true;
				LatLng t = pr.fromScreenLocation(new Point(
						(int) (getWidth() / 2 - (e.getX() - downX)), (int) (getHeight() / 2 - (e.getY() - downY))));
				downX = e.getX();
				downY = e.getY();
				map.setCamera(new CameraPosition(t, map.getCameraPosition().zoom), false);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (panning) {
				map.setCamera(map.getCameraPosition(), true);
				return true;
			}
			LatLng at = pr.fromScreenLocation(new Point((int) e.getX(), (int) e.getY()));
			if (e.getEventTime() - downTime > 500) {
				if (map.mapLongClickListener != null) map.mapLongClickListener.onMapLongClick(at);
				return true;
			}
			Marker hit = markerAt(pr, e.getX(), e.getY());
			if (hit != null) {
				if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(hit)) {
					hit.showInfoWindow();
				}
			} else if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(at);
			}
			return true;
		default:
			return true;
		}
	}

	private Marker markerAt(Projection pr, float x, float y) {
		List<Marker> ms = new ArrayList<Marker>(map.markers);
		for (int i = ms.size() - 1; i >= 0; i--) {
			Marker m = ms.get(i);
			if (!m.isVisible()) continue;
			Point p = pr.toScreenLocation(m.getPosition());
			int w = m.getIcon() == null ? 32 : m.getIcon().getWidth();
			int h = m.getIcon() == null ? 32 : m.getIcon().getHeight();
			float left = p.x - w * m.getAnchorU(), top = p.y - h * m.getAnchorV();
			if (x >= left && x <= left + w && y >= top && y <= top + h) return m;
		}
		return null;
	}
}
