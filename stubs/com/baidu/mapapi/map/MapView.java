// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map view. A plain FrameLayout that
// draws the markers of its BaiduMap, turns taps into marker/map clicks, pans on drag and holds
// the info window view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private View infoView;
	private boolean loaded, panning;
	private float downX, downY;
	private long downTime;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() { return map; }

	// Lifecycle calls of the SDK: the stand-in holds no native state.
	public void onResume() { }
	public void onPause() { }
	public void onDestroy() { map.clear(); }

	void showInfoWindow(InfoWindow w) {
		if (infoView != null) removeView(infoView);
		infoView = w == null ? null : w.view;
		if (infoView != null) {
			if (infoView.getParent() instanceof ViewGroup) ((ViewGroup) infoView.getParent()).removeView(infoView);
			addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!loaded && getWidth() > 0) {
			loaded = true;
			map.postLoaded();
		}
		placeInfoWindow();
	}

	private void placeInfoWindow() {
		InfoWindow w = map.infoWindow;
		if (w == null || infoView == null) return;
		Point p = map.getProjection().toScreenLocation(w.position);
		infoView.setTranslationX(p.x - infoView.getWidth() / 2f);
		infoView.setTranslationY(p.y + w.yOffset - infoView.getHeight());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xff405a40 : 0xfff5f3f0);
		Projection pr = map.getProjection();
		for (Overlay o : map.overlays) {
			if (!(o instanceof Marker)) continue;
			Marker m = (Marker) o;
			Bitmap b = m.icon == null ? null : m.icon.getBitmap();
			if (b == null) continue;
			Point p = pr.toScreenLocation(m.position);
			c.drawBitmap(b, p.x - b.getWidth() * m.anchorX, p.y - b.getHeight() * m.anchorY, null);
		}
		placeInfoWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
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
				map.setStatus(new MapStatus(t, map.getMapStatus().zoom), false);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (panning) {
				map.setStatus(map.getMapStatus(), true);
				return true;
			}
			LatLng at = pr.fromScreenLocation(new Point((int) e.getX(), (int) e.getY()));
			if (e.getEventTime() - downTime > 500) {
				if (map.mapLongClickListener != null) map.mapLongClickListener.onMapLongClick(at);
				return true;
			}
			Marker hit = markerAt(pr, e.getX(), e.getY());
			if (hit != null) {
				if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(hit);
			} else if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(at);
			}
			return true;
		default:
			return true;
		}
	}

	private Marker markerAt(Projection pr, float x, float y) {
		List<Overlay> os = new ArrayList<Overlay>(map.overlays);
		for (int i = os.size() - 1; i >= 0; i--) {
			if (!(os.get(i) instanceof Marker)) continue;
			Marker m = (Marker) os.get(i);
			Bitmap b = m.icon == null ? null : m.icon.getBitmap();
			int w = b == null ? 32 : b.getWidth(), h = b == null ? 32 : b.getHeight();
			Point p = pr.toScreenLocation(m.position);
			float left = p.x - w * m.anchorX, top = p.y - h * m.anchorY;
			if (x >= left && x <= left + w && y >= top && y <= top + h) return m;
		}
		return null;
	}
}
