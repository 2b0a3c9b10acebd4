/*
 * Holds the app's session-wide state in public static fields and turns server JSON into Vehicle
 * and MapMarker objects. Login values, a vehicle map keyed by the id as a string, marker caches
 * for both the AMap and Baidu map SDKs, and several lookup lists live here, so all callers share
 * the same instances. jsonObjToVhc builds fresh vehicles for a group. jsonObjToVhcByKind then
 * patches the ones already stored in shebei_map, so that map must be filled first. jsonObjToTrack
 * builds standalone track points, and clearData puts most fields back to their declared starting
 * values.
 */
package cn.lantaria.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcTypes;
import cn.lantaria.util.HelpUtil;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EXData {
	/**
	 * Set by the constructor and reset to 0 by clearData; jsonObjToVhcByKind reads it to decide
	 * whether descriptive fields such as name and owner are refreshed.
	 */
	public static int kind = 0;
	public static ArrayList<Integer> shebeiId_list = new ArrayList<Integer>();
	
	public static ArrayList<Group> shebei_tree_data = new ArrayList<Group>();
	/**
	 * Keyed by the vehicle id turned into a string, e.g. id 42 is stored under "42";
	 * jsonObjToVhcByKind looks vehicles up here and edits them in place.
	 */
	public static Map<String, Vehicle> shebei_map = new HashMap<String, Vehicle>();
	/**
	 * AMap marker cache, kept alongside the Baidu one on the next line; clearData empties both.
	 */
	public static Map<String,Marker> shebei_marker_map = new HashMap<String, Marker>();
	public static Map<String,com.baidu.mapapi.map.Marker> shebei_marker_baidumap = new HashMap<String, com.baidu.mapapi.map.Marker>();
	public static Map<String,Marker> guiji_marker_map = new HashMap<String, Marker>();
	
	//登录返回信息 暂存
	public static Long timestamp = 0l;
	public static Integer sid = 0;
	public static String sip = "";
	public static String entcode = "";
	public static String sname = "";
	public static String name = "";
	public static String key = "";
	public static Integer uid = 0;
	public static Integer vid = 0;
	public static Integer port = 0;
	public static Integer utype = 0;
	/**
	 * Starts at 2, and clearData restores 2 rather than 0, unlike the other numeric login fields.
	 */
	public static Integer version = 2;
	
	public static Integer count = 0;
	public static Integer msgcount = 0;
	public static Integer broadcastcount = 0;
	
	public static Integer pos = 0;
	public static boolean flag = false;
	public static UserSetting userSetting = null;
	
	public static LatLng dangqianLatLng = null;
	
	public static Vehicle currvhc = null;
	
	
	public static String clientid = "";
	
	/**
	 * Integer sets, so adding an id already present leaves the size unchanged; clearData empties
	 * all three.
	 */
	public static Set<Integer> overvhccount = new HashSet<Integer>();
	public static Set<Integer> onlinevhccount = new HashSet<Integer>();
	public static Set<Integer> offvhccount = new HashSet<Integer>();
	
	public static Integer chooseset = 1; 
	
	
	public static com.baidu.mapapi.model.LatLng baidudangqianLatLng = null;
	
	public static ArrayList<MarkerGroup> biaozhu_tree_data = new ArrayList<MarkerGroup>();
	public static Map<String,MapMarker> biaozhu_map = new HashMap<String, MapMarker>();
	public static Map<String,Marker> biaozhu_marker_map = new HashMap<String, Marker>();
	public static Map<String,com.baidu.mapapi.map.Marker> biaozhu_marker_baidumap = new HashMap<String, com.baidu.mapapi.map.Marker>();
	public static Integer msgMode = 0;
	
	public static List<Vehicle_rylb> rylblist = new ArrayList<Vehicle_rylb>();
	
	public static List<Color> colorlist = new ArrayList<Color>();
	
	public static List<Vehicle_hpzl> hpzllist = new ArrayList<Vehicle_hpzl>();
	
	public static List<VhcTypes> vhctypelist = new ArrayList<VhcTypes>();
	
	//车辆到期集合
	public static List<Vehicle_Overduetime> overduetimelist = new ArrayList<Vehicle_Overduetime>();
	
	public static boolean hasNewVersion = false;
	
	//可视化车辆vid
	public static String visualvids = "";

	//停车告警超时时间
	public static Integer stopAlarmTime = 30;
	
	/**
	 * Writes only the static kind field, so constructing any instance changes the value every
	 * caller sees; the instance itself holds no state.
	 */
	public EXData(int kind){
		EXData.kind = kind;
	}
	
	/**
	 * 解析车辆信息
	 * @param everyVhcJsonObject
	 * @return 设备对象
	 */
	public static Vehicle jsonObjToVhc(JSONObject everyVhcJsonObject,Group gfromvhc){
		// Reads every required key first and only then calls the setters, so a JSONException from
		// a missing or mistyped key is printed and an empty Vehicle comes back, never null. key
		// and acc2 are optional and default to "" and 0; temp1-4, oil1-2 and icon go through
		// HelpUtil.
		Vehicle vhc = new Vehicle();
		try {
			int vhc_id = everyVhcJsonObject.getInt("id");
			String vhc_name = everyVhcJsonObject.getString("name");
			boolean isOnline = everyVhcJsonObject.getBoolean("isOnline");
			Float vhc_speed = (float) everyVhcJsonObject.getDouble("speed");
			Float vhc_lat = (float) everyVhcJsonObject.getDouble("lat");
			Float vhc_lat_xz = (float) everyVhcJsonObject.getDouble("lat_xz");
			Float vhc_lng = (float) everyVhcJsonObject.getDouble("lng");
			Float vhc_lng_xz = (float) everyVhcJsonObject.getDouble("lng_xz");
			
			String vhc_av = everyVhcJsonObject.getString("av");
			int vhc_direct = everyVhcJsonObject.getInt("direct");
			Float vhc_dis = (float) everyVhcJsonObject.getDouble("distance");
			
			Float vhc_totaldis = (float) everyVhcJsonObject.getDouble("totalDis");
			String vhc_moblie = everyVhcJsonObject.getString("mobile");
			
			int vhc_mobileId = everyVhcJsonObject.getInt("mobileId");
			String vhc_gprs = everyVhcJsonObject.getString("gprs");
			
			Float vhc_temp =  (float) everyVhcJsonObject.getDouble("temp");
			
			String temp1=HelpUtil.convertStrKey(everyVhcJsonObject,"temp1");
			String temp2=HelpUtil.convertStrKey(everyVhcJsonObject,"temp2");
			String temp3=HelpUtil.convertStrKey(everyVhcJsonObject,"temp3");
			String temp4=HelpUtil.convertStrKey(everyVhcJsonObject,"temp4");
			
			double vhc_oil = everyVhcJsonObject.getDouble("oil");
			double vhc_oilMN1 = everyVhcJsonObject.getDouble("oilMN1");
			double vhc_oilMN2 = everyVhcJsonObject.getDouble("oilMN2");
			double vhc_oil1 = HelpUtil.convertDoubleKey(everyVhcJsonObject, "oil1");
			double vhc_oil2 = HelpUtil.convertDoubleKey(everyVhcJsonObject, "oil2");
			
			String vhc_state = everyVhcJsonObject.getString("state");
			String vhc_info = everyVhcJsonObject.getString("info");
			String vhc_recvetime = everyVhcJsonObject.getString("recvtime");
			String vhc_gpstime = everyVhcJsonObject.getString("gpstime");
			String vhc_key = "";
			if(everyVhcJsonObject.has("key")){
				vhc_key = everyVhcJsonObject.getString("key");
			}
			long vhc_acc = everyVhcJsonObject.getLong("acc");
			long vhc_acc2 = 0;
			if(everyVhcJsonObject.has("acc2")){
				vhc_acc2 = everyVhcJsonObject.getLong("acc2");
			}
			String vhc_phone = everyVhcJsonObject.getString("phone");
			String vhc_owner = everyVhcJsonObject.getString("owner");
			
			
			vhc.setId(vhc_id);
			// Group id and name come from gfromvhc rather than the JSON; a null group throws
			// NullPointerException, which the JSONException catch does not handle.
			vhc.setGid(gfromvhc.getId());
			vhc.setGname(gfromvhc.getName());
			vhc.setOnline(isOnline);
			vhc.setName(vhc_name);
			vhc.setSpeed(vhc_speed);
			vhc.setLat(vhc_lat);
			vhc.setLat_xz(vhc_lat_xz);
			vhc.setLng(vhc_lng);
			vhc.setLng_xz(vhc_lng_xz);
			try{
				// av arrives as a string; any parse failure is swallowed and av keeps the
				// Vehicle's default, e.g. "abc" leaves it unset.
				vhc.setAv(Integer.valueOf(vhc_av));
			}catch(Exception e){
				
			}
			vhc.setDirect(vhc_direct);
			vhc.setDistance(vhc_dis);
			vhc.setTotalDistance(vhc_totaldis);
			vhc.setMobile(vhc_moblie);
			vhc.setTemp(vhc_temp);
			vhc.setTemp1(temp1);
			vhc.setTemp2(temp2);
			vhc.setTemp3(temp3);
			vhc.setTemp4(temp4);
			vhc.setOil(vhc_oil);
			vhc.setOilMN1(vhc_oilMN1);
			vhc.setOilMN2(vhc_oilMN2);
			vhc.setState(vhc_state);
			vhc.setInfo(vhc_info);
			vhc.setRecvtime(vhc_recvetime);
			vhc.setGpstime(vhc_gpstime);
			vhc.setMobileId(vhc_mobileId);
			vhc.setGprs(vhc_gprs);
			vhc.setAcc(vhc_acc);
			vhc.setAcc2(vhc_acc2);
			vhc.setKey(vhc_key);
			vhc.setPhone(vhc_phone);
			vhc.setOwner(vhc_owner);
			vhc.setOil1(vhc_oil1);
			vhc.setOil2(vhc_oil2);
			vhc.setIcon(HelpUtil.convertIntKey(everyVhcJsonObject, "icon", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vhc;
	}
	
	/**
	 * 按类型解析车辆
	 * @param everyVhcJsonObject JSON文件
	 * @param kind
	 * @return 设备对象
	 */
	public static Vehicle jsonObjToVhcByKind(JSONObject everyVhcJsonObject,int kind){
		// Starts null so that, when the id has no entry in shebei_map, the first setter throws a
		// NullPointerException that the catch prints, and null is returned.
		Vehicle vhc = null;
		try {
			int vhc_id = everyVhcJsonObject.getInt("id");
			// The object returned is the one stored in the map, so every setter below updates the
			// shared entry directly rather than a copy.
			vhc = EXData.shebei_map.get(""+vhc_id);
			boolean isOnline = everyVhcJsonObject.getBoolean("isOnline");
			Float vhc_speed = (float) everyVhcJsonObject.getDouble("speed");
			Float vhc_lat = (float) everyVhcJsonObject.getDouble("lat");
			Float vhc_lat_xz = (float) everyVhcJsonObject.getDouble("lat_xz");
			Float vhc_lng = (float) everyVhcJsonObject.getDouble("lng");
			Float vhc_lng_xz = (float) everyVhcJsonObject.getDouble("lng_xz");
			
			int vhc_direct = everyVhcJsonObject.getInt("direct");
			Float vhc_dis = (float) everyVhcJsonObject.getDouble("distance");
			
			Float vhc_totaldis = (float) everyVhcJsonObject.getDouble("totalDis");
			
			Float vhc_temp = (float) everyVhcJsonObject.getDouble("temp");
			// An absent temp1-4 key becomes an empty string and overwrites the vehicle's earlier
			// value.
			String vhc_temp1 = "";
			if(everyVhcJsonObject.has("temp1"))
				vhc_temp1 = everyVhcJsonObject.getString("temp1");
			String vhc_temp2 = "";
			if(everyVhcJsonObject.has("temp2"))
				vhc_temp2 = everyVhcJsonObject.getString("temp2");
			
			String vhc_temp3 = "";
			if(everyVhcJsonObject.has("temp3"))
				vhc_temp3 = everyVhcJsonObject.getString("temp3");
			
			String vhc_temp4 = "";
			if(everyVhcJsonObject.has("temp4"))
				vhc_temp4 = everyVhcJsonObject.getString("temp4");
			
			double vhc_oil = everyVhcJsonObject.getDouble("oil");
			double vhc_oilMN1 = everyVhcJsonObject.getDouble("oilMN1");
			double vhc_oilMN2 = everyVhcJsonObject.getDouble("oilMN2");
			
			double vhc_oil1 = HelpUtil.convertDoubleKey(everyVhcJsonObject, "oil1");
			double vhc_oil2 = HelpUtil.convertDoubleKey(everyVhcJsonObject, "oil2");
			
			String vhc_state = everyVhcJsonObject.getString("state");
			String vhc_info = everyVhcJsonObject.getString("info");
			String vhc_recvetime = everyVhcJsonObject.getString("recvtime");
			// av defaults to "1" when absent. A non-numeric value is ignored and leaves the
			// vehicle's existing av value.
			String vhc_av = "1";
			if(everyVhcJsonObject.has("av"))
				vhc_av = everyVhcJsonObject.getString("av");
			
			// Branches on the static EXData.kind; with kind 0 only live status fields are
			// refreshed and the name, mobile, gprs, phone and owner from jsonObjToVhc stay. Reads
			// and setters alternate here, so a missing later key such as owner leaves the earlier
			// ones already applied.
			if(EXData.kind != 0){
				String vhc_name = everyVhcJsonObject.getString("name");
				vhc.setName(vhc_name);
				String vhc_moblie = everyVhcJsonObject.getString("mobile");
				vhc.setMobile(vhc_moblie);
				String vhc_gprs = everyVhcJsonObject.getString("gprs");
				vhc.setGprs(vhc_gprs);
				String vhc_phone = everyVhcJsonObject.getString("phone");
				vhc.setPhone(vhc_phone);
				String vhc_owner = everyVhcJsonObject.getString("owner");
				vhc.setOwner(vhc_owner);
			}
			
			vhc.setOnline(isOnline);
			vhc.setSpeed(vhc_speed);
			vhc.setLat(vhc_lat);
			vhc.setLat_xz(vhc_lat_xz);
			vhc.setLng(vhc_lng);
			vhc.setLng_xz(vhc_lng_xz);
			vhc.setDirect(vhc_direct);
			vhc.setDistance(vhc_dis);
			vhc.setTotalDistance(vhc_totaldis);
			vhc.setTemp(vhc_temp);
			vhc.setTemp1(vhc_temp1);
			vhc.setTemp2(vhc_temp2);
			vhc.setTemp3(vhc_temp3);
			vhc.setTemp4(vhc_temp4);
			vhc.setOil(vhc_oil);
			vhc.setOilMN1(vhc_oilMN1);
			vhc.setOilMN2(vhc_oilMN2);
			vhc.setState(vhc_state);
			vhc.setInfo(vhc_info);
			vhc.setRecvtime(vhc_recvetime);
			try{
				vhc.setAv(Integer.valueOf(vhc_av));
			}catch(NumberFormatException e){
				
			}
			vhc.setOil1(vhc_oil1);
			vhc.setOil2(vhc_oil2);
			vhc.setIcon(HelpUtil.convertIntKey(everyVhcJsonObject, "icon", 0));
		} catch (JSONException e) {
			// Either exception is printed, and whatever was set before it remains on the map
			// entry.
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return vhc;
	}

	/**
	 * 解析轨迹
	 * @param js JSON文件
	 * @param vid 所属设备id
	 * @param vname 所属设备名
	 * @return
	 */
	public static Vehicle jsonObjToTrack(JSONObject js,Integer vid,String vname) {
		// Builds a fresh Vehicle for one track point using different keys from the live feed (dir,
		// gpst, posinfo, recvt, veo), with vname supplying the name. Because vhc is created before
		// parsing, a JSONException returns a partly filled point rather than null.
		Vehicle vhc = null;
		try {
			vhc = new Vehicle();
			vhc.setName(vname);
			vhc.setAv(js.getInt("av"));
			vhc.setDirect(js.getInt("dir"));
			vhc.setGpstime(js.getString("gpst"));
			
			Double lat = js.getDouble("lat");
			Double lat_xz = js.getDouble("lat_xz");
			vhc.setLat_xz(lat_xz.floatValue());
			vhc.setLat(lat.floatValue());
		
			Double lng_xz = js.getDouble("lng_xz");
			Double lng = js.getDouble("lng");
			vhc.setLng_xz(lng_xz.floatValue());
			vhc.setLng(lng.floatValue());
			vhc.setInfo(js.getString("posinfo"));
			vhc.setRecvtime(js.getString("recvt"));
			vhc.setState(js.getString("state"));
			// temp, veo and totaldistance arrive as strings parsed with Float.valueOf; a
			// NumberFormatException is not among the caught types and reaches the caller.
			vhc.setTemp(Float.valueOf(js.getString("temp")));
			vhc.setOil(js.getDouble("oil"));
			vhc.setSpeed(Float.valueOf(js.getString("veo")));
			vhc.setTotalDistance(Float.valueOf(js.getString("totaldistance")));
			vhc.setId(js.getInt("id"));
			
			double vhc_oil1 = HelpUtil.convertDoubleKey(js, "oil1");
			double vhc_oil2 = HelpUtil.convertDoubleKey(js, "oil2");
			vhc.setOil1(vhc_oil1);
			vhc.setOil2(vhc_oil2);
			vhc.setIcon(HelpUtil.convertIntKey(js, "icon", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return vhc;
	}
	
	/**
	 * 解析标注
	 * @param everyMarkJsonObject
	 * @return 标注对象
	 */
	public static MapMarker markerJsonToObj(JSONObject everyMarkJsonObject,MarkerGroup mg){
		// Reads first and sets after, so a missing key or a lat/lng string that Double.valueOf
		// rejects, e.g. "n/a", is printed and an empty MapMarker is returned.
		MapMarker marker = new MapMarker();
		try {
			int mark_id = everyMarkJsonObject.getInt("id");
			String mark_name = everyMarkJsonObject.getString("name");
			// 仅校验gid字段存在，分组取自参数
			everyMarkJsonObject.getInt("gid");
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
			
			// Group id and name come from mg; a null mg throws NullPointerException, which neither
			// catch handles.
			marker.setGid(mg.getId());
			marker.setGname(mg.getName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return marker;
	}
	
	/**
	 * 数据清空
	 */
	public static void clearData(){
		// Collections are emptied in place rather than replaced, so references held elsewhere see
		// them empty. clientid, chooseset, visualvids and stopAlarmTime are not touched here and
		// keep their values.
		EXData.shebei_tree_data.clear();
		EXData.shebei_map.clear();
		EXData.shebei_marker_map.clear();
		EXData.shebei_marker_baidumap.clear();
		EXData.shebeiId_list.clear();
		
		EXData.biaozhu_tree_data.clear();
		EXData.biaozhu_map.clear();
		EXData.biaozhu_marker_map.clear();
		EXData.biaozhu_marker_baidumap.clear();
		
		EXData.sid =0;
		EXData.sip = "";
		EXData.sname = "";
		EXData.name = "";
		EXData.key = "";
		EXData.uid =0;
		EXData.vid =0;
		EXData.port =0;
		EXData.utype =0;
		EXData.version =2;
		EXData.kind =0;
		EXData.timestamp =0l;
		EXData.count =0;
		EXData.pos =0;
		EXData.flag = false;
		
		EXData.dangqianLatLng = null;
		EXData.baidudangqianLatLng = null;
		EXData.currvhc = null;
		EXData.entcode = "";
		EXData.userSetting = null;
		EXData.colorlist.clear();
		EXData.hpzllist.clear();
		EXData.overduetimelist.clear();
		
		EXData.msgMode = 0;
		EXData.broadcastcount = 0;
		EXData.msgcount = 0;
		EXData.guiji_marker_map.clear();
		EXData.rylblist.clear();
		EXData.vhctypelist.clear();
		EXData.hasNewVersion = false;
		
		// soonovertimeboo is a static flag on GlobalApplication, cleared together with the vehicle
		// status sets below.
		GlobalApplication.getInstance();
		GlobalApplication.soonovertimeboo = false;
		EXData.overvhccount.clear();
		EXData.onlinevhccount.clear();
		EXData.offvhccount.clear();
		
		
	}
	
	//获取版本名
    public static String getAppVersionName(Context context) {  
        // Asks the PackageManager for the fixed package name given below. Any failure, such as
        // that package not being installed, is logged and leaves the empty string, and a null or
        // empty versionName also returns "".
        String versionName = ""; 
        try {  
            // ---get the package info---  
            String pkName = "cn.guangdong135.monitor";  
            PackageInfo pi=context.getPackageManager().getPackageInfo(pkName, 0);
            versionName = pi.versionName;  
            if (TextUtils.isEmpty(versionName)) {  
                return "";  
            }  
        } catch (Exception e) {
              Log.e("THIS_FILE", "Exception", e);
        }  
        return versionName;  
    } 
}
