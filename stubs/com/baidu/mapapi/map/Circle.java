// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a circle on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	LatLng center;
	int radius, fillColor;
}
