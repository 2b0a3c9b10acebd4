// Stand-in for the AMap 3D map SDK (com.amap.api.maps): what a new marker looks like.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	float anchorU = 0.5f, anchorV = 1f;
	boolean draggable;
	boolean visible = true;
	/**
	 * Marker copies neither flat nor perspective, so both have no effect here; in the SDK a flat
	 * marker lies on the map plane.
	 */
	boolean flat;
	boolean perspective;
	int period = 20;
	int offsetX, offsetY;
	float rotateAngle;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
	public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
	public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
	public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
	public MarkerOptions setFlat(boolean flat) { this.flat = flat; return this; }
	public MarkerOptions perspective(boolean perspective) { this.perspective = perspective; return this; }
	public MarkerOptions period(int period) { this.period = period; return this; }
	public MarkerOptions rotateAngle(float angle) { rotateAngle = angle; return this; }
	public MarkerOptions setInfoWindowOffset(int x, int y) { offsetX = x; offsetY = y; return this; }

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
	public BitmapDescriptor getIcon() { return icon; }
}
