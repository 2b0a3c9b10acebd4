// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter): a route start, via or end point.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	public enum CoordinateType { GCJ02, WGS84, BD09_MC, BD09LL }

	private final double longitude, latitude;
	private final String name, description;
	private final CoordinateType coordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
		this.coordinateType = coordinateType;
	}

	public double getLongitude() { return longitude; }
	public double getLatitude() { return latitude; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public CoordinateType getCoordinateType() { return coordinateType; }
}
