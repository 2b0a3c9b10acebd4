// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a geographic point.
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Values stay as given; the SDK clamps latitude, wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) return false;
		LatLng l = (LatLng) o;
		return Double.compare(latitude, l.latitude) == 0 && Double.compare(longitude, l.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}
}
