/*
 * Builds a MapMarker from one marker JSON object, reading id, name, gid, op, remark, icon and
 * string-valued lat and lng.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.MapMarker;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerUtil {
	public static MapMarker markerJsonToObj(JSONObject everyMarkJsonObject){
		MapMarker marker = new MapMarker();
		// Every field is read before any setter runs, so a missing key or an unparsable coordinate
		// leaves the marker with no values set; the error is printed and the blank marker is still
		// returned.
		try {
			int mark_id = everyMarkJsonObject.getInt("id");
			String mark_name = everyMarkJsonObject.getString("name");
			int mark_gid = everyMarkJsonObject.getInt("gid");
			boolean mark_op = everyMarkJsonObject.getBoolean("op");
			String mark_remark = everyMarkJsonObject.getString("remark");
			String mark_icon = everyMarkJsonObject.getString("icon");
			Double mark_lat = Double.valueOf(everyMarkJsonObject.getString("lat"));
			Double mark_lng = Double.valueOf(everyMarkJsonObject.getString("lng"));
			
			marker.setId(mark_id);
			marker.setName(mark_name);
			marker.setIcon(mark_icon);
			marker.setRemark(mark_remark);
			marker.setOp(mark_op);
			marker.setLat(mark_lat);
			marker.setLng(mark_lng);
			marker.setGid(mark_gid);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return marker;
	}
}
