// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a lat/lng rectangle.
package com.amap.api.maps.model;

/**
 * Corners are sorted by min/max, so no box crosses 180°.
 */
public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng a, LatLng b) {
		southwest = new LatLng(Math.min(a.latitude, b.latitude), Math.min(a.longitude, b.longitude));
		northeast = new LatLng(Math.max(a.latitude, b.latitude), Math.max(a.longitude, b.longitude));
	}

	public boolean contains(LatLng p) {
		return p != null && p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
				&& p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
	}
}
