package cn.lantaria.map;

import android.app.Activity;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;

/**
 * Keeps the screen whose context the map texts are made with; setGpsMobileService comes first.
 */
public class NBAPIService {
	private static Activity lantaria_monitor;

	public static void setGpsMobileService(Activity activity) {
		lantaria_monitor = activity;
	}

	/** The vehicle's info text for its map marker. */
	public static String getMapVhcShowmsg(Vehicle vhc) {
		return EXMapTool.getMapVhcShowmsg(lantaria_monitor, vhc);
	}
}
