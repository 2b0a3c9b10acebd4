/*
 * Builds and runs the app's main tabbed screen once the user has logged in. onCreate starts the
 * UDP service and the push client and fires several background HTTP requests: an update check, a
 * query for how reports are fetched, the data dictionary, the permission list, and logout calls
 * for other stored accounts. It then picks the monitor fragment for the chosen map provider,
 * assembles the tab fragments and sets up Baidu navigation. Static EXData, UtilData and
 * GlobalApplication hold the session state shared with the fragments. Results from child screens
 * arrive in onActivityResult and are forwarded to whichever monitor fragment was created.
 */
package cn.lantaria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.lantaria.LoginActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabFenZuFm;
import cn.lantaria.fragment.EXTabGengDuoFm;
import cn.lantaria.fragment.EXTabGuiJiFm;
import cn.lantaria.fragment.EXTabJianKongBaiduFm;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.fragment.EXTabTongJiFm;
import cn.lantaria.fragment.FragmentTabAdapter;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.User;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.pojo.VhcTypes;
import cn.lantaria.service.UdpService;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Root activity that owns the tab fragments, the message receiver and the UDP service intent;
 * fragments reach it through the static getInstance.
 */
@SuppressLint("HandlerLeak")
public class EXRootActivity extends FragmentActivity  {
		
	/**
	 * Injected by ViewUtils.inject in onCreate, so these buttons are null until after
	 * setContentView and inject have run.
	 */
	@ViewInject(R.id.tab_rb_b) public RadioButton tab_rb_b;
	@ViewInject(R.id.tab_rb_c) public RadioButton tab_rb_c;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private Broadcast broadcast;
	@ViewInject(R.id.tab_rb_d) public RadioButton tab_rb_d;
	/**
	 * At most one of jianKongFm and jianKongBaiduFm is created, chosen by the map provider in the
	 * user setting; the other stays null.
	 */
	public EXTabJianKongFm jianKongFm;//监控
	public EXTabJianKongBaiduFm jianKongBaiduFm;
	public EXTabTongJiFm tongjiFm;//统计
	public EXTabFenZuFm fenzuFm;//分组
	HttpUtils http;
	public Drawable img_off;
	SupportMapFragment map;
	public UserSetting userSetting;
	public RadioGroup rgs;
	/**
	 * Tab order is the monitor fragment, then group or track, then statistics, then more. Back-key
	 * handling and EXData.pos == 3 depend on this order.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public FragmentTabAdapter tabAdapter;
	private Dialog dialog;
	
	private Context context;
	
	public String hello = "hello ";
	/**
	 * Set only by bindService; stopService passes it on, so callers guard with EXData.kind > -1,
	 * the same condition that started the service.
	 */
	Intent intent = null;
	
	/**
	 * Starts UdpService with startService rather than binding to it, so the service runs until
	 * stopService is called with the same intent.
	 */
	private void bindService(){
		intent = new Intent(this,UdpService.class);
		startService(intent);
	}
	public void stopService(){
		stopService(intent);
	}
	@Override    
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        GlobalApplication.getInstance();
        GlobalApplication.addActivity(this);// 添加activity    
        SDKInitializer.initialize(getApplicationContext());//百度地图初始化
        setContentView(R.layout.activity_exroot);
        // Must follow setContentView, otherwise the annotated RadioButtons have no views to
        // resolve.
        ViewUtils.inject(this);//注入控件
        
        context = this;
        // Published so getInstance returns this running activity.
        mInstance = this;
        try {
        	// Failures to start push are swallowed so onCreate carries on without push.
        	PushManager.getInstance().turnOnPush(getApplicationContext());
		} catch (Exception e) {}        
        http = new HttpUtils();
        // Custom builds skip the update check; otherwise visitMethod may set EXData.hasNewVersion
        // asynchronously.
        if(!GlobalApplication.getInstance().IS_CUSTOM){
        	String url = "http://update.vendor.example/download/mobile/chache/android/version_update.xml";//监测更新
            visitMethod(url);
        }
        
        // The answer decides GlobalApplication.report_method; see initReport.
        String url_report = "http://"+EXData.sip+":89/exstatic/exstatic_ver.jsp";//查询服务器上报方式
        initReport(url_report);
               
        // Kind -1 gets no UDP service, and later calls to stopService are skipped for it.
        if(EXData.kind > -1){
        	bindService();//开启udp收发服务
        }
		
