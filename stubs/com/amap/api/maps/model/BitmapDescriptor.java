// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a marker image.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes resources lazily via the factory's context, else null and size 0.
 */
public class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	public Bitmap getBitmap() {
		Context c = BitmapDescriptorFactory.context;
		if (bitmap == null && resId != 0 && c != null) {
			bitmap = BitmapFactory.decodeResource(c.getResources(), resId);
		}
		return bitmap;
	}

	public int getWidth() {
		return getBitmap() == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return getBitmap() == null ? 0 : bitmap.getHeight();
	}
}
