// Stand-in for the Baidu positioning SDK (com.baidu.location): client settings.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;

	public void setOpenGps(boolean b) { openGps = b; }
	public void setCoorType(String t) { coorType = t; }
	/** Milliseconds between fixes; below 1000 means one fix only. */
	public void setScanSpan(int ms) { scanSpan = ms; }
}
