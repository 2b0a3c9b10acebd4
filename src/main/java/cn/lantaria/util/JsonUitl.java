/*
 * JSON helpers that copy a JSON object's top-level entries into a map, and check an id against
 * either the "id" fields of a JSON array's objects or the application-wide intlist.
 */
package cn.lantaria.util;

import cn.lantaria.application.GlobalApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUitl {

	/**
	 * 把JSON对象的数据取出,放到Map里
	 * @param jsonStr
	 * @return Map
	 * @throws JSONException
	 */
	public static Map<String, Object> getMapFromJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = HelpUtil.getJSONObject(jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
			String key = (String) iter.next();
			// Values are stored as JSONObject.get returns them, so nested objects and arrays stay
			// JSONObject or JSONArray rather than maps.
			map.put(key, jsonObject.get(key));
		}
		return map;

	}
	/**
	 * 判断数组中是否有对象的id等于给定id
	 * @param jsonArray
	 * @param id
	 * @return Boolean
	 * @throws JSONException
	 */
	public static Boolean is(JSONArray jsonArray,int id) throws JSONException{
		boolean f = false;
		for (int i = 0; i < jsonArray.length(); i++) {
			Object obj = jsonArray.get(i);
			// Each element is parsed from its string form by HelpUtil; getInt throws JSONException
			// if "id" is missing, and an empty array returns false.
			JSONObject jsonObject = HelpUtil.getJSONObject(obj.toString());
			int id0 = jsonObject.getInt("id");
			if(id0-id==0){
				f=true;
				break;
			}else{
				f=false;
			}
		}
		return f;
	}
	/**通过id判断全局列表intlist中是否包含该id*/
	public static Boolean is(int id){
		List<Integer> intlist  = GlobalApplication.getInstance().intlist;
		return intlist.contains(id);
	}
}
