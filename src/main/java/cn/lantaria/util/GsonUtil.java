/*
 * Turns each element of an org.json array into an instance of the given class by passing the
 * element's text to a new Gson, which, unlike the one in GsonUtils, also reads fields without
 * @Expose.
 */
package cn.lantaria.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GsonUtil {
	/**
	 * jsonArray提取实体类
	 * 
	 * @param rowlist
	 * @return
	 */
	public static List jsonArrayParObject(JSONArray rowlist, Class<?> clazz) {
		List<Object> list = new ArrayList<Object>();
		try {
			for (int i = 0; i < rowlist.length(); i++) {
				list.add(GsonUtil.getDTO_GSON(rowlist.get(i).toString(),clazz));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// One bad element fails the whole call, and no partial list is returned.
			throw new IllegalArgumentException("Failed to parse json array element", e);
		}
		return list;
	}

	/**
	 * 将json字符串转换成dto
	 * 
	 * @param json
	 *            json字符串
	 * @param clazz
	 *            dto类
	 * @return dto对象
	 */
	public static Object getDTO_GSON(String json,Class<?> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(json, clazz);
	}
}
