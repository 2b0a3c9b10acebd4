/*
 * Loads the current user's permissions and answers whether a permission id is granted.
 * permissionData runs getPermissionData on a new thread and then sends an empty message to
 * handler. The request sends loadPermission with uid, key and sid through UtilData.search. On
 * success, UtilData.permission_all is replaced with a new map keyed by permission id. isEnabled
 * reads that map, and when the map is empty it starts a load and returns false, so a check made
 * before loading finishes reports the permission as disabled.
 */
package cn.lantaria.data;

import android.os.Handler;
import android.os.Message;

import cn.lantaria.pojo.Permission;
import cn.lantaria.util.UtilData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionData {

	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
        };
       
	};
	/**
	 * 权限数据
	 */
	public static void permissionData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取权限数据
				getPermissionData();
				// The message is sent once getPermissionData returns, whether or not it succeeded.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	
	/**
	 * 获取权限数据
	 */
	private static void getPermissionData() {
		System.out.println("获取权限数据");
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion + ""));
		list.add(new BasicNameValuePair("method", "loadPermission"));
		list.add(new BasicNameValuePair("uid", UtilData.id+""));
		list.add(new BasicNameValuePair("key",  UtilData.key+""));
		list.add(new BasicNameValuePair("sid",  UtilData.serverId+""));
		String result = UtilData.search(list);
		
		if (result != null) {
			String jsonstr = result.toString();
			try {
				JSONObject jsonObj = new JSONObject(jsonstr);
				// 解析权限数据
				boolean suc = jsonObj.getBoolean("success");
				if (suc) {
					// The shared field is assigned only after the loop, with the complete new map.
					HashMap<Integer,Permission> permissionMap=new HashMap<Integer,Permission>();
					JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArrayClient.length(); i++) {
						Permission pms=new Permission();
						JSONObject everyJsonObject = jsonArrayClient.getJSONObject(i);
						int permission_id = everyJsonObject.getInt("id");
						String permission_name = everyJsonObject.getString("name");
						//以权限id为key的map
						pms.setId(permission_id);
						pms.setName(permission_name);
						// If ids repeat, the later entry replaces the earlier one.
						permissionMap.put(permission_id, pms);
					}
					UtilData.permission_all=permissionMap;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("数据异常");
		}
	}
	
	/**
	 * 根据id判断权限可用不可用
	 * @param id
	 * @return
	 */
	public static boolean isEnabled(int id){
		boolean flag=false;
		// permission_all must not be null, since keySet is called on it directly.
		List<Integer> pmsIds=new ArrayList<Integer>(UtilData.permission_all.keySet());
		if(pmsIds!=null&&pmsIds.size()!=0){
			for (int i = 0; i < pmsIds.size(); i++) {
				int pmsId=pmsIds.get(i).intValue();
				if(pmsId==id){
					flag=true;
				}
			} 
		}else{
			// Every check on an empty map starts another background load, and this call still
			// returns false.
			permissionData();
		}
		return flag;
	}
}
