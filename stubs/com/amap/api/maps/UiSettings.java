// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map's control switches.
package com.amap.api.maps;

public class UiSettings {
	boolean scaleControls, rotateGestures = true, compass, myLocationButton, zoomControls = true;

	public void setScaleControlsEnabled(boolean b) { scaleControls = b; }
	public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
	public void setCompassEnabled(boolean b) { compass = b; }
	public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
	public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
}
