// Stand-in for the Baidu positioning SDK (com.baidu.location): one position fix.
package com.baidu.location;

public class BDLocation {
	private double latitude, longitude;
	private float radius;

	public double getLatitude() { return latitude; }
	public void setLatitude(double v) { latitude = v; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double v) { longitude = v; }
	public float getRadius() { return radius; }
	public void setRadius(float v) { radius = v; }
}