		// For one server and account-name pair, the third tab button is hidden.
		if(EXData.sip.equals(getString(R.string.tiyan_ip)) && EXData.name.equals("示例客户")){//特定客户的判断
			tab_rb_c.setVisibility(View.GONE);
		}
		
		// Receives message notifications so the fourth tab can show a badge; see Broadcast.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lantaria.chache.msgapplybroadcast");//监听消息通知
		broadcast = new Broadcast();
		registerReceiver(broadcast, intentFilter);
		
        // Shows a loading dialog that stays up until the dictionary request finishes.
        getZidDianData();//获取数据字典
        
        // Permissions are requested only for kind 0; initPower also returns early if they are
        // already loaded.
        if(EXData.kind == 0){//用户账号时
        	initPower();//请求权限
        }        
        final Resources res = getResources();
        // Loaded before the fragments are built, because getMapProvider decides which monitor
        // fragment is created and handed this setting.
        userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        EXData.userSetting = userSetting;
        EXData.msgMode = userSetting.getMsgMode();
        
        if(userSetting.getMapProvider() == 0){//google地图
        	jianKongFm = new EXTabJianKongFm();
    		jianKongFm.userSetting = userSetting;
            fragments.add(jianKongFm);    		
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	jianKongBaiduFm = new EXTabJianKongBaiduFm();
    		jianKongBaiduFm.userSetting = userSetting;
        	fragments.add(jianKongBaiduFm);
        }
            
        // Kinds 0 and -1 get the group tab; any other kind gets the track tab. tab_rb_b is
        // relabelled and given a new icon to match.
        if(EXData.kind == 0 || EXData.kind == -1 ){
        	//图标UI的绘图		
            img_off = res.getDrawable(R.drawable.ex_selector_tab_guiji);
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so they
            // are set to its intrinsic minimum size first.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            tab_rb_b.setCompoundDrawables(null, img_off, null, null);
            tab_rb_b.setText(res.getString(R.string.ex_fenzu));
            fenzuFm = new EXTabFenZuFm();
            fragments.add(fenzuFm);//监控中的分组页面
        }else{
        	img_off = res.getDrawable(R.drawable.ex_selector_tab_guijip);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            tab_rb_b.setCompoundDrawables(null, img_off, null, null);
            tab_rb_b.setText(res.getString(R.string.ex_guiji));
            fragments.add(new EXTabGuiJiFm());//监控中的轨迹页面
        }
        
