// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk): where the
// shown panorama is.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanoramaInfo {
	public final double latitude;
	public final double longitude;

	StreetViewPanoramaInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
