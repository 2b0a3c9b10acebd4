// Stand-in for the AMap trace correction SDK (com.amap.api.trace): one recorded point.
package com.amap.api.trace;

public class TraceLocation {
	private double latitude, longitude;
	private float speed, bearing;

	public double getLatitude() { return latitude; }
	public void setLatitude(double v) { latitude = v; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double v) { longitude = v; }
	public void setSpeed(float v) { speed = v; }
	public void setBearing(float v) { bearing = v; }
}