        tongjiFm = new EXTabTongJiFm();
        fragments.add(tongjiFm);//统计模块
        fragments.add(new EXTabGengDuoFm());//更多
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        // If the previous tab was index 3, the fourth button's background goes back to the plain
        // selector, which clears the badge Broadcast sets. The new index is then stored in
        // EXData.pos.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){
        	@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,int index) {
				// Reads the old EXData.pos, so this test must come before it is overwritten.
				if(EXData.pos-3 == 0){
					 tab_rb_d.setBackgroundResource(R.drawable.ex_selector_tab);
				}
				EXData.pos = index;
			}
        });                
        
        // Navigation needs mSDCardPath, which initDirs fills in, so it starts only when external
        // storage is mounted.
        if(initDirs()){
        	initNavi();
        }  
        
        try{
        	//判断是否存在车辆或个人账号，有则停止推送
	        UserDAO user = new UserDAO(new LantariaDB(context));
	        List<User> arr = user.selectAll();
	        if(arr!=null && arr.size()>0){
	        	for(User users : arr){
	        		if(users.getUserType() == 0){
	        			if(!users.getUserName().equals(EXData.name)){
	        				CheckLogin(users);//判断是不是有其他企业用户在登陆，如果有，取消推送
	        			}
	        		}else if(users.getUserType() == 1){
	        			if(!users.getUserName().equals(EXData.name)){
	        				CheckLogin(users);//判断是不是有其他车辆用户在登陆，如果有，取消推送
	        			}
	        		}
	        	}
	        }
		}catch(Exception e){}
        
    }
	
	/**
	 * Logs in on the stored user's own server with the stored name and password to learn its id,
	 * then passes that id to ClearCid. The body parameters are added only when UtilData.address is
	 * non-empty; otherwise the POST is sent with none.
	 */
	protected void CheckLogin(User user) {
		HttpUtils http = new HttpUtils(10000);
		if(user != null){
			String url = "http://"+user.getServerIp()+":89/gpsonline/NBAPI";
			RequestParams params = new RequestParams();
			MD5 md5 = new MD5();
			// The request key is the MD5 of a fixed prefix joined with the user name.
			String key = md5.md5String("LANTARIA_NBAPI"+user.getUserName());
			
			if(UtilData.address != null && !"".equals(UtilData.address)){
				params.addBodyParameter("version", "2");
				if(user.getUserType() == 0){
					params.addBodyParameter("method", "loginSystemInUser");
				}else{
					params.addBodyParameter("method", "loginSystemInVehicle");
				}
				params.addBodyParameter("name", user.getUserName());
				params.addBodyParameter("pwd", user.getUserPass());
				params.addBodyParameter("key", key);
				params.addBodyParameter("m", "1");
			}
	
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1){}
				
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					try{
						JSONObject jsonObject = new JSONObject(result.result);
						// Both account types read the id from the "uid" field. An id of 0 or less,
						// or unparsable JSON, means no logout is sent.
						if(user.getUserType() == 0){
							int userid = HelpUtil.convertIntKey(jsonObject, "uid");
							if(userid > 0){
								ClearCid(userid,0,user.getServerIp());
							}
						}else if(user.getUserType() == 1){
							int vid = HelpUtil.convertIntKey(jsonObject, "uid");
							if(vid > 0){
								ClearCid(vid,1,user.getServerIp());
							}
						}
					}catch(Exception e){}
		        }
			});
		}
	}
	/**
	 * Sends LoginOut for this client id. Kind 0 sends the id as uid with type 0, and kind 1 sends
	 * it as vid with type 1. Any other kind sends an empty body, and the response is ignored.
	 */
	protected void ClearCid(final Integer id,final Integer kind,String ip) {
		String url = "http://"+ip+":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		if(kind == 0){
			params.addBodyParameter("version", EXData.version+"");
			params.addBodyParameter("method", "LoginOut");
			params.addBodyParameter("uid", id+"");
			params.addBodyParameter("clientid", EXData.clientid+"");
			params.addBodyParameter("m", "1");
			params.addBodyParameter("type", "0");
		}else if(kind == 1){
			params.addBodyParameter("version", EXData.version+"");
			params.addBodyParameter("method", "LoginOut");
			params.addBodyParameter("vid", id+"");
			params.addBodyParameter("clientid", EXData.clientid+"");
			params.addBodyParameter("m", "1");
			params.addBodyParameter("type", "1");
		}
		
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1){}
		
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				
				String str = result.result;
			}
		});
	}
	/**
	 * Uses mSDCardPath and APP_FOLDER_NAME from initDirs, so it must run after that succeeds. On
	 * success the listener applies initSetting; on failure it shows a toast.
	 */
	private void initNavi() {		
		BaiduNaviManager.getInstance().init(this, mSDCardPath, "EXMonitor_2_4", new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {					
				// Status 0 means the key check passed; any other status records the message in
				// authinfo.
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				EXRootActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void initSuccess() {
				initSetting();
			}

			@Override
			public void initStart() {
			}

			@Override
			public void initFailed() {
				Toast.makeText(EXRootActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}
		}, null, null, null);
	
	}

	/**
	 * Written by onAuthResult with the outcome of the navigation key check.
	 */
	private String authinfo;

	/**
	 * Turns on the overview road-condition bar, the voice mode and live traffic, and hides the
	 * customized guidance layer. It runs only from initSuccess.
	 */
	private void initSetting() {
		//设置顶部全览条展示
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		//设置语音播报模式
		BNaviSettingManager.setVoiceMode(1);
		//设置实时路况条
		BNaviSettingManager.setRealRoadCondition(1);
		BNRouteGuideManager.getInstance().showCustomizedLayer(false);

	}
	
	/**
	 * Stays null until initDirs runs, and remains null when storage is not mounted.
	 */
	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "EXMonitor_2_4";

	/**
	 * Returns false when external storage is unavailable or mkdir throws. A false return from
	 * mkdir is not checked, so that case still returns true.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Permissions that hasBasePhoneAuth checks against the package manager.
	 */
	private static final String authBaseArr[] = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION};
	
	/**
	 * Returns false at the first permission not granted, and true only when every entry in
	 * authBaseArr is granted.
	 */
	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}	 
    /**
     * Returns true without inflating any menu items.
     */
    @Override    
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;    
    }    
    
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    long firstTime = 0;
    
    /**
     * Acts on the back key only on ACTION_UP. A press more than 2000 ms after firstTime first
     * tries to return a map page to its center view; if nothing was undone, it shows the exit
     * toast and records the time. For example, presses at 10000 and 11500 differ by 1500, which is
     * within 2000, so the app exits. A press consumed by showCenterView leaves firstTime
     * unchanged, so the next press still counts as a first press.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean isBack = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_UP) {
        	long secondTime = System.currentTimeMillis();
            if(secondTime - firstTime > 2000) {//第一次按下时
            	boolean flag=true;//判断
            	//在地图界面按下返回键时，先回到中心视图
            	//退出时，触发选项中回到顶级节点
            	if(tabAdapter.getCurrentTab()==0){//判断当前页面
            		// Only the Google monitor fragment is checked here; with the Baidu provider
            		// jianKongFm is null and the press falls through to the toast.
            		if(jianKongFm != null && jianKongFm.ex_tab_jiankong.getCurrentTab() == 2){
                		jianKongFm.ex_tab_jiankong.showCenterView();
                		flag=false;
                	}
            	}
            	else if(tabAdapter.getCurrentTab()==1){//判断当前页面
            		// Kind 1 is excluded from the group-fragment check.
            		if(EXData.kind != 1){
            			if(fenzuFm.ex_tab_fenzu.getCurrentTab()==2){
                			fenzuFm.ex_tab_fenzu.showCenterView();
                			flag=false;
                    	}
            		}    		
            	}                
                if(flag){
                	Toast.makeText(this, getResources().getString(R.string.exitsys), Toast.LENGTH_LONG).show();
                	firstTime = secondTime;//更新firstTime
                }
            } else {//两次按下返回键小于2秒时退出应用
            	// Exit path: stop the service if it was started, clear both static data holders,
            	// then end the process.
            	if(EXData.kind > -1){
            		stopService();
            	}
            	EXData.clearData();
            	UtilData.clearData();
                System.exit(0);
            }
            isBack = true;    
        } else {    
        	isBack = super.dispatchKeyEvent(event);   
        }    
        return isBack;    
	} 
	
	 /**
	  * Stops the service for kinds that started it and clears mInstance only if it still points at
	  * this activity. The receiver is unregistered after super.onDestroy.
	  */
	 @Override
	protected void onDestroy() {
		if(EXData.kind > -1){
			try{
        		stopService();
        	}catch(Exception e){}
		}
		
	    if(mInstance == this){
	    	mInstance = null;
	    }
	    super.onDestroy();
	    if(broadcast != null){
	    	unregisterReceiver(broadcast);
	    }	    	
	 }
	 
	/**
	 * Handles only type 0 and only while EXData.count > 0. Away from tab 3 it badges the fourth
	 * button; on tab 3 it rebroadcasts to the detail action so the open page refreshes instead.
	 */
	public class Broadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			if(type == 0){//私信
				try {
					if(EXData.count > 0){
						if(EXData.pos != 3){
							tab_rb_d.setBackgroundResource(R.drawable.ex_selector_tab_msg);
						}else{
							Intent itent = new Intent();
							itent.setAction("cn.lantaria.chache.msgbroadcastdetail");
							sendBroadcast(itent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	 
	/**
	 * Dispatches on resultCode, not requestCode; each child screen signals its action through the
	 * result code it sets.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {    
        super.onActivityResult(requestCode, resultCode, intent);    
        switch (resultCode) {    
        	case 1099:        		
        		sheFang(0);//设防	        	
	        	break;
        	case 99:
        		// With no distanceForAll extra, fortifying uses 1000.
        		int distanceForAll = intent.getIntExtra("distanceForAll", 1000);
        		sheFang(distanceForAll);//按距离设防
        		break;
        	case 10010:
        		int vhcId = intent.getIntExtra("vhcId", -1);
        		if(vhcId!=-1){
        			// Switches to the monitor tab before showing the device, since the device info
        			// is shown in that fragment.
        			if(rgs!=null){//如果是监控的设备信息
        				rgs.check(R.id.tab_rb_a);//点击监控
                		showSheBei(vhcId);//显示设备信息
        			}
        		}        		
        		break;
        	case 10000:        		
        		// Pushes the new setting into the map fragment, saves its showInfoBtns column to
        		// the database, and replaces the shared copy in EXData.
        		UserSetting userSetting = (UserSetting) intent.getSerializableExtra("userSetting");
        		refreshUserSetting(userSetting);//更新设置界面        		
        		UserSettingDB db = UserSettingDB.getInstance(getApplicationContext());
        		db.updateUserSetting(userSetting, "showInfoBtns");//更改设置信息的数据库        		
        		EXData.userSetting = userSetting;
        		break;
        	case 10001:
        		int mid = intent.getIntExtra("mid", 0);
        		reLoadMarkerTreeInUser(mid);//重新请求树        		
        		break;
        	case 10002:
        		VhcPhoto photo = (VhcPhoto) intent.getSerializableExtra("photo");
        		showPhoto(photo);
        		break;
        	// Logout: resets the dialog flag, stops the service, clears the session data and opens
        	// LoginActivity with islogin set to true before finishing.
        	case 10003:
        		UtilData.isDialogShowed = false;
			   	if(EXData.kind > -1){
            		stopService();
            	}
            	EXData.clearData();
            	UtilData.clearData();
            	Intent intent1 = new Intent(this,LoginActivity.class);
            	intent1.putExtra("islogin", true);
				startActivity(intent1);
				this.finish();
        		break;
        	default:    
            break;    
        }    
    }

	 private static EXRootActivity mInstance;  
    
	/**
	 * Returns the instance recorded in onCreate so fragments and other classes can call the
	 * dispatch methods below.
	 */
	public static EXRootActivity getInstance() {  
        if (mInstance == null) {  
            mInstance = new EXRootActivity();  
        }  
        return mInstance;  
    } 
	
	/**
	 * Like the dispatch methods below, this reads the provider from the database again and
	 * forwards to the matching fragment. It relies on that provider still matching the one used in
	 * onCreate, since only that fragment exists.
	 */
	public void showPhoto(VhcPhoto photo){
		UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        if(userSetting.getMapProvider() == 0){//google地图
        	jianKongFm.showPhoto(photo);
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	jianKongBaiduFm.showPhoto(photo);
        }
	}
	
	public void sheFang(int dis){
		UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        if(userSetting.getMapProvider() == 0){//google地图
        	jianKongFm.sheFang(dis);
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	jianKongBaiduFm.sheFang(dis);
        }
	}
	/**
	 * Uses the provider of the setting passed in, not the stored one.
	 */
	public void refreshUserSetting(UserSetting userSetting){
		if(userSetting.getMapProvider() == 0){//google地图
        	jianKongFm.refreshUserSetting(userSetting);
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	jianKongBaiduFm.refreshUserSetting(userSetting);
        }	
	}
	
	public void showSheBei(Integer vhcId){
		UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        if(userSetting.getMapProvider() == 0){//google地图
        	jianKongFm.showSheBeiInfo(vhcId);
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	// The Baidu path first returns the monitor page to its center view so the device info
        	// is visible.
        	jianKongBaiduFm.ex_tab_jiankong.showCenterView();
        	jianKongBaiduFm.showSheBeiInfo(vhcId);
        }		
	}
	
	/**
	 * Returns the selected vehicle of the active map fragment, or null when the provider is
	 * neither 0 nor 1.
	 */
	public Vehicle selectedSheBei(){
		Vehicle selectVehicle = null;
		UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        if(userSetting.getMapProvider() == 0){//google地图
        	selectVehicle = jianKongFm.selectVehicle;
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	selectVehicle = jianKongBaiduFm.selectVehicle;
        }
		return selectVehicle;
	}
	
	public void reLoadMarkerTreeInUser(int mid){
		UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
        if(userSetting.getMapProvider() == 0){//google地图
        	jianKongFm.loadMarkerTreeInUser(mid);
        }else if(userSetting.getMapProvider() == 1){//百度地图
        	jianKongBaiduFm.loadMarkerTreeInUser(mid);
        }
	}
	
	// 获取sd卡路径
	private String getSdcardDir() {
		// Returns the external storage root only when it is mounted, and null otherwise.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}
	
	/**
	 * POSTs with no parameters and parses the XML reply for a newVerison tag. If that tag's
	 * integer is greater than the installed versionCode, EXData.hasNewVersion is set. Any parse or
	 * number error is ignored, leaving the flag unchanged.
	 */
	private void visitMethod(final String url) {

        //发送请求  
        http.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {

        	 private InputStream tInputStringStream;

			@Override
            public void onFailure(HttpException arg0, String res) {                
                
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
            	
            	try {
            		String result = res.result;
            		tInputStringStream = new ByteArrayInputStream(result.getBytes());
					XmlPullParser parser = Xml.newPullParser();   //由android.util.Xml创建一个XmlPullParser实例
					parser.setInput(tInputStringStream, "UTF-8");   //设置输入流 并指明编码方式
					int event;
					event = parser.getEventType();   //产生第一个事件  
					while(event != XmlPullParser.END_DOCUMENT)
					{
						switch(event)
						{
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase("newVerison")) {
									PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
									int code = pi.versionCode;
									// Example: installed versionCode 12 and tag text 13 sets the
									// flag, while text 12 does not.
									if(code < Integer.parseInt(parser.nextText())){
										EXData.hasNewVersion = true;
									}
								}
								break;
						}
								event = parser.next();   //进入下一个元素并触发相应事件
					}
					tInputStringStream.close();
            	} catch (Exception e) {  
            		
            	}  
            }
        });         
    }
	
	/**
	 * A failed request or bad JSON falls back to "Interface". A ver at or above the threshold
	 * selects "exstatic/json", and a lower ver leaves report_method as it was.
	 */
	private void initReport(String url) {
		
		http.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String res) { 
            	GlobalApplication.getInstance(getApplicationContext()).report_method = "Interface";
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
            	
             	try {
             		String result = res.result;
             		JSONObject json = new JSONObject(result);
					int ver = json.getInt("ver");
					if(ver >= 20150603){
						GlobalApplication.getInstance(getApplicationContext()).report_method = "exstatic/json";
					}
             	} catch (JSONException e) {  
             		e.printStackTrace();
             		GlobalApplication.getInstance(getApplicationContext()).report_method = "Interface";
             	}
            }
        });
		
	}
	
	/**
	 * Loads the lookup lists into EXData. The dialog shown here is dismissed on both failure and
	 * success. When success is false the lists keep their old contents.
	 */
	private void getZidDianData() {
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
    	params.addBodyParameter("version", "2");//版本号
		params.addBodyParameter("method", "loadDictionary");//获取数据字典接口
		params.addBodyParameter("uid", EXData.uid+"");//用户id
		params.addBodyParameter("key", EXData.key);//唯一识别码
		params.addBodyParameter("sid", EXData.sid+"");//服务器id
		// The logged query masks the key.
		System.out.println("aaa,"+url+"?version=2&method=loadDictionary&uid="+EXData.uid+"&key=***&sid="+EXData.sid);
		http.send(HttpRequest.HttpMethod.POST, url, params ,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	dialog.dismiss();
            	ToastUtils.show(EXRootActivity.this,getResources().getString(R.string.requestback));            	
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
            	dialog.dismiss();
            	String result = res.result;
				if(result!=null){
					JSONObject json = HelpUtil.getJSONObject(result);//对服务器传回的数据，进行json处理
					try {
						if(json.getBoolean("success")){
							JSONArray rylbarr = json.getJSONArray("rylb");
							JSONArray colorarr = json.getJSONArray("color");
							JSONArray hpzlarr = json.getJSONArray("hpzl");
							JSONArray vehicleTypearr = json.getJSONArray("vehicleType");
							JSONArray vhcoverduetimearr = json.getJSONArray("vhcoverduetime");
							//数据封装到EXData中的list
							EXData.rylblist.clear();
							EXData.colorlist.clear();
							EXData.hpzllist.clear();
							EXData.overduetimelist.clear();
							EXData.vhctypelist.clear();
							for(int i=0;i<rylbarr.length();i++){//人员类别
								Vehicle_rylb rylb = new Gson().fromJson(rylbarr.get(i).toString(), Vehicle_rylb.class);
								EXData.rylblist.add(rylb);
							}
							for(int i=0;i<colorarr.length();i++){//颜色
								Color color = new Gson().fromJson(colorarr.get(i).toString(), Color.class);
								EXData.colorlist.add(color);
							}
							for(int i=0;i<hpzlarr.length();i++){//号牌种类
								Vehicle_hpzl hpzl = new Gson().fromJson(hpzlarr.get(i).toString(), Vehicle_hpzl.class);
								EXData.hpzllist.add(hpzl);
							}
							for(int i=0;i<vehicleTypearr.length();i++){//车辆类型
								VhcTypes vhcTypes = new Gson().fromJson(vehicleTypearr.get(i).toString(), VhcTypes.class);
								EXData.vhctypelist.add(vhcTypes);
							}	
							
							// Three locally computed expiry options, 31, 182 and 365 days from now
							// in date-time format, are listed before the server's own options.
							Vehicle_Overduetime vo1 = new Vehicle_Overduetime();
							vo1.setName("一个月");
							vo1.setValue(daysUp(31,1));
							EXData.overduetimelist.add(vo1);
							
							Vehicle_Overduetime vo6 = new Vehicle_Overduetime();
							vo6.setName("半年");
							vo6.setValue(daysUp(182,1));
							EXData.overduetimelist.add(vo6);
							
							Vehicle_Overduetime vo12 = new Vehicle_Overduetime();
							vo12.setName("一年");
							vo12.setValue(daysUp(365,1));
							EXData.overduetimelist.add(vo12);
							
							for(int i=0;i<vhcoverduetimearr.length();i++){  //到期时间
								Vehicle_Overduetime overduetime = new Gson().fromJson(vhcoverduetimearr.get(i).toString(), Vehicle_Overduetime.class);
								EXData.overduetimelist.add(overduetime);
							}
	            			dialog.dismiss();
	            			
	            		}
					} catch (Exception e) {
						dialog.dismiss();
					}
				}
            }
        });			
	}

	/**
	 * Skipped when intlist already has entries, so permissions load once per process. Each
	 * returned id is appended to GlobalApplication.intlist. JSON errors are ignored, which can
	 * leave a partial list.
	 */
	private void initPower() {
		if(GlobalApplication.getInstance().intlist.size() == 0){
			String url = "http://"+UtilData.address+":89/gpsonline/NBAPI";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// By operator precedence trim() applies only to the empty literal, so each value is
			// sent exactly as its string form.
			params.addBodyParameter("version", UtilData.serverVersion + "".trim());//版本号
			params.addBodyParameter("method", "loadPermission".trim());//获取权限接口
			params.addBodyParameter("uid", UtilData.id + "".trim());//用户id
			params.addBodyParameter("key", UtilData.key + "".trim());//唯一识别码
			params.addBodyParameter("sid", UtilData.serverId + "".trim());//服务器id
			// Logged with the key masked.
			String urls = url+"?version="+UtilData.serverVersion+"&method=loadPermission&uid="+UtilData.id+"&key=***&sid="+UtilData.serverId;
			System.out.println("aaa,"+urls);
			http.send(HttpRequest.HttpMethod.POST, url, params ,new RequestCallBack<String>() {
	            @Override
	            public void onFailure(HttpException arg0, String arg1) {
	            	ToastUtils.show(EXRootActivity.this,getResources().getString(R.string.requestback));
	            }
	
	            @Override
	            public void onSuccess(ResponseInfo<String> res) {
	            	String result = res.result;
					if(result!=null){
						JSONObject json = HelpUtil.getJSONObject(result);
						try {
							if(json.getBoolean("success")){
								JSONArray data = json.getJSONArray("data");
								for(int i=0;i<data.length();i++){  //权限id
									int id = HelpUtil.getJSONObject(data.get(i).toString()).getInt("id");
									GlobalApplication.getInstance().intlist.add(id);
								}
								
		            		}
						} catch (JSONException e) {}
					}
	            }
	        });
		}
	}
	/**
	 * Adds days to the current time. Calendar.add rolls over month and year ends, so 31 days from
	 * late January lands in early March or late February. showType 0 returns just yyyy-MM-dd; any
	 * other value adds HH:mm:ss.
	 */
	public String daysUp(int days,int showType){

		 Date now = new Date();

		 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //创建日期格式化对象

		 // Prints the unshifted current date to standard output.
		 System.out.println("当前日期" + sf.format(now)); //调用格式化对象的format()方法，来对日期对象now进行格式化操作。

		 //创建日历类对象

		 Calendar cal = Calendar.getInstance();

		 cal.setTime(now); //调用日历类对象的setTime()方法，用来设置当前日期

		 cal.add(Calendar.DATE, days); //增加days天

		 String getDate = "";
		 
		 if(showType == 0){
			 getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		 }else{
			 getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		 }
		 return getDate;

		}
}
