/*
 * Drives the live monitoring map screen: a three-pane sliding layout whose center holds an AMap
 * map of vehicles and landmarks, whose right pane lists per-vehicle functions, and whose info
 * windows offer playback, commands, navigation and tracking. Loading starts when the map finishes
 * loading: the vehicle tree is fetched once, then a Timer repeatedly fetches vehicles around the
 * visible area, and each result is drawn either as a plain marker or as a smoothly animated
 * marker. Markers, vehicles, landmarks and the selected vehicle live in static EXData collections
 * shared with other screens, while selectVehicle, currIndex and ZHUIZONG_STATE hold this
 * fragment's selection, paging cursor and tracking mode. Network callbacks and timer runs hand UI
 * work to the main thread through mainHandler or x.task().post.
 */
package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.BNavigatorActivity;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXJieJingActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXOBDActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.HuoyuActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.db.SheFangDB;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.ShakeListener;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker.MoveListener;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 系统监控的片段（地图部分）
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements
		OnMapLoadedListener, OnMarkerClickListener,
		InfoWindowAdapter, OnInfoWindowClickListener, OnCameraChangeListener,
		OnMapLongClickListener, OnMarkerDragListener, OnClickListener, OnMapClickListener {

	/**
	 * Request codes that onActivityResult matches to tell a camera capture from an album pick;
	 * paizhaolistener starts both from this fragment, so their results come back here.
	 */
	private static final int REQEST_CODE_ALBUM = 101;
	private static final int REQEST_CODE_CAMERA = 100;
	/**
	 * Caps on how many markers are drawn: SHOW_INIT_SHEBEI limits vehicles added during the first
	 * tree load, SHOW_MAX_SHEBEI limits vehicles added by range refreshes and is also the
	 * on-screen count above which onCameraChangeFinish prunes markers, and SHOW_MAX_BIAOZHU limits
	 * landmark markers.
	 */
	private static int SHOW_INIT_SHEBEI = 100;
	private static int SHOW_MAX_SHEBEI = 200;
	private static int SHOW_MAX_BIAOZHU = 50;

	/**
	 * 地图view的定义
	 */
	public MapView mapView;
	/** 高德地图对象 */
	private AMap aMap;
	/**
	 * 系统配置左右结构布局（总布局）
	 */
	public SlidingMenu ex_tab_jiankong;
	/**
	 * 功能列表数据适配器
	 */
	public EXGongNengListViewAdapter listViewAdapter;
	/**
	 * 服务器返回成功后的消息传递句柄
	 */
	private Handler mainHandler;
	/**
	 * 系统功能标题
	 */
	private TextView ex_gongneng;
	/** 
	 * 主要是用来显示选择的车辆名称
	 */
	public TextView tv_title;
	/**
	 * 车辆搜索框，提示为当前选择车辆的名称
	 */
	public AutoCompleteTextView sousuoTxt = null;

	/**
	 * Current autocomplete matches, replaced by MyAdapter's filter in publishResults; the adapter
	 * rows and the search box item click both index into it by position, so a row position only
	 * has meaning against the list published last.
	 */
	private ArrayList<Vehicle> mFilterData;

	/**
	 * Host activity captured in onCreate; network callbacks, dialogs and the location client use
	 * it later, so it is set before any request can start.
	 */
	private Context context;
	/**
	 * 公共 http 变量
	 */
	private HttpUtils http;

	/** 更多功能按钮 */
	private Button rightBtn = null;
	/** 当前刷新设备线程 */
	public Timer autoRefreshTimer;
	/** 当前被选定的设备 */
	public Vehicle selectVehicle;
	/** 标注操作类型 */
	private int type = 0;
	/** 标注分组id */
	private int gid = 0;
	/**
	 * Camera state recorded by onCameraChangeFinish for the range refresh: centerlatlnt is the
	 * camera target, lefttoplatlnt the map point under screen pixel (0, view height), and maxzoom
	 * the zoom level. loadVehiclesByRangeInUser turns the first two into a search radius and the
	 * zoom into a result cap.
	 */
	private LatLng centerlatlnt;
	private LatLng lefttoplatlnt;
	private float maxzoom = 0;
	/**
	 * Fence circles currently on the map; Circles() removes every one and clears the list before
	 * drawing the new set, so circles do not pile up across refreshes.
	 */
	private List<Circle> list = new ArrayList<Circle>();
	/** 追踪距离 */
	private TextView julitext;
	/** 追踪距离布局 */
	private LinearLayout julibtnlinear;
	/** 设备分页按钮 */
	private LinearLayout shebeifenyebtnlinear;
	/** 地图类型按钮 */
	private Button tabmap;
	/** 卫星地图按钮 */
	private Button tabweixing;
	/** 路况按钮 */
	private Button tablukuang;
	/**
	 * bt_dangqian recenters on the phone's own position and bt_shebei reselects and recenters on
	 * the selected vehicle; both listeners are set in initCenter.
	 */
	private Button bt_dangqian;
	private Button bt_shebei;
	/** 设备分页---下一个设备 */
	private Button shebeibt_next;
	/** 设备分页---上一个设备 */
	private Button shebeibt_prev;

	/**
	 * Navigation button of the temporary long-press marker window; renderMarker assigns it each
	 * time that window is built.
	 */
	private Button button_daohang;

	/**
	 * Vibrator used by the shake handler; startVibrato plays the pattern and the STOPSHAKE message
	 * cancels it.
	 */
	private Vibrator mVibrator;

	private NotificationManager nm;

	/**
	 * Road-snapping client; updateSmoothMoveMarker sends each vehicle's old and new position
	 * through it before animating.
	 */
	private LBSTraceClient lbstraceclient;

	/** 即将过期车辆 */
	private List<Vehicle> soonovertime = new ArrayList<Vehicle>();
	/** 已经过期车辆 */
	private List<Vehicle> overtime = new ArrayList<Vehicle>();

	/** 用户设置对象 */
	public UserSetting userSetting;

	private static LatLng currlatlng = null;

	// 定位
	private static Marker centermarker;

	/**
	 * Location client and its options; destroyLocationLocation nulls both and getDefaultOption
	 * rebuilds the options when they are null, so initLocation can run again after a destroy.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	};

	/**
	 * Creates the shared HttpUtils used by visitMethod for photo uploads; the other requests build
	 * their own HttpUtils per call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this.getActivity());
		context = getActivity();
		http = new HttpUtils();
	}

	/**
	 * Starts continuous positioning for the phone itself; each result arrives in locationListener,
	 * which keeps EXData.dangqianLatLng current for navigation, tracking lines and the distance
	 * readout. Called from initGaoDe, so the map exists before the first result draws its marker.
	 */
	private void initLocation() {
		// 初始化AMapLocationClient类
		locationClient = new AMapLocationClient(context.getApplicationContext());
		// 设置定位回调监听
		locationClient.setLocationOption(getDefaultOption());
		locationClient.setLocationListener(locationListener);
		// 开始定位
		locationClient.startLocation();
	}

	/**
	 * Runs from both onDestroyView and onDestroy; the null check makes the second call do nothing.
	 * Clearing mOption makes getDefaultOption build fresh options next time.
	 */
	private void destroyLocationLocation() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			mOption = null;
		}
	}

	// 获取默认定位参数
	private AMapLocationClientOption getDefaultOption() {
		// mOption is null after destroyLocationLocation, so it is rebuilt here before the settings
		// are applied.
		if (mOption == null) {
			mOption = new AMapLocationClientOption();
		}
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
		mOption.setGpsFirst(true);// 设置gps优先
		mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
		// Interval and HTTP timeout are both 30000 ms, so a position is requested every 30
		// seconds.
		mOption.setInterval(30000);// 设置定位间隔
		mOption.setNeedAddress(false);// 不返回逆地理地址信息
		mOption.setOnceLocation(false);// 连续定位
		mOption.setOnceLocationLatest(false);
		// This setter is static on the option class, so the protocol applies process-wide rather
		// than to this client alone.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);// 网络请求协议使用HTTP
		mOption.setSensorEnable(false);// 不使用传感器
		mOption.setWifiScan(true); // 开启wifi扫描
		mOption.setLocationCacheEnable(true); // 使用缓存定位
		return mOption;
	}

	/**
	 * Receives each position; the locationClient check drops callbacks that arrive after
	 * destroyLocationLocation has released the client. Any non-null location updates
	 * EXData.dangqianLatLng, which other methods read as the phone's position.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != locationClient && loc != null) {
				EXData.dangqianLatLng = new LatLng(loc.getLatitude(),
						loc.getLongitude());
				// centermarker is static, so the first result after onDestroy has cleared it adds
				// a new marker and later results only move it.
				if (centermarker == null) {
					centermarker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapcenter)).
									position(EXData.dangqianLatLng).title(""));
				} else {
					centermarker.setPosition(EXData.dangqianLatLng);
				}
			}

		}

	};

	/**
	 * Builds the sliding layout and wires its panes. initRight runs before initCenter because
	 * initCenter registers the map-loaded callback that leads to loadVehicleTreeInUser, and that
	 * request posts to mainHandler, which initRight creates. userSetting is loaded first since
	 * initCenter and initGaoDe read and write it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (userSetting == null) {
			userSetting = UserSettingDB.getInstance(getActivity().getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.ex_tab_jiankong = (SlidingMenu) inflater.inflate(
				R.layout.ex_tab_jiankong, container, false);
		// The division happens first, so the width is rounded down to a multiple of five, e.g.
		// 1082 px gives 216 * 5 = 1080 px.
		this.ex_tab_jiankong.setAlignScreenWidth(dm.widthPixels / 5 * 5);

		View leftView = inflater
				.inflate(R.layout.ex_tab_jiankong_left, null);
		this.ex_tab_jiankong.setLeftView(leftView, 10);

		View rightView = inflater
				.inflate(R.layout.ex_tab_jiankong_right, null);
		this.ex_tab_jiankong.setRightView(rightView);

		View centerView = inflater.inflate(R.layout.ex_tab_jiankong_center,
				null);
		this.ex_tab_jiankong.setCenterView(centerView);
		initRight(rightView);
		initCenter(centerView, savedInstanceState);
		mVibrator = (Vibrator) getActivity().getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Shake-to-cycle is only set up when EXData.kind is not 1, the same case in which the
		// paging buttons are active.
		if (EXData.kind != 1) {
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(onshake);
		}
		return this.ex_tab_jiankong;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("AAAAAAAAAA____onActivityCreated");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state and must be given the bundle; mapView.onCreate in initCenter
		// receives it back.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing visualvids makes the next range refresh use the camera radius instead of
		// appending an id query to the URL.
		EXData.visualvids = "";
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		EXData.visualvids = "";
		// openAutoRefreshTimer does nothing while shebei_map is empty, so on a first resume the
		// timer may stay null; mainHandler's message 0 opens it once the vehicle tree has loaded.
		if (this.autoRefreshTimer == null) {
			openAutoRefreshTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Closes every open vehicle info window before the screen goes away; the try block covers
	 * smooth markers whose inner marker cannot be read.
	 */
	@Override
	public void onStop() {
		for (Marker _marker : EXData.shebei_marker_map.values()) {
			_marker.hideInfoWindow();
		}

		try {
			for (SmoothMoveMarker _marker : movemarks.values()) {
				_marker.getMarker().hideInfoWindow();
			}
		} catch (Exception e) {

		}
		super.onStop();
		System.out.println("AAAAAAAAAA____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the location client when the view is torn down; onDestroy repeats the call,
		// which then finds the client already null.
		destroyLocationLocation();
	}

	/**
	 * mapView.onDestroy closes the map lifecycle forwarded in onResume, onPause,
	 * onSaveInstanceState and onLowMemory. The static centermarker is cleared so the next instance
	 * creates a marker on its own map, and the map-type receiver registered in InitBroadcast is
	 * released here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
		}
		centermarker = null;
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}

		destroyLocationLocation();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("AAAAAAAAAA____onDetach");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * 自动刷新定时器
	 */
	public void openAutoRefreshTimer() {
		// Schedules loadVehiclesByRangeInUser on a Timer thread with both first delay and period
		// equal to userSetting.getInterval() seconds, e.g. 15 gives a run every 15000 ms. Only
		// starts when shebei_map already holds vehicles and userSetting is loaded; callers check
		// autoRefreshTimer for null so timers do not stack. The task runs off the main thread,
		// which is why its UI work is posted back.
		if(EXData.shebei_map.size()>0){
			autoRefreshTimer = new Timer();
			autoRefreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadVehiclesByRangeInUser();
				}
			}, userSetting.getInterval()*1000, userSetting.getInterval()*1000);
		}
		
	}

	/**
	 * dlg is the edit/delete sheet for a landmark, dlgd the delete confirmation opened from it,
	 * and paizhaodlg the camera-or-album chooser; onClick and paizhaolistener close them through
	 * these fields.
	 */
	private AlertDialog dlg;
	private AlertDialog dlgd;
	private AlertDialog paizhaodlg;

	/** rl_daohang && countTime && countlu */
	private RelativeLayout rl_daohang = null;
	private TextView countTime = null;
	private TextView countlu = null;

	/** 初始化系统配置器 */
	public void initCenter(View centerView, Bundle savedInstanceState) {
		// Builds the map pane, its buttons and the vehicle search box. mapView.onCreate must run
		// before initGaoDe reads the map, and InitBroadcast registers the map-type receiver for
		// the life of the fragment.
		mapView = (MapView) centerView.findViewById(R.id.mapView_map);
		/**
		 * 只使用高德地图，地图提供者固定为0
		 */
		userSetting.setMapProvider(0);
		UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting,"mapProvider");
		mapView.onCreate(savedInstanceState);
		movemarks.clear(); // the moving markers of an earlier map
		initGaoDe(mapView);
		
		mapView.setVisibility(View.VISIBLE);
		InitBroadcast();
		rl_daohang = (RelativeLayout) centerView.findViewById(R.id.rl_daohang);
		countTime = (TextView) centerView.findViewById(R.id.countTime);
		countlu = (TextView) centerView.findViewById(R.id.countlu);

		bt_dangqian = (Button) centerView.findViewById(R.id.bt_dangqian);
		// Pans to the phone's last known position; before the first result arrives
		// EXData.dangqianLatLng is null and a toast is shown instead.
		bt_dangqian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (EXData.dangqianLatLng != null) {
					aMap.animateCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude)));
				} else {
					String str = getResources().getString(R.string.dingweipower);
					Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		bt_shebei = (Button) centerView.findViewById(R.id.bt_shebei);
		// Reselects the current vehicle through getShebeiIndex and showSheBeiInfo, then sends a
		// text command carrying its id over UDP to the server host EXData.sip from a new thread,
		// since socket I/O cannot run on the main thread. The thread rereads selectVehicle because
		// it may still be null; any send failure is ignored.
		bt_shebei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectVehicle != null) {
					getShebeiIndex(selectVehicle.getId());
					showSheBeiInfo(selectVehicle.getId());
				} else {
					String str = getResources().getString(R.string.zhengzaijiazai);
					Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (selectVehicle == null) {
								return;
							}
							UdpClientSocket client = new UdpClientSocket();
							String cmd = "*EXCMD,DATA,008,"
									+ selectVehicle.getId() + "#";
							client.send(EXData.sip, 6767, cmd.getBytes());
						} catch (Exception e) {
						}
					}
				}).start();
			}
		});

		/** 车辆信息更多信息按钮 */
		rightBtn = (Button) centerView.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
		// Hidden at first; mainHandler's message 3 shows it for kind 0 once a vehicle is selected,
		// so selectVehicle is set whenever it can be clicked.
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ex_gongneng.setText(getActivity().getResources().getString(
						R.string.ex_jiankong_gongneng)
						+ "(" + selectVehicle.getName() + ")");
				ex_tab_jiankong.showRightView();
			}
		});
		tv_title = (TextView) centerView.findViewById(R.id.tv_title);
		sousuoTxt = (AutoCompleteTextView) centerView
				.findViewById(R.id.sousuoTxt);
		// Threshold 1 starts filtering from the first typed character; MyAdapter supplies both the
		// rows and the filter.
		sousuoTxt.setAdapter(new MyAdapter());
		sousuoTxt.setThreshold(1);

		// Swaps the hint between empty while typing and the selected vehicle's name otherwise.
		// initPopuptWindow replaces this listener when the popup is built.
		sousuoTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					sousuoTxt.setHint("");
				} else {
					if (selectVehicle != null) {
						sousuoTxt.setHint(selectVehicle.getName());
					}
				}
			}
		});

		// arg2 indexes mFilterData as last published by the filter. If tracking is on and a
		// different vehicle is picked, tracking is cancelled first so its trail does not continue
		// onto the new vehicle. UpdateMark reuses or creates the static marker, the camera pans to
		// it and its window opens; the keyboard is then hidden and focus cleared so the hint shows
		// the new name.
		sousuoTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (mFilterData != null && mFilterData.size() > 0) {
					Vehicle vehicle = mFilterData.get(arg2);
					if (userSetting.getMapProvider() == 0
							&& ZHUIZONG_STATE == 1
							&& (selectVehicle.getId().intValue() != vehicle.getId().intValue())) {
						cancelZhuiZong();
					}
					selectVehicle = vehicle;
					EXData.currvhc = selectVehicle;

					// 在地图上新增与移动
					Marker marker = EXData.shebei_marker_map.get(vehicle.getId() + "");
					MarkerOptions markerOptions = EXMapTool.addVhcMarker(
							getActivity(), aMap, selectVehicle,
							userSetting.getShowSheBeiName());
					marker = UpdateMark(markerOptions, marker, vehicle);
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker
							.getPosition()));
					marker.showInfoWindow();
					sousuoTxt.setHint(vehicle.getName());
					sousuoTxt.setText("");

					InputMethodManager im = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(
							getActivity().getCurrentFocus()
									.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					sousuoTxt.clearFocus();
				}
			}
		});

		// Kind 1 shows the title text instead of the search box; mainHandler's message 3 fills it
		// with the vehicle name.
		if (EXData.kind == 1) {
			tv_title.setVisibility(View.VISIBLE);
			sousuoTxt.setVisibility(View.GONE);
		}

		shebeibt_prev = (Button) centerView.findViewById(R.id.shebeibt_prev);
		shebeibt_next = (Button) centerView.findViewById(R.id.shebeibt_next);

		this.shebeifenyebtnlinear = (LinearLayout) centerView
				.findViewById(R.id.shebeifenyebtnlinear);
		this.julibtnlinear = (LinearLayout) centerView
				.findViewById(R.id.julibtnlinear);
		this.julitext = (TextView) centerView.findViewById(R.id.juli);

		// Paging buttons route through this fragment's onClick to prevshebei and nextshebei; for
		// kind 1 they are hidden.
		if (EXData.kind != 1) {
			shebeibt_prev.setOnClickListener(this);
			shebeibt_next.setOnClickListener(this);
		} else {
			shebeibt_prev.setVisibility(View.GONE);
			shebeibt_next.setVisibility(View.GONE);
		}

		this.tabmap = (Button) centerView.findViewById(R.id.tabmap);
		this.tabweixing = (Button) centerView.findViewById(R.id.tabweixing);
		this.tablukuang = (Button) centerView.findViewById(R.id.tablukuang);

		// The three map buttons act as one choice: the selected one gets white text, the others
		// green, and each listener resets all three. The traffic button keeps the normal map and
		// turns traffic on, while the other two turn it off.
		this.tabmap.setSelected(true);
		this.tabweixing.setSelected(false);
		this.tablukuang.setSelected(false);

		final Resources resources = getResources();
		this.tabmap.setTextColor(resources.getColor(R.color.white));
		this.tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
		this.tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
		this.tabmap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				aMap.setTrafficEnabled(false);
				tabmap.setSelected(true);
				tabweixing.setSelected(false);
				tablukuang.setSelected(false);
				tabmap.setTextColor(resources.getColor(R.color.white));
				tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
				tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
			}
		});
		this.tabweixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				aMap.setTrafficEnabled(false);
				tabmap.setSelected(false);
				tabweixing.setSelected(true);
				tablukuang.setSelected(false);
				tabmap.setTextColor(resources.getColor(R.color.green_btbg));
				tabweixing.setTextColor(resources.getColor(R.color.white));
				tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
			}
		});
		this.tablukuang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				aMap.setTrafficEnabled(true);
				tabmap.setSelected(false);
				tabweixing.setSelected(false);
				tablukuang.setSelected(true);
				tabmap.setTextColor(resources.getColor(R.color.green_btbg));
				tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
				tablukuang.setTextColor(resources.getColor(R.color.white));
			}
		});
	}

	/** 初始化地图设置 */
	public void initGaoDe(MapView mapView) {
		// Registers this fragment for the map's marker, info window, camera, drag and click
		// callbacks; long press, which starts a new landmark, is only enabled for kind 0. Saved
		// map type 0 is normal, 1 satellite and 2 traffic on the normal map. Ends by starting
		// positioning.
		aMap = mapView.getMap();

		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapClickListener(this);
		if (EXData.kind == 0) {
			aMap.setOnMapLongClickListener(this);
		}
		aMap.getUiSettings().setScaleControlsEnabled(true);
		//关闭旋转功能
		aMap.getUiSettings().setRotateGesturesEnabled(false);

		if (userSetting.getMapType() == 0) {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else if (userSetting.getMapType() == 1) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else if (userSetting.getMapType() == 2) {
			aMap.setTrafficEnabled(true);
		}

		// Seeds the center for range refreshes; lefttoplatlnt stays null until the first
		// onCameraChangeFinish, and until then loadVehiclesByRangeInUser sends its fallback center
		// and radius.
		if (aMap.getCameraPosition() != null && aMap.getCameraPosition().target != null) {
			centerlatlnt = aMap.getCameraPosition().target;
		}
		aMap.animateCamera(CameraUpdateFactory.zoomTo(14.0F));
		lbstraceclient = LBSTraceClient.getInstance(context);
		// 定位
		initLocation();
	}

	// 摇一摇监听
	private ShakeListener mShakeListener = null;

	// 摇一摇
	ShakeListener.OnShakeListener onshake = new ShakeListener.OnShakeListener() {
		// Shake moves to the next vehicle in shebeiId_list. With the cursor at -1 and a selection,
		// it shows the selected vehicle and sets the cursor to 0; otherwise it advances, wrapping
		// to 0 once the next index reaches shebei_map's size, e.g. size 3 and cursor 2 gives
		// cursor 0. The listener is stopped and restarted 2000 ms later by STOPSHAKE, so one shake
		// moves one step; any failure resets the cursor to 0.
		@Override
		public void onShake() {
			try {
				if (EXData.shebei_map == null
						|| EXData.shebei_map.size() <= 0) {
					return;
				}
				if (EXData.shebei_marker_map == null
						|| EXData.shebei_marker_map.size() <= 0) {
					return;
				}
				if (EXData.shebeiId_list == null
						|| EXData.shebeiId_list.size() <= 0) {
					return;
				}
				int vid = 0;
				if (currIndex == -1 && selectVehicle != null) {
					vid = selectVehicle.getId();
					currIndex++;
				} else {
					if (currIndex + 1 >= EXData.shebei_map.size()) {
						currIndex = 0;
						vid = EXData.shebeiId_list.get(currIndex);
					} else {
						vid = EXData.shebeiId_list.get(currIndex + 1);
						currIndex++;
					}
				}
				// Only a positive id is looked up, so an id of 0 still vibrates but changes
				// nothing.
				if (vid > 0) {
					showSheBeiInfo(vid);
				}
				startVibrato(); // 开始 震动
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				Message msg = new Message();
				msg.what = STOPSHAKE;
				handler.sendMessageDelayed(msg, 2000);
				if (currmarker != null) {
					currmarker.showInfoWindow();
				}

			} catch (Exception e) {
				currIndex = 0;
			}
		}
	};
	/**
	 * Paging cursor into EXData.shebeiId_list shared by shake, the prev/next buttons and
	 * getShebeiIndex; -1 means no position has been taken yet.
	 */
	private int currIndex = -1;
	private Marker currmarker = null;

	/**
	 * Main-thread handler for delayed UI work: HIDESHEBEILINEAR hides the paging bar and STOPSHAKE
	 * ends a shake cycle by stopping vibration and resuming detection.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDESHEBEILINEAR:
				if (shebeifenyebtnlinear != null) {
					shebeifenyebtnlinear.setVisibility(View.GONE);
				}
				break;
			case STOPSHAKE:
				if (mVibrator != null && mShakeListener != null) {
					mVibrator.cancel();
					mShakeListener.start();
				}
				break;
			}
		}
	};

	public static final int STOPSHAKE = 1;
	public static final int HIDESHEBEILINEAR = 0;

	/** 初始化数据 */
	public void initData() {
		// Runs from onMapLoaded and only loads when both tree lists are empty; they are static in
		// EXData, so a recreated fragment reuses data already loaded. Trial (-1) and dispatcher
		// (0) accounts fetch the full tree. Any other kind registers a bare Vehicle carrying its
		// own vid so shebei_map is non-empty, which lets openAutoRefreshTimer start, and then
		// fetches once right away.
		if (EXData.shebei_tree_data.size() == 0 && EXData.biaozhu_tree_data.size() == 0) {

			if (EXData.kind == -1) { // 体验账号
				loadVehicleTreeInUser();
			} else if (EXData.kind == 0) { // 调度端
				loadVehicleTreeInUser();
			} else { // 车机端
				Vehicle vhc = new Vehicle();
				vhc.setId(EXData.vid);
				EXData.shebei_map.put(vhc.getId() + "", vhc);
				openAutoRefreshTimer();
				loadVehiclesByRangeInUser();
			}
		}
	}

	/**
	 * Builds the right-hand function list and mainHandler. Each row stores its string resource id
	 * under "id" and the row click hands that id to itemClick, so a row's title and its action
	 * come from the same resource.
	 */
	public void initRight(View rightView) {
		this.ex_gongneng = (TextView) rightView
				.findViewById(R.id.ex_gongneng);

		final Button backBtn = (Button) rightView
				.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ex_tab_jiankong.showCenterView();
			}
		});
		listViewAdapter = new EXGongNengListViewAdapter(getActivity());
		final ListView ex_gongnengListView = (ListView) rightView
				.findViewById(R.id.ex_gongnengListView);
		ex_gongnengListView.setAdapter(this.listViewAdapter);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("title",
					getResources().getString(R.string.guijihuifang));
			hashMap.put("id", R.string.guijihuifang);
			this.listViewAdapter.addData(hashMap);

			HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
			hashMap1.put("title",
					getResources().getString(R.string.fasongmingling));
			hashMap1.put("id", R.string.fasongmingling);
			this.listViewAdapter.addData(hashMap1);

			HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
			hashMap2.put("title", getResources().getString(R.string.shebeituku));
			hashMap2.put("id", R.string.shebeituku);
			this.listViewAdapter.addData(hashMap2);

			HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
			hashMap3.put("title",
					getResources().getString(R.string.cheliangziliao));
			hashMap3.put("id", R.string.cheliangziliao);
			this.listViewAdapter.addData(hashMap3);

			HashMap<String, Object> hashMap4 = new HashMap<String, Object>();
			hashMap4.put("title",
					getResources().getString(R.string.jiashiyuanziliao));
			hashMap4.put("id", R.string.jiashiyuanziliao);
			this.listViewAdapter.addData(hashMap4);

			HashMap<String, Object> hashMap5 = new HashMap<String, Object>();
			hashMap5.put("title",
					getResources().getString(R.string.weizhangselect));
			hashMap5.put("id", R.string.weizhangselect);
			this.listViewAdapter.addData(hashMap5);

			HashMap<String, Object> hashMap6 = new HashMap<String, Object>();
			hashMap6.put("title",
					getResources().getString(R.string.simselect));
			hashMap6.put("id", R.string.simselect);
			this.listViewAdapter.addData(hashMap6);

			HashMap<String, Object> hashMap7 = new HashMap<String, Object>();
			hashMap7.put("title", getResources().getString(R.string.simrenew));
			hashMap7.put("id", R.string.simrenew);
			this.listViewAdapter.addData(hashMap7);

			HashMap<String, Object> hashMap8 = new HashMap<String, Object>();
			hashMap8.put("title", getResources().getString(R.string.huoyun));
			hashMap8.put("id", R.string.huoyun);
			this.listViewAdapter.addData(hashMap8);

			this.listViewAdapter.notifyDataSetChanged();

			ex_gongnengListView.setItemsCanFocus(false);
			ex_gongnengListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = null;
							// The row position matches the adapter's data order, which is the
							// order rows were added above.
							HashMap<String, Object> hashMap = (HashMap<String, Object>) listViewAdapter
									.getDatas().get(arg2);
							itemClick(
									intent,
									Integer.parseInt(hashMap.get("id")
											.toString()));
						}
					});

			// Messages handled: 0 after the vehicle tree loads, 3 after the selection changes, 4
			// after landmarks change, 6 for the expiry notice and 7 to refresh the tracking
			// distance. Message 1 from loadVehiclesByRangeInUser matches no case and is dropped.
			mainHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {

					// Refreshes the group pane, loads landmarks with mid 0 so none is forced onto
					// the map and message 4 is not sent, and opens the refresh timer now that
					// shebei_map is filled.
					case 0:
						EXRootActivity rootActivity = (EXRootActivity) getActivity();
						if (rootActivity != null
								&& rootActivity.fenzuFm != null) {
							rootActivity.fenzuFm.refreshSheBeiFenZu();
						}
						if (userSetting.getMapProvider() == 0) {
							loadMarkerTreeInUser(0);
						}
						if (autoRefreshTimer == null) {
							openAutoRefreshTimer();
						}

						break;

					// Shows the selected name in the hint, and in the title for kind 1; the
					// more-functions button appears only for kind 0.
					case 3:
						/** 给titile 赋值 */
						sousuoTxt.setHint(selectVehicle.getName());
						sousuoTxt.clearFocus();
						if (EXData.kind == 1) {
							tv_title.setText(selectVehicle.getName());
						}
						if (EXData.kind == 0) {
							rightBtn.setVisibility(View.VISIBLE);
						}
						break;

					case 4:
						rootActivity = (EXRootActivity) getActivity();
						if (rootActivity != null && rootActivity.fenzuFm != null) {
							rootActivity.fenzuFm.refreshBiaoZhuFenZu();
						}
						break;
					// Raised once per process: GlobalApplication.soonovertimeboo is set after the
					// first notice. When either list is non-empty, a system notification gives
					// both counts, e.g. 2 expiring and 1 expired, and a broadcast message with
					// vhcid -1 is stored after deleting older rows with that vhcid, so msg.db
					// keeps only the latest such notice. Storage failures are ignored.
					case 6:// 获取过期车辆信息成功
						GlobalApplication.getInstance();
						if (GlobalApplication.soonovertimeboo != true) {
							if ((soonovertime != null && soonovertime.size() > 0)
									|| (overtime != null && overtime.size() > 0)) {
								String content = "您有" + soonovertime.size()
										+ "辆车即将过期," + overtime.size()
										+ "辆车已经过期";
								HelpUtil.showNotification(context, content, nm);
								GlobalApplication.getInstance();
								GlobalApplication.soonovertimeboo = true;
								Msgs msgs = new Msgs();
								msgs.setVhcid(-1);
								msgs.setTime(HelpUtil.ConverDate(new Date(),
										"yyyy-MM-dd HH:mm:ss"));
								msgs.setVhcnumber("");
								msgs.setContent(content);
								msgs.setMsgtype("BROADCAST");
								// The message owner is the user id for kind 0 and the vehicle id
								// for every other kind.
								if (EXData.kind == 0) {
									msgs.setUid(EXData.uid);
								} else {
									msgs.setUid(EXData.vid);
								}
								DbUtils db;
								try {
									db = DbUtils.create(context, "msg.db");
									db.configAllowTransaction(true);
									db.configDebug(true);
									db.delete(Msgs.class,
											WhereBuilder.b("vhcid", "=", -1));
									db.save(msgs);
								} catch (Exception e) {
								}
							}
						}
						break;
					case 7:
						UserDis();
						break;
					}
				}
			};
	}

	/**
	 * Green line from the phone's position to the tracked vehicle; static, replaced on every
	 * tracking update and removed by cancelZhuiZong.
	 */
	private static Polyline currzuizong = null;

	/**
	 * 选择其它 设置或操作设备
	 * @param intent
	 * @param rid
	 */
	public void itemClick(Intent intent, int rid) {
		// rid is the string resource id stored in the list row. Every branch except huoyun reads
		// selectVehicle, so a vehicle must be selected. Command and photo screens are started for
		// a result through the activity, so their results reach the activity rather than this
		// fragment; REQUEST_CODE is only declared, so it holds the int default 0.
		switch (rid) {
		case R.string.guijihuifang:
			intent = new Intent(getActivity(), EXGuiJiActivity.class);
			intent.putExtra("id", selectVehicle.getId());
			intent.putExtra("name", selectVehicle.getName());
			getActivity().startActivity(intent);
			break;
		case R.string.fasongmingling:
			intent = new Intent(getActivity(), OrderViewActivty.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			// UtilData.vhcOrderId also carries the vehicle id to the command screen alongside the
			// extras.
			UtilData.vhcOrderId = selectVehicle.getId();
			intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
			intent.putExtra("vhc_gprs", selectVehicle.getGprs());
			intent.putExtra("vhc_name", selectVehicle.getName());
			intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
			intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
			getActivity().startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.string.shebeituku:
			intent = new Intent(getActivity(), VhcPhotosActivity.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			intent.putExtra("vhcGprs", selectVehicle.getGprs());
			intent.putExtra("vhcName", selectVehicle.getName());
			getActivity().startActivityForResult(intent, 10002);
			break;
		case R.string.cheliangziliao:
			intent = new Intent(getActivity(), VhcInfoActivity.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			intent.putExtra("vhcName", selectVehicle.getName());
			getActivity().startActivity(intent);
			break;
		case R.string.jiashiyuanziliao:
			intent = new Intent(getActivity(), VhcDriverActivity.class);
			intent.putExtra("vhcId", selectVehicle.getId());
			intent.putExtra("vhcName", selectVehicle.getName());
			getActivity().startActivity(intent);
			break;
		case R.string.weizhangselect:
			intent = new Intent(context, WeiZhangActivity.class);
			intent.putExtra("userSetting", userSetting);
			intent.putExtra("vehicle", selectVehicle);
			context.startActivity(intent);
			break;
		case R.string.huoyun:
			intent = new Intent(getActivity(), HuoyuActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.string.simselect:
			intent = new Intent(getActivity(), SimSelectActivity.class);
			intent.putExtra("vehicle", selectVehicle);
			context.startActivity(intent);
			break;
		case R.string.simrenew:
			intent = new Intent(getActivity(), SimRenewActivity.class);
			intent.putExtra("vehicle", selectVehicle);
			context.startActivity(intent);
			break;
		}
	}

	private View popupWindow_view;
	private PopupWindow popupWindow;

	/**
	 * Builds the popup as wide as the search box and 400 px high; touching its content dismisses
	 * it. Also replaces the search box focus listener, so losing focus dismisses the popup and
	 * nulls the field, after which getPopupWindow builds a new one.
	 */
	protected void initPopuptWindow() {
		// 创建PopupWindow实例，宽度与搜索框相同，高度400
		popupWindow = new PopupWindow(popupWindow_view,
				sousuoTxt.getWidth(), 400, false);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			/*
			 * 触屏时关闭弹窗
			 */
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		sousuoTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (!arg1) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	/**
	 * Toggles the popup: an existing one is dismissed and kept, otherwise a new one is built.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/** 加载车辆数据 */
	public void loadVehicleTreeInUser() {
		// Fetches the account's group tree with a 120-second timeout behind a loading dialog. On
		// success it fills EXData.shebei_tree_data, shebei_map, shebeiId_list and the online,
		// offline and overdue id lists, draws the first vehicle as the selection and others up to
		// SHOW_INIT_SHEBEI, signals message 0, parses the command catalog into
		// UtilData.order_show, then signals message 6 and redraws fences. A parse error ends the
		// work silently; the dialog is dismissed on every path.
		dialog = UpdateUi.createLoadingDialog(getActivity(),
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils(120000);
		RequestParams params = new RequestParams();
		// Trial accounts send only the method name; other kinds also send version, uid and key.
		if (EXData.kind == -1) {
			params.addBodyParameter("method", "experience");
		} else {
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "loadVehicleTreeInUser");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("key", EXData.key + "");
		}
		// 加载车辆数据
		System.out.println("aaa,"+url + "?version=2&method=loadVehicleTreeInUser" + "&uid="
				+ EXData.uid + "&key=" + EXData.key);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(context,
								context.getString(R.string.requesterror));
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;

						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								if (jsonObject.getBoolean("success")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("groups");
									// Only the id list is cleared before refilling; shebei_map
									// entries are replaced by id instead.
									if (EXData.shebeiId_list != null) {
										EXData.shebeiId_list.clear();
									}

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject everyJsonObject = jsonArray
												.getJSONObject(i);
										// 获取组分类的id与名称
										int group_id = everyJsonObject.getInt("id");
										String group_name = everyJsonObject.getString("name");
									
										// 获取组分类下车辆的集合列表
										JSONArray vhcJsonObject = everyJsonObject
												.getJSONArray("vehicles");
										// Trial responses carry no counters, so both counts come
										// from the vehicle array length; other kinds use the
										// server's onlines and total.
										int group_onlines;
										int vhcInGroup_total;
										if (EXData.kind == -1) {
											group_onlines = vhcJsonObject
													.length();
											vhcInGroup_total = vhcJsonObject
													.length();
										} else {
											group_onlines = everyJsonObject.getInt("onlines");
											vhcInGroup_total = everyJsonObject.getInt("total");
										}

										// 把车辆信息保存到组分类对象，和设备id的集合里面
										Group group = new Group();
										group.setId(group_id);
										group.setName(group_name);
										group.setOnlines(group_onlines);
										group.setTotal(vhcInGroup_total);

										// 逐个添加组内车辆信息到全局变量中
										for (int k = 0; k < vhcInGroup_total; k++) {
											// The fragment can be detached while the response is
											// parsed; a null activity stops adding vehicles for
											// this group.
											Context context = getActivity();
											if (context == null) {
												break;
											}
											JSONObject everyVhcJsonObject = vhcJsonObject.getJSONObject(k);
											int overday = HelpUtil.convertIntKey(everyVhcJsonObject, "overdueDays");
											Vehicle vhc = EXData.jsonObjToVhc(everyVhcJsonObject,group);
											vhc.setOverdueDays(overday);
											group.getList().add(vhc);
											// 保存全局车辆Map
											EXData.shebei_map.put(vhc.getId() + "", vhc);
											// 保存设备id，用于分页及摇一摇控制
											EXData.shebeiId_list.add(vhc.getId());
											// 将车辆id分别加到 onlinevhccount(在线) 或 offvhccount(离线)，即将过期或已经过期的加到 overvhccount
											if (vhc.isOnline()) {
												EXData.onlinevhccount
														.add(vhc.getId());
											} else {
												EXData.offvhccount
														.add(vhc.getId());
											}
											// overdueDays splits vehicles: 1 to 10 means expiring
											// soon, 0 or less expired, 11 and up neither; e.g. 5
											// goes to soonovertime, 0 to overtime, 30 to neither.
											// Expiring and expired both raise the group's overvhcs
											// and join EXData.overvhccount.
											if (overday < 11 && overday > 0) {
												soonovertime.add(vhc);
												group.setOvervhcs(group
														.getOvervhcs() + 1);
												EXData.overvhccount
														.add(vhc.getId());
											} else if (overday <= 0) {
												overtime.add(vhc);
												group.setOvervhcs(group
														.getOvervhcs() + 1);
												EXData.overvhccount
														.add(vhc.getId());
											}
											// 地图上描点
											if (selectVehicle == null) {
												// The first vehicle parsed becomes the selection: it
												// is drawn, centered and announced with message 3.
												// Later vehicles are drawn only when other vehicles
												// are shown and fewer than SHOW_INIT_SHEBEI markers
												// exist.
												addSheBeiToMap(context, vhc);
												centerVhcMark(vhc);
												selectVehicle = vhc;
												EXData.currvhc = selectVehicle;
												mainHandler.sendEmptyMessage(3);
											} else {
												if (userSetting
														.getShowOtherSheBei()
														&& EXData.shebei_marker_map
																.values()
																.size() < SHOW_INIT_SHEBEI) {
													addSheBeiToMap(context, vhc);
												}
											}
										}
										EXData.shebei_tree_data.add(group);
									}
									// Sent after all groups are stored, so the group pane and the
									// landmark load see the full tree.
									mainHandler.sendEmptyMessage(0);

									// The timestamp is kept for kind 0 and sent with every range
									// refresh.
									if (EXData.kind == 0) {
										EXData.timestamp = jsonObject
												.getLong("timestamp");
									}
									// The command catalog is skipped for trial accounts. Each
									// command becomes an Order keyed by its id string in
									// UtilData.order_show, with one OrderParams per parameter
									// numbered by its position.
									if (EXData.kind > -1) {
										UtilData.TOTAL_VEHICLE = UtilData.vehicle__map
												.size();

										JSONArray jsonArrayCMD = jsonObject
												.getJSONArray("cmd");
										for (int i = 0; i < jsonArrayCMD
												.length(); i++) {
											JSONObject obj = jsonArrayCMD
													.getJSONObject(i);
											JSONArray jsonArrayParams = obj
													.getJSONArray("params"); // 数组
											int paramsCount = jsonArrayParams
													.length(); // 总数
											Order order = new Order();
											int orderId = obj.getInt("id");
											if (orderId == 1774) {
												String s = obj.toString();
												Log.d("1774:", s);
											}
											int mobileId = obj.getInt("mobileId");
											int mask = obj.getInt("mask");
											String pass = obj.getString("pass");
											String mean = obj.getString("mean");
											String description = obj
													.getString("description");
											order.setMobileId(mobileId);
											order.setId(orderId);
											order.setMean(mean);
											order.setPass(pass);
											order.setMask(mask);
											order.setDescription(description);
											order.setParamsCount(paramsCount);
											List<OrderParams> getParamsList = new ArrayList<OrderParams>();
											for (int k = 0; k < paramsCount; k++) {
												OrderParams op = new OrderParams();
												JSONObject obj_params = jsonArrayParams
														.getJSONObject(k);
												String params_name = HelpUtil
														.convertStrKey(
																obj_params,
																"name");
												String params_size = HelpUtil
														.convertStrKey(
																obj_params,
																"size");
												String params_type = HelpUtil
														.convertStrKey(
																obj_params,
																"type");
												String params_value = "";
												if (obj_params.has("value")) {
													params_value = obj_params
															.getString("value");
												}
												// needPwd is set true for every parameter type
												// except "password", which gets false.
												if (!"password"
														.equals(params_type)) {
													op.setNeedPwd(true);
												} else {
													op.setNeedPwd(false);
												}
												op.setParamsName(params_name);
												op.setSize(params_size);
												op.setType(params_type);
												op.setValue(params_value);

												op.setParamsId(k);
												getParamsList.add(op);
											}
											order.setParamsList(getParamsList);
											UtilData.order_show.put(
													String.valueOf(orderId),
													order);
										}
									}
								}
								// Reached whether or not the response reported success, so the
								// expiry notice and the fence redraw run on either outcome unless
								// parsing threw.
								mainHandler.sendEmptyMessage(6);
								Circles();
							} catch (Exception e) {
							}
						}
						if (dialog != null) {
							dialog.dismiss();
						}

					}
				});
	}

	/**
	 * 中心点
	 * 
	 * @param vhc
	 */
	public void centerVhcMark(Vehicle vhc) {
		// Centers on the corrected position, raw coordinate plus its _xz offset, e.g. latitude
		// 30.5 with offset 0.002 gives 30.502; the result is also kept in the static clv.
		if (vhc != null) {
			clv = new LatLng(vhc.getLat().floatValue()
					+ vhc.getLat_xz().floatValue(), vhc.getLng().floatValue()
					+ vhc.getLng_xz().floatValue());
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(clv));
		}
	}

	/**
	 * 添加车辆
	 * 
	 * @param vhc
	 */
	public void addSheBeiToMap(Context context, Vehicle vhc) {
		// Adds the vehicle only while the screen is not crowded for the zoom: below 8 up to 50
		// markers on screen, 8 to under 14 up to 100, 14 and above up to 200. The bands do not
		// overlap, so at most one add happens; e.g. zoom 12 with 120 markers on screen skips the
		// vehicle.
		if (aMap.getCameraPosition().zoom < 8
				&& aMap.getMapScreenMarkers().size() <= 50) {
			addVhcMarkerToMap(context, vhc);
		}

		if (aMap.getCameraPosition().zoom >= 8
				&& aMap.getCameraPosition().zoom < 14
				&& aMap.getMapScreenMarkers().size() <= 100) {
			addVhcMarkerToMap(context, vhc);
		}

		if (aMap.getCameraPosition().zoom >= 14
				&& aMap.getMapScreenMarkers().size() <= 200) {
			addVhcMarkerToMap(context, vhc);
		}
	}

	/**
	 * Refreshes one vehicle on the map and extends its tracking trail. The old position comes from
	 * its static marker, or, when it is shown by a smooth marker, from the last animation target
	 * in movelatlngs.
	 */
	public void addVhcMarkerToMap(Context context, Vehicle vhc) {

		Marker marker = EXData.shebei_marker_map.get(vhc.getId() + "");
		LatLng oldlatlng = null;

		if (marker == null) {
			oldlatlng = movelatlngs.get(vhc.getId());
		} else {
			oldlatlng = marker.getPosition();
		}
		MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
				aMap, vhc, userSetting.getShowSheBeiName());

		// A vehicle becomes the selection when none exists, so the following check always passes.
		if (selectVehicle == null) {
			selectVehicle = vhc;
		}
		if (selectVehicle != null) {
			int state = EXMapTool.getIconState(vhc);
			// Animation needs a known old position, a state text without "补发", icon state 0 and
			// zoom 10 or more; anything else updates the marker in place.
			if (markerOptions != null && oldlatlng != null
					&& vhc.getState().indexOf("补发") == -1
					&& state == 0
					&& aMap.getCameraPosition().zoom >= 10) {
				MoveMarker(vhc, markerOptions, marker);
			} else if (markerOptions != null && vhc != null) {
				UpdateMark(markerOptions, marker, vhc);
			}
		}
		// In tracking mode, once refreshes have added trail markers, each update of the selected
		// vehicle redraws the green line from the phone's position, pans to the phone if it is off
		// screen, and appends a textured segment from the last trail marker to the new position;
		// segments are kept in ZHUIZONG_Line for cancelZhuiZong.
		if ((ZHUIZONG_STATE == 1) && (selectVehicle != null)
				&& (vhc.getId().intValue() == selectVehicle.getId().intValue())) {
			if (ZHUIZONG_Marker.size() > 0) {
				Marker mk = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
				if (mk != null) {
					if (currzuizong != null) {
						currzuizong.remove();
					}
					if (EXData.dangqianLatLng != null) {
						currzuizong = aMap
								.addPolyline(new PolylineOptions().add(
										EXData.dangqianLatLng,
										markerOptions.getPosition()).color(
										Color.GREEN));
					}
					boolean inmarkboo = MapAbout.isOnMapmarker(aMap,
							EXData.dangqianLatLng);
					if (!inmarkboo) {
						aMap.animateCamera(CameraUpdateFactory
								.changeLatLng(EXData.dangqianLatLng));
					}
					zzpoints = new ArrayList<LatLng>();
					zzpoints.add(mk.getPosition());
					zzpoints.add(markerOptions.getPosition());
					Polyline line = aMap.addPolyline(new PolylineOptions()
							.setCustomTexture(
									BitmapDescriptorFactory
											.fromResource(R.drawable.map_alr_night))
							.addAll(zzpoints).useGradient(true) // 画 多点线，添加
																// 集合
							.width(22));
					ZHUIZONG_Line.add(line);
				}
			}

		}
	}

	/**
	 * Chooses how a vehicle moves. It animates only when online, with its old position known and
	 * on screen, icon state 0 and zoom 10 or more. With fewer than 50 markers on screen any
	 * vehicle animates; otherwise only the selected one does. LBS or WIFI positions move in a
	 * straight line between the two points, while others go through road snapping first.
	 * Everything else is drawn by UpdateMark.
	 */
	public void MoveMarker(Vehicle vhc, MarkerOptions markerOptions,
			Marker marker) {
		LatLng oldlatlng = null;
		if (marker == null) {
			oldlatlng = movelatlngs.get(vhc.getId());
		} else {
			oldlatlng = marker.getPosition();
		}
		int state = EXMapTool.getIconState(vhc);
		if (vhc.isOnline() && oldlatlng != null && state == 0
				&& aMap.getCameraPosition().zoom >= 10) {
			boolean inmarkboo = MapAbout.isOnMapmarker(aMap, oldlatlng);
			if (inmarkboo) {
				if (aMap.getMapScreenMarkers() != null
						&& aMap.getMapScreenMarkers().size() < 50) {

					if (vhc.getState().toUpperCase().indexOf("LBS") > -1
							|| vhc.getState().toUpperCase().indexOf("WIFI") > -1) {
						points = new ArrayList<LatLng>();
						points.add(oldlatlng);
						points.add(markerOptions.getPosition());
						startSmoothMoveMarker(markerOptions, vhc, points);
					} else {
						updateSmoothMoveMarker(markerOptions, vhc, oldlatlng);
					}

				} else {
					if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {
						if (vhc.getState().toUpperCase().indexOf("LBS") > -1
								|| vhc.getState().toUpperCase().indexOf("WIFI") > -1) {
							points = new ArrayList<LatLng>();
							points.add(oldlatlng);
							points.add(markerOptions.getPosition());
							startSmoothMoveMarker(markerOptions, vhc, points);
						} else {
							updateSmoothMoveMarker(markerOptions, vhc,
									oldlatlng);
						}
					} else {
						UpdateMark(markerOptions, marker, vhc);
					}
				}
			} else {
				UpdateMark(markerOptions, marker, vhc);
			}

		} else {
			// Both branches call UpdateMark, so the marker is redrawn whenever options exist.
			if (markerOptions != null && marker != null) {
				UpdateMark(markerOptions, marker, vhc);
			} else if (markerOptions != null && marker == null) {
				UpdateMark(markerOptions, marker, vhc);
			}
		}
	}

	List<TraceLocation> tracelist;
	TraceLocation tracelocation;

	/**
	 * Snaps the move from oldlatlng to the new position to roads before animating. Both trace
	 * points carry the vehicle's direction and speed, and the vehicle id doubles as the trace id,
	 * so a callback is used only when its id matches this vehicle. On failure the straight
	 * two-point path is animated instead; both outcomes are posted to the UI thread.
	 */
	public void updateSmoothMoveMarker(final MarkerOptions markerOptions,
			final Vehicle vhc, final LatLng oldlatlng) {
		points = new ArrayList<LatLng>();

		points.add(oldlatlng);
		points.add(markerOptions.getPosition());
		final List<LatLng> movepoints = points;
		tracelist = new ArrayList<TraceLocation>();
		tracelocation = new TraceLocation();
		tracelocation.setLatitude(oldlatlng.latitude);
		tracelocation.setLongitude(oldlatlng.longitude);
		tracelocation.setBearing(vhc.getDirect());
		tracelocation.setSpeed(vhc.getSpeed());
		tracelist.add(tracelocation);
		tracelocation = new TraceLocation();
		tracelocation.setLatitude(markerOptions.getPosition().latitude);
		tracelocation.setLongitude(markerOptions.getPosition().longitude);
		tracelocation.setBearing(vhc.getDirect());
		tracelocation.setSpeed(vhc.getSpeed());
		tracelist.add(tracelocation);

		lbstraceclient.queryProcessedTrace(vhc.getId(), tracelist,
				LBSTraceClient.TYPE_AMAP, new TraceListener() {
					@Override
					public void onRequestFailed(int vhcid, String error) {
						if (vhc.getId() == vhcid) {
							x.task().post(new Runnable() {
								@Override
								public void run() {
									startSmoothMoveMarker(markerOptions, vhc,
											movepoints);
								}
							});
						}
					}

					@Override
					public void onTraceProcessing(int arg0, int arg1,
							List<LatLng> arg2) {
						// 接口返回已经绑路的数据
					}

					@Override
					public void onFinished(int vhcid, List<LatLng> pts,
							int distance, int waittime) {
						// Also overwrites the shared points field with the snapped path.
						points = pts;
						final List<LatLng> ps = pts;
						if (vhc.getId() == vhcid) {
							x.task().post(new Runnable() {
								@Override
								public void run() {
									startSmoothMoveMarker(markerOptions, vhc,
											ps);
								}
							});
						}
					}
				});
	}

	/**
	 * Scratch lists: zzpoints holds the latest trail segment and points the latest animation path;
	 * each use replaces them rather than appending.
	 */
	public List<LatLng> zzpoints = new ArrayList<LatLng>();
	public List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Shared scratch for the moving-marker icon; each startSmoothMoveMarker run reassigns both
	 * before reading them.
	 */
	private static Drawable movedraw;
	private static BitmapDescriptor movebitmap;

	/**
	 * Animates a vehicle along points on the UI thread. A vehicle is shown either by its static
	 * marker or by a smooth marker: here the static one is removed from the map and from
	 * shebei_marker_map, and UpdateMark does the reverse. movelatlngs records the target so the
	 * next move starts from it. Empty points do nothing, and a failed icon conversion falls back
	 * to UpdateMark.
	 */
	public void startSmoothMoveMarker(final MarkerOptions markerOptions,
			final Vehicle vhc, final List<LatLng> points) {
		if (!points.isEmpty()) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					Marker marker = EXData.shebei_marker_map.get(vhc.getId()
							+ "");
					SmoothMoveMarker smoothMarker = movemarks.get(vhc.getId());
					// A non-zero icon value picks the alternate green base image; EXMapTool then
					// draws the final bitmap from it for this vehicle.
					if (vhc.getIcon() != 0) {
						movedraw = context.getResources().getDrawable(
								R.drawable.a_green_0);
					} else {
						movedraw = context.getResources().getDrawable(
								R.drawable.green_0);
					}

					movebitmap = BitmapDescriptorFactory
							.fromBitmap(EXMapTool.convertDrawable2BitmapByCanvas(
									movedraw, 0, vhc));
					if (movebitmap == null) {
						UpdateMark(markerOptions, marker, vhc);
					} else {
						// An existing smooth marker is reused, shown again and stopped so the new
						// path replaces the old one.
						if (smoothMarker == null) {
							smoothMarker = new SmoothMoveMarker(aMap);
						} else {
							smoothMarker.setVisible(true);
							smoothMarker.stopMove();
						}
						smoothMarker.setDescriptor(movebitmap);
						movelatlngs.put(vhc.getId(), markerOptions.getPosition());
						if (marker != null) {
							marker.remove();
							EXData.shebei_marker_map.remove(vhc.getId() + "");
						}
						smoothMarker.setPoints(points);
						// Duration is the refresh interval in seconds, so an animation roughly
						// ends when the next refresh arrives.
						smoothMarker.setTotalDuration(userSetting
								.getInterval());
						// Title and snippet are copied so clicks and info windows treat the moving
						// marker like a static one; the "s" title prefix routes them.
						smoothMarker.getMarker().setSnippet(
								markerOptions.getSnippet());
						smoothMarker.getMarker().setTitle(
								markerOptions.getTitle());
						smoothMarker.startSmoothMove();
						if (selectVehicle != null && vhc != null
								&& selectVehicle.getId().intValue() == vhc.getId().intValue()) {
							// Only the selected vehicle pulls the camera: when the path's end
							// point is off screen during the move, the map pans to it. The
							// listener rechecks the selection because it may change mid-animation.
							smoothMarker
									.setMoveListener(new MoveListener() {
										@Override
										public void move(double distance) {
											boolean inmarkboo = MapAbout
													.isOnMapmarker(
															aMap,
															points.get(points
																	.size() - 1));
											if (!inmarkboo && selectVehicle.getId().intValue() == vhc.getId().intValue()) {
												aMap.animateCamera(CameraUpdateFactory.changeLatLng(points
																.get(points
																		.size() - 1)));
											}
										}
									});
						}
						movemarks.put(vhc.getId(), smoothMarker);
					}
				}
			});
		}
	}

	/**
	 * Returns the marker now showing the vehicle. An existing marker is updated in place and made
	 * visible; otherwise any smooth marker of the vehicle is hidden and stopped, and a new static
	 * marker is added and registered in shebei_marker_map under the id string.
	 */
	public Marker UpdateMark(MarkerOptions markerOptions, Marker marker,
			Vehicle vhc) {
		if (marker != null) {
			marker.setTitle(markerOptions.getTitle());
			marker.setSnippet(markerOptions.getSnippet());
			marker.setIcon(markerOptions.getIcon());
			marker.setPosition(markerOptions.getPosition());
			marker.setVisible(true);
		} else {
			SmoothMoveMarker smoothMarker = movemarks.get(vhc.getId());
			if (smoothMarker != null) {
				smoothMarker.setVisible(false);
				smoothMarker.stopMove();
			}
			marker = aMap.addMarker(markerOptions);
			EXData.shebei_marker_map.put(vhc.getId() + "", marker);
		}
		return marker;
	}

	/** 加载标注数据 */
	public void loadMarkerTreeInUser(final int mid) {
		// Reloads the landmark tree. mid names a landmark that must appear regardless of limits, 0
		// for none; a positive mid also removes the temporary long-press marker and sends message
		// 4 afterwards so the group pane refreshes. Other landmarks are drawn only when landmarks
		// are shown and fewer than SHOW_MAX_BIAOZHU are registered. A landmark's old map marker is
		// removed before it is redrawn, so no duplicate remains.
		EXData.biaozhu_tree_data.clear();
		if (mid > 0) {
			if (marker != null) {
				marker.remove();
			}
		}
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadMarkerTreeInUser");
		params.addBodyParameter("uid", "" + EXData.uid);
		params.addBodyParameter("key", EXData.key);

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject everyJsonObject = jsonArray
											.getJSONObject(i);
									MarkerGroup group = new MarkerGroup();
									group.setId(everyJsonObject.getInt("id"));
									group.setName(everyJsonObject
											.getString("name"));
									group.setOperate(everyJsonObject
											.getBoolean("op"));

									if (everyJsonObject.has("markers")) {
										JSONArray markers = everyJsonObject
												.getJSONArray("markers");
										// 逐个添加标注信息
										for (int k = 0; k < markers.length(); k++) {
											Context context = getActivity();
											if (context == null) {
												break;
											}
											JSONObject markerJsonObject = markers
													.getJSONObject(k);
											MapMarker mMarker = EXData
													.markerJsonToObj(
															markerJsonObject,
															group);
											group.getList().add(mMarker);
											// Groups are rebuilt from scratch each call, while
											// biaozhu_map is not cleared and only has entries
											// replaced by id.
											EXData.biaozhu_map.put(mMarker
													.getId() + "", mMarker);
											Marker marker = EXData.biaozhu_marker_map
													.get(mMarker.getId() + "");
											if (marker != null) {
												marker.remove();
											}
											if (mid == mMarker.getId()) {
												marker = EXMapTool.addMarkerForMarker(
												context, aMap, mMarker);
												EXData.biaozhu_marker_map.put(
														mMarker.getId() + "",
														marker);
											} else {
												if (userSetting
														.getShowBiaoZhu()
														&& EXData.biaozhu_marker_map
																.size() < SHOW_MAX_BIAOZHU) {
													marker = EXMapTool.addMarkerForMarker(
															context, aMap,
															mMarker);
													EXData.biaozhu_marker_map
															.put(mMarker.getId()
																	+ "", marker);
												}

											}
										}
									}
									EXData.biaozhu_tree_data.add(group);
								}
								if (mid > 0) {
									mainHandler.sendEmptyMessage(4);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		System.out.println(EXData.biaozhu_map);
	}
	
	/**
	 * 在屏幕内的标注中查找设备
	 * 
	 * @param vhc
	 * @param marker
	 * @return
	 */
	public boolean getMarkerByScreenMarks(Vehicle vhc, Marker marker) {
		// Looks for a marker titled with the vehicle id among on-screen markers when the given
		// marker is not among them. Every path returns true, including failures, so callers
		// receive true in all cases.
		try {
			List<Marker> marks = aMap.getMapScreenMarkers();
			if (null != marks) {
				if (marks.size() > 0) {
					if (!marks.contains(marker)) {
						for (Marker m : marks) {
							if (m.getTitle().indexOf(vhc.getId() + "") > -1) {
								return true;
							}
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return true;
	}

	/** 加载车辆数据 */
	public void loadVehiclesByRangeInUser() {

		// One refresh tick, run by the Timer thread and by initData. With a selection it sends
		// message 1 and, in tracking mode, posts adding a trail marker at the selected vehicle's
		// current position; without a selection only kind 1 goes on. The request body depends on
		// EXData.kind, and the response is parsed on the UI thread.
		if (selectVehicle != null) {
			mainHandler.sendEmptyMessage(1);
			if (ZHUIZONG_STATE == 1) {
				x.task().post(new Runnable() {
					@Override
					public void run() {
						// Tracking may be cancelled between posting and running, so the state is
						// checked again here.
						if (ZHUIZONG_STATE != 1) {
							return;
						}
						MarkerOptions markerOptionsZ = EXMapTool
								.addZhuiZongMarker(getActivity(), aMap, selectVehicle,
										false);
						// The new trail marker is also stored in the marker field, which otherwise
						// holds the long-press marker.
						marker = aMap.addMarker(markerOptionsZ);
						ZHUIZONG_Marker.add(marker);
					}
				});
			}

		} else if (EXData.kind != 1) {
			return;
		}
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		if (EXData.kind == 0) {
			params.addBodyParameter("version", "3");
			params.addBodyParameter("method", "loadVehiclesByRangeInUser");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
			params.addBodyParameter("vid", "" + selectVehicle.getId());
			// Radius is the distance in meters from the camera center to the map point at the
			// screen's bottom-left pixel, at least 1000; e.g. 640 m becomes 1000. Until the camera
			// has settled, fixed fallback coordinates and the 100000 default are sent.
			double radius = 100000;
			if (aMap != null && centerlatlnt != null
					&& lefttoplatlnt != null) {
				radius = AMapUtils.calculateLineDistance(lefttoplatlnt,
						centerlatlnt);
				if (radius < 1000) {
					radius = 1000;
				}
				params.addBodyParameter("lng",
						centerlatlnt.longitude + "");
				params.addBodyParameter("lat",
						centerlatlnt.latitude + "");
			} else {
				params.addBodyParameter("lng", 108.8888 + "");
				params.addBodyParameter("lat", 34.4444 + "");
			}

			// The identity test skips the literal set by onStart and onResume and the length test
			// skips any other empty string. When ids are present they are appended as a query
			// string and the radius drops to 1000.
			if (EXData.visualvids != ""
					&& EXData.visualvids.length() > 0) {
				url += "?" + EXData.visualvids;
				radius = 1000;
			}
			params.addBodyParameter("radius", radius + "");
			// Result cap: fewer than 10 known vehicles always asks for 100; otherwise zoom up to 6
			// asks for 100, above 6 up to 11 for 500, and above 11 for 1000, e.g. zoom 9 with 40
			// vehicles asks for 500.
			if (EXData.shebei_map != null
					&& EXData.shebei_map.size() < 10) {
				params.addBodyParameter("maxnum", "100");
			} else {
				if (maxzoom <= 6) {
					params.addBodyParameter("maxnum", "100");
				} else if (maxzoom > 6 && maxzoom <= 11) {
					params.addBodyParameter("maxnum", "500");
				} else {
					params.addBodyParameter("maxnum", "1000");
				}
			}
		} else if (EXData.kind == 1) {
			// Vehicle-side accounts query their own vid; trial accounts below query the selected
			// vehicle with the trial key, so they need a selection.
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "loadVehiclesInVehicle");
			params.addBodyParameter("vid", EXData.vid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
		} else if (EXData.kind == -1) {
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "loadVehiclesInVehicle");
			params.addBodyParameter("vid", selectVehicle.getId() + "");
			params.addBodyParameter("key", "experience");
			params.addBodyParameter("timestamp", "" + EXData.timestamp);
			System.out.println(url + 
					"?version=" + EXData.version + "&method=loadVehiclesInVehicle" +
					"&vid=" + selectVehicle.getId() + "&key=experience" + 
					"&timestamp=" + EXData.timestamp);
		}
		
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						GlobalApplication.activitylist.size();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						try {
							// Results are applied only while more than one activity is listed in
							// GlobalApplication.activitylist.
							if (GlobalApplication.activitylist.size() > 1) {
								String result = res.result;
								if (result != null) {
									final JSONObject jsonObject = HelpUtil
											.getJSONObject(result);
									// Map changes must happen on the UI thread, so parsing and
									// drawing are posted there.
									x.task().post(new Runnable() {
										@Override
										public void run() {
											try {
												JSONArray jsonArray = jsonObject.getJSONArray("data");
												// 逐个添加车辆信息到全局变量中
												for (int k = 0; k < jsonArray.length(); k++) {
													Context context = getActivity();
													if (context == null) {
														break;
													}
													JSONObject everyVhcJsonObject = jsonArray.getJSONObject(k);
													Vehicle vhc = EXData.jsonObjToVhcByKind(everyVhcJsonObject, EXData.kind);
													int overday = HelpUtil.convertIntKey(everyVhcJsonObject, "overdueDays");
													vhc.setOverdueDays(overday);													
													// With no selection, the first vehicle becomes it
													// and messages 3 and 7 follow. The selected vehicle
													// is replaced by the fresh object and centered for
													// kind 1 or in tracking mode. Other vehicles draw
													// only when shown, and only if they already have a
													// marker or fewer than SHOW_MAX_SHEBEI exist, so
													// existing markers keep updating at the cap.
													if (selectVehicle == null) {
														addSheBeiToMap(context, vhc);
														centerVhcMark(vhc);
														selectVehicle = vhc;
														EXData.currvhc = selectVehicle;
														mainHandler.sendEmptyMessage(3);
														mainHandler.sendEmptyMessage(7);
													} else if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {
														addSheBeiToMap(context, vhc);
														if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
															centerVhcMark(vhc);
														}
														selectVehicle = vhc;
														EXData.currvhc = selectVehicle;
														mainHandler.sendEmptyMessage(7);
													} else if(userSetting.getShowOtherSheBei()){
														if (EXData.shebei_marker_map.get(vhc.getId()+ "") != null 
																|| EXData.shebei_marker_map.size()< SHOW_MAX_SHEBEI) { 
															addSheBeiToMap(context, vhc);
															if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
																centerVhcMark(vhc);
															}
														}
													}
												}
												// After the loop, listeners for group counts, street
												// view and navigation are told; the last two get the
												// selected vehicle's corrected position. The server
												// timestamp is stored for the next request, then
												// fences are redrawn at the new positions.
												Intent intent = new Intent();
												intent.setAction("cn.lantaria.vhc.fenzu.refresh");
												getActivity().sendBroadcast(intent);
												
												EXData.timestamp = jsonObject.getLong("timestamp");
												Intent it = new Intent();
												it.setAction("cn.lantaria.vhc.jiejing.refresh");
												it.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
												it.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
												getActivity().sendBroadcast(it);
												Intent its = new Intent();
												its.setAction("cn.lantaria.map.daohang");
												its.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
												its.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
												getActivity().sendBroadcast(its);
												Circles();
												
											} catch (Exception e) {
												
											}
										}

									});

								}
							}
						} catch (Exception e) {

						}
					}
				});
	}

	private static EXTabJianKongFm fragment = null;

	/**
	 * Vehicle markers have titles containing "s"; the id is the title with every "s" removed.
	 * Tracking is cancelled when another vehicle is picked, the vehicle becomes the selection, and
	 * the map zooms to 14 and pans to the marker. Returning false keeps AMap's own click handling,
	 * which opens the info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getTitle().indexOf("s") > -1) {// 车辆信息
			String id = marker.getTitle().replaceAll("s", "");
			Vehicle vehicle = EXData.shebei_map.get(id);
			try {
				getShebeiIndex(Integer.parseInt(id));
			} catch (Exception e) {
			}
			if ((ZHUIZONG_STATE == 1)
					&& (selectVehicle.getId().intValue() != vehicle.getId().intValue())) {
				cancelZhuiZong();
			}
			selectVehicle = vehicle;
			EXData.currvhc = selectVehicle;
			sousuoTxt.setHint(vehicle.getName());
			sousuoTxt.clearFocus();
			MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
					aMap, selectVehicle, userSetting.getShowSheBeiName());
			// MoveMarker runs here only when icon state is not 0, a case in which it ends in
			// UpdateMark.
			int state = EXMapTool.getIconState(selectVehicle);
			if (state != 0) {
				MoveMarker(selectVehicle, markerOptions, marker);
			}

			aMap.animateCamera(CameraUpdateFactory.zoomTo(14));
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker
					.getPosition()));
		}
		return false;
	}

	/**
	 * Chooses the layout by title letter, checked in order: "s" for a vehicle, "m" for a saved
	 * landmark, "t" for the temporary long-press marker; other titles get no view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infoWindow = null;
		if (marker.getTitle().indexOf("s") > -1) {
			infoWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.ex_show_top_shebei, null);
			infoWindow.getBackground().setAlpha(200);
			renderVhc(marker, infoWindow);
		} else if (marker.getTitle().indexOf("m") > -1) {
			infoWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.ex_show_top_biaozhu, null);
			infoWindow.getBackground().setAlpha(200);
			renderMarker(marker, infoWindow, 0);
		} else if (marker.getTitle().indexOf("t") > -1) {
			infoWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.ex_show_biaozhu, null);
			infoWindow.getBackground().setAlpha(200);
			renderMarker(marker, infoWindow, 1);
		}

		return infoWindow;
	}
	
	/**
	 * 地图点击事件
	 */
	@Override
	public void onMapClick(LatLng latlng) {
		// Closes all vehicle info windows, static and moving, and shows the map-type buttons
		// again, which getInfoWindow hid.
		for (Marker _marker : EXData.shebei_marker_map.values()) {
			_marker.hideInfoWindow();
		}

		try {
			for (SmoothMoveMarker _marker : movemarks.values()) {
				if (_marker != null) {
					_marker.getMarker().hideInfoWindow();
				}
			}
		} catch (Exception e) {
		}
		tabmap.setVisibility(0);
		tabweixing.setVisibility(0);
		tablukuang.setVisibility(0);
	}

	/**
	 * Hides the map-type buttons (8 is View.GONE) while a window is open, then builds the same
	 * views as getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		
		tabmap.setVisibility(8);
		tabweixing.setVisibility(8);
		tablukuang.setVisibility(8);
		View infoWindow = null;
		if (marker.getTitle().indexOf("s") > -1) {
			infoWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.ex_show_top_shebei, null);
			infoWindow.getBackground().setAlpha(200);
			renderVhc(marker, infoWindow);
		} else if (marker.getTitle().indexOf("m") > -1) {
			infoWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.ex_show_top_biaozhu, null);
			infoWindow.getBackground().setAlpha(200);
			renderMarker(marker, infoWindow,0);
		} else if (marker.getTitle().indexOf("t") > -1) {
			infoWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.ex_show_biaozhu, null);
			infoWindow.getBackground().setAlpha(200);
			renderMarker(marker, infoWindow,1);
		}
		return infoWindow;
	}

	/**
	 * Fills a vehicle window and wires its buttons. The track button uses the id from the marker
	 * title; the others act on selectVehicle. Visibility comes from the bitmask
	 * userSetting.getShowInfoBtns(): 1 track, 2 commands (kind 0 only), 4 photos, 8 OBD, 16
	 * navigation, 32 tracking, 64 street view, 128 call; e.g. 5 shows only track and photos.
	 */
	public void renderVhc(Marker marker, View view) {
		final String id = marker.getTitle().replaceAll("s", "");// id
		String snippet = marker.getSnippet();

		TextView text = (TextView) view.findViewById(R.id.marker_message);

		text.setText(snippet);
		
		
		 Button bubblebtn = (Button)view.findViewById(R.id.bubblebtn);
		 bubblebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				intent = new Intent(getActivity(),BubbleAcitivty.class);
				getActivity().startActivityForResult(intent, 10000);
			}
		});
		 
		Button button_guiji = (Button) view.findViewById(R.id.button_guiji);
		button_guiji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Vehicle vehicle = EXData.shebei_map.get(id);
				Intent intent = new Intent(getActivity(),
						EXGuiJiActivity.class);
				intent.putExtra("id", vehicle.getId());
				intent.putExtra("name", vehicle.getName());
				getActivity().startActivity(intent);
			}
		});

		Button button_mingling = (Button) view
				.findViewById(R.id.button_mingling);
		button_mingling.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						OrderViewActivty.class);
				intent.putExtra("vhcId", selectVehicle.getId());
				UtilData.vhcOrderId = selectVehicle.getId();
				intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
				intent.putExtra("vhc_gprs", selectVehicle.getGprs());
				intent.putExtra("vhc_name", selectVehicle.getName());
				intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
				intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
				getActivity().startActivityForResult(intent, REQUEST_CODE);
			}
		});

		Button button_tuku = (Button) view.findViewById(R.id.button_tuku);
		button_tuku.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						VhcPhotosActivity.class);
				intent.putExtra("vhcId", selectVehicle.getId());
				intent.putExtra("vhcGprs", selectVehicle.getGprs());
				intent.putExtra("vhcName", selectVehicle.getName());
				getActivity().startActivityForResult(intent, 10002);
			}
		});

		Button button_obd = (Button) view.findViewById(R.id.button_obd);
		button_obd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadOBDBySheBei();
			}
		});

		Button button_daohang = (Button) view.findViewById(R.id.button_daohang);
		button_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isok is set true for vehicle navigation and false for landmark navigation.
				isok = true;
				if (selectVehicle.getLng() != null && EXData.dangqianLatLng != null) {
					// The route runs from the phone's last position to the vehicle's corrected
					// position, both given as GCJ-02; without a position a toast is shown instead.
					BNRoutePlanNode sNode = new BNRoutePlanNode(
							EXData.dangqianLatLng.longitude,
							EXData.dangqianLatLng.latitude, "开始", null,
							BNRoutePlanNode.CoordinateType.GCJ02);
					BNRoutePlanNode eNode = new BNRoutePlanNode(
							selectVehicle.getLng().doubleValue() 
							+ selectVehicle.getLng_xz().doubleValue(),
							selectVehicle.getLat().doubleValue() 
							+ selectVehicle.getLat_xz().doubleValue(), "结束", null,
							BNRoutePlanNode.CoordinateType.GCJ02);
					if (sNode != null && eNode != null) {
						List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
						list.add(sNode);
						list.add(eNode);
						BaiduNaviManager.getInstance().launchNavigator(getActivity(),
								list, 1, true, new BaiduNavRoutePlanListener(sNode));
					}
				} else {
					Toast.makeText(getActivity(), "定位中", 2000).show();
				}
			}

		});

		// Kept in a field because openZhuiZong and cancelZhuiZong swap its icon, so a vehicle
		// window must have been built before either runs.
		button_zhuizong = (Button) view.findViewById(R.id.button_zhuizong);
		button_zhuizong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ZHUIZONG_STATE == 0) {
					openZhuiZong();
				} else {
					cancelZhuiZong();
				}
			}
		});

		Button button_jiejing = (Button) view.findViewById(R.id.button_jiejing);
		button_jiejing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						EXJieJingActivity.class);
				intent.putExtra("lat",selectVehicle.getLat().doubleValue()
						+ selectVehicle.getLat_xz().doubleValue());
				intent.putExtra("lng",selectVehicle.getLng().doubleValue()
						+ selectVehicle.getLng_xz().doubleValue());
				intent.putExtra("vhcName", selectVehicle.getName());
				getActivity().startActivity(intent);
			}
		});

		Button button_hujiao = (Button) view.findViewById(R.id.button_hujiao);
		button_hujiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A call is placed only for a non-blank phone number; ACTION_CALL dials directly
				// and needs the call permission.
				if (selectVehicle.getPhone() != null
						&& !selectVehicle.getPhone().trim().equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + selectVehicle.getPhone()));
					getActivity().startActivity(intent);
				} else {
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.konghaoma),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button button_shezhi = (Button) view.findViewById(R.id.button_shezhi);
		button_shezhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SheZhiQiPaoActivity.class);
				intent.putExtra("userSetting", userSetting);
				getActivity().startActivityForResult(intent, 10000);
			}
		});

		Button button_paizhao = (Button) view.findViewById(R.id.button_paizhao);
		button_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				paizhaodlg = DownShowDialog.showDialog(context,
						paizhaolistener, "拍照", "相册");
			}
		});

		Button button_gengduo = (Button) view.findViewById(R.id.button_gengduo);
		button_gengduo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ex_gongneng.setText(getActivity().getResources().getString(
						R.string.ex_jiankong_gongneng)
						+ "(" + selectVehicle.getName() + ")");
				ex_tab_jiankong.showRightView();
			}
		});

		// Both branches hide the photo button.
		if (EXData.kind == 0) {
			button_paizhao.setVisibility(View.GONE);
		} else {
			button_paizhao.setVisibility(View.GONE);
		}
		if ((userSetting.getShowInfoBtns() & 1) == 1) {
			button_guiji.setVisibility(View.VISIBLE);
		} else {
			button_guiji.setVisibility(View.GONE);
		}
		if (EXData.kind == 0) {
			if ((userSetting.getShowInfoBtns() & 2) == 2) {
				button_mingling.setVisibility(View.VISIBLE);
			} else {
				button_mingling.setVisibility(View.GONE);
			}
		}
		if ((userSetting.getShowInfoBtns() & 4) == 4) {
			button_tuku.setVisibility(View.VISIBLE);
		} else {
			button_tuku.setVisibility(View.GONE);
		}
		if ((userSetting.getShowInfoBtns() & 8) == 8) {
			button_obd.setVisibility(View.VISIBLE);
		} else {
			button_obd.setVisibility(View.GONE);
		}
		if ((userSetting.getShowInfoBtns() & 16) == 16) {
			button_daohang.setVisibility(View.VISIBLE);
		} else {
			button_daohang.setVisibility(View.GONE);
		}
		if ((userSetting.getShowInfoBtns() & 32) == 32) {
			button_zhuizong.setVisibility(View.VISIBLE);
		} else {
			button_zhuizong.setVisibility(View.GONE);
		}
		if ((userSetting.getShowInfoBtns() & 64) == 64) {
			button_jiejing.setVisibility(View.VISIBLE);
		} else {
			button_jiejing.setVisibility(View.GONE);
		}
		if ((userSetting.getShowInfoBtns() & 128) == 128) {
			button_hujiao.setVisibility(View.VISIBLE);
		} else {
			button_hujiao.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles camera and album results started by paizhaolistener, only for RESULT_OK. Camera: the
	 * image at CameraUtil's path is processed by DownShowDialog.getImage under the name
	 * lantaria.JPEG and uploaded if the file exists. Album: the URI is resolved to a path,
	 * processed the same way and uploaded; a resolve failure ends in the not-found toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {

			case REQEST_CODE_CAMERA:
				String fileName_ca = DownShowDialog.getImage(
						CameraUtil.getRealFilePath(), "lantaria.JPEG");
				if (fileName_ca != null && new File(fileName_ca).exists()) {
					method(fileName_ca);
				} else {
					UpdateUi.showToast(getActivity(), "提示:没有找到图片");
				}
				break;
			case REQEST_CODE_ALBUM:
				if (data != null) {
					String fileName_al = null;
					try {
						Uri uri = data.getData();
						fileName_al = CameraUtil.urifilePath(uri, getActivity());
						if (fileName_al != null
								&& (!fileName_al.equals(""))) {
							fileName_al = DownShowDialog.getImage(fileName_al,
									"lantaria.JPEG");
						}
					} catch (Exception e) {
						fileName_al = null;
					}

					if (fileName_al != null && new File(fileName_al).exists()) {
						method(fileName_al);
					} else {
						UpdateUi.showToast(getActivity(), "提示:没有找到图片");
					}
				}
				break;
			}

		}
	}

	/** 拍照 */
	View.OnClickListener paizhaolistener = new View.OnClickListener() {
		// The chooser reuses the ids client_update and client_del for camera and album; both are
		// started from the fragment so results reach onActivityResult here.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.client_update: // 拍照

				startActivityForResult(CameraUtil.getCameraIntent(),
						REQEST_CODE_CAMERA);
				paizhaodlg.cancel();
				break;
			case R.id.client_del: // 相册
				startActivityForResult(CameraUtil.getAlbumIntent(),
						REQEST_CODE_ALBUM);
				paizhaodlg.cancel();
				break;
			default:
				break;
			}
		}
	};

	/** 拍照执行上传 */
	private void method(String file) {
		// Uploads the image as multipart with the selected vehicle's gprs and mobile, then shows
		// the loading dialog, reusing an existing one; visitMethod's callbacks dismiss it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("imei", selectVehicle.getGprs());
		params.addBodyParameter("mobile", selectVehicle.getMobile());
		params.addBodyParameter("image", new File(file));
		String url = "http://" + UtilData.address
				+ ":89/mygpsonline/pub/upImgAction_upload.action";
		visitMethod(url, params);
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = UpdateUi.createLoadingDialog(getActivity(), getResources()
					.getString(R.string.dataSumbit));
			dialog.show();
		}
	}

	Dialog dialog;

	/** 拍照上传发包 */
	private void visitMethod(String url, RequestParams params) {
		// Uses the shared http instance; success is the boolean "flag" in the response, and a
		// missing flag or a parse error shows the failure toast.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException ex, String res) {
						ToastUtils.show(context, "请求失败");
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								boolean isSuc = jsonObject.getBoolean("flag");
								if (isSuc) {
									ToastUtils.show(context, "上传成功");
								} else {
									ToastUtils.show(context, "请求失败");
								}
							} catch (Exception e) {
								ToastUtils.show(context, "请求失败");
							}
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	/** 标注已有时 */
	public void renderMarker(Marker marker, View view, int type) {
		// type 0 fills a saved landmark window, type 1 the temporary long-press window. In both,
		// the navigation button first gets this fragment as listener and is then given an
		// anonymous listener, which is the one that handles clicks. For type 0, getMarker records
		// which landmark the edit and delete actions refer to; for type 1, marker_lanlat is kept
		// so drag callbacks can update it.
		if (type == 0) {

			String snippet = marker.getSnippet();
			marker_message = (TextView) view
					.findViewById(R.id.marker_message);
			tixing = (Button) view.findViewById(R.id.tixing);
			markerbtn_daohang = (Button) view
					.findViewById(R.id.markerbtn_daohang);
			tixing.setOnClickListener(this);
			markerbtn_daohang.setOnClickListener(this);

			markerbtn_daohang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isok = false;
					if (EXData.dangqianLatLng == null) {
						Toast.makeText(getActivity(), "正在获取位置信息", 2000)
								.show();
					} else {
						BNRoutePlanNode sNode = new BNRoutePlanNode(
								EXData.dangqianLatLng.longitude,
								EXData.dangqianLatLng.latitude, "开始", null,
								BNRoutePlanNode.CoordinateType.GCJ02);
						BNRoutePlanNode eNode = new BNRoutePlanNode(
								marker.getPosition().longitude,
								marker.getPosition().latitude, "结束", null,
								BNRoutePlanNode.CoordinateType.GCJ02);
						if (sNode != null && eNode != null) {
							List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
							list.add(sNode);
							list.add(eNode);
							BaiduNaviManager.getInstance().launchNavigator(getActivity(),
									list, 1, true, new BaiduNavRoutePlanListener(sNode));
						}
					}
				}
			});
			marker_message.setText(snippet);

			String title = marker.getTitle();
			getMarker(title);
		} else {
			marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
			button_queren = (Button) view.findViewById(R.id.button_queren);
			button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
			button_daohang = (Button) view.findViewById(R.id.button_daohang);
			button_quxiao.setOnClickListener(this);
			button_queren.setOnClickListener(this);
			button_daohang.setOnClickListener(this);

			button_daohang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isok = false;
					if (EXData.dangqianLatLng == null) {
						Toast.makeText(getActivity(), "正在获取位置信息", 2000)
								.show();
					} else {
						BNRoutePlanNode sNode = new BNRoutePlanNode(
								EXData.dangqianLatLng.longitude,
								EXData.dangqianLatLng.latitude, "开始", null,
								BNRoutePlanNode.CoordinateType.GCJ02);
						BNRoutePlanNode eNode = new BNRoutePlanNode(
								marker.getPosition().longitude,
								marker.getPosition().latitude, "结束", null,
								BNRoutePlanNode.CoordinateType.GCJ02);
						if (sNode != null && eNode != null) {
							List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
							list.add(sNode);
							list.add(eNode);
							BaiduNaviManager.getInstance().launchNavigator(getActivity(),
									list, 1, true, new BaiduNavRoutePlanListener(sNode));
						}
					}

				}
			});
			marker_lanlat.setText(str_latlng);
		}
	}

	/**
	 * movelatlngs maps vehicle id to the last animation target, used as the start point when no
	 * static marker exists. movemarks maps vehicle id to its smooth marker; it is static, so
	 * initCenter clears it for a new map.
	 */
	private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
	/**
	 * Landmark whose window was rendered last; edit and delete in onClick and deleteMarker act on
	 * it.
	 */
	MapMarker mapmarker = null;
	private String groupname;

	/**
	 * Landmark titles carry the id with "m"; stripping every "m" gives the biaozhu_map key.
	 */
	private void getMarker(String title) {
		mapmarker = EXData.biaozhu_map.get(title.replace("m", ""));
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	/**
	 * Loading begins only after the map is ready, so markers added by initData have a map to land
	 * on.
	 */
	@Override
	public void onMapLoaded() {
		initData();
	}
	// 围栏
	private List<SheFangBean> sfbs;

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	/**
	 * Stores center, corner point and zoom for the next range refresh. After 2000 ms, if more than
	 * SHOW_MAX_SHEBEI markers are on screen, it removes as many as the excess from the on-screen
	 * list, re-reading the list at each step; e.g. 230 on screen gives up to 30 removals.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition camera) {
		centerlatlnt = camera.target;
		lefttoplatlnt = aMap.getProjection()
				.fromScreenLocation(new Point(0, mapView.getHeight()));
		maxzoom = camera.zoom;

		x.task().postDelayed(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				if (aMap.getMapScreenMarkers().size() > SHOW_MAX_SHEBEI) {
					count = aMap.getMapScreenMarkers().size() - SHOW_MAX_SHEBEI;
				}
				for (int i = 0, c = count; i < c; i++) {
					if (c < aMap.getMapScreenMarkers().size()) {
						Marker m = aMap.getMapScreenMarkers().get(i);
						if (m != null) {
							m.remove();
						}
					}
				}
			}
		}, 2000);
	}

	/**
	 * Static copy of the last center computed by centerVhcMark.
	 */
	public static LatLng clv;

	public static boolean isok;

	/**
	 * Selects a vehicle by id and shows it; unknown ids do nothing. Tracking is cancelled when
	 * another vehicle is picked. UpdateMark makes sure a static marker exists, which also hides
	 * any smooth marker; the camera zooms to 14 and pans to the marker, or to the last animation
	 * target, or to the corrected coordinates when no marker came back.
	 */
	public void showSheBeiInfo(int vhcId) {
		Vehicle vehicle = EXData.shebei_map.get(vhcId + "");
		if (userSetting.getMapProvider() == 0
				&& ZHUIZONG_STATE == 1
				&& vehicle != null
				&& (selectVehicle.getId().intValue() != vehicle.getId().intValue())) {
			cancelZhuiZong();
		}
		if (vehicle != null) {
			selectVehicle = vehicle;
			EXData.currvhc = selectVehicle;
			Marker marker = EXData.shebei_marker_map.get(selectVehicle.getId()
					+ "");
			MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
					aMap, selectVehicle, userSetting.getShowSheBeiName());
			marker = UpdateMark(markerOptions, marker, vehicle);
			aMap.animateCamera(CameraUpdateFactory
					.zoomTo(14.0F));
			
			LatLng curr = movelatlngs.get(selectVehicle.getId());
			if (marker == null) {
				if (curr != null) {
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(curr));
				} else {
					aMap.animateCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(selectVehicle.getLat()
									.floatValue()
									+ selectVehicle.getLat_xz().floatValue(),
									selectVehicle.getLng().floatValue()
											+ selectVehicle.getLng_xz()
													.floatValue())));
				}
			} else {
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker
						.getPosition()));
			}

			if (marker != null) {
				marker.showInfoWindow();
			}
			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();
		}

	}

	/**
	 * Redraws one landmark even if it was not shown, registers it and opens its window; mId must
	 * be present in biaozhu_map.
	 */
	public void showBiaoZhuInfo(int mId) {
		Marker marker = EXData.biaozhu_marker_map.get(mId + "");
		if (marker != null) {
			marker.remove();
		}
		MapMarker mMarker = EXData.biaozhu_map.get(mId + "");
		marker = EXMapTool.addMarkerForMarker(getActivity(), aMap, mMarker);
		EXData.biaozhu_marker_map.put(mMarker.getId() + "", marker);

		aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker
				.getPosition()));
		marker.showInfoWindow();
	}

	/**
	 * Redraws fence circles from SheFangDB: each fence whose vehicle is in shebei_map gets a
	 * circle at the vehicle's corrected position with the stored radius in meters, and fences of
	 * unknown vehicles are skipped. Runs after every load so circles follow the vehicles.
	 */
	public void Circles() {
		if (list != null) {
			for (Circle circle : list) {
				circle.remove();
			}
			list.clear();
		}
		sfbs = SheFangDB.getInstance(getActivity()).findAll();
		if (sfbs != null) {
			for (SheFangBean sfb : sfbs) {
				Vehicle vhc = EXData.shebei_map.get(sfb.getVid() + "");
				if (vhc == null) {
					continue;
				}
				Circle circle = aMap.addCircle(new CircleOptions()
						.center(new LatLng(vhc.getLat().floatValue() + vhc.getLat_xz().floatValue(), vhc
								.getLng().floatValue() + vhc.getLng_xz().floatValue()))
						.radius(sfb.getCircle())
						.strokeColor(Color.WHITE)
						.fillColor(Color.parseColor("#7f387ede"))
						.strokeWidth(2));
				list.add(circle);
			}
		}
	}

	/**
	 * distance is not read; the circles come from the database.
	 */
	public void sheFang(int distance) {
		Circles();
	}

	/**
	 * Returns to the map pane, adds a marker for the photo, centers on it and opens its window.
	 */
	public void showPhoto(VhcPhoto photo) {
		ex_tab_jiankong.showCenterView();
		MarkerOptions markerOptions = EXMapTool.addPhotoMarker(getActivity(),
				aMap, photo);
		Marker marker = aMap.addMarker(markerOptions);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker
				.getPosition()));
		marker.showInfoWindow();
	}

	/**
	 * Applies a changed user setting. A new button mask closes open vehicle windows so the next
	 * one is built with the new buttons. A change to showing other vehicles or landmarks clears
	 * the whole map and redraws up to SHOW_MAX_SHEBEI vehicles or only the selected one, plus up
	 * to SHOW_MAX_BIAOZHU landmarks. userSetting is replaced last, so showSheBeiInfo just before
	 * still reads the old values.
	 */
	public void refreshUserSetting(final UserSetting us) {
		if (userSetting.getShowInfoBtns().intValue() != us.getShowInfoBtns().intValue()) {
			for (Marker _marker : EXData.shebei_marker_map.values()) {
				_marker.hideInfoWindow();
			}

			try {
				for (SmoothMoveMarker _marker : movemarks.values()) {
					_marker.getMarker().hideInfoWindow();
				}
			} catch (Exception e) {
			}
		}
		if (userSetting.getShowOtherSheBei().booleanValue() != us.getShowOtherSheBei().booleanValue()
				|| userSetting.getShowBiaoZhu().booleanValue() != us.getShowBiaoZhu().booleanValue()) {
			// aMap.clear() removes every overlay, including fence circles and the position marker;
			// only normal and satellite map types are restored here.
			aMap.clear();
			if (us.getMapType() == 0) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			} else {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (us.getShowOtherSheBei()) {

						int i = 0;
						for (Vehicle vhc : EXData.shebei_map.values()) {
							Context context = getActivity();
							if (context == null) {
								break;
							}
							if (i < SHOW_MAX_SHEBEI) {
								MarkerOptions markerOptions = EXMapTool
										.addVhcMarker(context, aMap, vhc,
												us.getShowSheBeiName());
								Marker marker = EXData.shebei_marker_map
										.get(vhc.getId() + "");
								UpdateMark(markerOptions, marker, vhc);
								i++;
							}
						}
					} else {
						MarkerOptions markerOptions = EXMapTool
								.addVhcMarker(getActivity(), aMap,
										selectVehicle, us
												.getShowSheBeiName());
						Marker marker = EXData.shebei_marker_map
								.get(selectVehicle.getId() + "");
						UpdateMark(markerOptions, marker, selectVehicle);

					}

					if (us.getShowBiaoZhu()) {
						int j = 0;
						for (MapMarker mMarker : EXData.biaozhu_map.values()) {
							Context context = getActivity();
							if (context == null) {
								break;
							}
							if (j < SHOW_MAX_BIAOZHU) {
								Marker marker = EXMapTool.addMarkerForMarker(
										context, aMap, mMarker);
								EXData.biaozhu_marker_map.put(
										mMarker.getId() + "", marker);
								j++;
							}
						}
					}
				}
			});
		}
		if (selectVehicle != null) {
			getShebeiIndex(selectVehicle.getId());
			showSheBeiInfo(selectVehicle.getId());
		}
		userSetting = us;
	}

	// 长按添加的标注
	private Marker marker = null;
	/**
	 * Point of the last long press and its "lat,lng" text; drag callbacks keep the text current
	 * and the confirm action passes it to the landmark editor.
	 */
	private LatLng latlng = null;
	private String str_latlng = "";

	/**
	 * Registered only for kind 0. Stores the point and its text, marks the action as a new
	 * landmark (type 0) and shows the temporary marker.
	 */
	@Override
	public void onMapLongClick(LatLng lanlng) {
		latlng = new LatLng(lanlng.latitude, lanlng.longitude);
		str_latlng = lanlng.latitude + "" + "," + lanlng.longitude + "";
		type = 0;
		addMarkersToMap();
	}

	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap() {
		// Replaces any previous temporary marker. Its title "t" routes the info window to the
		// long-press layout, and it is draggable so the drag callbacks can move the point.
		if (marker != null) {
			marker.remove();
		}
		marker = aMap.addMarker(new MarkerOptions().anchor((float) 0.5, 0.5f)

		.position(latlng).title("t").snippet("成都市:30.679879, 104.064855").icon(
				BitmapDescriptorFactory.defaultMarker(210f))

		.perspective(true).draggable(true).period(50));

		// 设置图标顺时针旋转角度
		marker.setRotateAngle(0);
		// 显示弹窗信息
		marker.showInfoWindow();
	}

	/**
	 * Drag callbacks keep str_latlng and the window text in step with the marker; marker_lanlat is
	 * set once renderMarker has built a type 1 window.
	 */
	public void onMarkerDrag(Marker marker) {
		str_latlng = marker.getPosition().latitude + ""
				+ "," + marker.getPosition().longitude + "";
		marker_lanlat.setText(str_latlng);

	}

	public void onMarkerDragEnd(Marker marker) {
		str_latlng = marker.getPosition().latitude + "" + "," + marker.getPosition().longitude + "";
		marker_lanlat.setText(str_latlng);
	}

	public void onMarkerDragStart(Marker marker) {
		str_latlng = marker.getPosition().latitude + "" + "," + marker.getPosition().longitude + "";
		marker_lanlat.setText(str_latlng);
	}

	private TextView marker_lanlat;

	/**
	 * Shared click handler for paging, temporary-marker and landmark dialogs. Confirm opens the
	 * landmark editor with the long-press point and type 0. client_update edits mapmarker: it
	 * finds the group name by gid and opens the editor with type 1 and the landmark's fields.
	 * btn_ok deletes after confirmation. Editor results use request code 10001 through the
	 * activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_quxiao: // 取消
			if (marker != null) {
				marker.remove();
			}
			break;
		case R.id.button_queren:
			Intent intente = new Intent(getActivity(), EXMarkerAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("str_latlng", str_latlng);
			bundle.putInt("type", type);
			bundle.putInt("gid", gid);
			intente.putExtras(bundle);
			getActivity().startActivityForResult(intente, 10001);
			break;

		case R.id.tixing:
			showDialog(getActivity());
			break;

		case R.id.shebeibt_prev:
			prevshebei();
			break;
		case R.id.shebeibt_next:
			nextshebei();
			break;

		case R.id.client_update:
			dlg.cancel();
			type = 1;
			for (MarkerGroup mg : EXData.biaozhu_tree_data) {
				if (mg.getId().intValue() == mapmarker.getGid().intValue()) {
					groupname = mg.getName();
					break;
				}
			}
			intente = new Intent(getActivity(), EXMarkerAddActivity.class);
			bundle = new Bundle();
			bundle.putString("str_latlng",mapmarker.getLat() + "" + "," + mapmarker.getLng() + "");
			bundle.putString("groupname", groupname);
			bundle.putInt("type", type);
			bundle.putString("markername", mapmarker.getName());
			bundle.putString("markerdesc", mapmarker.getRemark());
			bundle.putInt("gid", mapmarker.getGid());
			bundle.putInt("mid", mapmarker.getId());
			intente.putExtras(bundle);
			getActivity().startActivityForResult(intente, 10001);
			break;
		case R.id.client_del:
			showChooseDialog(getActivity(), getResources().getString(R.string.wenxintishi), getResources().getString(R.string.querenshanchu));
			break;
		case R.id.client_cancel:
			dlg.cancel();
			break;

		case R.id.btn_ok:
			dlgd.cancel();
			deleteMarker();
			break;
		case R.id.btn_cancel:
			dlgd.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes mapmarker on the server at UtilData.address. On success it removes the map marker,
	 * drops the landmark from its group list and from biaozhu_map, then sends message 4 to refresh
	 * the group pane. In the parameters trim() applies to the empty literal only, so each value is
	 * plain concatenation.
	 */
	private void deleteMarker() {
		dialog = UpdateUi.createLoadingDialog(getActivity(), getResources()
				.getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "".trim());
		params.addBodyParameter("method", "deleteMarker".trim());
		params.addBodyParameter("uid", EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("gid", mapmarker.getGid() + "".trim());
		params.addBodyParameter("mid", mapmarker.getId() + "".trim());
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						dialog.dismiss();
						String result = res.result;
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								if (jsonObject.getBoolean("success")) {
									dialog.hide();
									Marker mk = EXData.biaozhu_marker_map
											.get(mapmarker.getId() + "");
									if (mk != null) {
										mk.remove();
									}
									for (MarkerGroup group : EXData.biaozhu_tree_data) {
										if (group.getId().intValue() == mapmarker.getGid().intValue()) {
											MapMarker mm = EXData.biaozhu_map
													.get(mapmarker.getId() + "");
											group.getList().remove(mm);
										}
									}
									EXData.biaozhu_map.remove(mapmarker
											.getId() + "");
									mainHandler.sendEmptyMessage(4);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Bottom sheet for a landmark; its three items go to this fragment's onClick, and dlg is kept
	 * so onClick can close it.
	 */
	public void showDialog(Activity activity) {
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);
		TextView client_update = (TextView) window.findViewById(R.id.client_update);
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
		client_update.setOnClickListener(this);
		client_del.setOnClickListener(this);
		client_cancel.setOnClickListener(this);
	}

	private Button button_queren;
	private Button button_quxiao;
	private TextView marker_message;
	private Button tixing;
	private Button markerbtn_daohang;

	/**
	 * Closes the sheet before opening the confirmation, so dlg must already exist; ok and cancel
	 * go to onClick.
	 */
	public void showChooseDialog(Activity activity, String title, String content) {
		dlg.cancel();
		dlgd = new AlertDialog.Builder(activity).create();
		dlgd.show();
		Window window = dlgd.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		TextView show_message_name = (TextView) window
				.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		TextView show_message_content = (TextView) window
				.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
	}

	public void openDaoHang(Boolean isShowDialog, Double lat,
			Double lng) {
		if (EXData.dangqianLatLng != null) {
			launchNavigator(EXData.dangqianLatLng, lat, lng);
		} else {
			String str = getResources().getString(R.string.dingweipower);
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		}
	}

	private void launchNavigator(LatLng latlng, Double lat, Double lng) {

	}

	/** 追踪车辆 */
	private int ZHUIZONG_STATE = 0; // 0 取消追踪 1开启追踪
	/**
	 * ZHUIZONG_Marker holds the trail markers added at each refresh while tracking, and
	 * ZHUIZONG_Line the segments drawn between them.
	 */
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
	private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();

	/**
	 * Turns tracking on: later refreshes add trail markers and segments for the selected vehicle.
	 * Swaps the button icon to its cancel form and shows the distance at once.
	 */
	public void openZhuiZong() {
		ZHUIZONG_STATE = 1;
		Drawable zhuizongqx = ((Resources) getResources())
				.getDrawable(R.drawable.ex_ico_zhuizong_quxiao);
		zhuizongqx.setBounds(0, 0, zhuizongqx.getMinimumWidth(),
				zhuizongqx.getMinimumHeight());
		button_zhuizong.setCompoundDrawables(null, zhuizongqx, null, null);
		String str = getResources().getString(R.string.zhuizongkaiqi);
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		UserDis();

	}

	/** 获取距离 */
	public void UserDis() {
		// In tracking mode with a known position and a selection, shows the straight-line distance
		// in kilometers, e.g. 2345 m becomes 2.345 before HelpUtil formats it to two places, and
		// hides the paging bar. Outside tracking it restores the paging bar.
		if (ZHUIZONG_STATE == 1) {
			if (EXData.dangqianLatLng != null) {
				if (selectVehicle != null) {
					julibtnlinear.setVisibility(View.VISIBLE);
					shebeifenyebtnlinear.setVisibility(View.GONE);
					LatLng slatlng = new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude);
					LatLng latlng = new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue());
					float juli = AMapUtils.calculateLineDistance(slatlng, latlng)/ 1000;
					julitext.setText(HelpUtil.convertFloatFix(juli, 2) + "");
				}
			}
		} else {
			julibtnlinear.setVisibility(View.GONE);
			shebeifenyebtnlinear.setVisibility(View.VISIBLE);
		}
	}

	/** 取消追踪 */
	public void cancelZhuiZong() {
		// Turns tracking off: removes trail markers, segments and the green line, restores the
		// button icon, clears the marker list and brings back the paging bar. button_zhuizong must
		// have been set by a rendered vehicle window.
		ZHUIZONG_STATE = 0;
		for (Marker marker : ZHUIZONG_Marker) {
			marker.remove();
		}
		for (Polyline line : ZHUIZONG_Line) {
			line.remove();
		}

		if (currzuizong != null) {
			currzuizong.remove();
		}

		Drawable zhuizong = ((Resources) getResources())
				.getDrawable(R.drawable.ex_ico_zhuizong);
		zhuizong.setBounds(0, 0, zhuizong.getMinimumWidth(),
				zhuizong.getMinimumHeight());
		button_zhuizong.setCompoundDrawables(null, zhuizong, null, null);
		ZHUIZONG_Marker.clear();
		String str = getResources().getString(R.string.zhuizongguanbi);
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		julibtnlinear.setVisibility(View.GONE);
		shebeifenyebtnlinear.setVisibility(View.VISIBLE);

	}

	/** 加载设备OBD数据 */
	public void loadOBDBySheBei() {
		// Requests OBD data for the selected vehicle (kind 0) or the own vehicle. The response's
		// type picks the screen: 0 VhcOBDActivity, 1 CanOBDActivity, 2 EXOBDActivity, each given
		// the first record as JSON text. An empty list or a failed request shows a toast through a
		// ToastThread.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadOBD");
		if (EXData.kind == 0) {
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("vid", "" + selectVehicle.getId());
		} else {
			params.addBodyParameter("vid", "" + EXData.vid);
		}
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("offsetTime", "0");
		params.addBodyParameter("length", "1");
		params.addBodyParameter("type", "0");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								boolean isSuc = jsonObject.getBoolean("success");
								if (isSuc) {
									JSONArray jsonArrData = jsonObject
											.getJSONArray("data");
									if (jsonArrData.length() > 0) {
										Intent intent = null;
										if (jsonObject.getInt("type") == 0) {
											intent = new Intent(getActivity(),
													VhcOBDActivity.class);
											intent.putExtra("vhcId", selectVehicle.getId());
											intent.putExtra("vhcName", selectVehicle.getName());
											intent.putExtra("OBDJsonObj", jsonArrData
													.getJSONObject(0).toString());
										} else if (jsonObject.getInt("type") == 1) {
											intent = new Intent(getActivity(),
													CanOBDActivity.class);
											intent.putExtra("vhcId", selectVehicle.getId());
											intent.putExtra("vhcName", selectVehicle.getName());
											intent.putExtra("OBDJsonObj", jsonArrData
													.getJSONObject(0).toString());
										} else if (jsonObject.getInt("type") == 2) {
											intent = new Intent(getActivity(),
													EXOBDActivity.class);
											intent.putExtra("vhcId", selectVehicle.getId());
											intent.putExtra("vhcName", selectVehicle.getName());
											intent.putExtra("OBDJsonObj", jsonArrData
													.getJSONObject(0).toString());
										}
										getActivity().startActivity(intent);
									} else {
										new ToastThread(getResources().getString(
												R.string.noOBDData), getActivity())
												.start();
									}
								} else {
									new ToastThread(getResources().getString(
											R.string.loadVhcOBDFail), getActivity())
											.start();
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	/** 开始震动 */
	public void startVibrato() {
		// Pattern alternates off and on: wait 500 ms, vibrate 200, wait 500, vibrate 200; -1 means
		// play once without repeating.
		if (mVibrator != null) {
			mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		}
	}

	@ViewInject(R.id.text_latlng)
	private TextView text_latlng;
	private static int REQUEST_CODE;
	private Button button_zhuizong;

	/**
	 * Positions the paging cursor at id only while it is still -1; once set, later selections
	 * leave it alone. A positioned cursor makes the paging bar visible.
	 */
	public void getShebeiIndex(int id) {
		try {
			if (currIndex == -1 && EXData.shebeiId_list != null
					&& EXData.shebeiId_list.size() > 0
					&& EXData.shebeiId_list.indexOf(id) > -1) {
				currIndex = EXData.shebeiId_list.indexOf(id);
			}
			if (currIndex > -1) {
				shebeifenyebtnlinear.setVisibility(View.VISIBLE);
				hideshebeibtnlinear();

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Steps back one vehicle, e.g. cursor 2 becomes 1 and that vehicle is shown. At 0 the cursor
	 * drops to -1 and the previous button turns grey; all three lists must be non-empty.
	 */
	public void prevshebei() {
		if (EXData.shebei_map == null || EXData.shebei_map.size() <= 0) {
			return;
		}
		if (EXData.shebei_marker_map == null
				|| EXData.shebei_marker_map.size() <= 0) {
			return;
		}
		if (EXData.shebeiId_list == null || EXData.shebeiId_list.size() <= 0) {
			return;
		}
		int vhcId = 0;

		if (currIndex > 0) {
			currIndex--;
			vhcId = EXData.shebeiId_list.get(currIndex);
			if (vhcId > 0) {
				shebeibt_prev
						.setBackgroundResource(R.drawable.map_left);
				shebeibt_next.setBackgroundResource(R.drawable.map_right);
				showSheBeiInfo(vhcId);
			}

		} else {
			if (currIndex == 0) {
				currIndex--;
			}
			shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
			shebeibt_next.setBackgroundResource(R.drawable.map_right);
		}
		hideshebeibtnlinear();
	}

	/**
	 * Steps forward; when the cursor is at the last index for shebei_map's size, e.g. 4 of 5, it
	 * stays put and the next button turns grey.
	 */
	public void nextshebei() {
		if (EXData.shebei_map == null || EXData.shebei_map.size() <= 0) {
			return;
		}
		if (EXData.shebei_marker_map == null
				|| EXData.shebei_marker_map.size() <= 0) {
			return;
		}
		if (EXData.shebeiId_list == null || EXData.shebeiId_list.size() <= 0) {
			return;
		}
		int vhcId = 0;
		if (currIndex + 1 == EXData.shebei_map.size()) {
			shebeibt_prev.setBackgroundResource(R.drawable.map_left);
			shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
		} else {
			currIndex++;
			vhcId = EXData.shebeiId_list.get(currIndex);
			if (vhcId > 0) {
				shebeibt_prev.setBackgroundResource(R.drawable.map_left);
				shebeibt_next.setBackgroundResource(R.drawable.map_right);
				showSheBeiInfo(vhcId);
			}
		}
		hideshebeibtnlinear();
	}

	public void hideshebeibtnlinear() {
	}

	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	/**
	 * Receives the navigation SDK's route result: once the route is ready it opens
	 * BNavigatorActivity with the start node under ROUTE_PLAN_NODE; on failure it shows a toast.
	 */
	public class BaiduNavRoutePlanListener implements RoutePlanListener {
		private BNRoutePlanNode mBNRoutePlanNode = null;

		public BaiduNavRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(context,
					BNavigatorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(context, "路径规划失败!", Toast.LENGTH_SHORT).show();
		}
	}

	// 模糊查询
	public class MyAdapter extends BaseAdapter implements Filterable {
		/**
		 * Adapter and filter for the search box, reading vehicles from EXData.shebei_map and rows
		 * from mFilterData. getItem returns the name, which the box uses as the text of a chosen
		 * row.
		 */
		@Override
		public int getCount() {
			return (mFilterData != null && mFilterData.size() > 0) ? mFilterData
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mFilterData != null && mFilterData.size() > 0) ? mFilterData
					.get(position).getName() : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflates a new row on each call. Status text is chosen in order, later rules winning:
		 * online or offline (grey), then driving when icon state is 0, then alarm (red) when the
		 * state contains "报警"; e.g. an online vehicle with icon state 0 and an alarm shows the
		 * alarm text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_autosearch, null);
			TextView vhcname = (TextView) convertView
					.findViewById(R.id.jk_autosearch);
			TextView vhcstate = (TextView) convertView
					.findViewById(R.id.jk_vhcstate);
			if (mFilterData != null && mFilterData.size() > 0) {
				Vehicle vhc = mFilterData.get(position);
				Resources resources = context.getResources();
				if (vhc != null) {
					int state = EXMapTool.getIconState(vhc);
					String s = !vhc.isOnline() ? context.getString(R.string.vhcoff)
							: context.getString(R.string.vhconline);
					if (!vhc.isOnline()) {
						vhcstate.setTextColor(resources.getColor(R.color.gary));
					}
					if (state == 0) {
						s = context.getString(R.string.vhcdriving);
						vhcstate.setTextColor(resources
								.getColor(R.color.ex_login_ziti));
					}
					if (vhc.getState().indexOf("报警") > -1) {
						s = context.getString(R.string.vhcalarm);
						vhcstate.setTextColor(resources.getColor(R.color.red));
					}
					vhcname.setText(vhc.getName() + " ["+ vhc.getGprs() + "]");
					vhcstate.setText(s);
				}
			}

			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				// Runs on the filter's worker thread. Matches the typed text case-insensitively
				// against name or gprs and stops once more than 10 matches exist, so at most 11
				// are returned; a null constraint matches nothing. The values are copied into a
				// list at each step, so order follows the map's iteration.
				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					Log.d("AutoCompleteTest",
							String.format("prefix = %s", constraint));
					FilterResults result = new FilterResults();
					ArrayList<Vehicle> newData = new ArrayList<Vehicle>();
					int mapsize = EXData.shebei_map.values().size();
					for (int i = 0; i < mapsize; i++) {
						if (newData.size() > 10) {
							break;
						}
						List<Vehicle> list = new ArrayList<Vehicle>(
								EXData.shebei_map.values());
						Vehicle item = list.get(i);
						if (constraint != null
								&& (item.getName()
										.toUpperCase()
										.contains(constraint.toString()
												.toUpperCase()) || item
										.getGprs()
										.toUpperCase()
										.contains(constraint.toString()
												.toUpperCase()))) {
							newData.add(list.get(i));
						}
					}
					result.values = newData;
					result.count = newData.size();
					return result;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Results replace mFilterData on the UI thread; an empty result invalidates
					// the adapter's data instead of refreshing it.
					mFilterData = (ArrayList<Vehicle>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
	}

	/**
	 * Receiver for map-type changes sent by other screens; InitBroadcast registers it and
	 * onDestroy unregisters it.
	 */
	private Broadcast broadcast;

	/**
	 * Unregisters any previous receiver first, so repeated calls keep a single registration.
	 */
	public void InitBroadcast() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lantaria.map.maptype");
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}
		broadcast = new Broadcast();
		getActivity().registerReceiver(broadcast, intentFilter);
	}

	public class Broadcast extends BroadcastReceiver {
		/**
		 * maptype -1 reapplies the saved setting; otherwise 0 sets the normal map, 1 satellite,
		 * and 2 turns traffic on and returns, keeping the current map type. Normal and satellite
		 * fall through to turn traffic off, and any other value only turns traffic off. A null map
		 * or setting ends early.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int maptype = intent.getIntExtra("maptype", -1);
				if (aMap == null ) {
					return;
				}
				if (userSetting == null ) {
					return;
				}
				if (userSetting == null) {
					userSetting = UserSettingDB.getInstance(getActivity().getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
				}
				if (maptype == -1 && userSetting != null ) {
					if (userSetting.getMapType() == 0) {
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					} else if (userSetting.getMapType() == 1) {
						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					} else if (userSetting.getMapType() == 2) {
						aMap.setTrafficEnabled(true);
						return;
					}
				} else {
					if (maptype == 0) {
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					} else if (maptype == 1) {
						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					} else if (maptype == 2) {
						aMap.setTrafficEnabled(true);
						return;
					}
				}
				
				aMap.setTrafficEnabled(false);
				
			} catch (Exception e) {
				return;
			}
		}
	};

}
