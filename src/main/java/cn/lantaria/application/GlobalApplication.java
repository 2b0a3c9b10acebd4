/*
 * Holds process-wide state for the app: a static reference to the Application object, lists and
 * objects for the logged-in user's clients, groups, vehicles, types, messages and map markers, and
 * a static list of open activities. onCreate stores the real instance, initializes xUtils in debug
 * mode, starts the push SDK with ReceiveService as its intent service, copies the push client id
 * into EXData, and then starts crash reporting. Screens register themselves through addActivity so
 * that exit can finish all of them in one call.
 */
package cn.lantaria.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.DriverItemize;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VehicleItemize;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.service.ReceiveService;

import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * The uncaught-exception callback ends the process for any thread that uses this object as its
 * handler.
 */
public class GlobalApplication extends Application implements Thread.UncaughtExceptionHandler{

	public static GlobalApplication globalapplication;
	
	public boolean IS_CUSTOM = true;
	public int gpsonline_ver=0;
	public String report_method="Interface";
	
	public static boolean soonovertimeboo=false;
	public static boolean IsCheckAbl=false;
	
	/**
	 * Fills the cache on first use by casting the application context, which works only when the
	 * manifest declares this class as the application.
	 */
	public static GlobalApplication getInstance(Context mcontext) {
		if(globalapplication == null){
			globalapplication = (GlobalApplication)mcontext.getApplicationContext();
		}
		return globalapplication;
	}
	
	/**
	 * The running application, cached by onCreate.
	 */
	public static GlobalApplication getInstance() {
		if(globalapplication == null){
			globalapplication = new GlobalApplication();
		}
		return globalapplication;
	}
	
	
	//**************当前登录用户信息设置*******************************************//
	public static List<Activity> activitylist = new ArrayList<Activity>();
	public final int timeOut = 30000;
	public final int connecttimeOut = 10000;
	
	public List<Client> kehulist = new ArrayList<Client>();
	public Client client = new Client();
	public List<GroupInUser> grouplist = new ArrayList<GroupInUser>();
	public List<Vehicle> vhclist = new ArrayList<Vehicle>();
	public List<VhcType> vhctypelist = new ArrayList<VhcType>();
	public List<MobileType> mtypelist = new ArrayList<MobileType>();
	
	public List<Integer> groupintarr = new ArrayList<Integer>();
	public VhcType vtype = new VhcType();
	public MobileType mtype = new MobileType();
	public List<GroupInUser> grouplisted = new ArrayList<GroupInUser>();
	
	public DriverItemize driver= new DriverItemize();
	public VehicleItemize vehicle= new VehicleItemize();
	
	public List<Msgs> msglist = new ArrayList<Msgs>();
	public ArrayList<Msgs> broadcastlist = new ArrayList<Msgs>();
	public Map<Integer,ArrayList<Msgs>> msgmap = new HashMap<Integer, ArrayList<Msgs>>();
	//mapmaker
	public MarkerGroup mg = null;
	public MapMarker mm = null;
	public List<Map<String,Object>> xcjllist = new ArrayList<Map<String,Object>>();
	public Map<String,Object> xctongji = new HashMap<String,Object>();
	
	public List<Vehicle> allPoint = new ArrayList<Vehicle>();
	public List<Integer> intlist = new ArrayList<Integer>();
	
	public void onCreate() {
		super.onCreate();
		globalapplication = this;
		
		Context applicationContext = this.getApplicationContext();
		x.Ext.init(this);
		x.Ext.setDebug(true);
	    // 初始化个推SDK
		PushManager.getInstance().initialize(applicationContext, null);
		// 注册推送服务
		PushManager.getInstance().registerPushIntentService(applicationContext,
				ReceiveService.class);
		
		// Read right after registration, so EXData.clientid holds whatever the SDK returns at this
		// moment; nothing here updates it later.
		EXData.clientid = PushManager.getInstance().getClientid(getApplicationContext());
		
		CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true);
	}

	/**
	 * Exits with status 0 without logging or rethrowing the error.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		System.exit(0);
	}
	
	/**
	 * Clears intlist first, then finishes every non-null registered activity, then empties the
	 * list so finished screens are no longer referenced.
	 */
	public static void exit() {
		getInstance().intlist.clear();

		if (activitylist != null && activitylist.size() > 0) {
			for (Activity act : activitylist)
				if (act != null) {
					act.finish();
				}
		}
		activitylist.clear();
	}
	
	
	/**
	 * No duplicate check: an activity added twice is finished twice by exit.
	 */
	public static void addActivity(Activity context) {
		activitylist.add(context);
	}


}
