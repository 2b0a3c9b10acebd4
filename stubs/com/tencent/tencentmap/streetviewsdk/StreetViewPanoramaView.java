// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk): the panorama
// view. Draws each marker's icon in the middle, scaled by the marker for its distance from the
// panorama's position, and passes taps on an icon to the marker.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StreetViewPanoramaView extends View {
	private final StreetViewPanorama panorama = new StreetViewPanorama(this);

	public StreetViewPanoramaView(Context context) {
		this(context, null);
	}

	public StreetViewPanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreetViewPanorama getStreetViewPanorama() {
		return panorama;
	}

	private RectF iconRect(Marker m) {
		StreetViewPanoramaInfo at = panorama.getCurrentStreetViewInfo();
		if (m.icon == null || at == null) return null;
		double la1 = Math.toRadians(at.latitude), la2 = Math.toRadians(m.latitude);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
				* Math.pow(Math.sin(Math.toRadians(m.longitude - at.longitude) / 2), 2);
		float s = m.onGetItemScale(2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))), 1f);
		float w = m.icon.getWidth() * s, hh = m.icon.getHeight() * s;
		return new RectF(getWidth() / 2f - w / 2, getHeight() / 2f - hh, getWidth() / 2f + w / 2, getHeight() / 2f);
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawColor(0xff8aa4b8);
		for (Marker m : panorama.markers) {
			RectF r = iconRect(m);
			if (r != null) c.drawBitmap(m.icon, null, r, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_UP) {
			for (Marker m : panorama.markers) {
				RectF r = iconRect(m);
				if (r != null && r.contains(e.getX(), e.getY())) m.onClick(e.getX(), e.getY());
			}
		}
		return true;
	}
}
