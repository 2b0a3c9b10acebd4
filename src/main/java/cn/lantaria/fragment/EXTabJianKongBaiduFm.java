/*
 * Runs a vehicle-monitoring map screen on the Baidu map SDK. It builds a three-pane sliding layout
 * and loads the user's vehicle groups, command definitions and map-marker groups by HTTP POST. It
 * draws vehicles, saved markers, circles from a local database and trail lines as map overlays.
 * Most shared state lives in static EXData collections: vehicle and marker maps keyed by id
 * string, their overlay maps, and the ordered vehicle id list. This class fills and reads those
 * alongside selectVehicle and userSetting. Control starts in onCreateView; the map-loaded callback
 * then calls initData, whose tree load posts message 0 to mainHandler, which loads markers and
 * starts a Timer that polls loadVehiclesByRangeInUser on the main thread.
 */
package cn.lantaria.fragment;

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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXJieJingActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.SimSelectActivity;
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
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ShakeListener;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself with mBaiduMap for marker clicks, long presses, drags, taps and
 * status changes. It also handles clicks from the paging buttons, the info-window buttons and both
 * dialogs through its own onClick. The route-plan result callbacks near the end have empty bodies.
 */
public class EXTabJianKongBaiduFm extends Fragment implements
        OnMarkerClickListener, OnMapLongClickListener,
        OnMarkerDragListener, OnClickListener, OnGetRoutePlanResultListener,
        BaiduMap.OnMapStatusChangeListener,BaiduMap.OnMapClickListener {
    /**
     * Message code for handler that hides the paging bar shebeifenyebtnlinear when it exists;
     * mainHandler gives the same value 0 a different meaning.
     */
    public static final int HIDESHEBEILINEAR = 0;

    private static int REQUEST_CODE;

    public static boolean isok = false;

    /**
     * 声明类对象
     */
    private static EXTabJianKongBaiduFm fragment = null;

    /**
     * 声明上下文
     */
    private Context context;

    /**
     * 初次加载时设备最多显示
     */
    private static int SHOW_INIT_SHEBEI=100;

    /**
     * 设备最多显示
     */
    private static int SHOW_MAX_SHEBEI=200;

    /**
     * 标注最多显示
     */
    private static int SHOW_MAX_BIAOZHU=50;
    /**
     * 布局界面
     */
    public SlidingMenu ex_tab_jiankong;

    /**
     * 标题
     */
    public TextView tv_title;
    /**
     * 设备搜索
     */
    public AutoCompleteTextView sousuoTxt;

    /**
     * 功能列表适配器
     */
    public EXGongNengListViewAdapter listViewAdapter;

    /**
     * 地图类型控制
     */
    private Button tabmap,tabweixing,tablukuang;

    /**
     * 设备分页按钮
     */
    private Button shebeibt_next,shebeibt_prev;

    /**
     * 右侧按钮
     */
    private Button rightBtn;

    /**
     * 初始化服务对象
     */
    private HttpUtils http;

    /**
     * 功能标题
     */
    private TextView ex_gongneng;

    @ViewInject(R.id.text_latlng)
    private TextView text_latlng;

    /**
     * 标注信息
     */
    private TextView marker_message;
    /**
     * Rebound every time a saved-marker window (title containing m) is rendered, so these always
     * point at the buttons of the most recently shown window.
     */
    private Button tixing,markerbtn_daohang;
    /**
     * button_daohang, button_queren and button_quxiao are rebound by renderMarker type 1 for the
     * temporary long-press marker; onClick tells them apart only by view id.
     */
    Button button_daohang;
    /**
     * Assigned only when a vehicle info window is rendered; openZhuiZong and cancelZhuiZong change
     * its top drawable, so they rely on renderVhc having run at least once.
     */
    private Button button_zhuizong;
    private Button bt_dangqian;
    private Button bt_shebei;
    Button button_queren;
    Button button_quxiao;
    //封装用户分组信息
    private String groupname;
    //标注分组id
    private int gid=0;
    //设置圈圈是否生成
    private Circle circle = null;
    //百度地图当前位置
    private LatLng centerlatlnt,lefttoplatlnt,latlng = null;

    /**
     * 放入标注
     */
    private Marker marker = null;

    // 移动后的位置信息
    private String str_latlng = "";
    //导航状态
    private int DAOHANG_STATE = 0;
    //追踪状态
    private int ZHUIZONG_STATE = 0;
    //追踪标注存储集合
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
    //追踪画线存储集合
    private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();

    private RelativeLayout rl_daohang = null;

    /**
     * 用户实体类对象
     */
    public UserSetting userSetting;

    /**
     * 设备实体类对象
     */
    public Vehicle selectVehicle;

    /**
     * 底部显示距离
     */
    private LinearLayout julibtnlinear,shebeifenyebtnlinear;

    /**
     * julitext shows the distance computed in UserDis; countTime and countlu are only looked up in
     * initCenter.
     */
    private TextView countTime,countlu,julitext;
    /**
     * 搜索数据集合
     */
    private ArrayList<Vehicle> mFilterData;


    //---------------------------------------------------------地图相关
    /**
     * 地图加载控制对象
     */
    public MapView mapView;


    /**
     * 百度地图
     */
    private BaiduMap mBaiduMap;
    /**
     * 定位相关
     */
    public LocationClient mLocClient;
    /**
     * Created together with the fragment, so initBaidu can register this same listener instance
     * with each new LocationClient it builds.
     */
    public BaiduLocationListenner baiduListener = new BaiduLocationListenner();

    /**
     * 是否首次定位
     */
    public Boolean isFirstLoc = true;

    /**
     * 当前震动显示设备索引
     */
    private int currIndex=-1;

    //当前震动显示图标
    private Marker currmarker=null;

    /**
     * 震动检测配置
     */
    private ShakeListener mShakeListener = null;
    /**
     * Obtained in onCreateView; startVibrato and the STOPSHAKE message both check it for null
     * before use.
     */
    private Vibrator mVibrator;

    /**
     * Message code posted 2000 ms after a shake; handler then cancels the vibration and restarts
     * the shake listener.
     */
    public static final int STOPSHAKE = 1;

    /**
     * 即将过期和已经过期的车辆
     */
    private List<Vehicle> soonovertime=new ArrayList<Vehicle>();
    /**
     * Both lists are filled during loadVehicleTreeInUser by overdueDays: 1 to 10 goes to
     * soonovertime, 0 or less goes to overtime, and 11 or more goes to neither. Message 6 reports
     * their sizes.
     */
    private List<Vehicle> overtime=new ArrayList<Vehicle>();
    /**
     * 通知 系统通知栏下拉菜单
     */
    private NotificationManager nm;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This hook and onActivityCreated, onStop, onDestroyView and onDetach only print to
        // standard output and hold no state.
        System.out.println("AAAAAAAAAA____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(getActivity());
        // 获取上下文对象
        context = this.getActivity();
        // This shared client is used only by visitMethod for the image upload; the other requests
        // each build their own HttpUtils.
        http = new HttpUtils();
    }

    //onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // userSetting may already be set by the host; only when it is absent is it read from the
        // local settings DB by EXData.uid and EXData.kind. It must be non-null before initCenter
        // runs, because initBaidu reads the map type from it.
        if (userSetting == null) {
            userSetting = UserSettingDB.getInstance(
                    getActivity().getApplicationContext()).findUserSettingByUVId(
                    EXData.uid, EXData.kind);
        }
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ex_tab_jiankong = (SlidingMenu) inflater.inflate(R.layout.ex_tab_jiankong, container,false);
        // widthPixels / 5 * 5 uses integer division, so the width is rounded down to a multiple of
        // 5. For example, 1082 / 5 = 216, and 216 * 5 gives 1080.
        ex_tab_jiankong.setAlignScreenWidth(dm.widthPixels / 5 * 5);
        View leftView = inflater.inflate(R.layout.ex_tab_jiankong_left, null);
        ex_tab_jiankong.setLeftView(leftView, 10);
        View rightView = inflater.inflate(R.layout.ex_tab_jiankong_right, null);
        ex_tab_jiankong.setRightView(rightView);
        View centerView = inflater.inflate(R.layout.ex_tab_jiankong_center, null);
        ex_tab_jiankong.setCenterView(centerView);
        // initRight runs before initCenter so that ex_gongneng and mainHandler exist before any
        // center button or the map-loaded callback can use them.
        initRight(rightView);
        initCenter(centerView,savedInstanceState);
        mVibrator = (Vibrator)getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shake listener is only created for kinds other than 1. For kind 1 mShakeListener
        // stays null, so onShake never fires and STOPSHAKE does nothing.
        if(EXData.kind != 1){
            mShakeListener = new ShakeListener(getActivity());
            mShakeListener.setOnShakeListener(onshake);
        }
        return ex_tab_jiankong;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("AAAAAAAAAA____onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        // visualvids is emptied on start and on resume, so the first poll after returning uses the
        // map-area radius instead of the id query string.
        EXData.visualvids= "";
    }

    //onResume
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mapView. onResume ()
        mapView.onResume();
        EXData.visualvids= "";
        // The timer is only created when none exists. openAutoRefreshTimer still skips creation
        // while EXData.shebei_map is empty, so on a first start the timer normally comes from
        // mainHandler message 0 or from initData.
        if(autoRefreshTimer == null){
            openAutoRefreshTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mapView. onPause ()
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("AAAAAAAAAA____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("AAAAAAAAAA____onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mapView.onDestroy()
        mapView.onDestroy();
        // After mapView.onDestroy, teardown stops the shake sensor, the location client and the
        // refresh timer, then unregisters the map-type receiver from InitBroadcast. Each is
        // null-checked because some exist only for certain kinds or only after data loads.
        if(mShakeListener != null)
            mShakeListener.stop();
        if(mLocClient != null)
            mLocClient.stop();
        if(autoRefreshTimer != null)
            autoRefreshTimer.cancel();
        if(broadcast != null){
            getActivity().unregisterReceiver(broadcast);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("AAAAAAAAAA____onDetach");
    }
    /**
     * 自动刷新
     */
    public Timer autoRefreshTimer;
    public void openAutoRefreshTimer(){
        // Scheduling needs a non-empty vehicle map. With none loaded nothing is scheduled and
        // autoRefreshTimer stays null, so later callers can try again.
        if(EXData.shebei_map.size()>0){
            autoRefreshTimer = new Timer();
            autoRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so the poll is posted to
                    // handler and runs on the main thread, where overlays and views are touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadVehiclesByRangeInUser();
                        }
                    });
                }
            }, userSetting.getInterval()*1000,userSetting.getInterval()*1000);
        }
    }
    //--------------------Init


    /**
     * 初始化中间页面
     *
     * @param centerView
     */
    public void initCenter(View centerView,Bundle savedInstanceState) {
        //---------------------------------------------------------地图相关
        mapView = (MapView) centerView.findViewById(R.id.bmapView);
        // initBaidu must run before the buttons below are wired, since their handlers and the
        // search flow all use mBaiduMap.
        initBaidu(mapView);
        rl_daohang = (RelativeLayout) centerView.findViewById(R.id.rl_daohang);
        countTime = (TextView) centerView.findViewById(R.id.countTime);
        countlu = (TextView) centerView.findViewById(R.id.countlu);
        // Registers the receiver for map-type broadcasts; calling it again unregisters the earlier
        // receiver first.
        InitBroadcast();
        bt_dangqian = (Button)centerView.findViewById(R.id.bt_dangqian);
        bt_dangqian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // getLocationData is null until BaiduLocationListenner has delivered a first fix,
                // so until then the button shows a toast instead of moving the map.
                if (mBaiduMap.getLocationData() != null) {
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
                            mBaiduMap.getLocationData().latitude, mBaiduMap
                            .getLocationData().longitude));
                    mBaiduMap.animateMapStatus(u);
                } else {
                    String str = getResources().getString(R.string.dingweipower);
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                }
            };
        });
        bt_shebei = (Button)centerView.findViewById(R.id.bt_shebei);
        bt_shebei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // getShebeiIndex sets currIndex only while it is still -1, so paging continues
                // from the position found on the first call.
                if (selectVehicle != null) {
                    getShebeiIndex(selectVehicle.getId());
                    showSheBeiInfo(selectVehicle.getId());
                } else {
                    String str = getResources().getString(R.string.zhengzaijiazai);
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                }
                // After the info window opens, a one-off thread sends a fixed-format UDP command
                // string carrying the selected vehicle id to EXData.sip on port 6767. Any
                // exception is swallowed and nothing is read back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(selectVehicle != null) {
                                UdpClientSocket client = new UdpClientSocket();
                                String cmd = "*EXCMD,DATA,008," + selectVehicle.getId() + "#";
                                client.send(EXData.sip, 6767, cmd.getBytes());
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        });

        // 打开右侧工具
        rightBtn = (Button) centerView.findViewById(R.id.rightBtn);
        // The right-pane button stays hidden until mainHandler message 3 makes it visible for kind
        // 0 users.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The right pane's title is the function label followed by the selected vehicle's
                // name in brackets.
                ex_gongneng.setText(getActivity().getResources().getString(R.string.ex_jiankong_gongneng)+"("+selectVehicle.getName()+")");
                ex_tab_jiankong.showRightView();
            }
        });

        // 标题显示
        tv_title = (TextView) centerView.findViewById(R.id.tv_title);

        // 搜索框设置
        sousuoTxt = (AutoCompleteTextView) centerView.findViewById(R.id.sousuoTxt);
        // A threshold of 1 makes MyAdapter's filter run after the first typed character.
        sousuoTxt.setAdapter(new MyAdapter());
        sousuoTxt.setThreshold(1);

        // While the box has focus the hint is cleared; when focus is lost the hint returns to the
        // selected vehicle's name, if a vehicle is selected.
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

        sousuoTxt.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // mFilterData holds the last published filter result, so the clicked position maps
                // straight to the vehicle shown in the dropdown.
                Vehicle vehicle = mFilterData.get(position);
                // With map provider 0, picking a vehicle other than the one being tracked ends
                // tracking first, so the old trail is removed.
                if(userSetting.getMapProvider() == 0){
                    if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                        cancelZhuiZong();
                    }
                }
                selectVehicle = vehicle;
                EXData.currvhc = selectVehicle;
                // The vehicle's existing overlay is removed and a fresh one added, so the marker
                // reflects the current vehicle data and the showSheBeiName setting.
                Marker marker = EXData.shebei_marker_baidumap.get(vehicle.getId()+"");
                if(marker !=null){
                    marker.remove();
                }

                MarkerOptions markerOptions = EXBaiduMapTool.addVhcMarker(getActivity(),selectVehicle,userSetting.getShowSheBeiName());
                marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "",marker);
                showSheBeiInfo(selectVehicle.getId());
                sousuoTxt.setHint(vehicle.getName());
                sousuoTxt.setText("");
                // Hides the soft keyboard using the window token of whichever view currently has
                // focus in the activity.
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                sousuoTxt.clearFocus();
            }
        });

        // Kind 1 sessions show a plain title instead of the search box; the title text is set
        // later by mainHandler message 3.
        if(EXData.kind == 1){
            tv_title.setVisibility(View.VISIBLE);
            sousuoTxt.setVisibility(View.GONE);
        }

        // 设备分组分页
        shebeibt_prev = (Button) centerView.findViewById(R.id.shebeibt_prev);
        shebeibt_next = (Button) centerView.findViewById(R.id.shebeibt_next);

        shebeifenyebtnlinear = (LinearLayout) centerView.findViewById(R.id.shebeifenyebtnlinear);
        julibtnlinear = (LinearLayout) centerView.findViewById(R.id.julibtnlinear);
        julitext = (TextView) centerView.findViewById(R.id.juli);

        // For kinds other than 1, the paging buttons are handled by this fragment's onClick; for
        // kind 1 they are hidden.
        if (shebeibt_prev != null && shebeibt_next != null)
            if (EXData.kind != 1) {
                shebeibt_prev.setOnClickListener(this);
                shebeibt_next.setOnClickListener(this);
            }else{
                shebeibt_prev.setVisibility(View.GONE);
                shebeibt_next.setVisibility(View.GONE);
            }

        // 地图类型切换

        tabmap= (Button) centerView.findViewById(R.id.tabmap);
        tabweixing = (Button) centerView.findViewById(R.id.tabweixing);
        tablukuang = (Button) centerView.findViewById(R.id.tablukuang);
        // The initial tab state always marks the normal map as selected, whatever map type
        // initBaidu applied from userSetting.
        tabmap.setSelected(true);
        tabweixing.setSelected(false);
        tablukuang.setSelected(false);
        final Resources resources = getResources();
        tabmap.setTextColor(resources.getColor(R.color.white));
        tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
        tablukuang.setTextColor(resources.getColor(R.color.green_btbg));

        // The three tabs are mutually exclusive: normal map without traffic, satellite without
        // traffic, and normal map with the traffic layer. The selected tab gets white text and the
        // others the green colour.
        tabmap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                mBaiduMap.setTrafficEnabled(false);
                tabmap.setSelected(true);
                tabweixing.setSelected(false);
                tablukuang.setSelected(false);
                tabmap.setTextColor(resources.getColor(R.color.white));
                tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
                tablukuang.setTextColor(resources.getColor(R.color.green_btbg));

            }
        });
        tabweixing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                mBaiduMap.setTrafficEnabled(false);
                tabmap.setSelected(false);
                tabweixing.setSelected(true);
                tablukuang.setSelected(false);
                tabmap.setTextColor(resources.getColor(R.color.green_btbg));
                tabweixing.setTextColor(resources.getColor(R.color.white));
                tablukuang.setTextColor(resources.getColor(R.color.green_btbg));

            }
        });
        tablukuang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                mBaiduMap.setTrafficEnabled(true);
                tabmap.setSelected(false);
                tabweixing.setSelected(false);
                tablukuang.setSelected(true);
                tabmap.setTextColor(resources.getColor(R.color.green_btbg));
                tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
                tablukuang.setTextColor(resources.getColor(R.color.white));
            }
        });
    }


    /**
     * 初始化百度地图
     */
    public void initBaidu(MapView mapView) {
        // mBaiduMap comes from this MapView and is reused by every other method. My-location
        // display is enabled so that fixes show up on the map.
        mapView.setVisibility(View.VISIBLE);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Any previous location client is stopped before a new one is built, so only one client
        // keeps delivering fixes to baiduListener.
        if(mLocClient != null)
            mLocClient.stop();
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(baiduListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests BD09 latitude/longitude with GPS enabled and one fix every 5000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // initData runs from the map-loaded callback, so no HTTP loading starts before the map can
        // accept overlays.
        mBaiduMap.setOnMapLoadedCallback(callback);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapLongClickListener(this);
        mBaiduMap.setOnMarkerDragListener(this);
        mBaiduMap.setOnMapClickListener(this);
        // Stored map type 0 is normal and 1 is satellite. Type 2 turns traffic on without changing
        // the map type. Other values leave the SDK defaults.
        if(userSetting.getMapType() == 0){
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }else if(userSetting.getMapType() == 1){
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }else if(userSetting.getMapType() == 2){
            mBaiduMap.setTrafficEnabled(true);
        }
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    private Broadcast broadcast;
    public void InitBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Only one action is listened for; the sender supplies an int extra named maptype.
        intentFilter.addAction("cn.lantaria.map.maptype");
        // Unregistering first keeps a second call from leaving two receivers registered on the
        // activity.
        if (broadcast != null) {
            getActivity().unregisterReceiver(broadcast);
        }
        broadcast = new Broadcast();
        getActivity().registerReceiver(broadcast, intentFilter);
    }

    public class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // A value of -1 means the extra is absent, and the type then comes from
                // userSetting. Types 0 and 1 set normal or satellite, then fall through to turn
                // traffic off. Type 2 turns traffic on and returns early so the final line does
                // not undo it. Any other value only turns traffic off.
                int maptype = intent.getIntExtra("maptype", -1);
                if (mBaiduMap != null && userSetting != null) {
                    if(userSetting == null){
                        userSetting =  UserSettingDB.getInstance(
                                getActivity().getApplicationContext()).findUserSettingByUVId(
                                EXData.uid, EXData.kind);
                    }
                    if (maptype == -1 && userSetting != null) {
                        if(userSetting.getMapType() == 0){
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        }else if(userSetting.getMapType() == 1){
                            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        }else if(userSetting.getMapType() == 2){
                            mBaiduMap.setTrafficEnabled(true);
                            return;
                        }
                    } else if (maptype == 0) {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    } else if (maptype == 1) {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    } else if (maptype == 2) {
                        mBaiduMap.setTrafficEnabled(true);
                        return;
                    }
                    mBaiduMap.setTrafficEnabled(false);
                }
            }catch (Exception e){}
        }
    }

    /**
     * 百度地图定位监听器
     */
    public class BaiduLocationListenner implements BDLocationListener {

        /**
         * Called for every fix, about once per 5000 ms given the option set in initBaidu; the
         * method returns at once when the fix or mapView is null.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            // Direction is a constant 100, not a bearing taken from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // isFirstLoc makes the map center on the user only for the first fix; later fixes only
            // move the location dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            // The latest fix is also stored in EXData.baidudangqianLatLng, so other code can read
            // it.
            EXData.baidudangqianLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 百度导航路线规划监听
     */
    public class BaiduNavRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        /**
         * The start node is kept so that onJumpToNavigator can pass it to BNavigatorActivity under
         * the ROUTE_PLAN_NODE key.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public BaiduNavRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, BNavigatorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(context, "路径规划失败!", Toast.LENGTH_SHORT).show();
        }
    }

//------------------------------------------------------------------------InitData
    BaiduMap.OnMapLoadedCallback callback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            initData();
        }
    };
    public void initData(){
        // Runs only when both group lists are empty, so a map reload with data already in EXData
        // does not load again. Kinds -1 and 0 fetch the group tree; any other kind builds a
        // single-vehicle entry from EXData.vid.
        if(EXData.shebei_tree_data.size()==0 && EXData.biaozhu_tree_data.size()==0){
            if(EXData.kind == -1){
                loadVehicleTreeInUser();
            }else if(EXData.kind == 0){
                loadVehicleTreeInUser();
            }else{
                // A stub vehicle holding only the id is put in shebei_map so that
                // openAutoRefreshTimer sees a non-empty map. The immediate poll then fills in its
                // position and details.
                Vehicle vhc = new Vehicle();
                vhc.setId(EXData.vid);
                EXData.shebei_map.put(vhc.getId()+"",vhc);
                openAutoRefreshTimer();
                loadVehiclesByRangeInUser();
            }
        }
    }
    /**
     * 摇一摇
     */
    ShakeListener.OnShakeListener onshake = (new ShakeListener.OnShakeListener() {
        @Override
        public void onShake() {
            try{
                // A shake is ignored unless the vehicles, their overlays and the ordered id list
                // are all non-empty.
                if(EXData.shebei_map != null && EXData.shebei_map.size()>0 && EXData.shebei_marker_baidumap != null && EXData.shebei_marker_baidumap.size()>0
                        && EXData.shebeiId_list != null &&  EXData.shebeiId_list.size()>0){
                    int vhcId=0;
                    // The first shake with a vehicle selected shows that vehicle and moves
                    // currIndex from -1 to 0. Later shakes step forward and wrap around. Example:
                    // with 3 vehicles and currIndex 2, (2 + 1) >= 3 resets the index to 0 and
                    // shows shebeiId_list[0].
                    if(currIndex == -1 && selectVehicle != null){
                        vhcId = selectVehicle.getId();
                        currIndex++;
                    }else{
                        if((currIndex + 1) >= EXData.shebei_map.size()){
                            currIndex=0;
                            vhcId = EXData.shebeiId_list.get(currIndex);
                        }else{
                            vhcId = EXData.shebeiId_list.get(currIndex+1);
                            currIndex++;
                        }
                    }
                    if(vhcId > 0){
                        showSheBeiInfo(vhcId);
                    }
                    // The shake listener stays stopped while the device vibrates and is restarted
                    // by STOPSHAKE after 2000 ms, so one shake gesture advances only one vehicle.
                    startVibrato();
                    if(mShakeListener != null){
                        mShakeListener.stop();
                    }
                    Message msg = new Message();
                    msg.what = STOPSHAKE;
                    handler.sendMessageDelayed(msg, 2000);
                    if(currmarker != null){
                        showBaiduInfoWindow(currmarker);
                    }
                }
            }catch (Exception e){
                // Any failure resets currIndex to -1, so the next shake starts again from the
                // selected vehicle.
                currIndex =-1;
            }
        }
    });

    // 控制UI
    Handler handler = new Handler() {
        // Main-thread handler shared by the refresh timer, which posts runnables to it, and by
        // onShake's delayed STOPSHAKE message.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDESHEBEILINEAR:
                    if(shebeifenyebtnlinear != null)
                        shebeifenyebtnlinear.setVisibility(View.GONE);
                    break;
                case STOPSHAKE:
                    if(mVibrator != null && mShakeListener != null){
                        mVibrator.cancel();
                        mShakeListener.start();
                    }
                    break;
            }
        }
    };

    /**
     * 右侧页面初始化
     */
    private Handler mainHandler;
    /**
     * popupWindow is built lazily by initPopuptWindow and set back to null when the search box
     * loses focus.
     */
    private PopupWindow popupWindow;
    private View popupWindow_view;

    public void initRight(View rightView) {
        // ex_gongneng is the right pane's title; it is set to include the vehicle name before the
        // pane opens.
        ex_gongneng = (TextView) rightView.findViewById(R.id.ex_gongneng);
        Button backBtn = (Button) rightView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ex_tab_jiankong.showCenterView();
            }
        });
        // Each entry is a map holding a display title and its string resource id. The id doubles
        // as the action key for itemClick, which switches on the same resource ids.
        listViewAdapter = new EXGongNengListViewAdapter(getActivity());
        ListView ex_gongnengListView = (ListView) rightView
                .findViewById(R.id.ex_gongnengListView);
        ex_gongnengListView.setAdapter(listViewAdapter);


        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", getResources().getString(R.string.guijihuifang));
        map.put("id", R.string.guijihuifang);
        listViewAdapter.addData(map);

        //命令下发
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", getResources().getString(R.string.fasongmingling));
        map2.put("id", R.string.fasongmingling);
        listViewAdapter.addData(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title",getResources().getString(R.string.shebeituku));
        map3.put("id", R.string.shebeituku);
        listViewAdapter.addData(map3);

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("title",getResources().getString(R.string.cheliangziliao));
        map4.put("id", R.string.cheliangziliao);
        listViewAdapter.addData(map4);

        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("title",getResources().getString(R.string.jiashiyuanziliao));
        map5.put("id", R.string.jiashiyuanziliao);
        listViewAdapter.addData(map5);

        HashMap<String, Object> map7 = new HashMap<String, Object>();
        map7.put("title",getResources().getString(R.string.weizhangselect));
        map7.put("id", R.string.weizhangselect);
        listViewAdapter.addData(map7);

        HashMap<String, Object> map11 = new HashMap<String, Object>();
        map11.put("title",getResources().getString(R.string.simselect));
        map11.put("id", R.string.simselect);
        listViewAdapter.addData(map11);

        HashMap<String, Object> map12 = new HashMap<String, Object>();
        map12.put("title",getResources().getString(R.string.simrenew));
        map12.put("id", R.string.simrenew);
        listViewAdapter.addData(map12);

        listViewAdapter.notifyDataSetChanged();
        ex_gongnengListView.setItemsCanFocus(false);
        // The clicked entry's id is parsed back to an int and passed to itemClick, together with
        // the listener's intent field, which is never assigned.
        ex_gongnengListView.setOnItemClickListener(new OnItemClickListener() {
            Intent intent = null;

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                HashMap<String, Object> map = (HashMap<String, Object>) listViewAdapter.getDatas().get(position);
                itemClick(intent, Integer.parseInt(map.get("id").toString()));
            }
        });

        // mainHandler receives completion messages from the HTTP callbacks. 0 means the group tree
        // is loaded, 3 that a vehicle was first selected, 4 that marker groups changed, 6 that
        // expiring vehicles should be reported, and 7 that the distance display should refresh.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //加载设备分组完成后显示分组设备到界面左侧
                        EXRootActivity rootActivity = (EXRootActivity) getActivity();
                        if (rootActivity != null && rootActivity.fenzuFm != null) {
                            rootActivity.fenzuFm.refreshSheBeiFenZu();
                        }
                        //开启标注显示
                        loadMarkerTreeInUser(0);
                        //开启定时器
                        if(autoRefreshTimer == null){
                            openAutoRefreshTimer();
                        }
                        break;
                    case 1:
                        if(userSetting.getMapProvider() == 0){
                            Marker marker = EXData.shebei_marker_baidumap.get(selectVehicle.getId()+"");
                        }
                        break;
                    case 3:
                        sousuoTxt.setHint(selectVehicle.getName());
                        sousuoTxt.clearFocus();
                        if(EXData.kind == 1){
                            tv_title.setText(selectVehicle.getName());
                        }
                        if(EXData.kind == 0){
                            rightBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        EXRootActivity rootActivity1 = (EXRootActivity) getActivity();
                        if (rootActivity1 != null && rootActivity1.fenzuFm != null) {
                            rootActivity1.fenzuFm.refreshBiaoZhuFenZu();
                        }
                        break;
                    case 6:
                        GlobalApplication.getInstance();
                        // soonovertimeboo is a process-wide flag held by GlobalApplication. Once
                        // this branch sets it to true, every later message 6 stops at this check.
                        if(GlobalApplication.soonovertimeboo){
                            break;
                        }
                        // A notification is shown only when at least one vehicle is soon overdue
                        // or already overdue; its text gives both counts.
                        if((soonovertime != null && soonovertime.size()>0) || (overtime != null && overtime.size()>0) ){
                            String content = "您有"+soonovertime.size()+"辆车即将过期,"+overtime.size()+"辆车已经过期";
                            HelpUtil.showNotification(context,content,nm);

                            GlobalApplication.getInstance();
                            GlobalApplication.soonovertimeboo= true;

                            // The same text is saved as a message with vhcid -1. The delete before
                            // the save keeps at most one such row in msg.db, and any database
                            // error is ignored.
                            Msgs msgs = new Msgs();
                            msgs.setVhcid(-1);
                            msgs.setTime(HelpUtil.ConverDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
                            msgs.setVhcnumber("");
                            msgs.setContent(content);
                            msgs.setMsgtype("BROADCAST");

                            if(EXData.kind ==0){
                                msgs.setUid(EXData.uid);
                            }else{
                                msgs.setUid(EXData.vid);
                            }
                            try {
                                DbUtils db = DbUtils.create(context, "msg.db");
                                db.configAllowTransaction(true);
                                db.configDebug(true);
                                db.delete(Msgs.class, WhereBuilder.b("vhcid", "=", -1));
                                db.save(msgs);
                            }catch (Exception e){}
                        }
                        break;
                    case 7:
                        UserDis();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Item点击事件监听
     *
     * @param intent
     * @param rid
     */
    public void itemClick(Intent intent,int rid) {
        // Every branch reads selectVehicle, so it must be non-null before the right pane is used;
        // the pane's title is built from it in the same way.
        switch (rid) {
            case R.string.guijihuifang:
                Intent intent1 = new Intent(getActivity(),EXGuiJiActivity.class);
                intent1.putExtra("id", selectVehicle.getId());
                intent1.putExtra("name", selectVehicle.getName());
                getActivity().startActivity(intent1);
                break;
            case R.string.fasongmingling:
                Intent intent2 = new Intent(getActivity(),OrderViewActivty.class);
                intent2.putExtra("vhcId", selectVehicle.getId());
                UtilData.vhcOrderId = selectVehicle.getId();
                intent2.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                intent2.putExtra("vhc_gprs", selectVehicle.getGprs());
                intent2.putExtra("vhc_name", selectVehicle.getName());
                // Coordinates are passed as the raw value plus its _xz offset, the same sum used
                // for street view, the navigation broadcast and the circles.
                intent2.putExtra("vhc_lat", selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
                intent2.putExtra("vhc_lng", selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
                // This request, and the one with code 10002, is started through the activity, so
                // the results go to the activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(intent2, REQUEST_CODE);
                break;
            case R.string.shebeituku:
                Intent intent3 = new Intent(getActivity(),VhcPhotosActivity.class);
                intent3.putExtra("vhcId", selectVehicle.getId());
                intent3.putExtra("vhcGprs", selectVehicle.getGprs());
                intent3.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivityForResult(intent3, 10002);
                break;
            case R.string.cheliangziliao:
                Intent intent4 = new Intent(getActivity(),VhcInfoActivity.class);
                intent4.putExtra("vhcId", selectVehicle.getId());
                intent4.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent4);
                break;
            case R.string.jiashiyuanziliao:
                Intent intent5 = new Intent(getActivity(),VhcDriverActivity.class);
                intent5.putExtra("vhcId", selectVehicle.getId());
                intent5.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent5);
                break;
            case R.string.simselect:
               // The SIM screens receive the whole Vehicle object as an extra and are started from
               // the fragment's context.
               Intent intent_sim= new Intent(getActivity(),SimSelectActivity.class);
               intent_sim.putExtra("vehicle",selectVehicle);
               context.startActivity(intent_sim);
               break;
            case R.string.simrenew:
                Intent intent15= new Intent(getActivity(),SimRenewActivity.class);
                intent15.putExtra("vehicle",selectVehicle);
                context.startActivity(intent15);

                break;
            default:
                break;
        }
    }

    protected void initPopuptWindow() {
        // The popup is as wide as the search box, 400 pixels tall and not focusable, so typing
        // continues in the search box.
        popupWindow = new PopupWindow(popupWindow_view,sousuoTxt.getWidth(), 400, false);
        // Any touch inside the popup dismisses it and consumes the event.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }

        });

        // This replaces the focus listener set in initCenter. From then on, losing focus dismisses
        // the popup and clears popupWindow, and the hint is no longer restored.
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

    private void getPopupWindow() {
        // Acts as a toggle: an existing popup is dismissed but kept; otherwise a new one is built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }


    //--------------------Init

    //--------------------Get加载数据
    /**
     * 请求设备分组信息和命令列表
     */
    public void loadVehicleTreeInUser() {
        // All NBAPI calls post to port 89 on EXData.sip; this one sets an explicit 60000 ms
        // timeout.
        String url =  "http://"+EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(60000);
        RequestParams params = new RequestParams();
        // Kind -1 sends only method=experience. Every other kind sends version, uid and key with
        // method loadVehicleTreeInUser.
        if (EXData.kind == -1) {
            params.addBodyParameter("method", "experience");
        } else {
        params.addBodyParameter("version", "" + EXData.version);
        params.addBodyParameter("method", "loadVehicleTreeInUser");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("key", "" + EXData.key);
        }
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String result = res.result;
                if (result != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("groups");
                            int i;
                            // The id list is cleared before refilling, so shake and paging order
                            // follow the new tree. shebei_map itself is not cleared, so each
                            // vehicle is replaced by id.
                            if(EXData.shebeiId_list != null && EXData.shebeiId_list.size()>0){
                                EXData.shebeiId_list.clear();
                            }
                            for (i= 0; i < jsonArray.length(); i++) {
                                JSONObject everyJsonObject = jsonArray.getJSONObject(i);
                                int group_id =  everyJsonObject.getInt("id");
                                String group_name = everyJsonObject.getString("name");
                                JSONArray vhcJsonObject = everyJsonObject.getJSONArray("vehicles");
                                int k;
                                int group_onlines,vhcInGroup_total;
                                // Kind -1 takes both counts from the array length; other kinds use
                                // the server's onlines and total fields, and the inner loop runs
                                // up to that total.
                                if(EXData.kind == -1){
                                    group_onlines = vhcJsonObject.length();
                                    vhcInGroup_total = vhcJsonObject.length();
                                }else{
                                    group_onlines = everyJsonObject.getInt("onlines");
                                    vhcInGroup_total = everyJsonObject.getInt("total");
                                }

                                //分组封装
                                Group group = new Group();
                                group.setId(group_id);
                                group.setName(group_name);
                                group.setOnlines(group_onlines);
                                group.setTotal(vhcInGroup_total);
                                //分组 设备封装
                                for (k = 0; k < vhcInGroup_total; k++) {
                                    // Stops filling the group once the fragment is detached, since
                                    // building a marker needs a Context.
                                    Context context = getActivity();
                                    if (context == null) {
                                        break;
                                    }
                                    JSONObject everyVhcJsonObject = vhcJsonObject.getJSONObject(k);
                                    Vehicle vhc = EXData.jsonObjToVhc(everyVhcJsonObject,group);
                                    int overday = HelpUtil.convertIntKey(everyVhcJsonObject,"overdueDays");
                                    vhc.setOverdueDays(overday);
                                    group.getList().add(vhc);
                                    EXData.shebei_map.put(""+vhc.getId(),vhc);
                                    EXData.shebeiId_list.add(vhc.getId());
                                    if(vhc.isOnline()){
                                        EXData.onlinevhccount.add(vhc.getId());
                                    }else{
                                        EXData.offvhccount.add(vhc.getId());
                                    }
                                    // Overdue sorting works by day count. An overday of 5 lies in
                                    // 1..10 and counts as soon overdue; 0 or -3 counts as overdue;
                                    // 11 or more is neither. Both overdue cases add one to the
                                    // group's overvhcs and add the id to EXData.overvhccount.
                                    if (overday < 11 && overday > 0) {
                                        soonovertime.add(vhc);
                                        group.setOvervhcs(group.getOvervhcs()+1);
                                        EXData.overvhccount.add(vhc.getId());
                                    }else if(overday <= 0){
                                        overtime.add(vhc);
                                        group.setOvervhcs(group.getOvervhcs() + 1);
                                        EXData.overvhccount.add(vhc.getId());
                                    }
                                    // The first vehicle parsed becomes the selected one. Its
                                    // marker is added, the map centers on its raw lat/lng, and
                                    // message 3 updates the hint and title. Later vehicles appear
                                    // only when showOtherSheBei is on and fewer than
                                    // SHOW_INIT_SHEBEI (100) vehicle overlays exist.
                                    if(selectVehicle == null){
                                        addSheBeiToMap(context,vhc);
                                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(vhc.getLat().floatValue(),vhc.getLng().floatValue()));
                                        mBaiduMap.animateMapStatus(u);
                                        selectVehicle = vhc;
                                        EXData.currvhc = selectVehicle;
                                        mainHandler.sendEmptyMessage(3);
                                    }else{
                                        if(userSetting.getShowOtherSheBei()){
                                            if(EXData.shebei_marker_baidumap.values().size() < SHOW_INIT_SHEBEI){
                                                addSheBeiToMap(context,vhc);
                                            }
                                        }
                                    }
                                }
                                //设备分组添加到集合
                                EXData.shebei_tree_data.add(group);
                            }
                            //加载数据完成后 发送消息给主线程(地图线程),更新设备分组UI
                            mainHandler.sendEmptyMessage(0);
                            // Only kind 0 stores the server timestamp here; it is sent back with
                            // each later poll.
                            if(EXData.kind == 0){
                                EXData.timestamp = jsonObject.getLong("timestamp");
                            }
                            // Command definitions are parsed for kind 0 and above. Each becomes an
                            // Order with its parameter list, keyed by order id in
                            // UtilData.order_show, so a repeated id replaces the earlier entry.
                            if(EXData.kind > -1 ){
                                UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();
                                JSONArray jsonArrayCMD = jsonObject.getJSONArray("cmd");
                                for (i= 0; i < jsonArrayCMD.length(); i++) {
                                    JSONObject obj = jsonArrayCMD.getJSONObject(i);
                                    JSONArray jsonArrayParams = obj.getJSONArray("params");
                                    int paramsCount = jsonArrayParams.length();
                                    Order order = new Order();
                                    int orderId=obj.getInt("id");
                                    int mobileId =obj.getInt("mobileId");
                                    int mask=obj.getInt("mask");
                                    String pass=obj.getString("pass");
                                    String mean=obj.getString("mean");
                                    String description=obj.getString("description");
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
                                        JSONObject obj_params = jsonArrayParams.getJSONObject(k);
                                        String params_name=obj_params.getString("name");
                                        String params_size=obj_params.getString("size");
                                        String params_type=obj_params.getString("type");
                                        String params_value="";
                                        // value is optional and defaults to an empty string.
                                        if (obj_params.has("value")){
                                            params_value=obj_params.getString("value");
                                        }
                                        // needPwd is false only for parameters whose type is
                                        // password, and true for every other type.
                                        if("password".equals(params_type)){
                                            op.setNeedPwd(false);
                                        }else{
                                            op.setNeedPwd(true);
                                        }
                                        op.setParamsName(params_name);
                                        op.setSize(params_size);
                                        op.setType(params_type);
                                        op.setValue(params_value);
                                        // paramsId is the parameter's position in the array,
                                        // starting at 0.
                                        op.setParamsId(k);
                                        getParamsList.add(op);
                                    }
                                    order.setParamsList(getParamsList);
                                    UtilData.order_show.put(String.valueOf(orderId), order);
                                }
                            }
                        }
                        // Message 6 is sent whenever the JSON parsed, even when success is false,
                        // so the overdue report still runs.
                        mainHandler.sendEmptyMessage(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Circles are redrawn after every tree response, including when the result was
                // null or parsing failed.
                Circles();

            }
        });
    }

    /**
     * 添加或更新设备标注,追踪时画线
     */
    public void addSheBeiToMap(Context context,Vehicle vhc){
        // Keeps one overlay per vehicle id in EXData.shebei_marker_baidumap. An existing marker is
        // updated in place (title, icon and position) and keeps its identity; otherwise a new
        // marker is added and indexed.
        Marker marker = EXData.shebei_marker_baidumap.get(vhc.getId()+"");
        MarkerOptions markerOptions = EXBaiduMapTool.addVhcMarker(context,vhc,userSetting.getShowSheBeiName());
        if(marker != null){
            marker.setTitle(markerOptions.getTitle());
            marker.setIcon(markerOptions.getIcon());
            marker.setPosition(markerOptions.getPosition());
        }else{
            marker = (Marker) mBaiduMap.addOverlay(markerOptions);
            EXData.shebei_marker_baidumap.put(vhc.getId()+"",marker);
        }
        // In tracking mode, and only for the selected vehicle, a red segment joins the last trail
        // marker to the vehicle's new position. loadVehiclesByRangeInUser drops that trail marker
        // at the old position before its request, so each poll adds one segment from old to new.
        // Nothing is drawn until a trail marker exists.
        if(ZHUIZONG_STATE == 1 && selectVehicle != null && vhc.getId().intValue() == selectVehicle.getId().intValue() && ZHUIZONG_Marker.size()>0){
            Marker mk = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size()-1);
            PolylineOptions polylineoptions = new PolylineOptions();
            List<LatLng> list = new ArrayList<LatLng>();

            list.add(mk.getPosition());
            list.add(marker.getPosition());

            polylineoptions.points(list);
            polylineoptions.color(Color.RED);
            Polyline line = (Polyline) mBaiduMap.addOverlay(polylineoptions);

            ZHUIZONG_Line.add(line);
        }
    }
    /**
     * 获取标注分组信息
     */
    public void loadMarkerTreeInUser(final int mid) {
        // The group list is emptied before the request, so it stays empty if the request fails.
        EXData.biaozhu_tree_data.clear();
        // mid > 0 means a marker was just added or edited, so the temporary long-press marker held
        // in the field marker is removed.
        if(mid > 0 && marker != null){
            marker.remove();
        }
        String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "" + EXData.version);
        params.addBodyParameter("method", "loadMarkerTreeInUser");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("key", EXData.key);
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String result = res.result;
                if (result != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject everyJsonObject = jsonArray.getJSONObject(i);
                            MarkerGroup group = new MarkerGroup();
                            group.setId(everyJsonObject.getInt("id"));
                            group.setName(everyJsonObject.getString("name"));
                            group.setOperate(everyJsonObject.getBoolean("op"));
                            JSONArray markers = everyJsonObject.getJSONArray("markers");

                            for (int k = 0; k < markers.length(); k++) {
                                Context context = getActivity();
                                if (context == null) {
                                    break;
                                }
                                JSONObject markerJsonObject = markers.getJSONObject(k);
                                MapMarker mMarker = EXData.markerJsonToObj(markerJsonObject,group);
                                group.getList().add(mMarker);
                                EXData.biaozhu_map.put(""+mMarker.getId(),mMarker);
                                Marker marker = EXData.biaozhu_marker_baidumap.get(mMarker.getId()+"");
                                // Any existing overlay for the id is removed first. The marker
                                // named by mid is always redrawn; the others are redrawn only when
                                // showBiaoZhu is on and the overlay map holds fewer than
                                // SHOW_MAX_BIAOZHU (50) entries.
                                if(marker != null){
                                    marker.remove();
                                }
                                if(mid == mMarker.getId().intValue()){
                                    marker = EXBaiduMapTool.addMarkerForMarker(context,mBaiduMap,mMarker);
                                    EXData.biaozhu_marker_baidumap.put(""+mMarker.getId(),marker);
                                }else {
                                    if(userSetting.getShowBiaoZhu()){
                                        if(EXData.biaozhu_marker_baidumap.size() < SHOW_MAX_BIAOZHU){
                                            marker = EXBaiduMapTool.addMarkerForMarker(context,mBaiduMap,mMarker);
                                            EXData.biaozhu_marker_baidumap.put(""+mMarker.getId(),marker);
                                        }
                                    }
                                }
                            }
                            EXData.biaozhu_tree_data.add(group);
                        }
                        // Message 4 refreshes the host's marker group list only after an edit; the
                        // initial load with mid 0 does not send it.
                        if(mid>0){
                            mainHandler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 启动设备实时位置
     */
    public void loadVehiclesByRangeInUser() {
        if (selectVehicle != null) {
            mainHandler.sendEmptyMessage(1);
            // In tracking mode a trail marker is dropped at the selected vehicle's current,
            // pre-poll position; addSheBeiToMap later draws the segment from it to the new
            // position.
            if (ZHUIZONG_STATE == 1) {
                MarkerOptions markerOptionsZ = EXBaiduMapTool.addZhuiZongMarker(getActivity(),selectVehicle,false);
                marker = (Marker) mBaiduMap.addOverlay(markerOptionsZ);
                ZHUIZONG_Marker.add(marker);
            }
        }
        String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Kind 0 asks for the vehicles around the visible map area with API version 3. Kind 1 asks
        // for its own vehicle by EXData.vid. Kind -1 uses the selected vehicle id with the key
        // experience.
        if (EXData.kind == 0) {
            params.addBodyParameter("version", "3");
            params.addBodyParameter("method", "loadVehiclesByRangeInUser");
            params.addBodyParameter("uid", "" + EXData.uid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp",""+EXData.timestamp);
            params.addBodyParameter("vid", "" + selectVehicle.getId());

            // The radius in metres is the distance from the map center to the corner stored in
            // lefttoplatlnt, with a floor of 1000. Before the first map move it is 100000 around
            // fixed default coordinates. Example: a corner 650 m away is raised to 1000, while one
            // 4200 m away is sent as 4200.0.
            double distance = 100000.0d;
            if (mBaiduMap != null && centerlatlnt != null && lefttoplatlnt != null) {
                distance = DistanceUtil.getDistance(lefttoplatlnt, centerlatlnt);
                if (distance < 1000d) {
                    distance = 1000d;
                }
                params.addBodyParameter("lng", centerlatlnt.longitude+"");
                params.addBodyParameter("lat", centerlatlnt.latitude+"");
            } else {
                params.addBodyParameter("lng", "108.8888");
                params.addBodyParameter("lat", "34.4444");
            }
            // When visualvids holds an id query string, it is appended to the URL and the radius
            // is forced to 1000.
            if (EXData.visualvids != "" && EXData.visualvids.length() > 0) {
                url = url + "?" +  EXData.visualvids;
                distance = 1000.0d;
            }
            params.addBodyParameter("radius", distance + "");
            // maxnum caps how many vehicles come back. It is 100 when fewer than 10 vehicles are
            // known. Otherwise it depends on the last zoom: 100 up to 6, 500 above 6 up to 11, and
            // 1000 above 11. So zoom 12 with 40 known vehicles gives 1000.
            if(EXData.shebei_map != null && EXData.shebei_map.size()<10){
                params.addBodyParameter("maxnum", 100+"");
            }else{
                if(maxzoom <= 6){
                    params.addBodyParameter("maxnum", 100+"");
                }else if(maxzoom > 6 && maxzoom <= 11){
                    params.addBodyParameter("maxnum", 500+"");
                }else{
                    params.addBodyParameter("maxnum", 1000+"");
                }
            }
        } else if (EXData.kind == 1) {
            params.addBodyParameter("version", "" + EXData.version);
            params.addBodyParameter("method", "loadVehiclesInVehicle");
            params.addBodyParameter("vid", "" + EXData.vid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp",""+EXData.timestamp);
        } else if (EXData.kind == -1) {
            params.addBodyParameter("version", "" + EXData.version);
            params.addBodyParameter("method", "loadVehiclesInVehicle");
            params.addBodyParameter("vid", "" + selectVehicle.getId());
            params.addBodyParameter("key", "experience");
            params.addBodyParameter("timestamp",""+EXData.timestamp);
            System.out.println(url+"?version="+ EXData.version+"&method=loadVehiclesInVehicle&vid="+selectVehicle.getId()+"&key=experience&timestamp="+EXData.timestamp);
        }
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                GlobalApplication.activitylist.size();
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                try {
                    // Results are applied only while GlobalApplication.activitylist holds more
                    // than one activity; otherwise the response is dropped.
                    int size = GlobalApplication.activitylist.size();
                    if (size > 1) {
                        String result = res.result;
                        if (result != null) {
                            JSONObject jsonObject = HelpUtil.getJSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int k = 0; k < jsonArray.length(); k++) {
                                Context context = getActivity();
                                if (context == null) {
                                    break;
                                }
                                JSONObject everyVhcJsonObject = jsonArray.getJSONObject(k);
                                Vehicle vhc = EXData.jsonObjToVhcByKind(everyVhcJsonObject,EXData.kind);
                                // With no selection, the first returned vehicle becomes selected
                                // and centered, and messages 3 and 6 update the UI.
                                if (selectVehicle == null) {
                                    addSheBeiToMap(context, vhc);
                                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(vhc.getLat().floatValue(),vhc.getLng().floatValue()));
                                    mBaiduMap.animateMapStatus(u);
                                    selectVehicle = vhc;
                                    EXData.currvhc = selectVehicle;
                                    mainHandler.sendEmptyMessage(3);
                                    mainHandler.sendEmptyMessage(6);
                                } else if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {
                                    addSheBeiToMap(context, vhc);
                                    if (EXData.kind == 1||ZHUIZONG_STATE == 1) {
                                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(vhc.getLat().floatValue(),vhc.getLng().floatValue()));
                                        mBaiduMap.animateMapStatus(u);
                                    }
                                    selectVehicle = vhc;
                                    EXData.currvhc = selectVehicle;
                                    mainHandler.sendEmptyMessage(6);
                                }else{
                                    // Other vehicles are updated if they already have an overlay,
                                    // or added while fewer than SHOW_MAX_SHEBEI (200) overlays
                                    // exist.
                                    if(userSetting.getShowOtherSheBei()){
                                        if(EXData.shebei_marker_baidumap.get(vhc.getId()+"")!= null || EXData.shebei_marker_baidumap.size() < SHOW_MAX_SHEBEI){
                                            addSheBeiToMap(context,vhc);
                                            if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
                                                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(vhc.getLat().floatValue(),vhc.getLng().floatValue()));
                                                mBaiduMap.animateMapStatus(u);
                                            }
                                        }
                                    }
                                }
                            }

                            // Three broadcasts follow: a group-list refresh, then the selected
                            // vehicle's offset position for the street-view and navigation
                            // receivers.
                            Intent intent = new Intent();
                            intent.setAction("cn.lantaria.vhc.fenzu.refresh");
                            getActivity().sendBroadcast(intent);

                            // The new timestamp is stored and sent with the next poll.
                            EXData.timestamp =jsonObject.getLong("timestamp");
                            Intent it =new Intent();
                            it.setAction("cn.lantaria.vhc.jiejing.refresh");
                            it.putExtra("lat",selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
                            it.putExtra("lng",selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
                            getActivity().sendBroadcast(it);

                            Intent its =new Intent();
                            its.setAction("cn.lantaria.map.daohang");
                            its.putExtra("lat",selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
                            its.putExtra("lng",selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
                            getActivity().sendBroadcast(its);

                            Circles();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void isoks(boolean ok){
    }

    /**
     * UI展示设备
     * @param marker
     * @param view
     */
    public void renderVhc(final Marker marker, View view) {
        // A title has the form prefix&text, and the prefix with every s removed is the vehicle id.
        // For example, s42&Bus 1 gives id 42 and displays Bus 1.
        final String title = marker.getTitle();
        final String id = title.substring(0, title.indexOf("&")).replaceAll("s", "");
        TextView text = (TextView) view.findViewById(R.id.marker_message);
        text.setText(title.substring(title.indexOf("&") + 1));

        Button button_guiji = (Button) view.findViewById(R.id.button_guiji);
        button_guiji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // button_guiji uses the vehicle named by the clicked marker's title, while the
                // other buttons here act on selectVehicle.
                Vehicle vehicle = EXData.shebei_map.get(id);
                Intent intent = new Intent(getActivity(),EXGuiJiActivity.class);
                intent.putExtra("id", vehicle.getId());
                intent.putExtra("name", vehicle.getName());
                getActivity().startActivity(intent);
            }
        });

        Button button_mingling = (Button) view.findViewById(R.id.button_mingling);
        button_mingling.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),OrderViewActivty.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                UtilData.vhcOrderId = selectVehicle.getId();
                intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                intent.putExtra("vhc_name", selectVehicle.getName());
                intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
                intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
                getActivity().startActivityForResult(intent, REQUEST_CODE);
            }
        });

        Button button_tuku = (Button) view.findViewById(R.id.button_tuku);
        button_tuku.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),VhcPhotosActivity.class);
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
                        EXTabJianKongFm.isok = true;
                       if(mBaiduMap.getLocationData()!=null){
                            // The start is the device location in BD09 coordinates. The end is the
                            // vehicle's offset position, declared as GCJ02.
                            BNRoutePlanNode sNode = new BNRoutePlanNode(mBaiduMap.getLocationData().longitude, mBaiduMap.getLocationData().latitude, "开始", null, BNRoutePlanNode.CoordinateType.BD09LL);
                            BNRoutePlanNode eNode = new BNRoutePlanNode(selectVehicle.getLng()+selectVehicle.getLng_xz(), selectVehicle.getLat()+selectVehicle.getLat_xz(), "结束", null, BNRoutePlanNode.CoordinateType.GCJ02);
                            if ((sNode != null) && (eNode != null)) {
                                List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                                list.add(sNode);
                                list.add(eNode);

                                // launchNavigator plans a route between the two nodes and reports
                                // to BaiduNavRoutePlanListener, which either opens
                                // BNavigatorActivity or shows a failure toast.
                                BaiduNaviManager.getInstance().launchNavigator(getActivity(),list, 1, true, new BaiduNavRoutePlanListener(sNode));
                            }
                        }else{
                            Toast.makeText(getActivity(),"正在获取位置信息",2000).show();
                        }
                    }
                });

        button_zhuizong = (Button) view.findViewById(R.id.button_zhuizong);
        button_zhuizong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles tracking mode for the selected vehicle.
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
                Intent intent = new Intent(getActivity(),EXJieJingActivity.class);
                intent.putExtra("lat", selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
                intent.putExtra("lng", selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
                intent.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent);
            }
        });

        Button button_hujiao = (Button) view.findViewById(R.id.button_hujiao);
        button_hujiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (selectVehicle.getPhone() != null
                        && !selectVehicle.getPhone().trim().equals("")) {
                    // ACTION_CALL dials directly; a null or blank phone number shows a toast
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ selectVehicle.getPhone()));
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.konghaoma),0).show();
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
                // The settings screen returns through the activity with request code 10000,
                // carrying the current userSetting as an extra.
                getActivity().startActivityForResult(intent, 10000);
            }
        });

        Button button_paizhao = (Button) view.findViewById(R.id.button_paizhao);
        button_paizhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paizhaodlg = DownShowDialog.showDialog(context,paizhaolistener, "拍照", "相册");
            }
        });

        Button button_gengduo = (Button) view.findViewById(R.id.button_gengduo);
        button_gengduo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ex_gongneng.setText(getActivity().getResources().getString(R.string.ex_jiankong_gongneng)+"("+selectVehicle.getName()+")");
                ex_tab_jiankong.showRightView();
            }
        });

        // The photo button is hidden in both branches.
        if(EXData.kind == 0){
            button_paizhao.setVisibility(View.GONE);
        }else{
            button_paizhao.setVisibility(View.GONE);
        }
        // showInfoBtns is a bit mask with one bit per button: 1 button_guiji, 2 button_mingling
        // (kind 0 only), 4 button_tuku, 8 button_obd, 16 button_daohang, 32 button_zhuizong, 64
        // button_jiejing, 128 button_hujiao. For example, 147 = 128 + 16 + 2 + 1 shows hujiao,
        // daohang, mingling and guiji.
        if((userSetting.getShowInfoBtns() & 1) == 0x00000001){
            button_guiji.setVisibility(View.VISIBLE);
        }else{
            button_guiji.setVisibility(View.GONE);
        }
        if(EXData.kind == 0){
            if((userSetting.getShowInfoBtns() & 2) == 0x00000002){
                button_mingling.setVisibility(View.VISIBLE);
            }else{
                button_mingling.setVisibility(View.GONE);
            }
        }else{
            button_mingling.setVisibility(View.GONE);
        }
        if((userSetting.getShowInfoBtns() & 4) == 0x00000004){
            button_tuku.setVisibility(View.VISIBLE);
        }else{
            button_tuku.setVisibility(View.GONE);
        }
        if((userSetting.getShowInfoBtns() & 8) == 0x00000008){
            button_obd.setVisibility(View.VISIBLE);
        }else{
            button_obd.setVisibility(View.GONE);
        }
        if((userSetting.getShowInfoBtns() & 16) == 0x00000010){
            button_daohang.setVisibility(View.VISIBLE);
        }else{
            button_daohang.setVisibility(View.GONE);
        }
        if((userSetting.getShowInfoBtns() & 32) == 0x00000020){
            button_zhuizong.setVisibility(View.VISIBLE);
        }else{
            button_zhuizong.setVisibility(View.GONE);
        }
        if((userSetting.getShowInfoBtns() & 64) == 0x00000040){
            button_jiejing.setVisibility(View.VISIBLE);
        }else{
            button_jiejing.setVisibility(View.GONE);
        }
        if((userSetting.getShowInfoBtns() & 128) == 0x00000080){
            button_hujiao.setVisibility(View.VISIBLE);
        }else{
            button_hujiao.setVisibility(View.GONE);
        }
    }

    //----------------相机拍照

    private static final int REQEST_CODE_CAMERA = 100;
    /**
     * Request codes for the camera and album pickers launched from paizhaolistener;
     * onActivityResult switches on them.
     */
    private static final int REQEST_CODE_ALBUM = 101;
    private AlertDialog paizhaodlg;

    //拍照事件
    OnClickListener paizhaolistener = new OnClickListener() {
        // client_update and client_del here are the two choices in the DownShowDialog picker. The
        // marker edit dialog reuses the same ids, but its clicks go to onClick instead.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.client_update:
                    // Started on the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(CameraUtil.getCameraIntent(),REQEST_CODE_CAMERA);
                    paizhaodlg.cancel();
                    break;
                case R.id.client_del:
                    startActivityForResult(CameraUtil.getAlbumIntent(),REQEST_CODE_ALBUM);
                    paizhaodlg.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only successful results are handled; a cancelled picker does nothing.
        if (resultCode == Activity.RESULT_OK) {
            String fileName = null;
            switch (requestCode) {
                case REQEST_CODE_CAMERA:
                    // The camera output is read back from CameraUtil's saved path and passed
                    // through DownShowDialog.getImage with a fixed output name. A null or missing
                    // file shows a toast instead of an upload.
                    String realFilePath = CameraUtil.getRealFilePath();
                    fileName = DownShowDialog.getImage(realFilePath,"lantaria.JPEG");
                    if (fileName == null || !new File(fileName).exists()) {
                        UpdateUi.showToast(getActivity(),"提示:没有找到图片");
                    }else{
                        method(fileName);
                    }
                    break;
                case REQEST_CODE_ALBUM:
                    if (data != null) {
                        Uri uri;
                        try {
                            // The album result arrives as a Uri, which is resolved to a file path.
                            // Any failure leaves fileName null and ends in the same toast.
                            uri = data.getData();
                            fileName = CameraUtil.urifilePath(uri,getActivity());
                            if (fileName != null && !fileName.equals("")) {
                                fileName = DownShowDialog.getImage(fileName,"lantaria.JPEG");
                            }
                        } catch (Exception e) {
                            fileName = null;
                        }
                        if (fileName == null || !new File(fileName).exists()) {
                            UpdateUi.showToast(getActivity(),"提示:没有找到图片");
                        }else{
                            method(fileName);
                        }
                    }
                    break;
            }
        }
    }

    private Dialog dialog;

    /**
     * The upload body sends the selected vehicle's gprs as imei, plus its mobile and the image
     * file, to the upload action on UtilData.address. The loading dialog is reused when it already
     * exists.
     */
    private void method(String file){
        RequestParams params = new RequestParams();
        params.addBodyParameter("imei",selectVehicle.getGprs());
        params.addBodyParameter("mobile",selectVehicle.getMobile());
        params.addBodyParameter("image", new File(file));
        String url = "http://"+ UtilData.address+":89/mygpsonline/pub/upImgAction_upload.action";
        visitMethod(url, params);
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = UpdateUi.createLoadingDialog(getActivity(),getResources().getString(R.string.dataSumbit));
            dialog.show();
        }
    }

    /**
     * 请求服务器回复结果
     *
     * @param url
     *            请求地址
     * @param params
     *            请求参数
     */
    private void visitMethod(String url, RequestParams params) {
        // Uses the shared http client. Both outcomes dismiss the loading dialog, and only a flag
        // of true counts as success.
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            /**
             * 请求失败的回掉函数
             */
            @Override
            public void onFailure(HttpException ex, String res) {
                ToastUtils.show(context, "请求失败");

                if (dialog != null)
                    dialog.dismiss();
            }

            /**
             * 请求成功的回掉函数
             */
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String result = res.result;
                if (result != null) {
                    JSONObject jsonObj = HelpUtil.getJSONObject(result);
                    try {

                        Boolean success = jsonObj.getBoolean("flag");
                        if (success) {
                            ToastUtils.show(context, "上传成功");
                        }else
                        {
                            ToastUtils.show(context, "请求失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "请求失败");
                    }
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }
    //-----------------InFo信息

    //经纬度显示
    TextView marker_lanlat;

    /**
     * 显示点击图标 每种图标UI显示
     * @param marker
     * @param view
     * @param type
     */
    public void renderMarker(final Marker marker, View view,int type) {
        // Type 0 is a saved-marker window (title with m) and type 1 is the temporary long-press
        // marker (title t). The buttons are stored in fields so that onClick can compare ids.
        if(type == 0){
            marker_message = (TextView) view.findViewById(R.id.marker_message);
            tixing = (Button) view.findViewById(R.id.tixing);
            markerbtn_daohang = (Button) view.findViewById(R.id.markerbtn_daohang);
            tixing.setOnClickListener(this);
            markerbtn_daohang.setOnClickListener(this);
            // This listener replaces the one set two lines above, so navigation runs here while
            // tixing still goes to onClick.
            markerbtn_daohang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EXTabJianKongFm.isok = false;
                    if(mBaiduMap.getLocationData()!=null){
                        BNRoutePlanNode sNode = new BNRoutePlanNode(mBaiduMap.getLocationData().longitude, mBaiduMap.getLocationData().latitude, "开始", null, BNRoutePlanNode.CoordinateType.BD09LL);
                        // Both nodes are declared BD09, since the marker position is read straight
                        // from the map.
                        BNRoutePlanNode eNode = new BNRoutePlanNode(marker.getPosition().longitude, marker.getPosition().latitude, "结束", null, BNRoutePlanNode.CoordinateType.BD09LL);
                        if ((sNode != null) && (eNode != null)) {
                            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                            list.add(sNode);
                            list.add(eNode);

                            BaiduNaviManager.getInstance().launchNavigator(getActivity(),list, 1, true, new BaiduNavRoutePlanListener(sNode));
                        }
                    }else{
                        Toast.makeText(getActivity(),"正在获取位置信息",2000).show();
                    }
                }
            });

            marker_message.setText(marker.getTitle().substring(marker.getTitle().indexOf("&") + 1));
            // The prefix before & identifies the marker. getMarker strips every m from it to find
            // the entry in biaozhu_map, and the edit and delete branches of onClick work on that
            // mapmarker.
            String title = marker.getTitle().substring(0, marker.getTitle().indexOf("&"));
            getMarker(title);
        }else{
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
                    EXTabJianKongFm.isok = false;
                    if(mBaiduMap.getLocationData()!=null){
                        BNRoutePlanNode sNode = new BNRoutePlanNode(mBaiduMap.getLocationData().longitude, mBaiduMap.getLocationData().latitude, "开始", null, BNRoutePlanNode.CoordinateType.BD09LL);
                        BNRoutePlanNode eNode = new BNRoutePlanNode(marker.getPosition().longitude, marker.getPosition().latitude, "结束", null, BNRoutePlanNode.CoordinateType.BD09LL);
                        if ((sNode != null) && (eNode != null)) {
                            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                            list.add(sNode);
                            list.add(eNode);

                            BaiduNaviManager.getInstance().launchNavigator(getActivity(),list, 1, true, new BaiduNavRoutePlanListener(sNode));
                        }
                    }else{
                        Toast.makeText(getActivity(),"正在获取位置信息",2000).show();
                    }
                }
            });
            // Shows the long-press coordinates; the drag callbacks keep this text current.
            marker_lanlat.setText(str_latlng);
        }
    }
    MapMarker mapmarker = null;
    /**
     * type is sent as an extra to the add screen; only the edit branch of onClick sets it, to 1,
     * and it keeps its last value afterwards.
     */
    private int type = 0;
    private void getMarker(String title) {
        // Every m is stripped from the prefix to form the key, so m7 looks up 7.
        mapmarker = EXData.biaozhu_map.get(title.replace("m", ""));
    }

    /**
     * 显示设备信息
     * @param vhcId
     */
   public void showSheBeiInfo(int vhcId) {
        // Looks the vehicle up by id string. With provider 0 and tracking on, switching to a
        // different vehicle ends tracking first.
        Vehicle vehicle = EXData.shebei_map.get(vhcId+"");
        if(userSetting.getMapProvider() == 0){
            if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                cancelZhuiZong();
            }
        }
        selectVehicle = EXData.shebei_map.get(vhcId+"");
        EXData.currvhc = selectVehicle;
        // Updates the existing overlay in place or adds a new one, then opens the info window,
        // which also centers the map on the marker.
        Marker marker = EXData.shebei_marker_baidumap.get(selectVehicle.getId()+"");
        MarkerOptions markerOptions = EXBaiduMapTool.addVhcMarker(getActivity(),selectVehicle,userSetting.getShowSheBeiName());
        if(marker !=null){
            marker.setTitle(markerOptions.getTitle());
            marker.setIcon(markerOptions.getIcon());
            marker.setPosition(markerOptions.getPosition());
        }else{
            marker = (Marker) mBaiduMap.addOverlay(markerOptions);
            EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "",marker);
        }
        showBaiduInfoWindow(marker);
        // Resets the search box to show the chosen vehicle as its hint, with no typed text and no
        // focus.
        sousuoTxt.setHint(selectVehicle.getName());
        sousuoTxt.setText("");
        sousuoTxt.clearFocus();

    }


    /**
     * 显示标注信息
     * @param mId 标注Id
     */
    public void showBiaoZhuInfo(int mId){
        // Redraws the overlay for marker mId even when showBiaoZhu is off, then opens its window.
        Marker marker = EXData.biaozhu_marker_baidumap.get(mId+"");
        if(marker != null){
            marker.remove();
        }
        MapMarker mMarker = EXData.biaozhu_map.get(mId+"");
        marker = EXBaiduMapTool.addMarkerForMarker(getActivity(),mBaiduMap,mMarker);
        EXData.biaozhu_marker_baidumap.put(mMarker.getId()+"",marker);
        showBaiduInfoWindow(marker);
    }
    private List<SheFangBean> sfbs ;
    /* 设置圆圈 */
    List<Circle> list = new ArrayList<Circle>();
    /**
     * Removes the circles drawn by the previous call, then reads every saved entry from SheFangDB.
     * One circle is drawn per entry whose vehicle is in shebei_map, centered on the vehicle's
     * offset position converted from GCJ02 to BD09, with getCircle() as the radius. Entries for
     * unknown vehicles are skipped.
     */
    public void Circles() {
        if (list != null) {
            for (Circle circle : list)
                circle.remove();
            list.clear();
        }
        sfbs = SheFangDB.getInstance(getActivity()).findAll();
        if(sfbs != null){
            for (SheFangBean sfb : sfbs) {
                final Vehicle vhc = EXData.shebei_map.get(sfb.getVid()+"");
                if(vhc != null){
                    Circle circle = (Circle) mBaiduMap
                            .addOverlay(new CircleOptions()
                                    .center(
                                            EXBaiduMapTool
                                                    .Convert_GCJ02_To_BD09(
                                                            vhc.getLat().floatValue() + vhc.getLat_xz().floatValue(),
                                                            vhc.getLng().floatValue() + vhc.getLng_xz().floatValue()))
                                    .radius(sfb.getCircle())
                                    .fillColor(Color.parseColor("#7f387ede")));
                    list.add(circle);
                }
            }
        }
    }


    public void sheFang(final int distance) {
        // Redraws every circle from the database; the distance argument plays no part in the
        // result.
        Circles();
    }


    //照片显示
    public void showPhoto(VhcPhoto photo){

        // Returns to the center pane, adds a marker for the photo and opens its window. The marker
        // is not stored in any EXData map.
        ex_tab_jiankong.showCenterView();
        MarkerOptions markerOptions = EXBaiduMapTool.addPhotoMarker(getActivity(),photo);
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        showBaiduInfoWindow(marker);
    }
    /**
     * 刷新地图设备和标注
     */
    public void refreshUserSetting(UserSetting us){
        // mBaiduMap.clear removes every overlay, including trail lines, circles and the temporary
        // marker. Any map type other than 0 selects satellite.
        userSetting = us;
        mBaiduMap.clear();
        if(us.getMapType() == 0){
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        // Overlays are re-added on a new thread: up to SHOW_MAX_SHEBEI vehicles when
        // showOtherSheBei is on, otherwise only the selected vehicle. Then up to SHOW_MAX_BIAOZHU
        // saved markers follow if showBiaoZhu is on. The pass stops when the fragment detaches,
        // and exceptions end it silently.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try{
                    if(userSetting.getShowOtherSheBei()){
                        int i=0;
                        for(Vehicle vhc:EXData.shebei_map.values()){
                            Context context = getActivity();
                            if(context !=null){
                                if(i<SHOW_MAX_SHEBEI){
                                    MarkerOptions markerOptions = EXBaiduMapTool.addVhcMarker(context,vhc,userSetting.getShowSheBeiName());
                                    Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                                    EXData.shebei_marker_baidumap.put(vhc.getId()+"",marker);
                                    i ++;
                                }
                            }else{
                                break;
                            }
                        }
                    }else{
                        MarkerOptions markerOptions = EXBaiduMapTool.addVhcMarker(getActivity(),selectVehicle,userSetting.getShowSheBeiName());
                        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                        EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "", marker);
                    }
                    if(userSetting.getShowBiaoZhu()){
                        int j = 0;
                        for(MapMarker mMarker:EXData.biaozhu_map.values()){
                            Context context = getActivity();
                            if(context == null){
                                break;
                            }
                            if(j<SHOW_MAX_BIAOZHU){
                                Marker marker = EXBaiduMapTool.addMarkerForMarker(context,mBaiduMap,mMarker);
                                EXData.biaozhu_marker_baidumap.put(mMarker.getId()+"",marker);
                                j++;
                            }
                        }
                    }
                }catch (Exception e){}
            }
        }.start();
    }

    //-----------------Click监听

    /**
     * 添加标注
     */
    private void addMarkersToMap() {
        // Keeps a single temporary marker in the field marker. The previous one is removed, then a
        // draggable marker titled t is added at latlng and its confirm/cancel window is opened.
        if (marker != null) {
            marker.remove();
        }
        marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().anchor(0.5f,0.5f)
                .position(latlng).title("t")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.history_point)).perspective(true)
                .draggable(true));
        showBaiduInfoWindow(marker);
    }


    @Override
    public void onClick(View v) {
        // Shared click handler for the paging buttons, the info-window buttons and both dialogs,
        // dispatched by view id.
        switch (v.getId()) {
            case R.id.button_quxiao:
                if (marker != null) {
                    marker.remove();
                    mBaiduMap.hideInfoWindow();
                }
                break;
            // Opens the add screen with the long-press coordinates, type and gid; its result
            // returns to the activity with request code 10001.
            case R.id.button_queren: {
                mBaiduMap.hideInfoWindow();
                Intent intente = new Intent(getActivity(),
                        EXMarkerAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("str_latlng", str_latlng);
                bundle.putInt("type", type);
                bundle.putInt("gid", gid);
                intente.putExtras(bundle);
                getActivity().startActivityForResult(intente, 10001);
                break;
            }
            case R.id.tixing:
                showDialog(getActivity());
                break;
            case R.id.shebeibt_prev:
                prevshebei();
                break;
            case R.id.shebeibt_next:
                nextshebei();
                break;
            // Edit branch: sets type to 1, finds the marker group's name by gid, and opens the
            // same add screen prefilled with the marker's data and ids.
            case R.id.client_update: {
                dlg.cancel();
                type = 1;
                for (MarkerGroup mg : EXData.biaozhu_tree_data) {
                    if (mg.getId().intValue() == mapmarker.getGid().intValue()) {
                        groupname = mg.getName();
                        break;
                    }
                }
                Intent intente = new Intent(getActivity(),
                        EXMarkerAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("str_latlng", mapmarker.getLat()+","+mapmarker.getLng());
                bundle.putString("groupname", groupname);
                bundle.putInt("type", type);
                bundle.putString("markername", mapmarker.getName());
                bundle.putString("markerdesc", mapmarker.getRemark());
                bundle.putInt("gid", mapmarker.getGid());
                bundle.putInt("mid", mapmarker.getId());
                intente.putExtras(bundle);
                getActivity().startActivityForResult(intente, 10001);
                break;
            }
            // Delete asks for confirmation first. btn_ok then hides the window, closes the dialog
            // and calls deleteMarker.
            case R.id.client_del:
                showChooseDialog(getActivity(), getResources().getString(R.string.wenxintishi),
                        getResources().getString(R.string.querenshanchu));
                break;
            case R.id.client_cancel:
                dlg.cancel();
                break;
            case R.id.btn_ok:
                mBaiduMap.hideInfoWindow();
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
     * 删除标注
     */
    private void deleteMarker() {
        dialog =UpdateUi.createLoadingDialog(getActivity(),getResources().getString(R.string.dataSumbit));
        dialog.show();
        // Unlike the other NBAPI calls, this one posts to UtilData.address rather than EXData.sip,
        // on the same port and path.
        String url =  "http://"+UtilData.address+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "".trim());
        params.addBodyParameter("method", "deleteMarker".trim());
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
        params.addBodyParameter("gid", mapmarker.getGid() + "".trim());
        params.addBodyParameter("mid",mapmarker.getId() + "".trim());
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.show(context, "请求失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String result = res.result;
                if (result != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        // On success, the overlay, the group's list entry and the biaozhu_map
                        // entry are removed, and message 4 refreshes the group list; the loading
                        // dialog is only hidden. Any other outcome dismisses the dialog and shows
                        // a failure toast.
                        boolean isSuc = jsonObject.getBoolean("success");
                        if (isSuc) {
                            dialog.hide();
                            Marker mk = EXData.biaozhu_marker_baidumap.get(""+mapmarker.getId());
                            if(mk != null){
                                mk.remove();
                            }
                            for(MarkerGroup group:EXData.biaozhu_tree_data){
                                if(group.getId().intValue() == mapmarker.getGid().intValue()){
                                    MapMarker mm = EXData.biaozhu_map.get(""+mapmarker.getId());
                                    group.getList().remove(mm);
                                }
                            }
                            EXData.biaozhu_map.remove(""+mapmarker.getId());

                            //加载数据完成后 发送消息给主线程,更新设备,标注分组
                            mainHandler.sendEmptyMessage(4);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
                ToastUtils.show(context, "请求失败");
            }
        });
    }

    private AlertDialog dlg;

    /**
     * 编辑标注
     *
     * @param activity
     */
    public void showDialog(Activity activity) {
        // Opens a full-width dialog pinned to the bottom with edit, delete and cancel rows, all
        // routed to onClick. dlg is kept so onClick and showChooseDialog can close it.
        dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.item_client_update);
        window.setGravity(Gravity.BOTTOM);
        TextView client_update = (TextView) (window.findViewById(R.id.client_update));
        TextView client_del = (TextView) (window.findViewById(R.id.client_del));
        TextView client_cancel = (TextView) (window.findViewById(R.id.client_cancel));
        client_update.setOnClickListener(this);
        client_del.setOnClickListener(this);
        client_cancel.setOnClickListener(this);
    }

    //删除确认对话框
    private AlertDialog dlgd;

    public void showChooseDialog(Activity activity, String title,
                                 String content) {
        // Closes the edit dialog opened by showDialog, so dlg must already exist.
        dlg.cancel();
        dlgd = new AlertDialog.Builder(activity).create();
        dlgd.show();
        Window window = dlgd.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.shrew_choose_dialog);
        Button ok = (Button) window.findViewById(R.id.btn_ok);// 获得自定义模板里面的控件
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        TextView show_message_name = (TextView) window .findViewById(R.id.show_message_name);
        show_message_name.setText(title.toString());
        TextView show_message_content = (TextView) window .findViewById(R.id.show_message_content);
        show_message_content.setText(content.toString());
    }


    /**
     * 地图标注长按
     */
    @Override
    public void onMapLongClick(LatLng lanlng) {
        // Stores the pressed position both as a LatLng and as lat,lng text for the add screen,
        // then places the temporary marker.
        latlng = new LatLng(lanlng.latitude, lanlng.longitude);
        str_latlng = lanlng.latitude + "," + lanlng.longitude;
        addMarkersToMap();
    }


    //导航

    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public void openDaoHang(Double lat,Double lng){
        // Navigation needs a location fix; without one, a toast asks for location access.
        if (mBaiduMap.getLocationData() != null) {
            launchNavigator(mBaiduMap,lat,lng);
        } else {
            String str = getResources().getString(R.string.dingweipower);
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    public void showWayInfo(){
    }

    private void launchNavigator(BaiduMap baidumap, Double lat, Double lng) {
    }



    /**
     * 追踪打开
     */
    public void openZhuiZong() {
        // Turns tracking on and swaps the button's top icon for the cancel icon. The icon's bounds
        // are set from its minimum size because setCompoundDrawables draws with them. UserDis then
        // shows the distance panel.
        ZHUIZONG_STATE = 1;
        Drawable zhuizongqx = getResources().getDrawable(R.drawable.ex_ico_zhuizong_quxiao);
        zhuizongqx.setBounds(0, 0, zhuizongqx.getMinimumWidth(), zhuizongqx.getMinimumHeight());
        button_zhuizong.setCompoundDrawables(null, zhuizongqx, null, null);
        String str = getResources().getString(R.string.zhuizongkaiqi);
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        UserDis();
    }

    /**
     * In tracking mode, with a fix and a selected vehicle, the distance panel replaces the paging
     * bar. The straight-line distance in metres is divided by 1000 and passed to convertDoubleFix
     * with 2 digits, so 12345 m becomes 12.345 before formatting. With tracking off, the paging
     * bar comes back.
     */
    public void UserDis(){
        if(ZHUIZONG_STATE ==1){
            if(mBaiduMap.getLocationData() != null && selectVehicle !=null){
                julibtnlinear.setVisibility(View.VISIBLE);
                shebeifenyebtnlinear.setVisibility(View.GONE);

                LatLng slatlng = new LatLng(mBaiduMap.getLocationData().latitude
                        ,mBaiduMap.getLocationData().longitude);
                LatLng latlng = new LatLng(selectVehicle.getLat()+selectVehicle.getLat_xz()
                        ,selectVehicle.getLng()+selectVehicle.getLng_xz());
                julitext.setText(""+HelpUtil.convertDoubleFix(DistanceUtil.getDistance(slatlng,latlng)/1000.0,2));
            }
        }else{
            julibtnlinear.setVisibility(View.GONE);
            shebeifenyebtnlinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 追踪关闭
     */
    public void cancelZhuiZong() {
        // Removes every trail marker and line from the map, restores the tracking icon and the
        // paging bar, and clears ZHUIZONG_Marker so the next session starts without an earlier
        // point.
        ZHUIZONG_STATE = 0;
        for (Marker marker : ZHUIZONG_Marker) {
            marker.remove();
        }
        for (Polyline line : ZHUIZONG_Line) {
            line.remove();
        }
        Drawable zhuizong = getResources().getDrawable(R.drawable.ex_ico_zhuizong);
        zhuizong.setBounds(0, 0, zhuizong.getMinimumWidth(), zhuizong.getMinimumHeight());
        button_zhuizong.setCompoundDrawables(null, zhuizong, null, null);
        ZHUIZONG_Marker.clear();
        String str = getResources().getString(R.string.zhuizongguanbi);
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        julibtnlinear.setVisibility(View.GONE);
        shebeifenyebtnlinear.setVisibility(View.VISIBLE);
    }


    /**
     * 查询OBD
     */
    public void loadOBDBySheBei() {
        // Requests one OBD record (offsetTime 0, length 1, type 0) for the selected vehicle. A
        // non-empty data array opens VhcOBDActivity with the first record as JSON text; an empty
        // array or success=false shows a toast through ToastThread.
        String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "" + EXData.version);
        params.addBodyParameter("method", "loadOBD");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vid", "" + selectVehicle.getId());
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("offsetTime", "0");
        params.addBodyParameter("length", "1");
        params.addBodyParameter("type", "0");

        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String result = res.result;
                if (result != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        boolean isSuc = jsonObject.getBoolean("success");
                        if (isSuc) {
                            final JSONArray jsonArrData = jsonObject.getJSONArray("data");
                            System.out.println("jsonArrData"+jsonArrData);
                            if(jsonArrData.length()>0){
                                Intent intent = new Intent(getActivity(),VhcOBDActivity.class);
                                intent.putExtra("vhcId", selectVehicle.getId());
                                intent.putExtra("vhcName", selectVehicle.getName());
                                intent.putExtra("OBDJsonObj", jsonArrData.getJSONObject(0).toString());
                                getActivity().startActivity(intent);
                            }else{
                                new ToastThread(getResources().getString(R.string.noOBDData), getActivity())
                                        .start();
                            }
                        } else {
                            new ToastThread(getResources().getString(R.string.loadVhcOBDFail),getActivity()).start();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    //----------------------------------------------------------设备分组分页
    public void startVibrato() { //震动
        // The pattern waits 500 ms, vibrates 200, waits 500, then vibrates 200; a repeat index of
        // -1 plays it only once.
        if(mVibrator != null)
            mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
    }
    /**
     * Steps back through shebeiId_list. From currIndex 3 it shows index 2. At index 0 it moves to
     * -1 and greys the prev arrow, so the next press of next shows index 0 again.
     */
    public void prevshebei() {//设备上一部
        if(EXData.shebei_map != null && EXData.shebei_map.size()>0 && EXData.shebei_marker_baidumap != null && EXData.shebei_marker_baidumap.size()>0
            && EXData.shebeiId_list != null &&  EXData.shebeiId_list.size()>0){
            if(currIndex > 0){
                currIndex --;
                int vhcId = EXData.shebeiId_list.get(currIndex);
                if(vhcId > 0){
                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                    showSheBeiInfo(vhcId);
                }
            }else{
                if(currIndex == 0){
                    currIndex--;
                }
                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                shebeibt_next.setBackgroundResource(R.drawable.map_right);
            }
            hideshebeibtnlinear();
        }
    }

    /**
     * Stops at the last index: with 5 vehicles and currIndex 4, 4 + 1 equals 5, so nothing moves
     * and the next arrow greys out. The bound uses shebei_map's size, while the id comes from
     * shebeiId_list.
     */
    public void nextshebei() {
            if(EXData.shebei_map != null && EXData.shebei_map.size()>0 && EXData.shebei_marker_baidumap != null && EXData.shebei_marker_baidumap.size()>0
                    && EXData.shebeiId_list != null &&  EXData.shebeiId_list.size()>0){
                if((currIndex + 1) != EXData.shebei_map.size()){
                    currIndex ++;
                    int vhcId = EXData.shebeiId_list.get(currIndex);
                    if(vhcId > 0){
                        shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                        shebeibt_next.setBackgroundResource(R.drawable.map_right);
                        showSheBeiInfo(vhcId);
                    }
                }else{
                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                    shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                }
                hideshebeibtnlinear();
            }
    }

    public void hideshebeibtnlinear() {
    }

    /**
     *     获取当前显示设备索引
     * @param id
     */
    public void getShebeiIndex(int id){
        // Fills currIndex only while it is -1, from the id's position in shebeiId_list. An unknown
        // id leaves it at -1, and the paging bar is shown only when an index is known.
        try{
            if(currIndex == -1 && EXData.shebeiId_list != null && EXData.shebeiId_list.size()>0){
                if(EXData.shebeiId_list.indexOf(id) > -1){
                    currIndex = EXData.shebeiId_list.indexOf(id);
                }
            }
            if(currIndex > -1){
                shebeifenyebtnlinear.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
    }

    //----------------------------------------------------------地图监听
    //地图移动
    @Override
    public void onMapStatusChange(MapStatus mspstatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mspstatus) {
        // Saved when each gesture ends: the center, the geographic point under screen pixel (0,
        // height), which is the bottom-left corner, and the zoom. loadVehiclesByRangeInUser uses
        // these for its radius and maxnum.
        centerlatlnt = mspstatus.target;
        lefttoplatlnt = mBaiduMap.getProjection().fromScreenLocation(new Point(0,mapView.getHeight()));
        maxzoom = mspstatus.zoom;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mspstatus) {

    }

    /**
     * Stays 0 until the first map move ends, so before then the zoom-based maxnum is 100.
     */
    private float maxzoom=0;

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {

    }

    @Override
    public void onMarkerDrag(Marker arg0) {
        // All three drag callbacks write the marker's current position to str_latlng and to the
        // window text, so confirm sends the point where the marker was dropped.
        str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMarkerDragEnd(Marker arg0) {
        str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMarkerDragStart(Marker arg0) {
        str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Tapping empty map closes the window and brings back the map-type tabs that
        // showBaiduInfoWindow hid.
        mBaiduMap.hideInfoWindow();
        tabmap.setVisibility(View.VISIBLE);
        tabweixing.setVisibility(View.VISIBLE);
        tablukuang.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }


    //---------------------------------------------------------百度地图页面

    private boolean isVhcTitle(String title) {
        // True only when the title has & with an s somewhere before it: s42&x passes, while m7&x
        // and t do not.
        int end = title.indexOf("&");
        return end > -1 && title.substring(0, end).indexOf("s") > -1;
    }

    /**
     * 点标注
     */
    @Override
    public boolean onMarkerClick(Marker markers) {
        // The checks run in order: vehicle titles first, then any title containing m, then t. A
        // vehicle click sets the paging index, ends tracking when switching vehicles, and makes
        // that vehicle the selection. Returning false leaves the click to the map's own handling
        // as well.
        if (isVhcTitle(markers.getTitle())) {
            String title = markers.getTitle();
            String id = title.substring(0, title.indexOf("&")).replaceAll("s", "");
            Vehicle vehicle = EXData.shebei_map.get(id);
            try{
                getShebeiIndex(Integer.parseInt(id));
            }catch (Exception e){}
            if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                cancelZhuiZong();
            }
            selectVehicle = vehicle;
            EXData.currvhc = selectVehicle;
            sousuoTxt.setHint(vehicle.getName());
            sousuoTxt.clearFocus();
            showBaiduInfoWindow(markers);
        } else if (markers.getTitle().indexOf("m") >-1) {
            showBaiduInfoWindow(markers);
        } else if (markers.getTitle().indexOf("t") >-1) {
            showBaiduInfoWindow(markers);
        }
        return false;
    }

    /**
     * 显示信息框
     */
    public void showBaiduInfoWindow(Marker markers) {
        // The map-type tabs stay hidden while a window is open. The layout and renderer follow the
        // title: a vehicle window, m for saved markers, t for the temporary marker, or z for a
        // plain text window showing the whole title.
        tabmap.setVisibility(View.GONE);
        tabweixing.setVisibility(View.GONE);
        tablukuang.setVisibility(View.GONE);
        View mPopView = null;
        if (isVhcTitle(markers.getTitle())) {
            mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_baidushebei, null);
            renderVhc(markers, mPopView);
        } else if (markers.getTitle().indexOf("m") > -1) {
            mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_baidubiaozhu, null);
            renderMarker(markers, mPopView, 0);
        } else if (markers.getTitle().indexOf("t") > -1) {
            mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_baidubiaozhu, null);
            renderMarker(markers, mPopView, 1);
        } else if(markers.getTitle().indexOf("z") > -1){
            mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
            TextView text = (TextView) mPopView.findViewById(R.id.marker_message);
            text.setText(markers.getTitle());
        }
        mPopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBaiduMap.hideInfoWindow();
            }
        });
        // The map centers on the marker and the window is anchored at its position with a y offset
        // of 0; tapping the window closes it.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(markers.getPosition());
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.showInfoWindow(new InfoWindow(mPopView, markers.getPosition(), 0));
    }
    /**
     * 自定义Adapter继承BaseAdapter同时实现Filterable接口
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        /**
         * Adapter over mFilterData, which getFilter's publishResults replaces after each search.
         */
        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return mFilterData.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the vehicle's name, which the AutoCompleteTextView uses as the text
            // of the chosen row; the item click handler then clears the box.
            return mFilterData.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh from item_autosearch, and shows the name with the gprs in
            // brackets.
            View view = LayoutInflater.from(context).inflate(R.layout.item_autosearch,null);
            TextView vhcname = (TextView) view.findViewById(R.id.jk_autosearch);
            TextView vhcstate = (TextView) view.findViewById(R.id.jk_vhcstate);
            if(mFilterData != null && mFilterData.size()>0) {
                Vehicle vhc = mFilterData.get(position);
                Resources resources = context.getResources();
                if (vhc != null) {
                    // Status text is decided in priority order: the online or offline label first
                    // (offline in grey), then the driving label when getIconState returns 0, and
                    // finally the alarm label in red when the state text contains the checked
                    // substring. Each later check overwrites the earlier ones.
                    int state = EXMapTool.getIconState(vhc);
                    String s = "";
                    if (vhc.isOnline() == false) {
                        s = context.getString(R.string.vhcoff);
                    }else{
                        s = context.getString(R.string.vhconline);
                    }

                    if (vhc.isOnline() == false) {
                        vhcstate.setTextColor(resources.getColor(R.color.gary));
                    }
                    if (state == 0) {
                        s = context.getString(R.string.vhcdriving);
                        vhcstate.setTextColor(resources.getColor(R.color.ex_login_ziti));
                    }
                    if (vhc.getState().indexOf("报警") > -1) {
                        s = context.getString(R.string.vhcalarm);
                        vhcstate.setTextColor(resources.getColor(R.color.red));
                    }
                    vhcname.setText(vhc.getName() + " [" + vhc.getGprs() + "]");
                    vhcstate.setText(s);
                }
            }
            return view;
        }


        @Override
        public Filter getFilter() {
            /**
             * 自定义过滤器
             */
            Filter filters = new Filter() {
                /**
                 * 该方法在后台线程中执行，用于运作过滤，并将最终的过滤结果返回给FilterResults对象。而本方法返回的FilterResults对象再传给下面的函数publishResults（）
                 */
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a background thread. Vehicles match case-insensitively when the
                    // typed text is a substring of their name or gprs. Once newData holds more
                    // than 10 entries no more are added, so at most 11 rows come back; typing ab
                    // with 30 matches returns the first 11 in map iteration order.
                    Log.d("AutoCompleteTest", String.format("prefix = %s",constraint));
                    FilterResults result = new FilterResults();//FilterResult是装载过滤的数据的容器
                    ArrayList<Vehicle> newData = new ArrayList<Vehicle>();
                    final int size = EXData.shebei_map.values().size();
                    for (int i=0; i< size; i++) {
                        if(newData.size()<=10){
                            ArrayList<Vehicle> list = new ArrayList<Vehicle>(EXData.shebei_map.values());
                           Vehicle item = list.get(i);
                           if(item.getName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                   item.getGprs().toUpperCase().contains(constraint.toString().toUpperCase())){
                               newData.add(list.get(i));
                           }
                        }
                    }
                    result.values = newData;//将新数据返回给FilterResults对象
                    result.count = newData.size();
                    return result;
                }

                /**
                 * 在UI线程中，是在performFiltering(CharSequence constraint)后调用的，
                 * 负责将得到的过滤数据显示在列表上，更新显示
                 */
                @Override
                protected void publishResults(CharSequence constraint,FilterResults results) {
                    // results.values becomes the new list. A positive count redraws the dropdown,
                    // while zero marks the data invalid.
                    mFilterData = (ArrayList<Vehicle>)results.values;//将过滤结果赋给mFilterData
                    if (results.count > 0) {
                        notifyDataSetChanged();//通知数据发生了改变
                    } else {
                        notifyDataSetInvalidated();//通知数据失效
                    }
                }
            };
            return filters;
        }

    }
}
