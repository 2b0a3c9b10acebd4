// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk): the panorama
// shown by a StreetViewPanoramaView. Without imagery, the panorama is at the position asked for.
package com.tencent.tencentmap.streetviewsdk;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class StreetViewPanorama {
	public interface OnStreetViewPanoramaFinishListner {
		void OnStreetViewPanoramaFinish(boolean success);
	}

	final StreetViewPanoramaView view;
	final List<Marker> markers = new ArrayList<Marker>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnStreetViewPanoramaFinishListner finishListener;
	private StreetViewPanoramaInfo info;

	StreetViewPanorama(StreetViewPanoramaView view) {
		this.view = view;
	}

	public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner l) {
		finishListener = l;
	}

	public void setPosition(double latitude, double longitude) {
		info = new StreetViewPanoramaInfo(latitude, longitude);
		view.postInvalidate();
		final OnStreetViewPanoramaFinishListner l = finishListener;
		if (l == null) return;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.OnStreetViewPanoramaFinish(true);
			}
		});
	}

	public StreetViewPanoramaInfo getCurrentStreetViewInfo() {
		return info;
	}

	public void addMarker(Marker m) {
		m.panorama = this;
		markers.add(m);
		view.postInvalidate();
	}

	public void removeMarker(Marker m) {
		markers.remove(m);
		view.postInvalidate();
	}
}
