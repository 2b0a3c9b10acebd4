// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a marker on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Copies the options, so later edits to them do nothing; the title and snippet setters skip
 * map.changed(), and hiding also hides the info window.
 */
public class Marker {
	private final AMap map;
	private final MarkerOptions o;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		o = new MarkerOptions().position(options.position).title(options.title).snippet(options.snippet)
				.icon(options.icon).anchor(options.anchorU, options.anchorV).draggable(options.draggable)
				.visible(options.visible).rotateAngle(options.rotateAngle)
				.setInfoWindowOffset(options.offsetX, options.offsetY);
	}

	public LatLng getPosition() { return o.position; }
	public void setPosition(LatLng p) { o.position = p; map.changed(); }
	public String getTitle() { return o.title; }
	public void setTitle(String t) { o.title = t; }
	public String getSnippet() { return o.snippet; }
	public void setSnippet(String s) { o.snippet = s; }
	public BitmapDescriptor getIcon() { return o.icon; }
	public void setIcon(BitmapDescriptor icon) { o.icon = icon; map.changed(); }
	public float getAnchorU() { return o.anchorU; }
	public float getAnchorV() { return o.anchorV; }
	public boolean isVisible() { return o.visible; }
	public void setVisible(boolean v) {
		o.visible = v;
		if (!v) hideInfoWindow();
		map.changed();
	}
	public float getRotateAngle() { return o.rotateAngle; }
	public void setRotateAngle(float a) { o.rotateAngle = a; map.changed(); }

	public void showInfoWindow() { map.showInfoWindow(this); }
	public void hideInfoWindow() { map.hideInfoWindow(this); }
	public boolean isInfoWindowShown() { return map.infoWindowMarker() == this; }

	public void remove() { map.removeMarker(this); }
}
