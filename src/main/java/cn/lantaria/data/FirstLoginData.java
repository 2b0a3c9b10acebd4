/*
 * Loads the user's vehicle groups, vehicles and command definitions from the server through
 * UtilData.search. It fills UtilData's shared maps: vhc_group by group id, vehicle__map by vehicle
 * id and order_show by command id, then sets TOTAL_VEHICLE from the vehicle map size. loginData
 * runs getLoginData on a new thread. getExpData does a similar group and vehicle load for the
 * experience account, sending only the method name and reading no commands. Entries are added to
 * the existing maps without clearing them, so equal ids replace earlier entries, and anything
 * stored before a JSONException stays in place.
 */
package cn.lantaria.data;

import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginData {
	/**
	 * 第一次登陆获取数据
	 */
	public static void loginData(){
		// loginData returns at once and sends no notice when the load ends, so callers cannot tell
		// from it when the maps are filled.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//获取一些数据
				getLoginData();
			}
		}).start();
	}
	
	/**
	 * 获取data
	 */
	public static void getLoginData(){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version",UtilData.serverVersion+""));
		list.add(new BasicNameValuePair("method","loadVehicleTreeInUser"));
		list.add(new BasicNameValuePair("uid",UtilData.id+""));
		list.add(new BasicNameValuePair("key",UtilData.key+""));
		String result= UtilData.search(list);
		
		// The URL is built only for the log line below, where the key is masked.
		String url = "http://"+UtilData.address+":89/gpsonline/NBAPI";
		// 不输出key的值
		System.out.println("++"+"第一次登陆数据++"+url+"?"+
				"version="+UtilData.serverVersion+"&"+
				"method=loadVehicleTreeInUser"+"&"+
				"uid="+UtilData.id+"&"+
				"key=***");
		
		
		// When search returns null, no shared data is changed.
		if (result != null) {
			String jsonstr = result.toString();
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);

				boolean suc = jsonObject.getBoolean("success");
				// The timestamp is read before the success check, so it is stored even when
				// success is false.
				if (jsonObject.has("timestamp")) {
					String  timestamp = jsonObject.getString("timestamp");
					UtilData.TimeStamp = timestamp;// 设置时间戳
				
				}
				if (suc) {
					JSONArray jsonArray = jsonObject.getJSONArray("groups");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject everyJsonObject = jsonArray.getJSONObject(i);
						// group
						int group_id = everyJsonObject.getInt("id");
						String group_name = everyJsonObject.getString("name");
						int group_onlines = everyJsonObject.getInt("onlines");
						int vhcInGroup_total = everyJsonObject.getInt("total");
						Group group = new Group();
						group.setId(group_id);
						group.setName(group_name);
						group.setOnlines(group_onlines);
						group.setTotal(vhcInGroup_total);

						// 设置组
						UtilData.vhc_group.put(group.getId().toString(), group);

						// vehicle
						JSONArray vhcJsonObject = everyJsonObject
								.getJSONArray("vehicles");
						// The count comes from the group's total field, not the array length. With
						// total 3 and five vehicles only the first three are read. A total above
						// the array length makes getJSONObject throw, which skips the remaining
						// groups and all commands.
						for (int k = 0; k < vhcInGroup_total; k++) {
							JSONObject everyVhcJsonObject = vhcJsonObject
									.getJSONObject(k);
							Vehicle vhc = UtilData.jsonObjToVhc(
									everyVhcJsonObject, group);
							// 设置车辆
							UtilData.vehicle__map.put(vhc.getId().toString(), vhc);
						}
					}
					// The map size counts each vehicle id once, including entries left from
					// earlier loads.
					UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();
					
					//解析cmd命令数据
					JSONArray jsonArrayCMD = jsonObject.getJSONArray("cmd");
					// Commands are parsed only after every group has been stored. A missing cmd
					// array throws here, and the groups stay stored.
					for (int i = 0; i < jsonArrayCMD.length(); i++) {
						JSONObject obj = jsonArrayCMD.getJSONObject(i);
						JSONArray jsonArrayParams = obj.getJSONArray("params");
						int paramsCount = jsonArrayParams.length();
						
						Order order=new Order();

						int orderId = obj.getInt("id");
						int mobileId = obj.getInt("mobileId");
						int mask= obj.getInt("mask");
						// pass, mean and description are required, and a missing one throws
						// JSONException, which ends the whole parse.
						String pass = obj.getString("pass");
						String mean = obj.getString("mean");
						String description = obj.getString("description");
						
						order.setMobileId(mobileId);
						order.setId(orderId);
						order.setMean(mean);
						order.setPass(pass);
						order.setMask(mask);
						order.setDescription(description);
						order.setParamsCount(paramsCount);
						
						List<OrderParams> getParamsList = new ArrayList<OrderParams>();
						
						for (int k = 0; k < paramsCount; k++) {
							 OrderParams op=new OrderParams();
							 JSONObject obj_params = jsonArrayParams.getJSONObject(k);//得到key 和key的值
							 
							 String params_name = obj_params.getString("name");
							 String params_size = obj_params.getString("size");
							 String params_type = obj_params.getString("type");
							 
							 // value is optional and defaults to an empty string.
							 String params_value = "";
							 if(obj_params.has("value")){
								 params_value= obj_params.getString("value");
							 }
							 
							 // needPwd is false only for the type "password" and true for every
							 // other type.
							 if("password".equals(params_type)){
								 op.setNeedPwd(false);
							 }else{
								 op.setNeedPwd(true);
							 }
							 op.setParamsName(params_name);
							 op.setSize(params_size);
							 op.setType(params_type);
							 op.setValue(params_value);
							 // paramsId is the zero-based position of the parameter in the params
							 // array.
							 op.setParamsId(k);
							 getParamsList.add(op);
						}
						
						order.setParamsList(getParamsList);
						// A later command with the same id overwrites the earlier one.
						UtilData.order_show.put(String.valueOf(orderId), order);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 体验账号种数据设置
	 */
	public static void getExpData(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"experience"));
		String result = UtilData.search(list);

		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";

		if (result != null) {
			String jsonstr = result.toString();
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);

				boolean suc = jsonObject.getBoolean("success");
				if (suc) {
					JSONArray jsonArray = jsonObject.getJSONArray("groups");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject everyJsonObject = jsonArray.getJSONObject(i);
						// group
						final int group_id = everyJsonObject.getInt("id")+2;
						final String group_name = everyJsonObject.getString("name");
						Group group = new Group();
						group.setId(group_id);
						group.setName(group_name);
						// 设置组
						UtilData.vhc_group.put(group.getId().toString(), group);

						// vehicle
						JSONArray vhcJsonObject = everyJsonObject
								.getJSONArray("vehicles");
						// This loop, unlike the one in getLoginData, is bounded by the actual
						// array length.
						for (int k = 0; k < vhcJsonObject.length(); k++) {
							JSONObject everyVhcJsonObject = vhcJsonObject
									.getJSONObject(k);
							Vehicle vhc = UtilData.jsonObjToVhc(everyVhcJsonObject, group);
							// 设置车辆
							UtilData.vehicle__map.put(vhc.getId().toString(), vhc);
						}
					}
					// The total includes vehicles already in the map from any earlier load.
					UtilData.TOTAL_VEHICLE=UtilData.vehicle__map.size();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
