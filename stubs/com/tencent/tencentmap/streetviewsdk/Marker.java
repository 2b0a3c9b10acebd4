// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk): an image
// placed at a point in the panorama.
package com.tencent.tencentmap.streetviewsdk;

import android.graphics.Bitmap;

public class Marker {
	final double latitude, longitude;
	Bitmap icon;
	StreetViewPanorama panorama;

	public Marker(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Called when the marker is tapped. */
	public void onClick(float x, float y) {
	}

	/** Scale of the icon for the distance (metres) from the viewer: shrinks beyond 10 m. */
	public float onGetItemScale(double distance, float scale) {
		return (float) (scale * Math.min(1.0, 10.0 / Math.max(distance, 1e-6)));
	}

	public void updateIcon(Bitmap bitmap) {
		icon = bitmap;
		if (panorama != null) panorama.view.postInvalidate();
	}
}
