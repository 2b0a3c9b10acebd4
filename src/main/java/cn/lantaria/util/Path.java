/*
 * Static endpoint strings for the app's services, mostly formed by joining a base prefix to an
 * action name.
 */
package cn.lantaria.util;

public class Path {

	private static final String PATH = "http://app.vendor.example/synthReports/mobile_to_synth/mobileTosynthAction_";

	private static final String LOGISTICE_SERVER = "http://192.168.1.223:89/g_wuliu";
	public static final String SERVER = "http://app.vendor.example/synthReports";
	/**
	 * ADD, UPDATE and DEL differ only in the action suffix appended to PATH.
	 */
	public static final String ADD = PATH + "add.action";
	public static final String UPDATE = PATH + "update.action";
	public static final String DEL = PATH + "del.action";
	public static final String IMGPATH = "http://app.vendor.example/synthReports/imageUpload/";
	public static final String LOGINSERVER = SERVER + "/reports_to_synth/zdyloginAction_autologin.action";

	/**
	 * These fields are not final, so other code can reassign them at run time.
	 */
	public static String LOGISTICE = LOGISTICE_SERVER + "/interface/interfaceAction_nailFind.action";
	public static String LOGISTICE_ISSUED = LOGISTICE_SERVER + "/interface/interfaceAction_issuedGoods.action";
	public static String WS = SERVER + "/mobile_to_synth/ws.jsp";
	
	public static String UPDATE_WS =PATH + "ws.action";
	/**
	 * Built once when the class initialises, from UtilData.address at that moment, so a later
	 * change to that address does not alter it; the value ends with "sid=" and needs a value
	 * appended before use.
	 */
	public static String GPSONLINE = "http://"+UtilData.address+":89/gpsonline/GpsMobileInterface?sid=";
	
	/**车辆报警统计*/
	public static String EXSTATIC= "http://203.0.113.1:89/exstatic/json/";
	/**
	 * Unlike EXSTATIC_ALARM_TOP, this is not prefixed with EXSTATIC and ends with "btime=".
	 */
	public static String EXSTATIC_ALLALARM = "detailedVehicleAction_AllVehicleByUserId.action?btime=";
	/**车辆报警排名*/
	public static String EXSTATIC_ALARM_TOP=EXSTATIC+"vehicleAction_VehicleByuserId.action";
	
	/**下载客户端*/
	public static String DOWNLOAD_LANTARIA="";
	
	static{
			DOWNLOAD_LANTARIA = "http://203.0.113.2:89/vendor/down/mobile/chache/android/down_gpswebmap.jsp";
	}
}
