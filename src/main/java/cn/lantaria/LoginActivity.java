/*
 * Runs the login screen for two account kinds, business and personal, and each kind has its own
 * form, saved preferences and server check. onCreate reads defaults from string resources and the
 * "data" preferences and binds both forms. It may also log in at once from intent extras. A login
 * goes from loginStart to a validator on a background thread (through DialogThread and
 * handler_login_personal, or through LoginAsyncTask), then to loginFailedTips for the address and
 * server version, then to search for the credentials. On success the static UtilData and EXData
 * fields are filled and EXRootActivity opens. Results from the account, server and scan screens
 * arrive in onActivityResult, and a gallery of enterprise images keyed by the saved entcode
 * rotates through timer and handler messages.
 */
package cn.lantaria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.clickarea.widget.ImageAdapter;
import cn.lantaria.clickarea.widget.MyGallery;
import cn.lantaria.data.EXData;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.data.ServiceAcitvity;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.layout.AccountManageActivity;
import cn.lantaria.pojo.User;
import cn.lantaria.scan.MipcaActivityCapture;
import cn.lantaria.ui.DialogThread;
import cn.lantaria.ui.OperatingDialog;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.HttpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.ProgressThread;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for clicks, touches, gestures, list item clicks
 * and radio check changes, so onClick and onCheckedChanged tell their senders apart by view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Lowest server version that lets a login continue. loginFailedTips and dialogHandler compare
     * the "ver" field of the server reply with it. For example, ver 20150101 is below 20150212, so
     * versionFlag becomes false and login stops with the server-needs-update toast.
     */
    private static final int SERVER_VERSION = 20150212;
    /**
     * Both form views are inflated once in onCreate. Only one of them is attached to
     * lineraLayout_login_child at a time; initBusLoginView, initPerLoginView and onCheckedChanged
     * swap them.
     */
    private View business_view_login, personal_view_login;
    /**
     * The server-address field is looked up only when IS_CUSTOM is false, so in custom builds it
     * stays null and every write to it is guarded by the same flag.
     */
    private EditText editText_userName_business, editText_passWord_business,
            editText_ipserver_business;
    // 业务登入按钮：btnSelectUserBus为选择用户、btnSelectServerBus为选择服务器
    private Button btnSelectUserBus, btnSelectServerBus;

    /**
     * The personal form follows the same rule: editText_ipserver_personal is bound only in
     * non-custom builds.
     */
    private EditText editText_userName_personal, editText_passWord_personal,
            editText_ipserver_personal;
    private Button btnSelectServerPer, btnSelectUserPer;

    /**
     * The default server comes from string resources. In custom builds these static values are
     * written as the saved server for both kinds and serve as the login address, and result code 3
     * can replace the IP and id.
     */
    private static String SERVER_IP = "";

    private static String SERVER_NAME = "";

    private static int SERVER_ID = 0;

    /**
     * Fed every touch on the form container by onTouch. Of all the gesture callbacks, only onFling
     * acts.
     */
    private GestureDetector gestureDetecotor;
    private Context context;
    private LinearLayout lineraLayout_login_child;
    /**
     * btnLogin points at button_login or button_login2 depending on IS_CUSTOM, and onClick handles
     * both ids.
     */
    private Button btnLogin, btn_scan;
    private TextView tv_scan;
    private RadioButton btn_business, btn_personal;
    private Button btnTry;
    private CheckBox btnSavePass;
    // 更新UI的popDialog

    private OperatingDialog dialog = null;
    // 自定义进度条
    private ProgressDialog pDialog = null;
    // 服务器版本是否满足要求
    private static boolean versionFlag = true;
    /**
     * The version XML is read by checkUpdate through UtilData.parseXML, and checkVersionHandler
     * expects the result as a "##"-separated string.
     */
    private static final String UPDATE_URL = "http://download.example/download/mobile/chache/android/version_update.xml";

    /**
     * A new DownloadFileTask is created each time an update dialog opens, because an AsyncTask
     * instance can be executed only once.
     */
    private DownloadFileTask downloadTask = null;
    /**
     * Path of the downloaded package on external storage. DownloadFileTask writes it and
     * onPostExecute hands the same path to the package installer.
     */
    private static final String FILE_NAME = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "vendor" + File.separator + "cjcc" + File.separator + "EXMonitor_new.apk";
    /**
     * Endpoint for the server list. Its reply is cached under the "service" preference so later
     * requests skip the network.
     */
    private final String address = "http://app.example/synthReports/xtgl/fwqglAction_json.action";
    /**
     * Name of the preference file. spf and every getSharedPreferences(DATA, ...) call here read
     * and write this same store.
     */
    private static String DATA = "data";
    public static String exp_bus = "";
    private SharedPreferences spf;
    /**
     * 是否是私有云，默认为否（业务）
     */
    private static boolean isPersonal = false;

    /**
     * When true, getTheAddress replaces the typed or resource address with the experience server
     * IP from resources; result code 1 resets it to false.
     */
    public static boolean isExperience = false;

    /**
     * Copied from the save-password checkbox at the start of every loginStart. It gates the
     * database insert after a login and the clearing done for result codes 7 and 77.
     */
    private static boolean isSavePass = true;

    /**
     * AutoLogin does nothing unless this flag is true.
     */
    private static boolean isAutoLogin = false;
    // 是否从外部要求直接登录
    private static boolean islogin = false;
    /**
     * Set by initBusLoginView and initPerLoginView when saved credentials were prefilled. onCreate
     * uses it to call AutoLogin, and loginStart uses it to pick the plain dialog over the loading
     * dialog; the manual login buttons reset it.
     */
    private boolean boo = false;

    /**
     * putNameAndPass searches this list for the user name chosen in the history list. When it is
     * null or empty, nothing is filled.
     */
    private List<User> allUsers = null;
    // 账号历史记录弹窗
    private PopupWindow userWindow = null;

    /**
     * Rows of the history list; putNameAndPass reads the "userName" key of the clicked row.
     */
    private List<Map<String, String>> lvAdaterData = new ArrayList<Map<String, String>>();

    /**
     * Credentials of the current attempt. They are set on the UI thread before loginStart and read
     * later by the background validators and the save steps.
     */
    private String name = null;
    private String pwd = null;

    /**
     * Created in loginStart for each attempt. It is dismissed from several places, including
     * background threads and handlers, whether the login succeeds or fails.
     */
    private Dialog loginDialog = null;
    /**
     * Image URL list shared with imageAdapter. Handler case 1 appends to it and AutoPlay wraps the
     * index at its size.
     */
    private ArrayList<String> data;

    /**
     * bottom holds one dot ImageView per loaded image. exliveimglinear shows the default logo,
     * entimglinear shows the enterprise gallery, and topbglinear is the top area whose background
     * switches between the logo and none.
     */
    private LinearLayout bottom;
    private LinearLayout entimglinear;
    private LinearLayout exliveimglinear;
    private LinearLayout topbglinear;

    private MyGallery gallery;
    private ImageAdapter imageAdapter;

    /**
     * current is the index of the highlighted dot. img_index is the gallery position to show next;
     * the timer and user selection both move it.
     */
    private int current = 0;
    private int img_index = 0;

    /**
     * Created in onCreate, scheduled by AutoPlay and cancelled and set to null in onDestroy.
     */
    private Timer timer;

    private RelativeLayout saoyisao;

    /**
     * Built by initHandler. A DialogThread started in loginStart messages it, and it then runs the
     * personal validation on a new thread.
     */
    private Handler handler_login_personal;

    /**
     * The order matters here. The widgets are bound by perSonalView and busView before
     * initBusLoginView or initPerLoginView fills them, initHandler runs before any login can
     * start, and intent extras are handled only after both forms are ready.
     */
    @SuppressLint({"ResourceAsColor", "WorldReadableFiles"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.login);
        GlobalApplication.addActivity(this);
        EXData.clearData();
        UtilData.clearData();
        // Host for the enterprise image request. getData reads it again if it is empty.
        QYMURL = getString(R.string.qiyemaurl);

        this.context = this;

        SERVER_IP = context.getString(R.string.ip);
        SERVER_NAME = context.getString(R.string.serversname);

        // The id resource is parsed as an int, so a non-numeric value throws here and stops
        // onCreate.
        SERVER_ID = Integer.parseInt(context.getString(R.string.id));
        HelpUtil.getClientid(context);

        timer = new Timer();
        spf = getSharedPreferences(DATA, Context.MODE_PRIVATE);

        // Keys are prefixed with the current UtilData.id, so with id 12 the flag is read from
        // "12_isPersonal" and the save-password flag from "12_isSavePass".
        isPersonal = spf.getBoolean(UtilData.id + "_isPersonal", false);
        isSavePass = spf.getBoolean(UtilData.id + "_isSavePass", true);
        // Saved after a successful login. If it is blank, InitGallery shows the default logo and
        // sends no image request.
        entcode = spf.getString("entcode", "");

        LayoutInflater inflater = LayoutInflater.from(this);

        // 显示当前APP的版本号
        TextVersionInfo = (TextView) findViewById(R.id.TextVersionInfo);
        String versionName = EXData.getAppVersionName(this);
        TextVersionInfo.setText(getResources().getString(R.string.currentVersion) + "\t" + versionName);

        btn_business = (RadioButton) findViewById(R.id.button_business);
        btn_business.setOnCheckedChangeListener(this);
        btn_personal = (RadioButton) findViewById(R.id.button_personal);
        btn_personal.setOnCheckedChangeListener(this);
        // The selected tab gets gray text and the other one green; business starts gray, matching
        // the business branch of onClick.
        btn_business.setTextColor(Color.parseColor("#666666"));
        btn_personal.setTextColor(Color.parseColor("#16bc5c"));

        RelativeLayout rl_Custom = (RelativeLayout) super.findViewById(R.id.rl_Custom);
        RelativeLayout rl_notCustom = (RelativeLayout) findViewById(R.id.rl_notCustom);
        saoyisao = (RelativeLayout) findViewById(R.id.saoyisao);

        // Custom builds use the second set of view ids, hide the scan entry and write the resource
        // server as both kinds' saved server, so later reads of those keys return it.
        if (GlobalApplication.getInstance().IS_CUSTOM) {
            saoyisao.setVisibility(View.GONE);
            // 组装登入的view
            business_view_login = inflater.inflate(R.layout.layout_login_business_otherapk, null);
            personal_view_login = inflater.inflate(R.layout.layout_login_personal_otherapk, null);

            SharedPreferences.Editor editor = spf.edit();
            editor.putString("name_personal", SERVER_NAME); //获取服务器名
            editor.putString("name_business", SERVER_NAME);
            editor.putInt("serverId_personal", SERVER_ID); //获取服务器ID
            editor.putInt("serverId_business", SERVER_ID);
            editor.putString("address_personal", SERVER_IP); //获取服务器IP
            editor.putString("address_business", SERVER_IP);
            editor.commit();

            rl_notCustom.setVisibility(View.GONE);
            rl_Custom.setVisibility(View.VISIBLE);
            btnSavePass = (CheckBox) super.findViewById(R.id.btnSavePass2);
            // In custom builds the save-password box always starts checked; the stored flag is
            // applied only in the other branch.
            btnSavePass.setChecked(true);
            btnLogin = (Button) super.findViewById(R.id.button_login2);
            btn_scan = ((Button) super.findViewById(R.id.btn_scan));
            tv_scan = ((TextView) super.findViewById(R.id.tv_scan));
            btnTry = (Button) super.findViewById(R.id.button_experience2);
        } else {
            saoyisao.setVisibility(View.VISIBLE);
            business_view_login = inflater.inflate(R.layout.layout_login_business, null);
            personal_view_login = inflater.inflate(R.layout.layout_login_personal, null);
            rl_Custom.setVisibility(View.GONE);
            rl_notCustom.setVisibility(View.VISIBLE);
            btnSavePass = (CheckBox) super.findViewById(R.id.btnSavePass);
            btnSavePass.setChecked(isSavePass);
            btnLogin = (Button) super.findViewById(R.id.button_login);
            btn_scan = (Button) super.findViewById(R.id.btn_scan);
            tv_scan = (TextView) super.findViewById(R.id.tv_scan);
            btnTry = (Button) super.findViewById(R.id.button_experience);
        }
        lineraLayout_login_child = (LinearLayout) findViewById(R.id.linearLayout_login_childs);
        // A touch listener on the container plus long-clickable lets the container receive the
        // whole touch stream; onDown returns false, and without this the fling might never be
        // seen.
        lineraLayout_login_child.setOnTouchListener(this);
        lineraLayout_login_child.setLongClickable(true);

        // These must run before the init*LoginView calls below, which call setText on the fields
        // bound here.
        perSonalView();

        busView();

        if (!isPersonal) {
            initBusLoginView();
        } else {
            initPerLoginView();

        }
        // The activity is the gesture listener, so onFling and the other gesture callbacks below
        // receive the touches.
        gestureDetecotor = new GestureDetector(this);

        btnSavePass.setOnClickListener(this);
        if (UtilData.isFirstLogin && !GlobalApplication.getInstance().IS_CUSTOM) {
            UtilData.isFirstLogin = false;
        }
        btnLogin.setOnClickListener(this);
        // The scan button and text may be missing from the inflated layout, so their listeners are
        // set only when found.
        if (btn_scan != null) {
            btn_scan.setOnClickListener(this);
        }
        if (tv_scan != null) {
            tv_scan.setOnClickListener(this);
        }
        btnTry.setOnClickListener(this);
        // Focus goes to the experience button instead of one of the text fields.
        btnTry.requestFocus();

        // Any exception from handler setup or auto-login is swallowed so the screen still opens.
        // AutoLogin runs only when saved credentials were prefilled.
        try {
            initHandler();
            if (boo) {
                AutoLogin();
            }

        } catch (Exception e) {
        }

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // An "islogin" extra hides the form, shows the loading image and presses login with
            // whatever the init*LoginView methods filled from preferences.
            islogin = getIntent().getBooleanExtra("islogin", false);

            if (islogin) {
                findViewById(R.id.ll_top).setVisibility(View.GONE);
                findViewById(R.id.fl_content).setVisibility(View.GONE);
                findViewById(R.id.iv_load).setVisibility(View.VISIBLE);
                btnLogin.performClick();
            } else {
                String ip = getIntent().getStringExtra("ip");
                String name = getIntent().getStringExtra("name");
                String pwd = getIntent().getStringExtra("pwd");
                int type = getIntent().getIntExtra("type", -1);
                // All four extras are required. Type 0 selects business and any other value
                // selects personal, and the fields are filled before the simulated login click.
                if (ip != null && name != null && pwd != null && type != -1) {
                    findViewById(R.id.ll_top).setVisibility(View.GONE);
                    findViewById(R.id.fl_content).setVisibility(View.GONE);
                    findViewById(R.id.iv_load).setVisibility(View.VISIBLE);
                    if (type == 0) {
                        // performClick checks the radio if it is not already checked, which runs
                        // onCheckedChanged to swap in the matching form before the extras
                        // overwrite its fields.
                        btn_business.performClick();
                        editText_userName_business.setText(name);
                        editText_passWord_business.setText(pwd);
                        // The address field exists only in non-custom builds, where the address is
                        // typed.
                        if (!GlobalApplication.getInstance().IS_CUSTOM) {
                            editText_ipserver_business.setText(ip);
                        }
                    } else {
                        btn_personal.performClick();
                        editText_userName_personal.setText(name);
                        editText_passWord_personal.setText(pwd);
                        if (!GlobalApplication.getInstance().IS_CUSTOM) {
                            editText_ipserver_personal.setText(ip);
                        }
                    }
                    btnLogin.performClick();
                }
            }

        }

        // Runs last, after any login started above.
        InitGallery();

    }

    public void InitGallery() {
        exliveimglinear = (LinearLayout) findViewById(R.id.exliveimglinear);
        entimglinear = (LinearLayout) findViewById(R.id.entimglinear);
        topbglinear = (LinearLayout) findViewById(R.id.ll_top);

        // Spaces are stripped before the length test, so an entcode of " " counts as blank. With
        // no network or a blank entcode, only the default logo is shown.
        if (!NetWorkStatus() || entcode.replace(" ", "").length() == 0) {
            exliveimglinear.setVisibility(View.VISIBLE);
            entimglinear.setVisibility(View.GONE);
            topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
        } else {
            gallery = (MyGallery) findViewById(R.id.gy);

            data = new ArrayList<String>();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The screen width in pixels is passed to the adapter.
            int w = dm.widthPixels;

            imageAdapter = new ImageAdapter(LoginActivity.this, data, w, exliveimglinear, entimglinear,
                    topbglinear);
            gallery.setAdapter(imageAdapter);

            bottom = (LinearLayout) findViewById(R.id.ll);
            // 为Gallery添加监听
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Syncing img_index with the user's selection makes the timer continue from
                    // the image the user moved to.
                    img_index = position;

                    View _view = bottom.getChildAt(position);
                    View _currentview = bottom.getChildAt(current);
                    // The old dot loses its highlight and the new one gains it only when both dots
                    // exist; current moves only then. For example, going from 0 to 2 turns dot 0
                    // plain and dot 2 current.
                    if (_currentview != null && _view != null) {
                        ImageView iv = (ImageView) _view;
                        ImageView iv2 = (ImageView) _currentview;
                        iv2.setBackgroundResource(R.drawable.feature_point);
                        iv.setBackgroundResource(R.drawable.feature_point_cur);
                        current = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // 获取企业图片数据
            getData();
        }
    }

    /**
     * Posts the entcode as "id" to the enterprise image action. Either a fresh reply or the cached
     * "entjson" from an earlier success is forwarded to handler as message 1, one second later.
     */
    private void getData() {
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", entcode);

        if (QYMURL.equals("")) {
            QYMURL = context.getString(R.string.qiyemaurl);
        }
        // The URL is built from the QYMURL host plus a fixed path.
        String url = "http://" + QYMURL + "/g_server/fileUploadAction_ImgsData.action";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Until data arrives, the default logo stays visible.
                exliveimglinear.setVisibility(View.VISIBLE);
                entimglinear.setVisibility(View.GONE);
                topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                try {
                    String entjson = spf.getString("entjson", "");
                    // A non-blank cached reply is replayed through the same handler path, so the
                    // last known images still appear without a network reply.
                    if (!entjson.equals("") && entjson.replace(" ", "").length() > 0) {
                        exliveimglinear.setVisibility(View.GONE);
                        entimglinear.setVisibility(View.VISIBLE);
                        String result = entjson;
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, 1000);
                    } else {
                        exliveimglinear.setVisibility(View.VISIBLE);
                        entimglinear.setVisibility(View.GONE);
                        topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
                    }
                } catch (Exception e) {
                    exliveimglinear.setVisibility(View.VISIBLE);
                    entimglinear.setVisibility(View.GONE);
                    topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 1;
                    // Exceptions while forwarding are swallowed; the logo set in onStart then
                    // stays visible.
                    handler.sendMessageDelayed(msg, 1000);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Schedules a task that starts at once and repeats every 5000 ms on the timer thread. It only
     * moves img_index and posts message 2, and the handler calls setSelection on the UI thread.
     * With 3 images and img_index 2, the next tick wraps it to 0. A null data list also resets it
     * to 0. After onDestroy, timer is null and nothing is scheduled.
     */
    public void AutoPlay() {
        if (timer != null) {
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        img_index++;
                        if (img_index >= data.size()) {
                            img_index = 0;
                        }
                    } catch (Exception e) {
                        img_index = 0;
                    }
                    handler.sendEmptyMessage(2);
                }
            }, 0, 5000);
        }
    }

    public void initBusLoginView() {
        boo = false;
        // Checking the radio can fire onCheckedChanged, which attaches the same business view
        // again before this method re-attaches it.
        btn_business.setChecked(true);
        // 登录界面---业务版
        lineraLayout_login_child.removeAllViews();
        lineraLayout_login_child.addView(business_view_login, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        String address_business = spf.getString("address_business", "");
        String userName_business = spf.getString("userName_business", "");
        String passWord_business = spf.getString("passWord_business", "");
        // The saved address is shown only in non-custom builds, where the field exists.
        if (!"".equals(address_business) && !GlobalApplication.getInstance().IS_CUSTOM) {
            editText_ipserver_business.setText(address_business);
            boo = true;
        } else {
            boo = false;
        }
        // Each check overwrites boo, so its final value only reflects whether a saved password was
        // found. A saved address and user name with an empty password leave boo false.
        if (!"".equals(userName_business)) {
            editText_userName_business.setText(userName_business);
            boo = true;
        } else {
            boo = false;
        }
        if (!"".equals(passWord_business)) {
            editText_passWord_business.setText(passWord_business);
            boo = true;
        } else {
            boo = false;
        }
    }

    /**
     * Mirrors initBusLoginView for the personal form and its "_personal" preference keys; boo
     * again ends up reflecting only the saved password.
     */
    public void initPerLoginView() {
        boo = false;
        // 登录界面---私有云版
        btn_personal.setChecked(true);
        lineraLayout_login_child.removeAllViews();
        lineraLayout_login_child.addView(personal_view_login, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        String address_personal = spf.getString("address_personal", "");
        String userName_personal = spf.getString("userName_personal", "");
        String passWord_personal = spf.getString("passWord_personal", "");

        // The personal address field is null in custom builds, hence the IS_CUSTOM guard.
        if (!"".equals(address_personal) && !GlobalApplication.getInstance().IS_CUSTOM) {
            editText_ipserver_personal.setText(address_personal);
            boo = true;
        } else {
            boo = false;
        }
        if (!"".equals(userName_personal)) {
            editText_userName_personal.setText(userName_personal);
            boo = true;
        } else {
            boo = false;
        }

        if (!"".equals(passWord_personal)) {
            editText_passWord_personal.setText(passWord_personal);
            boo = true;
        } else {
            boo = false;
        }
    }

    public void perSonalView() {
        // //////////////////////私有云本地账号登入///////////////////////////
        if (!GlobalApplication.getInstance().IS_CUSTOM) {
            // Widgets are looked up in the inflated personal view rather than the activity,
            // because that view may not be attached yet. The server button and address field are
            // bound only in non-custom builds.
            btnSelectServerPer = (Button) personal_view_login
                    .findViewById(R.id.btnSelectServerPer);
            btnSelectServerPer.setOnClickListener(this);
            editText_ipserver_personal = (EditText) personal_view_login
                    .findViewById(R.id.editText_ipserver_personal);
        }
        btnSelectUserPer = (Button) personal_view_login
                .findViewById(R.id.btnSelectUserPer);
        btnSelectUserPer.setOnClickListener(this);
        editText_userName_personal = (EditText) personal_view_login
                .findViewById(R.id.editText_userName_personal);
        editText_passWord_personal = (EditText) personal_view_login
                .findViewById(R.id.editText_passWord_personal);
    }

    public void busView() {
        // //////////////////////////////业务云登入////////////////////////////////
        if (!GlobalApplication.getInstance().IS_CUSTOM) {
            // Same binding as perSonalView for the business view. In custom builds the address
            // field and server button stay null.
            editText_ipserver_business = (EditText) business_view_login
                    .findViewById(R.id.editText_ipserver_business);
            btnSelectServerBus = (Button) business_view_login
                    .findViewById(R.id.btnSelectServerBus);
            btnSelectServerBus.setOnClickListener(this);

        }
        btnSelectUserBus = (Button) business_view_login
                .findViewById(R.id.btnSelectUserBus);
        btnSelectUserBus.setOnClickListener(this);
        editText_userName_business = (EditText) business_view_login
                .findViewById(R.id.editText_userName_business);
        editText_passWord_business = (EditText) business_view_login
                .findViewById(R.id.editText_password_business);
    }

    private void AutoLogin() {
        // Uses the fields of the current kind. UtilData.isLogined is set after starting, so later
        // calls do not log in again.
        if (isAutoLogin) {
            name = isPersonal ? editText_userName_personal.getText().toString() : editText_userName_business.getText().toString();
            pwd = isPersonal ? editText_passWord_personal.getText().toString() : editText_passWord_business.getText().toString();
            // Comparing against the literal first does not fail on null, so the null tests after
            // it are reached safely.
            if (!"".equals(name) && name != null && !"".equals(pwd) && pwd != null && !UtilData.isLogined) {
                loginStart(isPersonal, name, pwd);
                UtilData.isLogined = true;
            }
        }
    }

    // 登入点击按钮相应事件请求线程
    @Override
    public void onClick(View v) {

        // Each case is keyed on the id of the view that was clicked; ids not listed here are
        // ignored.
        switch (v.getId()) {
            // 选择业务云用户按钮响应
            case R.id.btnSelectUserBus:
                // Both user buttons open the account manager with request code 1. Its result is
                // handled in onActivityResult by result code.
                startAccoutManage();
                break;
            // 选择业务云服务按钮响应
            case R.id.btnSelectServerBus:
                // Type 0 opens the server list for business and type 1 for personal.
                businessStartActivity(0);
                break;
            // 选择私有云服务按钮响应
            case R.id.btnSelectServerPer:
                businessStartActivity(1);
                break;
            // 选择私有云用户按钮响应
            case R.id.btnSelectUserPer:
                startAccoutManage();
                break;
            case R.id.btnSavePass:
            case R.id.btnSavePass2:
                // When onClick runs, the checkbox has already toggled, so isChecked is the new
                // state; the toast reports it and the state is persisted under the id-prefixed
                // key. loginStart reads the checkbox itself, not this preference.
                if (!btnSavePass.isChecked()) {
                    btnSavePass.setChecked(false);
                    UpdateUi.showToast(this, getResources().getString(R.string.savaNoPass));
                } else {
                    btnSavePass.setChecked(true);
                    UpdateUi.showToast(this, getResources().getString(R.string.savaPass));
                }

                SharedPreferences.Editor editor2 = getSharedPreferences(DATA,
                        MODE_PRIVATE).edit();
                editor2.putBoolean(UtilData.id + "_isSavePass", btnSavePass.isChecked());
                editor2.commit();

                break;

            // 业务云登入点击按钮响应
            case R.id.button_business:// 业务版
                // Business mode resets the static flags and sets UtilData.click to 0, which
                // onFling passes as the server-list type.
                isPersonal = false;
                UtilData.isPersonalLogined = false;
                btn_business.setTextColor(Color.parseColor("#666666"));
                btn_personal.setTextColor(Color.parseColor("#16bc5c"));

                UtilData.click = 0;
                initBusLoginView();
                break;
            // 私有云登入点击按钮响应
            case R.id.button_personal:// 私有云版
                isPersonal = true;
                UtilData.isPersonalLogined = true;
                btn_business.setTextColor(Color.parseColor("#16bc5c"));
                btn_personal.setTextColor(Color.parseColor("#666666"));

                UtilData.click = 0;
                initPerLoginView();
                break;
            case R.id.button_experience:// 体验按钮
            case R.id.button_experience2:
                // Experience mode sets kind and uid to -1 and the server IP from resources, then
                // opens the main screen without any login request and closes this screen.
                EXData.kind = -1;
                EXData.uid = -1;
                EXData.sip = getString(R.string.tiyan_ip);

                Intent intent = new Intent(this, EXRootActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.button_login:
                boo = false;
                // NetWorkStatus shows its own toast when offline, so the click simply ends then.
                if (NetWorkStatus()) {
                    name = isPersonal ? editText_userName_personal.getText().toString() : editText_userName_business.getText().toString();
                    pwd = isPersonal ? editText_passWord_personal.getText().toString() : editText_passWord_business.getText().toString();
                    loginStart(isPersonal, name, pwd);
                }
                break;
            case R.id.tv_scan:
                // The scanner is started with request code 1; its result code 10000 carries a
                // "result" JSON string.
                startActivityForResult(new Intent(LoginActivity.this, MipcaActivityCapture.class), 1);
                break;
            case R.id.btn_scan:
                startActivityForResult(new Intent(LoginActivity.this, MipcaActivityCapture.class), 1);
                break;
            case R.id.button_login2:
                boo = false;
                if (NetWorkStatus()) {
                    // Custom builds write the current SERVER_* values, which result code 3 may
                    // have changed, as both kinds' saved server before logging in.
                    if (GlobalApplication.getInstance().IS_CUSTOM) {
                        SharedPreferences.Editor editor3 = spf.edit();
                        editor3.putString("name_personal", SERVER_NAME); //获取服务器名
                        editor3.putString("name_business", SERVER_NAME);
                        editor3.putInt("serverId_personal", SERVER_ID); //获取服务器ID
                        editor3.putInt("serverId_business", SERVER_ID);
                        editor3.putString("address_personal", SERVER_IP); //获取服务器IP
                        editor3.putString("address_business", SERVER_IP);
                        editor3.commit();
                    }

                    name = isPersonal ? editText_userName_personal.getText().toString() : editText_userName_business.getText().toString();
                    pwd = isPersonal ? editText_passWord_personal.getText().toString() : editText_passWord_business.getText().toString();
                    loginStart(isPersonal, name, pwd);
                }
                break;
        }

    }

    private void startAccoutManage() {
        // Opens the account manager with request code 1 and a slide-in animation.
        Intent intent = new Intent(this, AccountManageActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void businessStartActivity(final int type) {
        // 没有缓存的服务器列表时先从服务器获取
        String result = spf.getString("service", "");
        // Without a cached server list it must first be fetched. When offline, NetWorkStatus has
        // already shown a toast and nothing opens.
        if ("".equals(result)) {
            if (!NetWorkStatus()) {
                return;
            }
            // This handler is created on the UI thread. It expects msg.obj to be the
            // ProgressDialog from progressDialog, and it moves the network request onto a new
            // thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final ProgressDialog pd = (ProgressDialog) msg.obj;
                    new Thread() { // no network on the main thread
                        public void run() {
                            // The reply is cached under "service", so later calls open the list at
                            // once. The dialog is dismissed and the list opens with request code
                            // 1.
                            String service = HttpUtil.queryStringForPost(address);
                            SharedPreferences.Editor shared = getSharedPreferences(
                                    DATA, MODE_PRIVATE).edit();
                            shared.putString("service", service);
                            shared.commit();

                            pd.dismiss();
                            Intent intent = new Intent(LoginActivity.this,
                                    ServiceAcitvity.class);
                            // Type 0 becomes "business" and any other value "personal".
                            intent.putExtra("params", type == 0 ? "business" : "personal");
                            startActivityForResult(intent, 1);
                        }
                    }.start();
                    super.handleMessage(msg);
                }
            };
            progressDialog(handler, getResources().getString(R.string.loading));
        } else {
            Intent intent = new Intent(LoginActivity.this, ServiceAcitvity.class);
            intent.putExtra("params", type == 0 ? "business" : "personal");
            startActivityForResult(intent, 1);
        }
    }

    // 从服务器获取区服务器信息列表
    void progressDialog(Handler handler, String msg) {
        // 获取进度框
        ProgressDialog pd = new ProgressDialog(this);
        // 无标题
        pd.setMessage(msg);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();

        // ProgressThread receives both the handler and the dialog. The handler in
        // businessStartActivity casts msg.obj back to ProgressDialog and dismisses it when its
        // fetch ends.
        ProgressThread pt = new ProgressThread(handler, pd);
        pt.start();
    }

    // 创建一个Handler
    private void initHandler() {
        UtilData.clearData();

        // Each message starts a thread that validates the personal login. On success it saves the
        // name, the personal flag and the password (blank when unchecked), may store the user in
        // the database, then opens the main screen; on failure the form is shown again.
        // loginDialog is dismissed either way.
        handler_login_personal = new Handler() {// 私有云
            @Override
            public void handleMessage(Message msg) {
                // 请求服务器登入验证。
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean login = validateLoginPersonal();
                        if (login && versionFlag) {
                            SharedPreferences.Editor tempEditor = getSharedPreferences(DATA, MODE_PRIVATE).edit();
                            tempEditor.putString("userName_personal", name);
                            tempEditor.putBoolean("isPersonal", true);
                            // 私有云保存密码
                            tempEditor.putString(
                                    "passWord_personal",
                                    btnSavePass.isChecked() ? pwd: "");
                            tempEditor.commit();
                            // 存入数据库
                            if (UtilData.serverId != 0 && UtilData.address != null) {
                                //如果记住密码，保存密码
                                if (isSavePass) {
                                    // User type 1 marks a personal account, keyed by the vehicle
                                    // id from EXData.vid.
                                    User tempUser = new User(EXData.vid, name, isSavePass ? pwd: "", 1, "", UtilData.serverId + "",
                                            UtilData.address);
                                    new UserDAO(new LantariaDB(
                                            LoginActivity.this)).insert(tempUser);
                                }
                            }

                            // Custom builds replace the server id returned by the server with the
                            // resource SERVER_ID, after the database insert has already used the
                            // returned one.
                            if (GlobalApplication.getInstance().IS_CUSTOM) {
                                UtilData.serverId = SERVER_ID;
                            }

                            Intent intent = new Intent(LoginActivity.this, EXRootActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            // This is a background thread, so the view changes are posted to the
                            // UI thread.
                            runOnUiThread(new Runnable() {// 界面只能在主线程修改
                                public void run() {
                                    findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                                    findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
                                    findViewById(R.id.iv_load).setVisibility(View.GONE);
                                }
                            });
                        }
                        loginDialog.dismiss();
                    }

                }).start();
            }
        };
    }

/////////////////////////////////////////////////////////////////////////////////////

    private boolean validateLoginExperience() {
        // Logs in with the fixed "public"/"public" credentials through loginSystemInUser, after
        // the same address and version gate as the other validators. A success reply with a
        // positive uid fills UtilData and EXData; a success reply with a non-positive uid stores
        // nothing but still returns true.
        boolean z = false;
        try {
            versionFlag = loginFailedTips();
            if (versionFlag) {
                HelpUtil.getClientid(context);
                String result = search("loginSystemInUser", "public", "public");
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuc = jsonObject.getBoolean("success");
                    if (!isSuc) {
                        new ToastThread(getResources().getString(
                                R.string.nameOrPassError), this).start();

                        return false;
                    } else {
                        // 将返回的json字符串转成对象保存到变量中
                        int id = jsonObject.getInt("uid");
                        // Session data is stored only for a positive user id.
                        if (id > 0) {

                            // ////////////////////////////////////
                            UtilData.id = id;
                            UtilData.serverVersion = 2;	// 新版登录
                            UtilData.userType = jsonObject.getInt("userType");
                            UtilData.key = jsonObject.getString("key"); // //密钥
                            UtilData.serverId = jsonObject.getInt("sid");

                            // EXData对象接收
                            EXData.uid = id;
                            EXData.version = 2;
                            EXData.utype = jsonObject.getInt("userType");
                            EXData.key = jsonObject.getString("key");
                            EXData.sid = jsonObject.getInt("sid");
                            EXData.name = "public";
                            // "sname" is optional; when it is missing, EXData.sname keeps its
                            // previous value.
                            try {
                                EXData.sname = jsonObject.getString("sname");
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Reached for any reply that parsed and did not report failure.
                    z = true;
                } else {
                    new ToastThread(
                            getResources().getString(R.string.networkTimeout),
                            this).start();
                }
            }
        } catch (JSONException e) {
            new ToastThread(getResources().getString(R.string.SERVER_EXCEPTION)
                    + e.getMessage(), this).start();
        }
        return z;
    }

    /**
     * description: 业务版登入验证
     */
    private boolean validateLoginBusiness() {
        // Runs on LoginAsyncTask's background thread. loginFailedTips first resolves the address
        // and checks the server version, then search posts the credentials. On success the session
        // fields are stored and the business address and entcode are saved for the next launch. A
        // failure reply, a missing reply or a JSON error returns false after a message through
        // ToastThread.
        boolean z = false;
        try {
            // 首先提示用户登入出错的原因
            versionFlag = loginFailedTips();
            if (versionFlag) {
                HelpUtil.getClientid(context);
                String result = search("loginSystemInUser", name, pwd);
                if (result != null) {
                    // The loading dialog closes as soon as any reply arrives, before the reply is
                    // parsed.
                    loginDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuc = jsonObject.getBoolean("success");
                    if (!isSuc) {
                        // A failure reply without "errorType" is shown with type 5; ErrorTypeShow
                        // turns the number into the message text.
                        int errorType = 5;
                        if (jsonObject.has("errorType")) {
                            errorType = jsonObject.getInt("errorType");
                        }

                        String showErrorType = ErrorTypeShow
                                .showErrorType(this, errorType);

                        new ToastThread(showErrorType, this).start();

                        return false;
                    } else {
                        // 将返回的json字符串转成对象保存到变量中
                        int id = jsonObject.getInt("uid");
                        if (id > 0) {

                            UtilData.id = id;
                            UtilData.serverVersion = 2;
                            UtilData.serverId = jsonObject.getInt("sid");
                            UtilData.userType = jsonObject.getInt("userType");
                            UtilData.key = jsonObject.getString("key"); // //密钥
                            // getInt throws when "port" is missing. The catch below then shows the
                            // server-exception text and returns false, even though the server
                            // reported success.
                            UtilData.port = jsonObject.getInt("port");

                            EXData.uid = id;
                            EXData.version = 2;
                            EXData.utype = jsonObject.getInt("userType");
                            EXData.key = jsonObject.getString("key");
                            // This entcode is saved below, and InitGallery uses it on the next
                            // launch to request enterprise images.
                            EXData.entcode = HelpUtil.convertStrKey(jsonObject, "entCode");
                            EXData.sid = jsonObject.getInt("sid");
                            EXData.port = jsonObject.getInt("port");
                            EXData.kind = 0;
                            EXData.name = name;
                            try {
                                EXData.sname = jsonObject.getString("sname");
                            } catch (Exception e) {
                            }
                        }

                        // The address and entcode are saved for every success reply, even when the
                        // uid was not positive and nothing was stored.
                        SharedPreferences.Editor editor = getSharedPreferences(
                                DATA, Context.MODE_PRIVATE).edit();
                        editor.putString("address_business",
                                UtilData.address);
                        editor.putString("entcode",
                                EXData.entcode);
                        editor.commit();
                    }
                    z = true;
                } else {
                    new ToastThread(
                            getResources().getString(R.string.networkTimeout),
                            this).start();
                }
            }
        } catch (JSONException e) {
            new ToastThread(getResources().getString(R.string.SERVER_EXCEPTION)
                    + e.getMessage(), this).start();
        }
        return z;
    }

    /**
     * Personal login mirrors validateLoginBusiness, with the loginSystemInVehicle method, a
     * vehicle id "vid" and kind 1. It runs on the thread started by handler_login_personal and
     * catches every Exception, not only JSONException.
     */
    private boolean validateLoginPersonal() {// 私有云
        boolean z = false;
        try {
            // 首先提示用户登入出错的原因
            versionFlag = loginFailedTips();
            if (versionFlag) {
                HelpUtil.getClientid(context);
                String result = search("loginSystemInVehicle", name, pwd);
                if (result != null) {
                    loginDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuc = jsonObject.getBoolean("success");
                    if (!isSuc) {
                        int errorType = 5;
                        if (jsonObject.has("errorType")) {
                            errorType = jsonObject.getInt("errorType");
                        }
                        String showErrorType = ErrorTypeShow
                                .showErrorType(this, errorType);
                        new ToastThread(showErrorType, this).start();

                        return false;
                    } else {
                        // 将返回的json字符串转成对象保存到变量中
                        int vid = jsonObject.getInt("vid");
                        if (vid > 0) {

                            UtilData.vid = vid;
                            UtilData.serverVersion = 2;
                            UtilData.key = jsonObject.getString("key"); // //密钥
                            UtilData.port = jsonObject.getInt("port");
                            UtilData.serverId = jsonObject.getInt("sid");
                            new EXData(1);
                            // The vehicle id also serves as EXData.uid for personal sessions.
                            EXData.uid = vid;
                            EXData.vid = vid;
                            EXData.version = 2;
                            EXData.key = jsonObject.getString("key");
                            EXData.entcode = HelpUtil.convertStrKey(jsonObject, "entCode");
                            EXData.sid = jsonObject.getInt("sid");
                            EXData.port = jsonObject.getInt("port");
                            EXData.kind = 1;
                            EXData.name = name;
                            try {
                                EXData.sname = jsonObject.getString("sname");
                            } catch (Exception e) {
                            }
                        }

                        // The personal address and entcode are saved for the next launch, as in
                        // the business path.
                        SharedPreferences.Editor editor = getSharedPreferences(
                                DATA, Context.MODE_PRIVATE).edit();
                        editor.putString("address_personal",
                                UtilData.address);
                        editor.putString("entcode",
                                EXData.entcode);
                        editor.commit();
                    }
                    z = true;
                } else {
                    new ToastThread(
                            getResources().getString(R.string.networkTimeout),
                            this).start();
                }
            }
        } catch (Exception e) {
            new ToastThread(getResources().getString(R.string.SERVER_EXCEPTION)
                    + e.getMessage(), this).start();
        }
        return z;
    }

    /**
     * description:登录连网具体操作
     *
     * @param method   请求的操作方法
     * @param name 登录名
     * @param pwd  登录密码
     * @return 服务器返回结果，无服务器地址时为null
     */
    private String search(String method, String name, String pwd) {
        String strResult;
        // The form carries version 2, the method, the credentials, a key made by MD5 of a fixed
        // prefix plus the user name, the client id when known and m=1. UtilData.search sends it,
        // and a null result means no reply.
        MD5 md5 = new MD5();
        String key = md5.md5String("API_KEY_SALT" + name);
        // UtilData.address is set by getTheAddress inside loginFailedTips, so this must run after
        // that gate. Without an address the result is null, which callers report as a network
        // timeout.
        if (UtilData.address != null && !"".equals(UtilData.address)) {
            List<NameValuePair> vars = new ArrayList<NameValuePair>();
            vars.add(new BasicNameValuePair("version", "2"));
            vars.add(new BasicNameValuePair("method", method));
            vars.add(new BasicNameValuePair("name", name));
            vars.add(new BasicNameValuePair("pwd", pwd));
            vars.add(new BasicNameValuePair("key", key));
            if (EXData.clientid != null) {
                vars.add(new BasicNameValuePair("clientid", EXData.clientid));
            }
            vars.add(new BasicNameValuePair("m", "1"));
            strResult = UtilData.search(vars);
        } else {
            strResult = null;
        }
        return strResult;
    }

    /*
     * 判断EditText非空验证
     */
    private boolean validateEmptyLogin(String userName, String passWord) {
        // Only exactly empty strings fail, so a name of spaces passes. The user name is checked
        // first, so ("", "") shows only the user-name toast.
        boolean z = false;
        // 判断用户名和密码是否填写
        System.out.println("validateEmptyLogin非空验证" + userName);
        if ("".equals(userName)) {
            UpdateUi.showToast(this, R.string.userNameEmpty, Toast.LENGTH_SHORT);
        } else if ("".equals(passWord)) {
            UpdateUi.showToast(this, R.string.userPassEmpty, Toast.LENGTH_SHORT);
        } else {
            z = true;
        }
        return z;
    }

    /*
     * 获取服务器IP地址
     */
    public String getTheAddress() {
        // Picks the typed address (trimmed) in normal builds or SERVER_IP in custom builds, and
        // the experience IP overrides both. An empty result shows a toast and returns null. A
        // found address is stored in UtilData.address and EXData.sip, which search and later
        // screens read.
        String address = null;// 服务器IP
        if (isPersonal) {
            // 私有版验证用户是否输入正确的服务器地址
            if (!GlobalApplication.getInstance().IS_CUSTOM) {
                address = editText_ipserver_personal.getText().toString().trim();
            } else {
                address = SERVER_IP;
            }
            if (isExperience) {// 体验服务器
                address = getString(R.string.tiyan_ip);
            }
            if (null == address || address.equals("")) {
                new ToastThread(
                        getResources().getString(R.string.inputIPserver), this)
                        .start();
                return null;
            }
        } else {
            // 业务版验证用户是否输入正确的服务器地址
            if (!GlobalApplication.getInstance().IS_CUSTOM) {
                address = editText_ipserver_business.getText().toString().trim();
            }  else {
                address = SERVER_IP;
            }
            if (isExperience) {
                address = getString(R.string.tiyan_ip);
            }
            if (null == address || address.equals("")) {
                new ToastThread(
                        getResources().getString(R.string.inputIPserver), this)
                        .start();
                return null;
            }
        }
        UtilData.address = address;
        EXData.sip = address;
        System.out.println("address.getAddress" + address);
        return address;
    }

    /*
     * 错误登入提示信息
     */
    private boolean loginFailedTips() {
        // Gate before every login. It needs an address, posts version=0 to the version page on
        // port 89 of that host, stores the "ver" value in GlobalApplication and compares it with
        // SERVER_VERSION. It returns versionFlag when a reply came and false otherwise, and each
        // failure path dismisses loginDialog.
        boolean z = false;
        String address = getTheAddress();
        if (address == null) {
            versionFlag = false;
            loginDialog.dismiss();
        } else {

            // Built from UtilData.address, which getTheAddress has just set, with port 89 and a
            // fixed path.
            String url = "http://" + UtilData.address + ":89"
                    + "/gpsonline/gpsonline_ver.jsp";
            List<NameValuePair> vars = new ArrayList<NameValuePair>();
            vars.add(new BasicNameValuePair("version", "0"));
            String returnResult = HttpUtil.post(url, vars);

            if (returnResult != null) {
                try {
                    int serverVersion = new JSONObject(returnResult).getInt("ver");
                    System.out.println("serverVersion" + serverVersion);
                    GlobalApplication.getInstance().gpsonline_ver = serverVersion;
                    if (serverVersion >= SERVER_VERSION) {
                        versionFlag = true;
                    } else {
                        loginDialog.dismiss();
                        versionFlag = false;
                        UpdateUi.showToast(this, R.string.serverNeedUpdate);
                    }
                } catch (JSONException e) {
                    versionFlag = false;
                    loginDialog.dismiss();
                    new ToastThread(getResources().getString(R.string.SERVER_EXCEPTION)
                            + e.getMessage(), this).start();
                }
                // For example, ver 20160101 is at least 20150212, so z becomes true.
                z = versionFlag;
            } else {
                versionFlag = false;
                loginDialog.dismiss();
                // This runs off the UI thread, so the null result goes to dialogHandler, which
                // shows the connection-failure alert on the UI thread.
                Message message = new Message();
                message.getData().putString("returnResult", null);
                dialogHandler.sendMessage(message);
            }
        }
        return z;
    }

    /*
     * 服务器更新提示信息
     */
    private boolean validateServerTips() {
        // Sends the same version request as loginFailedTips but only returns the result and shows
        // toasts; it changes neither versionFlag nor gpsonline_ver. A JSON error is printed and
        // false is returned.
        boolean z = false;
        try {
            String url = "http://" + UtilData.address + ":89"
                    + "/gpsonline/gpsonline_ver.jsp";
            List<NameValuePair> vars = new ArrayList<NameValuePair>();
            vars.add(new BasicNameValuePair("version", "0"));
            String returnResult = HttpUtil.post(url, vars);
            System.out.println("平台版本地址" + url);
            if (returnResult != null) {
                int serverVersion = new JSONObject(returnResult).getInt("ver");
                if (serverVersion >= SERVER_VERSION) {
                    z = true;
                } else {
                    loginDialog.dismiss();
                    new ToastThread(
                            getResources().getString(R.string.serverNeedUpdate),
                            this).start();
                }
            } else {
                loginDialog.dismiss();
                new ToastThread(getResources().getString(R.string.CNN_FAIL),
                        this).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return z;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Every touch on the form container goes to the gesture detector, and its return value
        // decides whether the container consumes the event.
        return gestureDetecotor.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // 向左滑动超过100像素时打开服务器选择
        if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
            // A fling counts when the finger moves more than 100 px leftward at more than 100 px/s
            // in either direction. Starting at x 400 and ending at x 250 gives 150, which opens
            // the server list for the kind stored in UtilData.click (0 business, 1 personal).
            businessStartActivity(UtilData.click);
        }

        return false;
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

    /**
     * description: 用于判断是否联网
     */
    private boolean NetWorkStatus() {
        // Reports whether the active network exists and is available. When it is not, the toast is
        // shown here, so callers just stop.
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        if (!netSataus) {
            Toast.makeText(this, R.string.networkError, Toast.LENGTH_SHORT)
                    .show();
        }
        return netSataus;
    }

    /**
     * description: 点击历史纪录下拉列表填充用户名和密码
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // The history popup closes before its selected entry fills the form.
        if (userWindow != null && userWindow.isShowing()) {
            userWindow.dismiss();
        }
        putNameAndPass(position);
    }

    /**
     * description: 返回服务器信息
     *
     * @param loginType
     * @return
     */
    private Map<String, String> getServerInfo(int loginType) {
        // When nothing is saved, the server id defaults to 1 and the name and IP to "". The id is
        // returned as text.
        Map<String, String> server = new HashMap<String, String>();
        if (loginType == 0) {// 业务云登录
            server.put("servername", spf.getString("name_business", ""));//获取服务器名
            server.put("serverid", spf.getInt("serverId_business", 1) + "");//获取服务器ID
            server.put("serverip", spf.getString("address_business", ""));//获取服务器IP
        } else {//私有云登录
            server.put("servername", spf.getString("name_personal", ""));//获取服务器名
            server.put("serverid", spf.getInt("serverId_personal", 1) + "");//获取服务器ID
            server.put("serverip", spf.getString("address_personal", ""));//获取服务器IP
        }
        return server;
    }

    /**
     * description: 点击历史数据设置用户名和密码
     */
    private void putNameAndPass(int position) {
        // 根据用户存储用服务器名称和服务器地址
        if (allUsers == null || allUsers.size() == 0) { // 集合里边为空、或者集合的大小为0时中断流程
            return;
        }
        if (lvAdaterData == null || lvAdaterData.size() == 0) { // 集合里边为空、或者集合的大小为0时中断流程
            return;
        }
        // A position past the list size ends the method; position equal to the size is not caught
        // by this test.
        if (position > lvAdaterData.size()) {
            return;
        }
        String selectedUserName = lvAdaterData.get(position).get("userName");
        if (selectedUserName == null || "".equals(selectedUserName)) {
            return;
        }
        String selectedUserPass = null;
        String selectedServerName = null;
        Integer selectedServerId = null;
        String selectedServerIp = null;

        // Every user is scanned, so when several users share the chosen name, the last match wins.
        // The stored server id is parsed with Integer.parseInt.
        Iterator<User> iter = allUsers.iterator();
        if (iter != null) {
            for (; iter.hasNext(); ) {
                User user = iter.next();
                if (user != null) {
                    if (selectedUserName.equals(user.getUserName())) {
                        selectedUserPass = user.getUserPass();
                        selectedServerName = user.getServerName();
                        selectedServerId = Integer.parseInt(user.getServerId());
                        selectedServerIp = user.getServerIp();
                    }
                }
            }
        } else {
            return;
        }

        // The chosen values go to the current kind's fields and preference keys, so the next
        // launch shows them again.
        SharedPreferences.Editor editor = getSharedPreferences(DATA,
                MODE_PRIVATE).edit();
        if (isPersonal) {
            editText_userName_personal.setText(selectedUserName);
            editText_passWord_personal.setText(selectedUserPass);
            editText_ipserver_personal.setText(selectedServerIp);
            // 保存服务器名称 ，IP，ID
            editor.putString("userName_personal", selectedUserName);
            editor.putString("passWord_personal", selectedUserPass);
            editor.putString("name_personal", selectedServerName);
            editor.putInt("serverId_personal", selectedServerId);
            editor.putString("address_personal", selectedServerIp);
        } else {
            editText_userName_business.setText(selectedUserName);
            editText_passWord_business.setText(selectedUserPass);
            editText_ipserver_business.setText(selectedServerIp);
            // 保存服务器名称 ，IP，ID
            editor.putString("userName_business", selectedUserName);
            editor.putString("passWord_business", selectedUserPass);
            editor.putString("name_business", selectedServerName);
            editor.putInt("serverId_business", selectedServerId);
            editor.putString("address_business", selectedServerIp);

        }
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are dispatched by result code, not request code. 1 is a chosen account to log
        // in, 2 lists deleted accounts, 7 and 77 clear the personal or business form when
        // passwords are not kept, 3 is a chosen server and 10000 is a scan result. One editor
        // serves every case.
        SharedPreferences.Editor editor = getSharedPreferences(DATA, MODE_PRIVATE).edit();
        switch (resultCode) {
            case 1:
                findViewById(R.id.ll_top).setVisibility(View.GONE);
                findViewById(R.id.fl_content).setVisibility(View.GONE);
                findViewById(R.id.iv_load).setVisibility(View.VISIBLE);
                // userType 0 selects business; any other value, including a missing extra (-1),
                // selects personal.
                int userType = intent.getIntExtra("userType", -1);
                if (userType == 0) {
                    btn_business.performClick();
                } else {
                    btn_personal.performClick();
                }
                // setValue fills the chosen account, experience mode is turned off and the login
                // button is pressed as if clicked.
                setValue(intent);
                isExperience = false;
                btnLogin.performClick();


                break;
            case 2:           // 账号管理中删除了账号，清除界面上对应的账号密码
                try {
                    ArrayList<String> del_items = (ArrayList<String>) intent.getStringArrayListExtra("del_items");

                    // Deleted entries are compared as "name|password|kind" with 0 for business and
                    // 1 for personal. For example, "u1|p1|0" clears the business form only if it
                    // shows exactly user u1 and password p1.
                    String bus_str = editText_userName_business.getText().toString() + "|" + editText_passWord_business.getText().toString() + "|" + "0";
                    String per_str = editText_userName_personal.getText().toString() + "|" + editText_passWord_personal.getText().toString() + "|" + "1";

                    if (del_items != null && del_items.size() > 0) {
                        for (String item : del_items) {
                            if (item != null && item.equals(bus_str)) {
                                editText_userName_business.setText("");
                                editText_passWord_business.setText("");

                                // 这里需要清除保存的用户数据。
                                if (editor != null) {
                                    editor.putString("userName_business", "");
                                    editor.putString("passWord_business", "");
                                    editor.commit();
                                }

                            } else if (item != null && item.equals(per_str)) {
                                editText_userName_personal.setText("");
                                editText_passWord_personal.setText("");

                                if (editor != null) {
                                    editor.putString("userName_personal", "");
                                    editor.putString("passWord_personal", "");
                                    editor.commit();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;

            case 7:
                // Result 7 clears the personal form and saved keys, but only when passwords are
                // not kept; 77 below does the same for business.
                if (!isSavePass) {
                    editText_passWord_personal.setText("");
                    editText_userName_personal.setText("");
                    editText_ipserver_personal.setText("");

                    editor.putString("address_personal", "");
                    editor.putString("userName_personal", "");
                    editor.putString("passWord_personal", "");
                    editor.commit();
                }
                break;
            case 77:
                if (!isSavePass) {
                    editText_passWord_business.setText("");
                    editText_userName_business.setText("");
                    editText_ipserver_business.setText("");

                    editor.putString("address_business", "");
                    editor.putString("userName_business", "");
                    editor.putString("passWord_business", "");
                    editor.commit();
                }
                break;
            case 3:
                if (GlobalApplication.getInstance().IS_CUSTOM) {// 定制版无地址输入框：所选服务器用于登录
                    // Custom builds have no address field, so the chosen server replaces SERVER_IP
                    // and SERVER_ID. A missing "serverID" extra keeps the current id.
                    SERVER_IP = intent.getStringExtra("serverIP");
                    SERVER_ID = intent.getIntExtra("serverID", SERVER_ID);
                } else if (isPersonal) {
                    editText_ipserver_personal.setText(intent
                            .getStringExtra("serverIP"));

                    editor.putString("address_personal",
                            intent.getStringExtra("serverIP"));
                    editor.commit();
                } else {
                    editText_ipserver_business.setText(intent
                            .getStringExtra("serverIP"));

                    editor.putString("address_business",
                            intent.getStringExtra("serverIP"));
                    editor.commit();
                }
                break;
            case 10000:
                // The scanned text must be JSON with ip, name, pwd and extype. extype 1 selects
                // business and any other value personal; a missing key throws JSONException, which
                // restores the form and shows the raw text.
                String result = intent.getStringExtra("result");
                JSONObject jsonObject = HelpUtil.getJSONObject(result);
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getString("ip") != null && jsonObject.getString("name") != null && jsonObject.getString("pwd") != null) {

                            findViewById(R.id.ll_top).setVisibility(View.GONE);
                            findViewById(R.id.fl_content).setVisibility(View.GONE);
                            findViewById(R.id.iv_load).setVisibility(View.VISIBLE);

                            if (jsonObject.getInt("extype") == 1) {
                                btn_business.performClick();
                                editText_userName_business.setText(jsonObject.getString("name"));
                                editText_passWord_business.setText(jsonObject.getString("pwd"));
                                if (!GlobalApplication.getInstance().IS_CUSTOM) {
                                    editText_ipserver_business.setText(jsonObject.getString("ip"));
                                }
                            } else {
                                btn_personal.performClick();
                                editText_userName_personal.setText(jsonObject.getString("name"));
                                editText_passWord_personal.setText(jsonObject.getString("pwd"));
                                if (!GlobalApplication.getInstance().IS_CUSTOM) {
                                    editText_ipserver_personal.setText(jsonObject.getString("ip"));
                                }
                            }
                            btnLogin.performClick();
                        } else {
                            Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                        findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_load).setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * description:数据从Intent中获取
     */
    private void setValue(Intent intent) {
        // The init*LoginView call first swaps in the matching form and fills it from preferences,
        // and the chosen account then overwrites it. A missing server id extra is stored as -1,
        // and the final commit saves the puts.
        if (intent != null) {
            int userType = intent.getIntExtra("userType", -1);
            String selectedUserName = intent.getStringExtra("selectedUserName");
            String selectedUserPass = intent.getStringExtra("selectedUserPass");
            String selectedServerName = intent.getStringExtra("selectedServerName");
            Integer selectedServerId = intent.getIntExtra("selectedServerId",
                    -1);
            String selectedServerIp = intent.getStringExtra("selectedServerIp");

            System.out.println("-----------------------------------");

            System.out.println(selectedUserName);
            System.out.println(selectedServerName);
            System.out.println(selectedServerId);
            System.out.println(selectedServerIp);

            System.out.println("-----------------------------------");

            SharedPreferences.Editor editor = getSharedPreferences(DATA,
                    MODE_PRIVATE).edit();
            if (userType == 1) {
                initPerLoginView();
                editText_userName_personal.setText(selectedUserName);
                editText_passWord_personal.setText(selectedUserPass);
                if (!GlobalApplication.getInstance().IS_CUSTOM) {
                    editText_ipserver_personal.setText(selectedServerIp);
                    editor.commit();
                }
                // 保存服务器名称 ，IP，ID
                editor.putString("userName_personal", selectedUserName);
                editor.putString("passWord_personal", selectedUserPass);
                editor.putString("name_personal", selectedServerName);
                editor.putInt("serverId_personal", selectedServerId);
                editor.putString("address_personal",
                        selectedServerIp);

            } else if (userType == 0) {
                initBusLoginView();
                editText_userName_business.setText(selectedUserName);
                editText_passWord_business.setText(selectedUserPass);
                if (!GlobalApplication.getInstance().IS_CUSTOM) {
                    editText_ipserver_business.setText(selectedServerIp);
                    editor.commit();
                }
                // 保存服务器名称 ，IP，ID
                editor.putString("userName_business", selectedUserName);
                editor.putString("passWord_business", selectedUserPass);
                editor.putString("name_business", selectedServerName);
                editor.putInt("serverId_business", selectedServerId);
                editor.putString("address_business",
                        selectedServerIp);
            }
            editor.commit();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Custom builds write the resource server as both kinds' saved server on every check
        // change, before the form swap.
        if (GlobalApplication.getInstance().IS_CUSTOM) {
            SharedPreferences.Editor editor2 = spf.edit();
            editor2.putString("name_personal", SERVER_NAME); //获取服务器名
            editor2.putString("name_business", SERVER_NAME);
            editor2.putInt("serverId_personal", SERVER_ID); //获取服务器ID
            editor2.putInt("serverId_business", SERVER_ID);
            editor2.putString("address_personal", SERVER_IP); //获取服务器IP
            editor2.putString("address_business", SERVER_IP);
            editor2.commit();
        }
        switch (buttonView.getId()) {
            case R.id.button_business:

                // Only the newly checked radio acts. The business view is attached without
                // refilling its fields, and click 0 makes a fling open the business server list.
                if (isChecked) {
                    isPersonal = false;
                    // 登录界面---业务版
                    lineraLayout_login_child.removeAllViews();
                    lineraLayout_login_child.addView(business_view_login,
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);

                    btn_business.setTextColor(Color.parseColor("#666666"));
                    btn_personal.setTextColor(Color.parseColor("#16bc5c"));

                    UtilData.click = 0;
                }
                break;
            case R.id.button_personal:
                if (isChecked) {
                    isPersonal = true;
                    // 登录界面---私有云版
                    lineraLayout_login_child.removeAllViews();
                    lineraLayout_login_child.addView(personal_view_login,
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);

                    btn_business.setTextColor(Color.parseColor("#16bc5c"));
                    btn_personal.setTextColor(Color.parseColor("#666666"));

                    // 点击私有云按钮
                    UtilData.click = 1;
                    // After addView the personal form is part of the activity, so the activity's
                    // findViewById finds the button and binds it again.
                    btnSelectUserPer = (Button) super.findViewById(R.id.btnSelectUserPer);
                    btnSelectUserPer.setOnClickListener(LoginActivity.this);
                }
                break;
            default:
                break;
        }

    }

    /**
     * description:为空判断
     *
     * @param str
     * @return：true为空，false非空
     */
    private boolean validateNull(String str) {
        // Whitespace counts as empty here, so "  " returns true.
        if (str == null || "".equals(str.trim())) {
            return true;
        }
        return false;
    }

    /*
     * 登入开始抽取为一个方法,以其他页面的登入
     */
    private void loginStart(boolean isPersonalLogin, String userName, String userPass) {
        // The checkbox state is captured before the background work, which reads isSavePass to
        // decide whether to store the user.
        isSavePass = btnSavePass.isChecked();
        // Both paths set the static flags, check for empty input, show a dialog and store the kind
        // under the id-prefixed key. Personal work then starts through DialogThread and
        // handler_login_personal, and business work through LoginAsyncTask.
        if (isPersonalLogin) {
            UtilData.isPersonalLogined = true;
            isPersonal = true;
            // 验证私有云登入信息
            if (!validateEmptyLogin(userName, userPass)) {
                return;
            }
            // Prefilled credentials get the plain dialog; typed ones get a loading dialog with the
            // logging-in text.
            if (boo) {
                loginDialog = UpdateUi.createDialog(LoginActivity.this);
            } else {
                loginDialog = UpdateUi.createLoadingDialog(LoginActivity.this, getResources().getString(R.string.logining));
            }
            loginDialog.show();
            new DialogThread(handler_login_personal, loginDialog).start();
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(UtilData.id + "_isPersonal", isPersonal);
            editor.commit();
        } else {
            UtilData.isPersonalLogined = false;
            isPersonal = false;
            // 验证业务云登入信息
            if (!validateEmptyLogin(userName, userPass)) {
                return;
            }
            if (boo) {
                loginDialog = UpdateUi.createDialog(LoginActivity.this);
            } else {
                loginDialog = UpdateUi.createLoadingDialog(LoginActivity.this, getResources().getString(R.string.logining));
            }
            loginDialog.show();
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(UtilData.id + "_isPersonal", isPersonal);
            editor.commit();

            LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
            // The string passed to execute is not read by doInBackground.
            loginAsyncTask.execute(new String[]{""});
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();

        // Dismissing here keeps a shown dialog from outliving the activity.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // 取消定时器
        if (timer != null) {
            // Setting timer to null after cancel makes AutoPlay skip scheduling if a late message
            // 3 arrives.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        System.out.println("onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        System.out.println("onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        System.out.println("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.out.println("onStop");
        super.onStop();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {

        // Shows a progress dialog, reads the version XML on a new thread and sends the parsed
        // string, or null when the URL is malformed, to checkVersionHandler.
        dialog = new OperatingDialog(LoginActivity.this, R.string.updating);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("开始检查版本更新信息...");
                String result = null;

                try {
                    URL url = new URL(UPDATE_URL);
                    result = UtilData.parseXML(url);

                    System.out.println("result_version:" + result);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                Message message = new Message();
                message.obj = result;
                // Setting the target and sending delivers the result on the handler's UI thread.
                message.setTarget(checkVersionHandler);
                message.sendToTarget();
            }
        }).start();
    }


    /**
     * Expects "appID##versionCode##versionName##downURL", optionally followed by "##notes", and
     * needs at least four parts. For "1##25##2.5##u##a;b" with installed code 20, app id 1 and 25
     * > 20 open the update dialog. A null result shows the check-failed toast.
     */
    private Handler checkVersionHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (dialog != null) {
                dialog.close();
            }

            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                System.out.println(result);
                String[] results = result.split("##");
                int appID = Integer.parseInt(results[0]);
                int newVersionCode = Integer.parseInt(results[1]);
                String newVersionName = results[2];
                String downURL = results[3];
                String upContent = "";
                if (results.length > 4) {
                    upContent += results[4];
                }

                //自动获取本地版本名称和版本号
                String currentName = "";
                // If the package info cannot be read, the installed code stays 0, so any positive
                // new code counts as newer.
                int currentCode = 0;
                try {
                    PackageInfo pi = LoginActivity.this.getApplicationContext().getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    currentCode = pi.versionCode;
                    currentName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                System.out.println("原来版本:" + currentCode);
                System.out.println("最新版本:" + newVersionCode);
                System.out.println("最新版本下载地址:" + downURL);

                //有新版本，提示下载
                if (appID == 1 && newVersionCode > currentCode) {
                    showChooseDialog(newVersionName, downURL, upContent);
                }
            } else {
                Toast.makeText(LoginActivity.this, R.string.checkFailure, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the custom update dialog. The notes are split on ";" and numbered, so "a;b" becomes
     * "1.a;2.b" plus a newline, and an empty string becomes "1." plus a newline. Confirming opens
     * a 0-100 progress dialog and starts the download.
     */
    @SuppressLint("WrongViewCast")
    private void showChooseDialog(final String newVersionName, final String downURL, String upcontent) {

        // isDialogShowed stays true while this dialog is up; either button resets it.
        UtilData.isDialogShowed = true;
        downloadTask = new DownloadFileTask();
        String title = getString(R.string.newversion) + newVersionName;
        String content = "";
        String in[] = upcontent.split(";");
        if (in.length > 0) {
            for (int i = 0; i < in.length; i++) {
                if (i == in.length - 1) {
                    content += (i + 1) + "." + in[i] + "\n";
                } else {
                    content += (i + 1) + "." + in[i] + ";";
                }

            }
        }

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown first so that its own content exists before window.setContentView
        // replaces it with the custom layout.
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.shrew_choose_dialog);
        RadioButton ok = (RadioButton) window.findViewById(R.id.btn_ok);
        TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
        show_message_name.setText(title.toString());
        TextView show_message_content = (TextView) window.findViewById(R.id.show_message_content);
        show_message_content.setText(content.toString());
        ok.setText(getString(R.string.updates));

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UtilData.isDialogShowed = false;
                dlg.cancel();
                //自定义进度条
                pDialog = new ProgressDialog(LoginActivity.this);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setMax(100);
                pDialog.setTitle(R.string.downloading);
                pDialog.setIcon(android.R.drawable.stat_sys_download);
                // Cancelling dismisses the progress dialog and cancels the task with interruption,
                // so onPostExecute is not called for that task.
                pDialog.setButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadTask.cancel(true);
                    }
                });
                pDialog.show();
                //后台下载apk软件
                downloadTask.execute(downURL);
            }
        });
        RadioButton cancel = (RadioButton) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                UtilData.isDialogShowed = false;
            }
        });
    }

    /**
     * Simpler update prompt using a standard AlertDialog. Confirming starts the same progress
     * dialog and download task as showChooseDialog, and cancelling only closes the prompt.
     */
    @SuppressLint("WrongViewCast")
    private void startDownload(String newVersionName, final String newVersionDownURL) {
        this.downloadTask = new DownloadFileTask();

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.newversion) + newVersionName + "," + getString(R.string.imUpdate))
                .setPositiveButton(R.string.updates, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        //自定义进度条
                        pDialog = new ProgressDialog(LoginActivity.this);
                        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pDialog.setMax(100);
                        pDialog.setTitle(R.string.downloading);
                        pDialog.setIcon(android.R.drawable.stat_sys_download);
                        pDialog.setButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downloadTask.cancel(true);
                            }
                        });
                        pDialog.show();
                        //后台下载apk软件
                        downloadTask.execute(newVersionDownURL);
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alert.create().show();
    }

    //异步类 根据URL下载文件并保存到存储卡
    class DownloadFileTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Reads the whole file into memory one byte at a time, publishing progress as the
         * percentage grows, and then writes it to FILE_NAME if external storage is mounted. Any
         * exception, including a file larger than the buffer, returns false.
         */
        @Override
        protected Boolean doInBackground(String... params) {   // 异步执行-任务执行，异步线程，0~N

            // The buffer holds 1024 * 5000 = 5,120,000 bytes.
            byte[] data = new byte[1024 * 5000];

            int foot = 0;
            try {
                URL url = new URL(params[0]);// 构造URL
                URLConnection conn = url.openConnection();// 打开连接
                // When the server does not report a length, this is -1, the percentages stay
                // negative and no progress is published.
                int length = conn.getContentLength();

                System.out.println("总共：" + length);

                conn.connect();
                InputStream iis = conn.getInputStream();// 输入流
                if (iis != null) {
                    int temp = 0;
                    int progress = 0;// percent
                    while ((temp = iis.read()) != -1) {
                        data[foot++] = (byte) temp;

                        //实时更新下载进度
                        if ((int) (((float) foot / length) * 100) > progress) {
                            progress++;
                            this.publishProgress(progress);
                        }
                        progress = (int) (((float) foot / length) * 100);
                    }
                }
                iis.close();// 关闭输入流

                System.out.println("文件大小：" + foot / 1024 / 1024.0f + "(MB)," + foot / 1024.0f + "(KB),"
                        + foot + "(字节)," + foot * 8 + "(bit位)");

                // 如果存储卡可用可读可写时 （需要判断权限）
                boolean isCanUse = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);

                if (isCanUse) {
                    // 文件路径
                    System.out.println("文件路径：" + FILE_NAME);
                    File file = new File(FILE_NAME);
                    // 不存在目录尝试创建
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (!file.exists()) {
                        // 不存在文件尝试创建文件
                        file.createNewFile();
                    }

                    OutputStream out = new FileOutputStream(file);// 输出流
                    out.write(data, 0, foot);// 写入文件
                    out.close();// 关闭输出流
                } else {
                    System.out.println("储存卡不存在或不能读写:" + isCanUse);

                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        //这个函数在doInBackground调用publishProgress时触发，虽然调用时只有一个参数 但是这里取到的是一个数组
        @Override
        protected void onProgressUpdate(Integer... progress) {   // 异步执行-进度更新，主线程，0~N
            // Runs on the main thread. pDialog is created before execute, so it is set when
            // progress arrives.
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {   // 异步执行-结果完成，主线程，0~1
            System.out.println("下载完成 ：" + result);
            // Both dialogs are closed. On success the installer is opened on the saved file with
            // the package-archive MIME type; otherwise the failure toast is shown.
            if (dialog != null) {
                dialog.close();
            }
            if (pDialog != null) {
                pDialog.dismiss();
            }
            if (result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(FILE_NAME));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                Toast.makeText(LoginActivity.this, R.string.downloadFailure, Toast.LENGTH_SHORT).show();

            }
        }


    }

    /**
     * Runs the business login off the UI thread and finishes on the UI thread, where it opens the
     * main screen on success or restores the business form on failure.
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {
        boolean login = false;

        @Override
        protected Boolean doInBackground(String... params) {
            // validateLoginBusiness returns false whenever the version gate fails, so versionFlag
            // in the next test only repeats that check.
            login = validateLoginBusiness();

            if (login && versionFlag) {
                SharedPreferences.Editor editor = getSharedPreferences(
                        DATA, Context.MODE_PRIVATE).edit();
                editor.putString("userName_business", name);
                // The password is saved only when the box is checked; otherwise "" overwrites any
                // saved one.
                editor.putString("passWord_business",
                        btnSavePass.isChecked() ? pwd : "");
                editor.putBoolean("isPersonal", false);
                boolean insert = false;
                // 存入数据库
                if (UtilData.address != null && UtilData.serverId != 0) {
                    UserDAO userDAO = new UserDAO(new LantariaDB(
                            LoginActivity.this));

                    if (isSavePass) {
                        User tempUser = new User(EXData.uid, name,
                                btnSavePass.isChecked() ? pwd
                                        : "", 0, "", UtilData.serverId
                                + "", UtilData.address);
                        insert = userDAO.insert(tempUser);
                    }

                    System.out.println("用户数据库更新结果：" + insert);
                }

                UtilData.loginName = name;
                UtilData.loginPass = pwd;

                // Custom builds replace the server id returned by login with the resource
                // SERVER_ID, after the database insert.
                if (GlobalApplication.getInstance().IS_CUSTOM) {
                    UtilData.serverId = SERVER_ID;
                }

                editor.commit();
            }
            return login;
        }

        @Override
        protected void onPostExecute(Boolean result) {  //写在onPostExecute中的代码会在doInBackground完成之后执行
            super.onPostExecute(result);

            // On success the next screen starts before this one finishes and the dialog is
            // cancelled. On failure the business radio is pressed again and the form replaces the
            // loading image.
            if (result) {
                Intent intent = new Intent(LoginActivity.this, EXRootActivity.class);
                startActivity(intent);
                finish();

                loginDialog.cancel();
            } else {
                btn_business.performClick();
                findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_load).setVisibility(View.GONE);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {   //这里面的代码会在调用publishProgress之后执行，是在主线程，因此可以更新UI
            super.onProgressUpdate(values);
        }

    }

    /**
     * Runs on the UI thread. Message 1 carries image JSON, 2 moves the gallery to img_index, and 3
     * starts AutoPlay.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    AutoPlay();
                    break;
                case 2:
                    gallery.setSelection(img_index);
                    break;
                case 1:
                    try {
                        String result = (String) msg.obj;
                        // The reply is cached as "entjson" as soon as it parses, so getData can
                        // replay it offline. The shape is imgData.flag plus imgData.data[].imgUrl;
                        // when flag is false its "msg" is shown instead.
                        JSONObject imgjson = HelpUtil.getJSONObject(result);
                        JSONArray array = new JSONArray();
                        if (imgjson != null) {
                            exliveimglinear.setVisibility(View.GONE);
                            entimglinear.setVisibility(View.VISIBLE);
                            SharedPreferences.Editor editor2 = context.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit();
                            editor2.putString("entjson", result);
                            editor2.commit();
                            imgjson = imgjson.getJSONObject("imgData");
                            if (imgjson.getBoolean("flag")) {
                                array = imgjson.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        // Spaces are stripped and blank URLs skipped, so three
                                        // entries with one blank give two images and two dots.
                                        // Only array index 0 starts highlighted, even if that
                                        // entry was skipped.
                                        if (HelpUtil.convertStrKey(json, "imgUrl").replace(" ", "").length() > 0) {
                                            data.add(HelpUtil.convertStrKey(json, "imgUrl").replace(" ", ""));
                                            ImageView point = new ImageView(LoginActivity.this);
                                            if (i == 0) {
                                                point.setBackgroundResource(R.drawable.feature_point_cur);
                                            } else {
                                                point.setBackgroundResource(R.drawable.feature_point);
                                            }
                                            bottom.addView(point);
                                        }
                                    }

                                    if (data != null && data.size() > 0) {
                                        // Autoplay starts 5000 ms later, and its timer then ticks
                                        // every 5000 ms. With no usable URL the default logo
                                        // returns.
                                        handler.sendEmptyMessageDelayed(3, 5000);
                                        topbglinear.setBackgroundResource(0);
                                    } else {
                                        exliveimglinear.setVisibility(View.VISIBLE);
                                        entimglinear.setVisibility(View.GONE);
                                        topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
                                    }
                                    imageAdapter.notifyDataSetChanged();
                                } else {
                                    exliveimglinear.setVisibility(View.VISIBLE);
                                    entimglinear.setVisibility(View.GONE);
                                    topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
                                }
                            } else {
                                HelpUtil.makeText(context, HelpUtil.convertStrKey(imgjson, "msg"));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error falls back to the default logo.
                        exliveimglinear.setVisibility(View.VISIBLE);
                        entimglinear.setVisibility(View.GONE);
                        topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
                    }
                    break;
            }
        }
    };
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // loginFailedTips, the only sender in this class, always puts null, which shows the
            // connection-failure alert. A non-null result would repeat the version check on the UI
            // thread.
            String returnResult = msg.getData().getString("returnResult");
            System.out.println("returnResult" + returnResult);
            if (returnResult != null) {
                try {
                    int serverVersion = new JSONObject(returnResult).getInt("ver");
                    System.out.println("serverVersion" + serverVersion);
                    GlobalApplication.getInstance().gpsonline_ver = serverVersion;
                    if (serverVersion >= SERVER_VERSION) {
                        versionFlag = true;
                    } else {
                        loginDialog.dismiss();
                        versionFlag = false;
                        UpdateUi.showToast(LoginActivity.this, R.string.serverNeedUpdate);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("versionFlag2" + versionFlag);
            } else {
                versionFlag = false;
                loginDialog.dismiss();
                AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).setIcon(null)
                        .setTitle(getString(R.string.serverConnectFail))
                        .setMessage(getString(R.string.serverConnectFailTip))
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }

                        }).create();
                dialog.show();
            }
        }
    };

    /**
     * Static values are set at class load and overwritten in onCreate from resources and
     * preferences.
     */
    private static String QYMURL = "";
    private static String entcode = "";
    /**
     * Shows the app version name next to the current-version label.
     */
    private TextView TextVersionInfo;
}
