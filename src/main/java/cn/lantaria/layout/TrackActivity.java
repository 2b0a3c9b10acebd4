/*
 * Replays one vehicle's recorded track on an AMap map and shows speed and oil analysis for a
 * chosen time span. startQueryData clears the map and shows a loading dialog. readDataHandler then
 * builds the history request, and parseJSONTOList filters the JSON rows into Vehicle records held
 * in GlobalApplication's allPoint and vhclist. The handler then schedules the chart, the trip
 * statistics and startPlayBack, which draws the line (optionally corrected by LBSTraceClient) and
 * hands it to InitTrack, where a SmoothMoveMarker's move callback updates speed, distance, the
 * info window and stop markers. State is shared through GlobalApplication collections and static
 * flags that outlive one activity instance, and a bottom panel swaps between the chart, trip
 * totals and a parameter page whose toggles are saved to UserSettingDB and used by the next query.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.activity.EXTrackDateliActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.map.MarkerShowOnmap;
import cn.lantaria.map.NBAPIService;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.DialogThread;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DateUtil;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.PopWindow;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 历史轨迹，分析曲线
 */
public class TrackActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,
AMap.OnMapTouchListener, AdapterView.OnItemClickListener,View.OnFocusChangeListener {
	/**
	 * Set to this activity in onCreate. The anonymous listeners use it for resources, toasts and
	 * inflation.
	 */
	public Context context;
	private Dialog dialog = null;
	/**
	 * Static, so it is shared by all instances. During playback it holds the first zero-speed
	 * record of the current stop run. It is cleared when a moving record arrives and again at the
	 * start of each InitTrack.
	 */
	public static Vehicle vhcstop;
	private MapView mapView =null;
	private UiSettings mUiSettings;
	FrameLayout frameLayout_amap;
	private View amap=null;
	private LayoutInflater inflater =null;
	private AutoCompleteTextView tv_vhcname_search;
	private Bundle mySavedInstanceState;
	private AMap aMap;
	private GestureDetector gesture_detector;
	private Button backBtn  ;// 顶部，返回上一页
	private Button dateilBtn  ;// 顶部，详细按钮
	private View iv_track_play;//播放，
	private View iv_track_stop;//停止
	@ViewInject(R.id.iv_track_choose_btn)
    public  ImageView track_choose_btn;//显示右侧参数选择窗口
	@ViewInject(R.id.fastbtn)
	private ImageView fastbtn;//加速
	@ViewInject(R.id.rewindbtn)
	private ImageView rewindbtn;//减速
	public Button huifangBtn;// 开始回放按钮
	public  Button date_beginBtn;// 轨迹回放--------开始时间 按钮 
	public  Button date_endBtn;// 轨迹回放-------结束时间 按钮
	private Button s_date_beginBtn;// 分析曲线--------开始时间 按钮 
	private Button s_date_endBtn;// 分析曲线--------结束时间 按钮 
	private ImageView iv_track_finish;//
	private TextView pingjunsuduview;//平均速度
	private  Button allparkbtn;//停车点上传
	private  Button noparkbtn;//停车点不上传
	private  Button guiji_gpstime;//轨迹按gps时间排序
	private  Button onlbsbtn;//	LBS定位数据
	private  Button offlbsbtn;//	LBS定位数据
	private  Button onavbtn;//	无效定位数据
	private  Button offavbtn;//	无效定位数据
	private  Button guiji_recvtime;//轨迹按接收时间排序
	private  Button onjiupianbtn;//显示端轨迹纠偏
	private  Button offjiupianbtn;//不启用轨迹纠偏
	private TextView cankaoyoufeiview;//参考油费
	private PopWindow mPopWindow;
	private View mPopView;
	private View TotalDownView;
	private View mDownPopView;
	private View TrackParamView;//参数设置页面
	private TextView youhaoview;
	private TextView xingshilichengview;
	private TextView xingshishijianview;
	private TextView pingjunyouhaoview;
	public Vehicle selectVehicle;
	@ViewInject(R.id.tv_guiji_vhcname)
	private TextView tv_guiji_vhcname;
	@ViewInject(R.id.track_dis)
	public TextView track_dis;//回放距离
	@ViewInject(R.id.track_speed)
	public TextView track_speed;//回放速度
	/**
	 * Starts at -1 when the intent carries no vhcId. Search selection and prev/next change it, and
	 * readDataHandler sends it as vid, loadReportBaiOildv as carids and the trace client as the
	 * line id.
	 */
	private int vhcId = -1; // 车辆id
	private String vhcName = null;// 车辆名称
	private String startTime = null;
	private String endTime = null;
	private int amMapZoomLevel = 12;
	@ViewInject(R.id.guiji_speed)
	private TextView guiji_speed;
	/**
	 * Static playback pace, kept between 1 and 5 by the fast and rewind buttons. The marker's
	 * total duration is EXECUTE_DELAY * 100, so the default 5 gives 500. EXECUTE_SPEED moves the
	 * other way, so the pair always sums to 6, and the label shows "X" plus EXECUTE_SPEED.
	 * onCreate resets both because statics survive from an earlier screen.
	 */
	private static int EXECUTE_DELAY=5;//默认5
	private static int EXECUTE_SPEED=1;//默认X1
	@ViewInject(R.id.shebeibt_prev)
	public Button shebeibt_prev;//上一个设备
	@ViewInject(R.id.shebeibt_next)
	public Button shebeibt_next;//下一个设备
	@ViewInject(R.id.shebeifenyebtnlinear)
	public LinearLayout shebeifenyebtnlinear;//设备分页
	/**
	 * Largest oil value seen after each parse. It is only raised, never lowered, within one
	 * activity, and initChart uses it to size the Y axis.
	 */
	private double theMaxOil = 0.0;
	/**
	 * Static flags that onKeyDown reads to decide whether the back key only clears them (both 1/1
	 * or 1/2) or closes the screen. onFling sets timePickerFlag back to 0.
	 */
	private static int   timePickerFlag    = 0; 
	private static int typeFlag = 0;
	private static boolean isShowTowPage = true; 
	private LinearLayout layout_show_twopage;//显示第二页面
	private View statement_view;
    public Polyline polyline;
	/**
	 * Read from the intent: 0 sets isPoint, 1 clears both isPoint and isAllTrack, and 2 sets
	 * isAllTrack while leaving isPoint at whatever value the static already had.
	 */
	private int playBackType = 0;
	private static boolean isPoint = false;
	private static boolean isAllTrack = false;
	/**
	 * isPause is true after the stop button halted the marker. isRun is true from InitTrack until
	 * endInitTrack or the finish button. The play button uses both to choose between resuming and
	 * rebuilding the marker.
	 */
	private static boolean isPause = false;
	private static boolean isRun = false;
	private LBSTraceClient mlbstraceclient;
	private SmoothMoveMarker smoothMarker;
	private TraceOverlay traceoverlay;
	/**
	 * Static count of minutes between vhcstop and the current zero-speed record. The move listener
	 * compares its absolute value with EXData.stopAlarmTime once the vehicle moves again.
	 */
	public static long min=0;
	/**
	 * LatLng path the marker follows. startPlayBack fills it from latitude plus lat_xz and
	 * longitude plus lng_xz, and a successful trace correction replaces it with the corrected
	 * list, which can differ in length from vhcPoints.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * After startPlayBack this field refers to the same list object as GlobalApplication's
	 * allPoint. The move listener indexes it with the marker's current point index, guarded by its
	 * size.
	 */
	public List<Vehicle> vhcPoints = new ArrayList<Vehicle>();
	/**
	 * Replaced wholesale by each filter result in MyAdapter. onItemClick reads it by the clicked
	 * position, so the position and the list have to come from the same filter pass.
	 */
	public List<Vehicle> searchVhcs = new ArrayList<Vehicle>();//有效的模糊搜索数据
	private TraceLocation tracelocation;
	private Drawable movedraw;
	private GraphicalView chartView = null;//图表画图
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();//总的渲染器
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	private TimeSeries series = null;//实例化曲线
	private LinearLayout	chartLayout	= null;	//图标用到的layout
	private int fontSize = 13;//字体大小
	private int titleFontSize = 15;//字体大小	
	private Handler chartHandler =	null;//新建handler
	private UserSetting userSetting;	
	private List<TraceLocation> tracelist=new ArrayList<TraceLocation>();
	/**
	 * Static guard so the 30 second end timer is scheduled only once per playback. It is set when
	 * the marker passes 60% of the path and cleared by endInitTrack.
	 */
	private static boolean moveover = false;
	/**
	 * Distance in km added up by the move listener from each reached record's distance. InitTrack
	 * zeroes it, and track_dis shows it with two decimals.
	 */
	private  double huifangdis = 0;//回放的距离
	/**
	 * Position of vhcId in EXData.shebeiId_list, or -1 when absent. With -1, prevshebei returns at
	 * once and nextshebei moves to index 0.
	 */
	private int currIndex=-1;
	public static int IS_SHOW_TIPS = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vhc_track);// 加载轨迹信息界面
		Intent intent = getIntent();
		// Any missing extra falls back to -1 for vhcId and playBackType, or null for the name.
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		playBackType = intent.getIntExtra("playBackType", -1);
		context=this;
		x.view().inject(this);
		try {
			// Empties records left from an earlier screen, so the trackPlay call inside initview
			// sees an empty list and starts a fresh query. Any exception from the global store is
			// ignored here.
			if(GlobalApplication.getInstance().allPoint!=null && GlobalApplication.getInstance().allPoint.size()>0){
				GlobalApplication.getInstance().allPoint.clear();
			}
		} catch (Exception e) {}
		// EXData.stopAlarmTime is seeded from the saved setting. The server's stopAlarmTime
		// replaces it when parseJSONTOList reads a response.
		userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		EXData.stopAlarmTime=userSetting.getStopAlarmTime();
		if (playBackType == 0) {
			isPoint = true;
			isAllTrack = false;
		} else if (playBackType == 1) {
			isPoint = false;
			isAllTrack = false;
		} else if (playBackType == 2) {
			isAllTrack = true;
		}
		frameLayout_amap = (FrameLayout) super.findViewById(R.id.frameLayout_amap_track);
		inflater= getLayoutInflater();
		// The map layout has to be inflated and placed in the frame before initMap, because
		// initMap finds the MapView through the activity's own findViewById.
		amap= inflater.inflate(R.layout.mapvew_amap,null);
		initMapViewLayout(amap);
		gesture_detector=new GestureDetector(this, new MyGestureListener());//监听手势
		tv_vhcname_search = (AutoCompleteTextView) super.findViewById(R.id.tv_vhcname_search);
		tv_vhcname_search.setAdapter(new MyAdapter());//关键字提示
		// A threshold of 1 starts filtering after the first typed character.
		tv_vhcname_search.setThreshold(1);
		tv_vhcname_search.setOnItemClickListener(this);
		tv_vhcname_search.setOnFocusChangeListener(this);
		tv_vhcname_search.clearFocus();
		tv_vhcname_search.setHint(vhcName);	
		tv_guiji_vhcname.setText(vhcName);
		// When kind is 1, only the fixed name label is shown, and the search box and the
		// previous/next device buttons are hidden. Any other kind shows the search box and the
		// paging buttons instead.
		if(EXData.kind==1){
			tv_guiji_vhcname.setVisibility(View.VISIBLE);
			tv_vhcname_search.setVisibility(View.GONE);
			shebeibt_next.setVisibility(View.GONE);
			shebeibt_prev.setVisibility(View.GONE);
		}else{
			tv_vhcname_search.setVisibility(View.VISIBLE);
			tv_guiji_vhcname.setVisibility(View.GONE);
			shebeibt_next.setVisibility(View.VISIBLE);
			shebeibt_prev.setVisibility(View.VISIBLE);
		}
		currIndex= EXData.shebeiId_list.indexOf(vhcId);//找到当前的索引
		selectVehicle = EXData.currvhc;//默认选择，更具选择的车辆所显示的颜色
		// initview ends in trackPlay. Because allPoint was just cleared, that normally goes
		// through startQueryData, whose map clearing checks aMap for null since initMap only runs
		// below. startTime and endTime are also assigned only after this call.
		initview();//初始化控件
		startTime = intent.getStringExtra("bTime");
		endTime = intent.getStringExtra("eTime");
		initMap();//初始化地图，
		MarkerShowOnmap.setGpsMobileService(this, aMap);
		chartLayout = (LinearLayout)statement_view.findViewById(R.id.layoutChartView);
		fontSize	= PhoneEnvUtils.dpTopx(this,fontSize);//设置字体大小根据，dp单位
		titleFontSize	= PhoneEnvUtils.dpTopx(this,titleFontSize);//设置字体大小根据，dp单位
		chartHandler	= new Handler();
		initPopWindow();
		initTotalDownView();//总里程
		initTrackParamView();//轨迹回放参数
		// Used only when the track-correction setting is 1 (see startPlayBack).
		mlbstraceclient = LBSTraceClient.getInstance(getApplicationContext());
		//重置所有
		EXECUTE_DELAY=5;
		EXECUTE_SPEED=1;
		moveover=false;
	}
	/**
	 * 初始化地图布局界面
	 * @param view
	 */
	private void initMapViewLayout(View view) {
		// Clearing first keeps exactly one map view in the frame, even if this method is called
		// again.
		frameLayout_amap.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout_amap.addView(view, params);
	}
	/**
	 * 初始化AMap地图,
	 * 定义了一些常用的手势开关以及地图的一些点击事件
	 */
	private void initMap() {
		mapView =(MapView) findViewById(R.id.mapView);
		mapView.onCreate(mySavedInstanceState);// 此方法必须重写
		// The guard makes sure the listeners and UI settings in setUpMap are applied once per
		// activity, even if initMap runs again.
		if(aMap==null){
			aMap = mapView.getMap();// 初始化地图控制器对象
			mUiSettings=aMap.getUiSettings();
			setUpMap();
		}
	}
	/**
	 * 设置一部分AMap属性
	 * 1 定义地图的一些手势操作，还有一些Event事件
	 * 2 初始化地图缩放级别
	 */
	private void setUpMap() {
		// The zoom to level 5 is followed by a second camera move to a fixed centre at zoom 7.
		// startPlayBack later moves the camera again to fit the loaded path.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(5));
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(infoWindowAdapter);// 设置自定义InfoWindow样式
		mUiSettings.setCompassEnabled(false);//禁用指南针,
		mUiSettings.setScaleControlsEnabled(true);//显示比例尺,
		mUiSettings.setMyLocationButtonEnabled(false);//禁用定位按钮,此按钮时用户定位的时候出现的，所以不将
		mUiSettings.setZoomControlsEnabled(false);//禁用缩放比例
		aMap.setMyLocationEnabled(false);//不定位到手机位置
		aMap.setOnMapTouchListener(this);//监听拖动地图
		aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止地图手势旋转
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.891741027, 108.00711822), 7));
	}
	/**
	 * 加载界面布局
	 */
	public void initview(){
		layout_show_twopage= (LinearLayout) super.findViewById(R.id.layout_show_twopage);
		statement_view  = inflater.inflate(R.layout.chart_track_showbottom,null);
		// Touches on the bottom panel are passed to gesture_detector. That detector was built with
		// a separate MyGestureListener, and its onFling is what hides the panel.
		layout_show_twopage.setOnTouchListener(new MyGestureListener());
		iv_track_play=(ImageView) super.findViewById(R.id.iv_track_play);
		iv_track_stop=(ImageView) super.findViewById(R.id.iv_track_stop);
		iv_track_finish=(ImageView) super.findViewById(R.id.iv_track_finish);
		backBtn = (Button) findViewById(R.id.backBtn);
		dateilBtn = (Button) findViewById(R.id.dateilBtn);
		iv_track_play.setOnClickListener(this);
		iv_track_stop.setOnClickListener(this);
		iv_track_finish.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		dateilBtn.setOnClickListener(this);
		shebeibt_prev.setOnClickListener(this);
		shebeibt_next.setOnClickListener(this);
		track_choose_btn.setOnClickListener(this);
		fastbtn.setOnClickListener(this);
		rewindbtn.setOnClickListener(this);
		trackPlay();
	}
	/**
	 * 开始数据获取的方法
	 * 1 点击重播的时候，首先停止正在运行的AMap的轨迹动画，
	 * 2 清除地图上的覆盖物
	 * 3 弹出进度框，开始进行下一个请求
	 */
	private void startQueryData(){
		// Any running marker and trace overlay are destroyed only when both exist, and then both
		// fields are nulled so InitTrack and startPlayBack rebuild them. aMap.clear also removes
		// start, end and stop markers.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				//如果当前导航对象不为空，说明正在进行播放，则重新销毁对象，
				if(smoothMarker!=null && traceoverlay!=null){
					smoothMarker.destroy();//销毁导航对象
					smoothMarker=null;
					traceoverlay.remove();//销毁轨迹
					traceoverlay=null;
				}
				if(aMap!=null){
					aMap.clear();//清除点覆盖物和画线
				}
			}
		});
		dialog = UpdateUi.createLoadingDialog(this,getResources().getString(R.string.logining));
		dialog.show();
		// The request itself happens in readDataHandler once a message reaches it. It is handed to
		// DialogThread together with the loading dialog.
		new DialogThread(readDataHandler, dialog).start();
	}
	/**
	 * 读取历史轨迹请求完成后的回调类
	 */
	private Handler readDataHandler = new Handler() {
		// The handler is created when the activity is constructed, so handleMessage runs on that
		// thread's looper. The whole request, parse and playback sequence runs inside this one
		// call.
		@Override
		public void handleMessage(Message msg) {
				try {
					NBAPIService.setGpsMobileService(TrackActivity.this);
					String historyRecords = null;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String pm = "";
					// The credentials depend on EXData.kind: 0 sends uid and key, 1 sends only
					// key, and any other kind sends a fixed key string.
					if (EXData.kind == 0) {
						pm = "&uid=" + UtilData.id + "&key=" + UtilData.key;
					} else if (EXData.kind == 1) {
						pm = "&key=" + UtilData.key;
					} else {
						pm = "&key=" + "experience";
					}
					// datatype is 1 only when the stop-point setting is exactly 1. A null or any
					// other value sends 0.
					if(userSetting!=null && userSetting.getVhcalltrack()!=null && userSetting.getVhcalltrack()==1){
						pm = pm + "&datatype=" + userSetting.getVhcalltrack();
					}else{
						pm = pm + "&datatype=" + 0;
					}
					// timeorder is 0 only when the sort setting is exactly 0 (receive time). Null
					// or any other value sends 1, the GPS-time order.
					if(userSetting!=null && userSetting.getGpstimetrack()!=null && userSetting.getGpstimetrack()==0){
						pm=pm+"&timeorder="+0;
					}else{
						pm=pm+"&timeorder="+1;
					}
					// Both times must match "yyyy-MM-dd HH:mm:ss" and are sent as millisecond
					// timestamps. A string without seconds throws ParseException, and the catch at
					// the end leaves the handler before the dialog dismissal is posted.
					String params = 2 + "&method=loadHistory" + pm	+ "&vid=" + vhcId + "&bTime="
							+ sdf.parse(startTime).getTime() + "&eTime="
							+ sdf.parse(endTime).getTime();//此处传递的是时间戳
					historyRecords = UtilData.search(params, EXData.sip);
					// An empty reply only shows a toast. Parsing then returns at once, so allPoint
					// stays empty and the check further down shows the no-data message and
					// returns.
					if ("".equals(historyRecords)) {
						new ToastThread(R.string.noPlaybackData, TrackActivity.this, 1).start();
					}
					//清空历史的记录缓存
					try {
						// Both global lists are emptied before parsing, so they hold only this
						// reply's records. Both lists receive the same Vehicle objects.
						GlobalApplication.getInstance().vhclist.clear();
						GlobalApplication.getInstance().allPoint.clear();
					} catch (Exception e) {
					}
					//解析JSON对象
					parseJSONTOList(historyRecords, GlobalApplication.getInstance().allPoint);
					// chartHandler was created in onCreate, so initChart runs through that
					// handler's queue. initChart itself returns early when allPoint is empty.
					chartHandler.post(runnableUi);//在主线程中绘制图表
					// Trip records and fuel statistics are built only when at least two points
					// exist. xingShiJiLu relies on this, because on a single record it would read
					// a previous record that does not exist.
					if(GlobalApplication.getInstance().allPoint.size()>1){
						xingShiJiLu(GlobalApplication.getInstance().allPoint);//行驶记录缓存起来
						handler.sendEmptyMessage(2);					
					}
					x.task().post(new Runnable() {
						@Override
						public void run() {
							if (dialog != null) {
								dialog.dismiss();// 关闭滚动条
							}
						}
					});
					if (GlobalApplication.getInstance().allPoint == null
							|| GlobalApplication.getInstance().allPoint.size() == 0) {
						UpdateUi.showToast(TrackActivity.this,getResources().getString(R.string.noPlaybackDataInTime), 0);
						return;
					}
					x.task().post(new Runnable() {//将播放按钮隐藏，显示停止按钮
						@Override
						public void run() {
							iv_track_play.setVisibility(View.GONE);
							iv_track_stop.setVisibility(View.VISIBLE);
						}
					});
					// Reached only with at least one record. The posted runnable above has already
					// swapped the play button for the stop button.
					startPlayBack();//将对应的覆盖物添加
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			super.handleMessage(msg);
		}
	};
	/**
	 * 根据网络请求的字符串生成车辆对象集合
	 * 1 读取JSONObject对象
	 * 2 根据JSONObject创建JSONArray对象
	 * @param str
	 */
	double countTotal = 0.0;
	String startime = "";
	long _i = 0;//行驶时间
	/**
	 * Records are appended to GlobalApplication's vhclist and allPoint, not to the list argument;
	 * the argument is only scanned afterwards for the largest oil value. Because the caller passes
	 * allPoint, that scan sees the new records. A NumberFormatException or JSONException stops the
	 * loop but keeps the records already added.
	 */
	private void parseJSONTOList(String str,List<Vehicle> list) {
		if(str==null||"".equals(str.trim())){return;}
		try {
			JSONObject resultJson = new JSONObject(str);
			JSONArray array = resultJson.getJSONArray("history");
			// The value is read from the reply, with 30 passed to HelpUtil as the fallback. It
			// sets how many stopped minutes produce a stop marker during playback.
			EXData.stopAlarmTime=HelpUtil.convertIntKey(resultJson, "stopAlarmTime", 30);
			int length = array.length();
			// i is the index in the JSON array, skipped rows included. The first and last record
			// checks below therefore test array positions, not kept records.
			for (int i = 0; i < array.length(); i++) {
				/*****是否lsb定位,如果是就跳过*****/
				JSONObject js = array.getJSONObject(i);
				// When the LBS setting is 0, any row whose state contains "LBS", "lbs", "WIFI" or
				// "wifi" is dropped. For example, a state reading "LBS fix" is skipped.
				if(userSetting.getLbs()==0){
					String s=HelpUtil.convertStrKey(js, "state");
					if(s.indexOf("LBS")>-1
							|| s.indexOf("lbs")>-1
							|| s.indexOf("WIFI")>-1
							|| s.indexOf("wifi")>-1){
						continue;
					}
				}
				/*****是否lsb定位,如果是就跳过 结束*****/
				
				/*****是否lsb定位,如果是就跳过*****/
				 if(userSetting.getLbs()==0){
					String s=HelpUtil.convertStrKey(js, "state");
					if(s.indexOf("LBS")>-1
							|| s.indexOf("lbs")>-1
							|| s.indexOf("WIFI")>-1
							|| s.indexOf("wifi")>-1){
						continue;
					}
				}
				 /*****是否lsb定位,如果是就跳过 结束*****/
				/*****是否无效定位定位*****/
				 if(userSetting.getAv()==0){
					String s=HelpUtil.convertStrKey(js, "state");
					int av=HelpUtil.convertIntKey(js, "av");
					if(s.indexOf("无效定位")>-1 || av==0){
						continue;
					}
				}
				/*****是否无效定位定位结束*****/
				Vehicle vhc = new Vehicle();
				vhc.setName(vhcName);
				// SIM and group name come from EXData.currvhc, not from the reply, and av is set
				// to 1 for every kept record.
				vhc.setSim(EXData.currvhc.getSim());
				vhc.setGname(EXData.currvhc.getGname());//获取车辆的组名称
				vhc.setAv(1);
				vhc.setDirect(js.getInt("dir"));//方向
				vhc.setGpstime(js.getString("gpst"));//gps 时间
				Double lat = js.getDouble("lat");//纬度
				vhc.setLat_xz(Double.valueOf(js.getDouble("lat_xz")).floatValue());	//纬度纠偏
				vhc.setLat(lat.floatValue());
				Double lng_xz = js.getDouble("lng_xz");//经度纠偏
				Double lng = js.getDouble("lng");//经度
				vhc.setLng_xz(lng_xz.floatValue());
				vhc.setLng(lng.floatValue());
				vhc.setInfo(js.getString("posinfo"));//位置信息
				vhc.setRecvtime(js.getString("recvt"));//接收时间
				vhc.setState(js.getString("state"));//状态
				vhc.setTemp(Float.valueOf(js.getString("temp")));//温度
				vhc.setTemp1(HelpUtil.convertStrKey(js, "temp1"));
				vhc.setTemp2(HelpUtil.convertStrKey(js, "temp2"));
				vhc.setTemp3(HelpUtil.convertStrKey(js, "temp3"));
				vhc.setTemp4(HelpUtil.convertStrKey(js, "temp4"));
				vhc.setOil(js.getDouble("oil"));
				vhc.setOilMN1(HelpUtil.convertDoubleKey(js, "oilMN1"));
				vhc.setOilMN2(HelpUtil.convertDoubleKey(js, "oilMN2"));
				// The p1 and p2 values set here replace the oilMN1 and oilMN2 values set just
				// above.
				vhc.setOilMN1(js.getDouble("p1"));
				vhc.setOilMN2(js.getDouble("p2"));
				vhc.setOil1(HelpUtil.convertDoubleKey(js, "oil1"));
				vhc.setOil2(HelpUtil.convertDoubleKey(js, "oil2"));
				// veo, temp and totaldistance are read as strings and parsed. A value that is not
				// a number throws NumberFormatException and ends the parse.
				Float veo = Float.valueOf(js.getString("veo"));//速度
				vhc.setSpeed(veo);
				Double dis = js.getDouble("dis");
				vhc.setDistance(dis.floatValue());// 两点间距离
				// countTotal is a field that is not reset between replies, so it keeps adding up
				// across queries in one activity.
				countTotal += dis;
				if(i==0){
					startime=js.getString("recvt");
				}
				if(i==length-1){//最后一条记录
					_i=DateUtil.datejiandate(startime, js.getString("recvt"));
				}
				vhc.setTotalDistance(Float.valueOf(js.getString("totaldistance")));// 总距离
				vhc.setId(vhcId);
				GlobalApplication.getInstance().vhclist.add(vhc);//运动与不运动的车辆集合
				GlobalApplication.getInstance().allPoint.add(vhc);//包括所有车辆通过就添加到这个list
			}
			// The scan covers the whole passed list, so theMaxOil only ever increases. For
			// example, oils 12.5, 40 and 33 leave it at 40 unless it was already higher.
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					double oil_0=list.get(i).getOil();
					if(oil_0>theMaxOil){
						theMaxOil=oil_0;
					}
				}
			}
		} catch (NumberFormatException|JSONException e) {
		}
	}
	/**
	 * 在将车辆的信息生成后，就开始进行播放了
	 * 1 生成画线，生成对应的车辆信息
	 * 2 根据设置进行轨迹纠偏
	 */
	private void startPlayBack() {
		// The overlay is reused when it exists. startQueryData nulls it before each new query so a
		// fresh one is made.
		if(traceoverlay==null){
			traceoverlay = new TraceOverlay(aMap);
		}
		vhcPoints=GlobalApplication.getInstance().allPoint;
		if(points!=null){
			points.clear();
		}
		if(tracelist!=null){
			tracelist.clear();
		}
		for (Vehicle gps : vhcPoints) {
			// Each plotted point is the raw coordinate plus its offset. For example, a latitude of
			// 23.1 with a lat_xz of 0.0028 becomes 23.1028. The same sums feed tracelist for the
			// trace client.
			points.add(new LatLng(gps.getLat()+gps.getLat_xz(), gps.getLng()+gps.getLng_xz()));//将车辆信息转换成定位的经纬度信息
			TraceLocation tracelocation=new TraceLocation();
			tracelocation.setLatitude(gps.getLat()+gps.getLat_xz());
			tracelocation.setLongitude(gps.getLng()+gps.getLng_xz());
			tracelist.add(tracelocation);
		}
		if (points != null && points.size() > 0) {
			// The bounds are built only from the first and the last point, with zero padding, so
			// points outside that box can fall off screen. The marker's move listener pans back to
			// the marker when it leaves the view.
			LatLngBounds bounds = new LatLngBounds(points.get(0),points.get(points.size() - 1));
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		}
		// The correction setting picks the path. 0 or null draws the raw points with status 2. 1
		// asks LBSTraceClient for a corrected line (coordinate type 1): on failure the raw points
		// are drawn with status 3, and on success the corrected points replace points together
		// with distance and wait time. Every branch ends in InitTrack.
		if(userSetting.getGuijijiupian()!=null && userSetting.getGuijijiupian()==0){
			traceoverlay.setTraceStatus(2);
			traceoverlay.add(points);
			InitTrack(points);
		}else if(userSetting.getGuijijiupian()!=null && userSetting.getGuijijiupian()==1){
			 mlbstraceclient.queryProcessedTrace(vhcId, tracelist, 1,
					 new TraceListener() {
						 @Override
						 public void onRequestFailed(int lineID, String errorInfo) {
							 ToastUtils.show(context, lineID);
							 if(traceoverlay!=null){
								 traceoverlay.setTraceStatus(3);
								 traceoverlay.add(points);
								 InitTrack(points);
							 }
						 }
						 @Override
						 public void onFinished(int lineId, List<LatLng> linepoints,
								 int distance, int waitingtime) {
							 ToastUtils.show(context, lineId);
							 points=linepoints;
							 if(traceoverlay!=null){
								 traceoverlay.setTraceStatus(2);
								 traceoverlay.setDistance(distance);
								 traceoverlay.setWaitTime(waitingtime);
								 traceoverlay.add(points);
								 InitTrack(points);
							 }
						 }
						@Override
						public void onTraceProcessing(int arg0, int arg1,
								List<LatLng> arg2) {
						}
					 });
		}else{
			traceoverlay.setTraceStatus(2);
			 traceoverlay.add(points);
			 InitTrack(points);
		}
	}
	/**
	 * 完成轨迹方位，生成播放对象
	 * 1 添加开始和结束的标记
	 * 2 生成平滑移动的车辆标记并开始播放
	 * 3 播放过程中更新速度、距离以及停车点
	 * @param points
	 */
	public void InitTrack(List<LatLng> points){
		// An empty path returns without setting isRun, so the play button later takes its rebuild
		// branch only if a marker exists.
		if(points==null||points.size()==0){
			return;	
		}
		huifangdis=0;
		// A stop left open by the last playback is dropped, here and in MarkerShowOnmap.
		vhcstop=null;
		MarkerShowOnmap.vhcstop=null;
		if(traceoverlay!=null){
			traceoverlay.setProperCamera(points);//调整点间的距离
		}
		LatLng latlng	= points.get(points.size()-1);//获取最后一个点的最后一个经纬度
		// Start and end markers (types 1 and 2) need at least two points. They take their records
		// from vhcPoints but their positions from the drawn path, which can be the corrected one.
		if (!points.isEmpty() && points.size()>1) {
			MarkerShowOnmap.addTrackVhcMarker(aMap,vhcPoints.get(0),false,1,points.get(0));			
			MarkerShowOnmap.addTrackVhcMarker(aMap,vhcPoints.get(vhcPoints.size()-1),false,2,latlng);
		}
		// A new SmoothMoveMarker with its listener is built only when none exists. Otherwise the
		// existing marker just gets the new points, and its running state and duration are left as
		// they are.
		if(smoothMarker==null){
			smoothMarker=new SmoothMoveMarker(aMap);
			if(movedraw==null){
				// An icon value other than 0 on the selected vehicle picks the a_green_0 image,
				// and 0 picks green_0. The second null check falls back to green_0.
				if(selectVehicle.getIcon()!=0){
					movedraw=context.getResources().getDrawable(R.drawable.a_green_0);
				}else{
					movedraw=context.getResources().getDrawable(R.drawable.green_0);
				}
			}
			if(movedraw==null){
				movedraw=context.getResources().getDrawable(R.drawable.green_0);
			}
			smoothMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(EXMapTool.convertDrawable2BitmapByCanvas(movedraw,0,selectVehicle)));
			smoothMarker.setPoints(points);
			// The duration is scaled by the current pace; at the default EXECUTE_DELAY of 5 it is
			// 500.
			smoothMarker.setTotalDuration(EXECUTE_DELAY * 100);
			smoothMarker.startSmoothMove();
			// The final copy lets the listener use the path size that was current when the marker
			// was created.
			final List<LatLng> ps=points;
			smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
				@Override
				public void move(double distance) {
					if(smoothMarker!=null){
						// When MapAbout.isOnMapmarker reports that the marker is not on the
						// visible map, the camera is moved to the marker's position.
						if(!MapAbout.isOnMapmarker(aMap, smoothMarker.getPosition())){
							aMap.animateCamera(CameraUpdateFactory.changeLatLng(smoothMarker.getPosition()));
						}
					}
					try {
						// The marker's point index is used to look up the matching record in
						// vhcPoints. The size check protects against a corrected path that is
						// longer than the record list.
						if(vhcPoints!=null && smoothMarker!=null && smoothMarker.getIndex() < vhcPoints.size() ){
							final Vehicle vhc = vhcPoints.get(smoothMarker.getIndex());
							Marker m=smoothMarker.getMarker();
							m.setSnippet(EXMapTool.getMapVhcShowmsg(context, vhc));
							// Setting the snippet does not redraw an info window that is already
							// open, so the window is shown again only when it is visible.
							if(m.isInfoWindowShown()){
								m.showInfoWindow();//显示信息窗体
							}
							x.task().post(new Runnable() {//主线程
								@Override
								public void run() {
									track_speed.setText(context.getString(R.string.speeds)+":"+vhc.getSpeed()+"km/h");
									// The record's leg distance is added each time the listener
									// fires for it.
									huifangdis+=vhc.getDistance();
									track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
								}
							});
							x.task().post(new Runnable() {//主线程处理ui更新，播放是否完毕
									@Override
									public void run() {
										if(smoothMarker!=null){
											// The fraction of the path played so far is index
											// divided by path size. For example, index 60 of 100
											// gives 0.6, which schedules overtimer once to end the
											// playback 30000 ms later.
											double ds=(double)smoothMarker.getIndex()/(double)ps.size();
											if(!moveover && ds>=0.6){
												moveover=true;
												x.task().postDelayed(overtimer, 30000);//30秒后结束本次播放
											}
										}
									}
								});
								// A speed of 0.01 or less starts a stop or extends it, and min
								// becomes the minutes from the stop's first receive time to this
								// record's. For example, stopped from 10:00 and still stopped at
								// 10:35 gives 35. With stopAlarmTime 30, the next moving record
								// adds the stop markers and then clears vhcstop.
								if(vhc.getSpeed()<=0.01){
									if(vhcstop==null){
										vhcstop=vhc;
									}
									if(vhcstop!=null){
										min=DateUtil.diffminute(vhcstop.getRecvtime(), vhc.getRecvtime());
									}
								}else if(vhc.getSpeed()>0.01){
									if(Math.abs(min)>=EXData.stopAlarmTime && vhcstop!=null){
										MarkerShowOnmap.addTrackStopVhcMarker(aMap,vhcstop,vhc,m.getPosition());
										MarkerShowOnmap.addTrackVhcMarker2(aMap,vhcstop,false,0);
									}
									vhcstop=null;
								}
							}
					} catch (Exception e) {
					}
				}
			});
		}else if(smoothMarker!=null){
			smoothMarker.setPoints(points);
		}
		// Set on both the new-marker and the reuse path, so a later stop/play pair resumes rather
		// than rebuilds.
		isRun=true;
	}
	/**
	 * 播放完成以后，就销毁当前的播放
	 */
	Runnable overtimer=new Runnable() {
		@Override
		public void run() {
			endInitTrack();
		}
	};
	/**
	 * 在主线程中绘制图表
	 */
	Runnable runnableUi=new Runnable() {
		@Override
		public void run() {
			initChart();
		}
	};
	/**
	 * 显示分析曲线页面
	 */
	Runnable showUi=new Runnable() {
		@Override
		public void run() {
			layout_show_twopage.removeAllViews();
			statement_view.setBackgroundResource(R.color.down_back);
			layout_show_twopage.addView(statement_view);
			Animation animation = AnimationUtils.loadAnimation(TrackActivity.this,R.anim.statement_view_show);
			layout_show_twopage.startAnimation(animation);
		}
	};
	/**
	 * 播放完毕，停止当前的播放
	 */
	public void endInitTrack(){
		isPause=false;
		isRun=false;
		moveover=false;
		handler.sendEmptyMessage(1);
	}
	/**
	 * 不显示停止按钮，显示播放按钮在线程中
	 */
	private Handler handler = new Handler() {
		// what 1 swaps back to the play button. what 2 starts the fuel and distance request after
		// the trip records are built.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(iv_track_play!=null){
					iv_track_play.setVisibility(View.VISIBLE);//显示播放按钮
				}
				if(iv_track_stop!=null){
					iv_track_stop.setVisibility(View.GONE);//不显示停止按钮
				}
				break;
			case 2:
				loadReportBaiOildv();//获取油量，图表的
				break;
				
			}
			}};
	/**
	 * 初始化图表
	 */
	private void initChart() {
		List<Vehicle>	allPoint	= GlobalApplication.getInstance().allPoint;  
		// A fresh renderer and dataset are made on each call so that series from an earlier query
		// do not build up. On an empty list the method returns with both left empty.
		renderer= new XYMultipleSeriesRenderer();
		dataset= new XYMultipleSeriesDataset();
		if(allPoint==null ||allPoint.size()==0){
			return;
		}
		Vehicle vcl = null;
		for (int k = 0; k < 2; k++) {
			if (k==0) { //先画速度
				series = new TimeSeries(getString(R.string.veos));
				// Point i plots the speed of record i+10. Once i+10 passes the last index, the
				// last record is plotted at i and the loop stops. For example, 15 records give
				// points 0 to 4 from records 10 to 14 and point 5 from record 14, so 6 points in
				// all.
				for (int i = 0; i < allPoint.size(); i++) {
					if((i+10)>allPoint.size()-1){
						series.add(i, allPoint.get(allPoint.size()-1).getSpeed());
						break;
					}
					series.add(i, allPoint.get(i+10).getSpeed());
				}
				dataset.addSeries(series);
			}else{
				series = new TimeSeries(getString(R.string.oils));
				// Uses the same index offset as the speed series. A null, zero or negative oil
				// value repeats the last positive oil plotted, or 0.0 if none yet. For example,
				// oils 5, 0, 6 plot as 5, 5, 6.
				for (int i = 0; i < allPoint.size(); i++) {	//后画油量
					if((i+10)>allPoint.size()-1){//把最后一个点加进去
						Vehicle v = allPoint.get(allPoint.size()-1);
						if(v.getOil()==null){
							if(vcl!=null){
								series.add(i, vcl.getOil());
							}else{
								series.add(i, 0.0);
							}
						}else{
							if((v.getOil()<0)||(v.getOil()==0)){
								if(vcl!=null){
									series.add(i, vcl.getOil());
								}else{
									series.add(i, 0.0);
								}
							}else{
								series.add(i, v.getOil());
								vcl = v;
							}
						}
						break;
					}
					Vehicle v = allPoint.get(i+10);
					if(v.getOil()==null){
						if(vcl!=null){
							series.add(i, vcl.getOil());
						}else{
							series.add(i, 0.0);
						}
					}else{
						if((v.getOil()<0)||(v.getOil()==0)){
							if(vcl!=null){
								series.add(i, vcl.getOil());
							}else{
								series.add(i, 0.0);
							}
						}else{
							series.add(i, v.getOil());
							vcl = v;
						}
					}
				}
				dataset.addSeries(series);
			}
		}
		int i=0;//控制渲染器的Y轴刻度
		// Custom Y labels run from -100 to 9900 in steps of 100, i.e. 101 labels for i from -1 to
		// 99.
		for(i=-1;i<100;i++){//设置Y轴刻度标签
			renderer.addYTextLabel(i*100, (i*100)+"");//TextLabel
		}

		Resources res = getResources();
		int zbys	 		= res.getColor(R.color.down_back);

		renderer.setMarginsColor(zbys);
		renderer.setApplyBackgroundColor(false);//false beijing hei
		renderer.setBackgroundColor(zbys);//背景色
		renderer.setChartTitle(getString(R.string.chartTitle));
		renderer.setChartTitleTextSize(titleFontSize);
		renderer.setPanEnabled(true, false);
		// series at this point is the oil series, so its maximum X sets the horizontal pan limit.
		// Vertical panning is off, but the Y limits are still given as -0.1 to 500.
		renderer.setPanLimits(new double[]{-0.05, series.getMaxX()+10, -0.1, 500});

		int topMarg		= PhoneEnvUtils.dpTopx(this, 20);
		int leftMarg	= PhoneEnvUtils.dpTopx(this, 35);
		int bottomMarg	= PhoneEnvUtils.dpTopx(this, 10);
		int rightMarg	= PhoneEnvUtils.dpTopx(this, 15);
		renderer.setMargins(new int[] {topMarg, leftMarg, bottomMarg, rightMarg});

		renderer.setXTitle(getString(R.string.timeOnly));
		renderer.setYTitle(getString(R.string.veoOil));
		renderer.setYAxisMin(0);//Y轴起始刻度
		renderer.setXAxisMin(0.00);//X轴最小的刻度
		renderer.setYLabelsAlign(Paint.Align.RIGHT);//Y轴标签对齐方式
		renderer.setXLabelsAlign(Paint.Align.LEFT);//X轴标签对齐方式
		int Ynum = 800;
		if(((int)theMaxOil&100)!=0){
			int num =(int) theMaxOil/50;
			Ynum =(num+1)*100;
		}else{
			Ynum=(int) theMaxOil;
		}
		// Whatever the branch above gives, the axis top is at least 800. For example, a computed
		// 600 becomes 800 and 1200 stays 1200.
		if(Ynum<=800){//将最大的y刻度设置为800
			Ynum = 800;
		}	
		renderer.setYAxisMax(Ynum);//Y轴最大刻度
		double xMax = 0.00;
		// xMax ends as the record count in both branches; for example, 250 records give 250.
		if(allPoint.size()<100){
			xMax += allPoint.size();
		}else{
			xMax = allPoint.size();
		}
		System.out.println("xMax" + xMax);

		renderer.setXAxisMax(xMax);//X轴最大刻度
		renderer.setAxisTitleTextSize(fontSize);
		renderer.setPointSize(2f);
		renderer.setShowGrid(false);//网格线
		renderer.setShowLabels(true);
		renderer.setShowCustomTextGrid(true);
		renderer.setLabelsTextSize(fontSize);
		renderer.setShowLegend(true);//显示图表上对于线条图形的说明,
		renderer.setLegendTextSize(fontSize);//图表上对于线条图形说明文字的大小
		renderer.setLabelsColor(Color.BLACK);//XY轴刻度内各数字的颜色	
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// Zero automatic X and Y labels, so only the custom Y text labels added above are drawn.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(2);
		// Series renderers pair with the dataset's series in order, so the green line is speed and
		// the blue line is oil.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setLineWidth(3);
		r.setColor(Color.GREEN);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setChartValuesTextSize(fontSize);
		renderer.addSeriesRenderer(r);
		XYSeriesRenderer r1 = new XYSeriesRenderer();
		r1.setLineWidth(3);
		r1.setColor(Color.BLUE);
		r1.setPointStyle(PointStyle.CIRCLE);
		r1.setFillPoints(true);
		r1.setChartValuesTextSize(fontSize);
		renderer.addSeriesRenderer(r1);
		chartView = ChartFactory.getLineChartView(this, dataset, renderer);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		chartLayout.removeAllViews();
		chartView.setBackgroundResource(R.color.down_back);
		chartLayout.addView(chartView, params);

		chartLayout.setBackgroundResource(R.color.down_back);
		// A toast with the touched point's Y value to two decimals appears only when the tap hits
		// a series point. The selectable buffer of 2 sets how close the tap has to be.
		chartView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SeriesSelection seriesSelection = chartView.getCurrentSeriesAndPoint();
				double[] xy = chartView.toRealPoint(0);
				if (seriesSelection != null) {
					Toast.makeText(TrackActivity.this, String.format("%.2f", xy[1]), Toast.LENGTH_SHORT).show();
				}
				chartView.repaint();				
			}
		});
	}			
	/**
	 * 监听屏幕类的监听器
	 * 当前的所有的手势操作监听的再这个类中
	 */
	class MyGestureListener implements View.OnTouchListener,GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
				float arg3) {
			
			// A drag where the finger ends more than 50 pixels lower than it started hides the
			// bottom panel. For example, a start at y 300 and end at 360 gives -60, which is below
			// -50. Upward or short flings are ignored but still reported as handled.
			if(e1.getY()-e2.getY()<-50){//下拉
				isShowTowPage=false;
				timePickerFlag=0;
				Animation hiddenAnim = AnimationUtils.loadAnimation(TrackActivity.this,R.anim.track_downmenu_hide);
				TrackActivity.this.layout_show_twopage.startAnimation(hiddenAnim);

				if(layout_show_twopage!=null){
					layout_show_twopage.removeAllViews();//移除
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			gesture_detector.onTouchEvent(arg1);
			return false;
		}
	}
	/**
	 * The activity's own gesture callbacks consume nothing. The detector built in onCreate uses a
	 * MyGestureListener instead.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * 各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:// 返回上一个页面
			aMap.clear();
			isShowTowPage = true;		
			finish();
			overridePendingTransition(0, R.anim.pull_left_in);
			break;
		// The analysis-curve date buttons open the same dialogs as the playback ones. Both write
		// startTime or endTime and the text of date_beginBtn or date_endBtn.
		case R.id.date_beginBtn:// 轨迹回放--------开始时间 按钮
			openStartDate();
			break;
		case R.id.s_date_beginBtn:// 分析曲线--------开始时间 按钮
			openStartDate();
			break;
		case R.id.date_endBtn:// 轨迹回放-------结束时间 按钮
			openEndDate();
			break;
		case R.id.s_date_endBtn:// 分析曲线-------结束时间 按钮
			openEndDate();
			break;
		case R.id.huifangBtn:// 开始回放按钮
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if(mDownPopView!=null){
						mDownPopView.setVisibility(View.GONE);
					}
					if(mPopWindow!=null){
						mPopWindow.dissmiss();
					}
					if(layout_show_twopage!=null){
						layout_show_twopage.removeAllViews();
					}
				}
			});
			// The pending end timer is removed, and flags are reset and the play button shown
			// before the new query, so a playback still running cannot fire its end timer against
			// the new one.
			x.task().removeCallbacks(overtimer);
			endInitTrack();
			startQueryData();//重新开始查询数据
			break;
		case R.id.shebeibt_prev://上一个设备
			prevshebei();
			break;
		case R.id.shebeibt_next://下一个设备
			// Unlike the previous-device path, the next-device path resets the play and stop
			// buttons before the new query.
			iv_track_play.setVisibility(View.VISIBLE);//显示播放按钮
			iv_track_stop.setVisibility(View.GONE);//不显示停止按钮
			nextshebei();
			break;
		case  R.id.iv_track_stop:
			iv_track_play.setVisibility(View.VISIBLE);//显示播放按钮
			iv_track_stop.setVisibility(View.GONE);//不显示停止按钮
			// The isPause check stops the marker only once, even if the stop button is pressed
			// twice in a row.
			if(!isPause && smoothMarker!=null){
				smoothMarker.stopMove();
			}
			isPause=true;
			break;
		case  R.id.iv_track_play:
			iv_track_play.setVisibility(View.GONE);//不显示播放按钮
			iv_track_stop.setVisibility(View.VISIBLE);//显示停止按钮
			if(isPause && smoothMarker!=null){
				smoothMarker.startSmoothMove();
			}
			isPause=false;
			// After a playback has ended, the old marker is destroyed and InitTrack builds a new
			// one that starts from the first point of the current path.
			if(!isRun && smoothMarker!=null){
				smoothMarker.destroy();
				smoothMarker=null;
				InitTrack(points);	
			}
			break;
		case  R.id.iv_track_finish:
			iv_track_play.setVisibility(View.VISIBLE);//显示播放按钮
			iv_track_stop.setVisibility(View.GONE);//不显示停止按钮
			if(smoothMarker!=null){
				smoothMarker.destroy();
				smoothMarker=null;
			}
			isRun=false;
			endInitTrack();
			break;
		case  R.id.rewindbtn://减速度
			// Slowing down is allowed only while the delay is below 5, and speeding up only while
			// it is above 1, and both need a marker. For example, pace X3 (delay 3) slows to X2
			// (duration 400) or speeds up to X4 (duration 200).
			if(EXECUTE_DELAY<5 && smoothMarker!=null){
				EXECUTE_DELAY++;
				EXECUTE_SPEED--;
				smoothMarker.setTotalDuration(EXECUTE_DELAY * 100);
				x.task().post(new Runnable() {
					@Override
					public void run() {
						guiji_speed.setText("X"+EXECUTE_SPEED);
					}
				});
			}
			break;
		case  R.id.fastbtn://加速度，
			if(EXECUTE_DELAY>1 && smoothMarker!=null){
				EXECUTE_DELAY--;
				EXECUTE_SPEED++;
				smoothMarker.setTotalDuration(EXECUTE_DELAY * 100);
				x.task().post(new Runnable() {
					@Override
					public void run() {
						guiji_speed.setText("X"+EXECUTE_SPEED);
					}
				});
			}
			break;
		case R.id.iv_track_choose_btn://显示右侧参数选择列表页
			showTrackParam();
			break;
		case R.id.dateilBtn:// 详细按钮
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.addbtn_rotate_enter);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			operatingAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mPopView.setVisibility(View.VISIBLE);//让不可见最后显示出来
				}
			});
			// The popup opens below dateilBtn with a 5 pixel vertical offset.
			mPopWindow.show(dateilBtn, 0, 5);
			break;
		}
	}
	/**
	 * A list that exists but is empty starts a query. In every other case the records already in
	 * GlobalApplication are replayed without a request.
	 */
	public void trackPlay(){
		if(GlobalApplication.getInstance().allPoint!=null&&GlobalApplication.getInstance().allPoint.size()==0){
			startQueryData();//开启轨迹线程，绘制轨迹
		}else{
			startPlayBack();//有数据的话就开启播放
		}	
	}
	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean down = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isShowTowPage=true;
			// With a picker flag pair set, the back key only clears the flags and returns false
			// without reaching super. Otherwise the marker and the overlay are removed and the
			// activity finishes before the key goes on to super.
			if (timePickerFlag == 1 && typeFlag == 1) {
				timePickerFlag = 0;// 时间选择器标识
				typeFlag = 0; //选择类型标识
				return down;
			} else if (timePickerFlag == 1 && typeFlag == 2) {
				timePickerFlag = 0;
				typeFlag = 0;
				return down;
			} else {
				if(smoothMarker!=null){
					smoothMarker.destroy();
				}
				if(traceoverlay!=null){
					traceoverlay.remove();
				}
				finish();
				overridePendingTransition(0, R.anim.pull_left_in);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 初始化右下角弹出的PopWindow
	 * 定义4功能选项的布局界面
	 */
	private void initPopWindow() {
		mPopView = LayoutInflater.from(this).inflate(R.layout.track_pop_top,null);// 加载功能选项Layout视图
		mPopWindow = new PopWindow(this, mPopView);
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			@Override
			public void onAnimationDissmissStart() {
				Animation operatingAnim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.addbtn_rotate_out);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						mPopView.setVisibility(View.GONE);//动画结束后隐藏
					}
				});
			}
		});
		ViewGroup xiangxiliebiaolinear=(ViewGroup) mPopView.findViewById(R.id.xiangxiliebiaolinear);
		ViewGroup fenxiquxianlinear=(ViewGroup) mPopView.findViewById(R.id.fenxiquxianlinear);
		ViewGroup xingchengjilulinear=(ViewGroup) mPopView.findViewById(R.id.xingchengjilulinear);
		ViewGroup xingchengtongjilinear=(ViewGroup) mPopView.findViewById(R.id.xingchengtongjilinear);
		// Opens the detail list only when vhclist holds records from the last parse; otherwise a
		// no-data message is shown.
		xiangxiliebiaolinear.setOnClickListener(new View.OnClickListener() {//显示详细信息
			
			@Override
			public void onClick(View arg0) {
				if(null != GlobalApplication.getInstance().vhclist && GlobalApplication.getInstance().vhclist.size() > 0){  
					Intent intent = new Intent(TrackActivity.this,
							EXTrackDateliActivity.class);
					startActivity(intent);// 打开车辆详细数据页
				}else{
					HelpUtil.makeText(TrackActivity.this,getResources().getString(R.string.wutrackdata));	
				}
			}
		});
		xingchengtongjilinear.setOnClickListener(new View.OnClickListener() {//显示行程的统计信息
			@Override
			public void onClick(View v) {
				Animation operatingAnim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.addbtn_rotate_enter);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(mDownPopView!=null){
							mDownPopView.setVisibility(View.VISIBLE);// 让不可见的最后显示出来
						}
					}
				});
				// The totals page is shown only when xctongji has entries, which xingShiJiLu and
				// the fuel request fill. The fuel values arrive from a separate request, so the
				// page can show before they do.
				if(TotalDownView!=null && layout_show_twopage!=null){
					
					if(GlobalApplication.getInstance().xctongji!=null && GlobalApplication.getInstance().xctongji.size()>0){
						initTotalDownText();//初始化总里程数的文本显示数据
						layout_show_twopage.removeAllViews();
						layout_show_twopage.addView(TotalDownView);
						Animation animation = AnimationUtils.loadAnimation(TrackActivity.this,R.anim.track_downmenu_show);
						layout_show_twopage.startAnimation(animation);
					}else{
						HelpUtil.makeText(TrackActivity.this, getString(R.string.tracknodata));			
					}
				}
				mPopWindow.dissmiss();
			}
		});
		fenxiquxianlinear.setOnClickListener(new View.OnClickListener() {//打开图表，分析曲线
			@Override
			public void onClick(View v) {	
				Animation operatingAnim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.addbtn_rotate_enter);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(mDownPopView!=null){
							mDownPopView.setVisibility(View.VISIBLE);// 让不可见的最后显示出来
						}
					}
				});
				// The chart page is gated on xctongji too, not on the chart data, because it only
				// shows after a query with at least two points.
				if(statement_view!=null && layout_show_twopage!=null){
					if(GlobalApplication.getInstance().xctongji!=null && GlobalApplication.getInstance().xctongji.size()>0){
						layout_show_twopage.removeAllViews();
						layout_show_twopage.addView(statement_view);
						Animation animation = AnimationUtils.loadAnimation(TrackActivity.this,R.anim.track_downmenu_show);
						layout_show_twopage.startAnimation(animation);
					}else{
						HelpUtil.makeText(TrackActivity.this, getString(R.string.tracknodata));
					}
				}
				mPopWindow.dissmiss();
			}
		});
		xingchengjilulinear.setOnClickListener(new View.OnClickListener() {//显示行程记录
			@Override
			public void onClick(View v) {
				// Trip records open in their own activity only when xingShiJiLu kept at least one
				// segment.
				if(null != GlobalApplication.getInstance().xcjllist && GlobalApplication.getInstance().xcjllist.size() > 0){ 
					HelpUtil.switchActivity(TrackActivity.this,XingChengJiLuActivity.class);
				}else{
					HelpUtil.makeText(TrackActivity.this, getString(R.string.tracknodata));
				}
				mPopWindow.dissmiss();
			}
		});
	}
	/**
	 * 初始化里程的中下布局
	 */
	private void initTotalDownView(){
		TotalDownView = LayoutInflater.from(this).inflate(R.layout.track_pop_down,null);// 加载里程统计Layout视图
		youhaoview=(TextView) TotalDownView.findViewById(R.id.youhaoview);
		xingshilichengview= (TextView) TotalDownView.findViewById(R.id.xingshilichengview);
		pingjunyouhaoview = (TextView) TotalDownView.findViewById(R.id.pingjunyouhaoview);
		cankaoyoufeiview= (TextView) TotalDownView.findViewById(R.id.cankaoyoufeiview);
		xingshishijianview= (TextView) TotalDownView.findViewById(R.id.xingshishijianview);
		pingjunsuduview= (TextView) TotalDownView.findViewById(R.id.pingjunsuduview);
	}
	/**
	 * 初始化轨迹回放参数界面，
	 * 1 设置按钮的点击事件
	 * 2 根据用户设置选中对应的按钮
	 * 3 初始化当前时间
	 */
	private void initTrackParamView(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The parameter page is inflated once. Its buttons are found by id here, and the injection
		// call on the view is done before that.
		TrackParamView = LayoutInflater.from(this).inflate(R.layout.ex_pop_gui_ji,null);// 加载轨迹参数Layout视图
		x.view().inject(TrackParamView);
		huifangBtn = (Button) TrackParamView.findViewById(R.id.huifangBtn);
		date_beginBtn = (Button) TrackParamView.findViewById(R.id.date_beginBtn);
		date_endBtn = (Button) TrackParamView.findViewById(R.id.date_endBtn);
		allparkbtn = (Button) TrackParamView.findViewById(R.id.allparkbtn);
		noparkbtn = (Button) TrackParamView.findViewById(R.id.noparkbtn);
		guiji_gpstime = (Button) TrackParamView.findViewById(R.id.guiji_gpstime);
		guiji_recvtime= (Button) TrackParamView.findViewById(R.id.guiji_recvtime);
		onjiupianbtn = (Button) TrackParamView.findViewById(R.id.onjiupianbtn);
		offjiupianbtn= (Button) TrackParamView.findViewById(R.id.offjiupianbtn);
		onlbsbtn= (Button) TrackParamView.findViewById(R.id.onlbsbtn);
		offlbsbtn= (Button) TrackParamView.findViewById(R.id.offlbsbtn);
		s_date_beginBtn = (Button) TrackParamView.findViewById(R.id.s_date_beginBtn);
		s_date_endBtn = (Button) TrackParamView.findViewById(R.id.s_date_endBtn);
		onavbtn= (Button) TrackParamView.findViewById(R.id.onavbtn);
		offavbtn= (Button) TrackParamView.findViewById(R.id.offavbtn);
		huifangBtn.setOnClickListener(this);
		date_beginBtn.setOnClickListener(this);
		date_endBtn.setOnClickListener(this);
		s_date_beginBtn.setOnClickListener(this);
		s_date_endBtn.setOnClickListener(this);
		// The correction setting is stored as 0 each time the screen is created, so the check
		// further down highlights button 11 until the user changes it.
		userSetting.setGuijijiupian(0);
		UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
		// The button texts are set from startTime and endTime through the posted runnable. A
		// format failure leaves the buttons as they were.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				try {
					date_beginBtn.setText(HelpUtil.ConverStrDate(startTime, "yyyy-MM-dd HH:mm"));
					date_endBtn.setText(HelpUtil.ConverStrDate(endTime, "yyyy-MM-dd HH:mm"));
				} catch (Exception e) {
				}
			}
		});
		// A null setting gets a default that is stored and highlighted: stop points 0, sort 1, LBS
		// 0 and valid-fix 0. For set values, 1 and 0 pick the matching highlighted button.
		if(userSetting!=null&&userSetting.getVhcalltrack()!=null){
			if(userSetting.getVhcalltrack()==1){//停车点上传
				switchBtnBackground(6);
			}else if(userSetting.getVhcalltrack()==0){//停车点不上传
				switchBtnBackground(7);
			}
		}else{
			userSetting.setVhcalltrack(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"vhcalltrack");
			switchBtnBackground(7);
		}
		if(userSetting!=null&&userSetting.getGpstimetrack()!=null){
			if(userSetting.getGpstimetrack()==1){//按gps时间排序
				switchBtnBackground(8);
			}else if(userSetting.getGpstimetrack()==0){//按接收时间排序
				switchBtnBackground(9);
			}
		}else{
			userSetting.setGpstimetrack(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"gpstimetrack");
			switchBtnBackground(8);
		}
		if(userSetting!=null&&userSetting.getGuijijiupian()!=null){
			if(userSetting.getGuijijiupian()==1){//
				switchBtnBackground(10);
			}else if(userSetting.getGuijijiupian()==0){//
				switchBtnBackground(11);
			}
		}else{
			userSetting.setGuijijiupian(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
			switchBtnBackground(10);
		}
		if(userSetting!=null&&userSetting.getLbs()!=null){
			if(userSetting.getLbs()==1){//
				switchBtnBackground(12);
			}else if(userSetting.getLbs()==0){//
				switchBtnBackground(13);
			}
		}else{
			userSetting.setLbs(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"lbs");
			switchBtnBackground(13);
		}
		
		if(userSetting!=null&&userSetting.getAv()!=null){
			if(userSetting.getAv()==1){//
				switchBtnBackground(14);
			}else if(userSetting.getAv()==0){//
				switchBtnBackground(15);
			}
		}else{
			userSetting.setAv(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"av");
			switchBtnBackground(15);
		}
		// Each toggle pair updates its highlight and stores just its own column. The value is read
		// on the next query: datatype and timeorder in readDataHandler, LBS and valid-fix in
		// parseJSONTOList, and correction in startPlayBack.
		allparkbtn.setOnClickListener(new View.OnClickListener() {//停车点上传
			@Override
			public void onClick(View v) {
				switchBtnBackground(6);
				userSetting.setVhcalltrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"vhcalltrack");
			}
		});
		noparkbtn.setOnClickListener(new View.OnClickListener() {//停车点不上传
			@Override
			public void onClick(View v) {
				switchBtnBackground(7);
				userSetting.setVhcalltrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"vhcalltrack");
			}
		});
		guiji_gpstime.setOnClickListener(new View.OnClickListener() {//轨迹按gps时间排序
			@Override
			public void onClick(View v) {
				switchBtnBackground(8);
				userSetting.setGpstimetrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"gpstimetrack");
			}
		});
		guiji_recvtime.setOnClickListener(new View.OnClickListener() {//轨迹按接收时间排序
			@Override
			public void onClick(View v) {
				switchBtnBackground(9);
				userSetting.setGpstimetrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"gpstimetrack");
			}
		});
		onjiupianbtn.setOnClickListener(new View.OnClickListener() {//显示端轨迹纠偏
			@Override
			public void onClick(View v) {
				switchBtnBackground(10);
				userSetting.setGuijijiupian(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
			}
		});
		offjiupianbtn.setOnClickListener(new View.OnClickListener() {//不启用轨迹端轨迹纠偏
			@Override
			public void onClick(View v) {
				switchBtnBackground(11);
				userSetting.setGuijijiupian(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
			}
		});
		
		onlbsbtn.setOnClickListener(new View.OnClickListener() {//显示lbs定位数据
			@Override
			public void onClick(View v) {
				switchBtnBackground(12);
				userSetting.setLbs(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"lbs");
			}
		});
		offlbsbtn.setOnClickListener(new View.OnClickListener() {//不显示lbs定位
			@Override
			public void onClick(View v) {
				switchBtnBackground(13);
				userSetting.setLbs(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"lbs");
			}
		});
		onavbtn.setOnClickListener(new View.OnClickListener() {//显示无效定位数据
			@Override
			public void onClick(View v) {
				switchBtnBackground(14);
				userSetting.setAv(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"av");
			}
		});
		offavbtn.setOnClickListener(new View.OnClickListener() {//不显示无效定位数据
			@Override
			public void onClick(View v) {
				switchBtnBackground(15);
				userSetting.setAv(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"av");
			}
		});
	}
	/**
	 * 初始化下方弹出的总里程数
	 * 
	 */
	 @SuppressWarnings("deprecation")
	private void initTotalDownText(){
		if(GlobalApplication.getInstance().xctongji!=null && GlobalApplication.getInstance().xctongji.size()>0){
			Map<String,Object> map = GlobalApplication.getInstance().xctongji;
			System.out.println(map);
			youhaoview.setText(HelpUtil.convertMapDouble2Key(map, "oildv")+"L");
			xingshilichengview.setText(HelpUtil.convertMapDouble2Key(map, "dis")+"km");
			// Average use per 100 km is oildv divided by dis, times 100, and it is shown only when
			// that ratio is positive. For example, 12 L over 150 km gives 8.00 L/100KM. The cost
			// is oildv times the saved price per litre, to two decimals.
			if(HelpUtil.convertMapDoubleKey(map, "oildv")/
					HelpUtil.convertMapDoubleKey(map, "dis")>0){
				pingjunyouhaoview.setText(HelpUtil.convertDoubleFix(HelpUtil.convertMapDoubleKey(map, "oildv")/
					HelpUtil.convertMapDoubleKey(map, "dis")*100, 2)+"L/100KM");
			}
			cankaoyoufeiview.setText(HelpUtil.convertDoubleFix(HelpUtil.convertMapDouble2Key(map, "oildv")*userSetting.getYoujia(), 2)+"元");
			xingshishijianview.setText(HelpUtil.formatTime(HelpUtil.convertMapLongKey(map, "timeLength")));
			pingjunsuduview.setText(HelpUtil.convertMapDouble2Key(map, "speed")+"km/h");
		}else{
			HelpUtil.makeText(this, getString(R.string.tracknodata));	
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView lifecycle calls are forwarded so the map pauses, resumes and frees its
		// resources along with the activity.
		if(mapView!=null){
			mapView.onResume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mapView!=null){
			mapView.onPause();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapView!=null){
			mapView.onDestroy();
		}
		// The marker and the overlay are destroyed here as well, because the activity can be
		// destroyed without passing through the back key path.
		if(smoothMarker!=null){
			smoothMarker.destroy();
		}
		if(traceoverlay!=null){
			traceoverlay.remove();
		}
		isShowTowPage = true;
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	/**
	 * Both adapter callbacks return the same custom view, built fresh for each marker on every
	 * call.
	 */
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }
        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);                                                                                             
        }
    };
	private View getInfoWindowView(Marker marker) {
	    View infoWindow = getLayoutInflater().inflate(R.layout.vhcmarker_show_top, null);
	    // An alpha of 200 out of 255 makes the window background partly see-through.
	    infoWindow.getBackground().setAlpha(200);//设置为半透明
	    renderVhc(marker, infoWindow);
	    return infoWindow;
	}
	/**
	 * 此方法给车辆创建图标信息以及绘制
	 * @param marker
	 * @param view
	 */
	public void renderVhc(Marker marker, View view) {
	    String title = marker.getTitle();//车辆的名称
	    String snippet = marker.getSnippet();//车辆的基础描述信息
	    TextView text = ((TextView) view.findViewById(R.id.marker_message));
	    // The title comes first, then the snippet on a new line. During playback the move listener
	    // rewrites the snippet for each point reached.
	    text.setText(title+"\n"+snippet);
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker handling in place. The shared isShowView
		// flag is raised for MarkerShowOnmap.
		MarkerShowOnmap.isShowView=true;
		return false;
	}

	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		// Tapping an info window just closes it.
		arg0.hideInfoWindow();//隐藏信息窗体
		
	}
	/**
	 * 行车记录是通过总的车辆数组，进行统计的，分成几个小区间段
	 * @param list
	 */
	public void xingShiJiLu(List<Vehicle> list){
		//清空旧的数据
		GlobalApplication.getInstance().xcjllist.clear();//每次轨迹完成之后就加入
		GlobalApplication.getInstance().xctongji.clear();//每次轨迹完成之后就加入
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Map<String,Object> map1=null;//临时内部集合
			Vehicle v=null;
			String startime="";
			Float veo=0.0f;
			Double oil=0.0;
			Float speedcount=0.0f;
			Integer speednum=0;
			for (int i = 0; i < list.size(); i++) {
				Vehicle v1=list.get(i);
				if(map1==null){//集合没开始时，判断车子速度大于0的时候
					if(v1.getSpeed()>0){
						map1=new HashMap<String, Object>();
						map1.put("startTime", v1.getRecvtime());
						map1.put("startLoc", v1.getInfo());
						map1.put("startTotalDis", v1.getTotalDistance());//初始车辆运动的总里程数
						map1.put("startIndex", i);															
					}
				}else{
					// Example: the previous record was received at 10:00:00 and the current one,
					// at speed 0, at 10:06:00. The gap of 360000 ms is over the limit, so the open
					// segment closes with the 10:00:00 record as its end.
					if(v!=null && v1.getSpeed()<0.01 && sdf.parse(v1.getRecvtime()).getTime()-sdf.parse(v.getRecvtime()).getTime()>300000){//5分钟
						map1.put("endTime", v.getRecvtime());//上一次车辆的运动时间，就是结束时间
						map1.put("endLoc", v.getInfo());//上一次车辆的位置信息，就是结束位置
						map1.put("endTotalDis", v.getTotalDistance());//结束时车辆的总里程数
						map1.put("endIndex", i);//结束时候的索引
						try {
							if(HelpUtil.convertMapDouble2Key(map1,"endTotalDis") != null
									&& HelpUtil.convertMapDouble2Key(map1,"startTotalDis") != null
									&& HelpUtil.convertMapDouble2Key(map1,"endTotalDis")-HelpUtil.convertMapDouble2Key(map1,"startTotalDis")>0.00001){
								GlobalApplication.getInstance().xcjllist.add(map1);//将该时间断内的车辆对象储存最大list中
							}
						} catch (Exception e) {
							GlobalApplication.getInstance().xcjllist.add(map1);
						}
						map1=null;//清空当前的临时集合，准备添加下一个临时集合
					}
				}
				if(v1.getSpeed()>0){//大于0开始计算平均速度
					speednum++;
					speedcount+=v1.getSpeed();
				}
				if(i==0){
					startime=v1.getRecvtime();//开始时间
					veo=v1.getTotalDistance();//开始的里程数
				}
				// Each step adds the previous oil minus the current oil. Drops add, rises smaller
				// than 10 subtract, and larger rises are ignored. For example, 50 to 48 adds 2, 48
				// to 53 subtracts 5, and 53 to 80 is skipped.
				if(v!=null){//除第一个以外所有的时间，都是上一个计算出的车辆对象
					Double d1=v.getOil()-v1.getOil();//上一个车辆对象和此对象中的油量差
					if(d1 > 0){
						oil+=d1.doubleValue();
					}else if(d1 > -10){//油量增加不足10升也计入
						oil+=d1.doubleValue();
					}

				}
				if(i==list.size()-1){//全列表计算完成后（只有在总体遍历结束的时候才将结果添加到平均速度中）
					// At the last record, a still-open segment is closed with the record before
					// it, not the last one.
					if(map1!=null){
						map1.put("endTime", v.getRecvtime());//上一次车辆的运动时间，就是结束时间
						map1.put("endLoc", v.getInfo());//上一次车辆的位置信息，就是结束位置
						map1.put("endTotalDis", v.getTotalDistance());//结束时车辆的总里程数
						map1.put("endIndex", i);//结束时候的索引
						try {
							if(HelpUtil.convertMapDouble2Key(map1,"endTotalDis") != null
									&& HelpUtil.convertMapDouble2Key(map1,"startTotalDis") != null
									&& HelpUtil.convertMapDouble2Key(map1,"endTotalDis")-HelpUtil.convertMapDouble2Key(map1,"startTotalDis")>0.001){
								GlobalApplication.getInstance().xcjllist.add(map1);//将该时间断内的车辆对象储存最大list中
							}
						} catch (Exception e) {
							GlobalApplication.getInstance().xcjllist.add(map1);
						}
						map1=null;//清空当前的临时集合，准备添加下一个临时集合
					}		
					v=v1;
					Long   timeLength = DateUtil.datejiandate(startime, v1.getRecvtime());//得到开始与结束时的时间差
					GlobalApplication.getInstance().xctongji.put("vhcname", v1.getName());//车辆名称
					GlobalApplication.getInstance().xctongji.put("timeLength", timeLength);//车辆行驶时间
					// A Float divided by an Integer is a float division here. If no record had a
					// speed above 0, 0f/0 stores NaN as the average speed.
					GlobalApplication.getInstance().xctongji.put("speed", speedcount/speednum);//平均速度
					break;//退出循环
				}
				v=v1;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onTouch(MotionEvent arg0) {
		// Any touch on the map hides the bottom panel and clears its content.
		if(layout_show_twopage!=null){
			if(layout_show_twopage!=null){
				layout_show_twopage.removeAllViews();//移除
			}
			Animation hiddenAnim = AnimationUtils.loadAnimation(this,R.anim.track_downmenu_hide);
			layout_show_twopage.startAnimation(hiddenAnim);
		}
	}
	/**
	 * 请求网络获取数据，油量返回信息，
	 * 创建一个新的异步网络请求
	 */
	public void loadReportBaiOildv() {
		// Sends the vehicle id in parentheses and the start and end time strings, with a 30000 ms
		// timeout. For each tfList entry the distance and s_oil strings are written to xctongji,
		// so the last entry wins. A failure, a null body or a missing array falls back to
		// oldReportBaiOildv.
		String url = "http://" + EXData.sip + ":89"//网络请求的时候使用89端口
				+ "/" + "exstatic" + "/" + "json" + "/"
				+ "selectVehicleAction_trafficCount.action";
		HttpUtils http = new HttpUtils(1000*30);
		RequestParams params = new RequestParams();
		params.addBodyParameter("carids","("+vhcId+")");
		params.addBodyParameter("btime",startTime);
		params.addBodyParameter("etime",endTime);
		http.send(HttpRequest.HttpMethod.POST, url,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						oldReportBaiOildv();
					}
					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result=res.result;
						if(result!=null){
							JSONObject jsonObject=HelpUtil.getJSONObject(result);
							try {
								JSONArray jsonArray=jsonObject.getJSONArray("tfList");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject group=(JSONObject) jsonArray.get(i);
									GlobalApplication.getInstance().xctongji.put("dis", group.getString("distance"));
									GlobalApplication.getInstance().xctongji.put("oildv", group.getString("s_oil"));
								}
							} catch (Exception e) {
								oldReportBaiOildv();
							}
						}else{
							oldReportBaiOildv();
						}
					}
				});
	}
	/**
	 * 旧接口在没有获取到数据之后，重新获取返回的信息
	 */
	private void oldReportBaiOildv(){
		// The older endpoint takes pids, btime and etime and reads alldistance and oil from each
		// drList entry into the same xctongji keys. A request failure shows a toast, and a parse
		// failure is ignored.
		String url = "http://" + EXData.sip + ":89"
				+ "/"+GlobalApplication.getInstance(getApplicationContext()).report_method+"/phoneVehicleAction_boil.action";
		HttpUtils http = new HttpUtils(1000*30);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids",vhcId+"");
		params.addBodyParameter("btime",startTime);
		params.addBodyParameter("etime",endTime);
		http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(TrackActivity.this, getResources().getString(R.string.requestback));
					}
					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result=res.result;
						System.out.println(result);
						if(result!=null){
							JSONObject jsonObject=HelpUtil.getJSONObject(result);
							try {
								JSONArray jsonArray=jsonObject.getJSONArray("drList");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject group=(JSONObject) jsonArray.get(i);
									GlobalApplication.getInstance().xctongji.put("dis", group.getString("alldistance"));
									GlobalApplication.getInstance().xctongji.put("oildv", group.getString("oil"));//车量的油量数据
								}
							}catch (Exception e) {
							}
						}
					}
				});
	}
	/**
	 * 下拉列表选中车辆
	 */
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes searchVhcs from the latest filter. Choosing a vehicle updates id,
		// name, selection and currIndex, starts a new query and then hides the keyboard.
		if (null != searchVhcs && searchVhcs.size() > 0) {
			Vehicle vhc=searchVhcs.get(position);
			tv_vhcname_search.setHint(vhc.getName());
			this.vhcId=vhc.getId();
			this.vhcName=vhc.getName();
			this.selectVehicle=vhc;
			currIndex=EXData.shebeiId_list.indexOf(vhcId);
			startQueryData();//选择车辆后直接开始重新播放
			HelpUtil.collapseSoftInputMethod(context, view);
		}
	 }
	 /**
	  * 模糊搜索适配器---就是下拉列表的东西
	  */
	public class MyAdapter extends BaseAdapter implements Filterable {
		@Override
		public int getCount() {
			return (searchVhcs == null||searchVhcs.size()<=0) ? 0 : searchVhcs.size();
		}
		@Override
		public Object getItem(int position) {
			return (searchVhcs == null||searchVhcs.size()<=0) ? "" :  searchVhcs.get(position).getName();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View rowView = LayoutInflater.from(context).inflate(R.layout.item_autosearch, null);
			TextView vhcname=(TextView) rowView.findViewById(R.id.jk_autosearch);
			TextView vhcstate = (TextView) rowView.findViewById(R.id.jk_vhcstate);
			if (null != searchVhcs && searchVhcs.size() > 0) {
				Vehicle vhc = searchVhcs.get(position);
				Resources res = context.getResources();
				if (null != vhc) {
					Integer icon = EXMapTool.getIconState(vhc);             //车辆脚标显示
					// The state text starts as online or offline. An icon state of 0 replaces it
					// with driving, and a state containing the alarm text replaces it again with
					// alarm in red, so alarm wins.
					String state = vhc.isOnline() ? context.getString(R.string.vhconline): context.getString(R.string.vhcoff);
					if (!vhc.isOnline()){
						vhcstate.setTextColor(res.getColor(R.color.gary));
					}
					if (icon == 0) {
						state =  context.getString(R.string.vhcdriving);
						vhcstate.setTextColor(res.getColor(R.color.ex_login_ziti));
					}
					if (vhc.getState().indexOf("报警") > -1) {
						state = context.getString(R.string.vhcalarm);
						vhcstate.setTextColor(res.getColor(R.color.red));
					}
					vhcname.setText(vhc.getName()+" ["+vhc.getGprs()+"]");
					vhcstate.setText(state);
				}
			}
			return rowView;
	   }
	   @Override
       public Filter getFilter() {
             return new Filter() {
                  @Override
                  protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults result = new FilterResults();
                        ArrayList<Vehicle> newData = new ArrayList<Vehicle>();
                        // Vehicles in EXData.shebei_map match when the name or the gprs text
                        // contains the typed text, ignoring case. The size check runs before each
                        // add, so up to 11 results are kept. A null constraint matches nothing.
                        int size= EXData.shebei_map.values().size();
                        for(int i=0;i<size;i++){
                        	if(newData.size()>10){
                      		   break;
                      	   }
                        	 ArrayList<Vehicle> tempData =new ArrayList<Vehicle>(EXData.shebei_map.values());
                        	 if (constraint != null&&(tempData.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase()) || tempData.get(i).getGprs().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                                      newData.add(tempData.get(i));
                            }
                        }
                        result.values = newData;
                        result.count = newData.size();
                        return result;
                    }
                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                    	 // The filter result replaces searchVhcs before the adapter is notified,
                    	 // so getCount and getView read the new list.
                    	 searchVhcs = (ArrayList<Vehicle>)results.values;
                         if (results.count > 0) {
                               notifyDataSetChanged();
                          } else {
                               notifyDataSetInvalidated();
                           }
                    }
              };
       }
	}
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		 // The hint is cleared while the box has focus and set back to the selected vehicle's name
		 // when focus leaves.
		 if(arg1){
			 tv_vhcname_search.setHint("");
		 }else{
			 if(selectVehicle!=null){
				 tv_vhcname_search.setHint(selectVehicle.getName());
			 }
		 }
	}
	/**
	 * 显示轨迹回放参数列表
	 * 1 首先准备动画旋转效果
	 * 2 然后设置到父布局中显示出来
	 * 3 包括对应的PopWindow隐藏
	 */
	public void showTrackParam() {
		 Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.addbtn_rotate_enter);
		 LinearInterpolator lin = new LinearInterpolator();
		 operatingAnim.setInterpolator(lin);
		 operatingAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(mDownPopView!=null){
						mDownPopView.setVisibility(View.VISIBLE);// 让不可见的最后显示出来
					}
				}
			});
		 // The bottom panel is cleared and shows only the parameter page. The function popup is
		 // dismissed either way.
		 if(TrackParamView!=null && layout_show_twopage!=null){
			 layout_show_twopage.removeAllViews();
			 layout_show_twopage.addView(TrackParamView);//移除所有布局添加车辆参数列表
			 Animation animation = AnimationUtils.loadAnimation(this,R.anim.track_downmenu_show);
			 layout_show_twopage.startAnimation(animation);
		}
		mPopWindow.dissmiss();
	}
	/**
	 * 上一个设备
	 * 获取一个车辆
	 */
	public void prevshebei(){
		if(EXData.shebei_map==null||EXData.shebei_map.size()<=0){
			return;
		}
		if(EXData.shebei_marker_map==null || EXData.shebei_marker_map.size()<=0){
			return;
		}
		if(EXData.shebeiId_list==null||EXData.shebeiId_list.size()<=0){
			return;
		}
		// At the first entry, or with currIndex -1, nothing changes. Ids of 0 or less move the
		// index but start no query, and selectVehicle is not changed here.
		if(currIndex<=0){return;}
		currIndex=currIndex-1;
		vhcId=EXData.shebeiId_list.get(currIndex);
		// shebei_map is keyed by the id as a string, so the int id is turned into text for the
		// lookup.
		final Vehicle vhc=EXData.shebei_map.get(vhcId+"");
		if(vhcId>0){
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if(vhc!=null){
						vhcName=vhc.getName();
						tv_vhcname_search.setHint(vhcName);
						tv_guiji_vhcname.setText(vhcName);
					}
				}
			});
			this.startQueryData();
		}
	}
	/**
	 * 下一个设备
	 */
	public void nextshebei(){
		if(EXData.shebei_map==null||EXData.shebei_map.size()<=0){
			return;
		}
		if(EXData.shebei_marker_map==null || EXData.shebei_marker_map.size()<=0){
			return;
		}
		if(EXData.shebeiId_list==null||EXData.shebeiId_list.size()<=0){
			return;
		}
		// The upper limit is checked against the size of shebei_map, while the id itself is read
		// from shebeiId_list.
		if((currIndex+1)==EXData.shebei_map.size()){return;}
		currIndex=currIndex+1;
		vhcId=EXData.shebeiId_list.get(currIndex);
		final Vehicle vhc=EXData.shebei_map.get(vhcId+"");
		if(vhcId>0){
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if(vhc!=null){
						vhcName=vhc.getName();
						tv_vhcname_search.setHint(vhcName);
						tv_guiji_vhcname.setText(vhcName);
					}
				}
			});
			startQueryData();
		}
	}
	/**
	 * 车辆参数列表
	 * @param index
	 */
	public void switchBtnBackground(int index){
		Resources resources=getResources();
		int ex_selected =resources.getColor(R.color.white);
		int ex_unselect =resources.getColor(R.color.ex_login_ziti);
		if(index==6){//停车点上传（停车点）
			allparkbtn.setSelected(true);
			noparkbtn.setSelected(false);
			allparkbtn.setTextColor(ex_selected);
			noparkbtn.setTextColor(ex_unselect);
		}else if(index==7){//停车点不上传
			allparkbtn.setSelected(false);
			noparkbtn.setSelected(true);
			allparkbtn.setTextColor(ex_unselect);
			noparkbtn.setTextColor(ex_selected);
		}else if(index==8){//轨迹按gps时间排序
			guiji_gpstime.setSelected(true);
			guiji_recvtime.setSelected(false);	
			guiji_gpstime.setTextColor(ex_selected);
			guiji_recvtime.setTextColor(ex_unselect);
		}else if(index==9){//按接收时间排序
			guiji_gpstime.setSelected(false);	
			guiji_recvtime.setSelected(true);
			guiji_gpstime.setTextColor(ex_unselect);
			guiji_recvtime.setTextColor(ex_selected);
		}else if(index==10){//显示端轨迹纠偏
			onjiupianbtn.setSelected(true);
			offjiupianbtn.setSelected(false);	
			onjiupianbtn.setTextColor(ex_selected);
			offjiupianbtn.setTextColor(ex_unselect);
		}else if(index==11){//不启用轨迹纠偏
			onjiupianbtn.setSelected(false);
			offjiupianbtn.setSelected(true);	
			onjiupianbtn.setTextColor(ex_unselect);
			offjiupianbtn.setTextColor(ex_selected);
		}else if(index==12){//显示lbs定位
			onlbsbtn.setSelected(true);
			offlbsbtn.setSelected(false);
			onlbsbtn.setTextColor(ex_selected);
			offlbsbtn.setTextColor(ex_unselect);
		}else if(index==13){//不启用lbs定位
			onlbsbtn.setSelected(false);
			offlbsbtn.setSelected(true);
			onlbsbtn.setTextColor(ex_unselect);
			offlbsbtn.setTextColor(ex_selected);
		}else if(index==14){//显示av定位
			onavbtn.setSelected(true);
			offavbtn.setSelected(false);
			onavbtn.setTextColor(ex_selected);
			offavbtn.setTextColor(ex_unselect);
		}else if(index==15){//不启用av定位
			onavbtn.setSelected(false);
			offavbtn.setSelected(true);
			onavbtn.setTextColor(ex_unselect);
			offavbtn.setTextColor(ex_selected);
		}
	}
	/**
	 * 开始日期选择对话框
	 */
	public void openStartDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context,R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// An unparsable startTime leaves the calendar at the current time, so the pickers open
			// at now.
			cal.setTime(sdf.parse(startTime));
		} catch (ParseException e3) {
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		 builder.setPositiveButton(context.getResources().getString(R.string.queding) , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are 0-based, hence +1. Hour and minute are zero-padded by
				// hand, e.g. 9 → "09". The result has the form "yyyy-MM-dd HH:mm" with no seconds.
				// startTime and endTime keep seconds: readDataHandler parses them as "yyyy-MM-dd HH:mm:ss".
				sb.append(String.format("%d-%02d-%02d",
						datePicker.getYear(),datePicker.getMonth() + 1,datePicker.getDayOfMonth())).append(" ").append(
						timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():("0"+timePicker.getCurrentHour())).append(":").append(
						timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():("0"+timePicker.getCurrentMinute()));
				date_beginBtn.setText(sb);
				// Appending ":00" brings the stored value back to the seconds format that
				// readDataHandler parses, so a chosen 08:15 is sent as 08:15:00.
				startTime=date_beginBtn.getText().toString()+":00";
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * 结束时间对话框
	 */
	public void openEndDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context,R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// As with the start dialog, an unparsable endTime opens the pickers at the current
			// time.
			cal.setTime(sdf.parse(endTime));
		} catch (ParseException e3) {
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d",
						datePicker.getYear(),datePicker.getMonth() + 1,datePicker.getDayOfMonth())).append(" ").append(
						timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():("0"+timePicker.getCurrentHour())).append(":").append(
						timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():("0"+timePicker.getCurrentMinute()));
				date_endBtn.setText(sb);
				// Appending ":59" makes the range cover the whole last minute; for example, a
				// chosen 18:30 is stored as 18:30:59.
				endTime=date_endBtn.getText().toString()+":59";
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
