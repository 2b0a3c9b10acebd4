/*
 * Shows the operator's vehicles in a searchable list and lets the user add, edit or delete them.
 * onCreate draws the list from the shared UtilData.vehicle_op cache. When that cache is empty it
 * posts a loadVehicles request, and the reply fills UtilData's vehicle-type, mobile-type and
 * vehicle maps before the list is drawn. Tapping a row highlights it, records the chosen Vehicle
 * and opens a bottom action dialog; edit and add start child screens, and their result codes 99 or
 * 100 decide between redrawing from the cache and clearing and reloading it. Delete passes through
 * a confirm dialog, then a worker thread that calls the server and updates the cache, then a
 * main-thread Handler that reads static result fields and animates the row away. Typing in the
 * search box filters the cached vehicles and swaps the list's adapter, and isSearchIng tells the
 * row handler which list the tapped position refers to.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆管理主页面（数据显示）
 */
public class VehicleManageActivity extends Activity implements View.OnClickListener,
        TextWatcher {

    /**
     * The row view currently highlighted grey; it is reset to its normal background when a
     * different row is tapped, and it is the view animated out after a successful delete.
     */
    private View oldView;
    /**
     * List position of the highlighted row, -1 until the first tap; deleteItem removes this index
     * from listVhc.
     */
    private int lastItem = -1;

    /**
     * Never assigned here, so it keeps Java's default of 0; the edit and add screens both use it,
     * and onActivityResult tells them apart only by result code.
     */
    private static int REQUEST_CODE;

    private Button backToManage, client_add;// 返回按钮，添加车辆按钮

    private TextView manage_title;// 车辆管理页面标题

    private EditText editText_search;// 搜索编辑框

    private ListView listView_manage_cilent;// 车辆管理列表

    /**
     * Written by the delete worker thread in delData and read on the main thread by handlerDelData
     * after the worker sends its message.
     */
    private static boolean IS_DEL_SUC = false;// 判断是否删除车辆成功的标识

    /**
     * Failure text for the delete toast, built by delData from the base string plus any server
     * "msg".
     */
    private static String MSG = "";

    /**
     * Vehicles that matched the last non-blank search; tapped row positions index into it while
     * isSearchIng is true.
     */
    private List<Vehicle> searchList = null;

    /**
     * True while the search box holds non-blank text, so the row click handler picks the vehicle
     * from searchList instead of the full list.
     */
    private boolean isSearchIng = false;

    private ListView listView;// 车辆管理主页ListView

    private static int thePosition;// 单个车辆的下标

    private Animation animation;

    /**
     * Paging and name filters for loadVehicles; at their initial values of -1 and "" neither
     * parameter is added to the request.
     */
    private static Integer pageindex = -1;
    private static String carname = "";

    /**
     * Working copy of the UtilData.vehicle_op values; rows are drawn in this list's order, so taps
     * resolve against that same order.
     */
    private List<Vehicle> opVehicles = new ArrayList<>();

    /**
     * Row data for the full list; each map holds "tv_item" (the vehicle name) and "img" (the icon
     * resource).
     */
    List<HashMap<String, Object>> listVhc = new ArrayList<HashMap<String, Object>>();

    /**
     * Row data for the filtered list, replaced with a new list on every search call.
     */
    List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();

    private Vehicle vehicle = null;

    private Dialog dialog = null;
    SimpleAdapter theAdapter = null;
    SimpleAdapter theSearchAdapter = null;
    /**
     * Last text passed to search, including the empty text used to reset the list.
     */
    private String selectText = "";
    private LinearLayout ll_manage_updateAndDel;
    private RelativeLayout client_update;
    private RelativeLayout client_del;
    private RelativeLayout client_cancel;

    /**
     * Reuses the cached vehicles when the shared map is non-empty, so returning to this screen
     * needs no server call; an empty cache triggers a load, and its callback draws the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_manage_client);

        // 删除条目时使用的动画
        animation = AnimationUtils.loadAnimation(this, R.anim.push_out);

        initMainView();

        if (UtilData.vehicle_op.values().size() == 0) {
            vehicleGetData();
        } else {
            opVehicles = new ArrayList<Vehicle>(UtilData.vehicle_op.values());
            showListView(opVehicles);
        }

    }

    /**
     * 初始化车辆管理界面
     */
    private void initMainView() {
        backToManage = (Button) findViewById(R.id.backToManage);
        client_add = (Button) findViewById(R.id.client_add);
        manage_title = (TextView) findViewById(R.id.manage_title);
        manage_title.setText(getResources().getString(R.string.vhcManage));
        listView_manage_cilent = (ListView) findViewById(R.id.listView_manage_cilent);
        editText_search = (EditText) super.findViewById(R.id.editText_search);
        editText_search.addTextChangedListener(this);
        backToManage.setOnClickListener(this);
        client_add.setOnClickListener(this);

        // The same ListView as listView_manage_cilent; both fields refer to one view.
        listView = (ListView) findViewById(R.id.listView_manage_cilent);
        // A transparent cache colour hint keeps the list from painting a solid background colour
        // while it scrolls.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 利用listView点击控件获取点击位置
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                LinearLayout tvItem = (LinearLayout) view;// 获取点击的控件
                tvItem.setBackgroundResource(R.color.gray);// 设置控件的背景色（灰色）
                // Only the previously tapped row is reset, and only when a different row is
                // tapped; tapping the same row twice leaves it grey.
                if (lastItem != -1 && lastItem != position) {// 控件点击重置
                    oldView.setBackgroundResource(R.drawable.view_click_style);
                }
                oldView = tvItem;
                lastItem = position;
                showDialog(VehicleManageActivity.this);
                // Rebuilds the list from the cache so the position matches showListView's order,
                // which came from the same map's values; the two orders match only while the map
                // is unchanged between drawing and tapping.
                opVehicles = new ArrayList<Vehicle>(UtilData.vehicle_op.values());
                Vehicle vhc = new Vehicle();
                // With an empty cache no Vehicle is chosen: vehicle keeps its previous value, null
                // at first, and thePosition is not updated.
                if (opVehicles.size() != 0) {
                    if (!isSearchIng) {// 判断是否执行搜索操作 if为正常情况下的车辆管理 并且获取点击行的车辆信息对象
                        vhc = opVehicles.get(position);
                    } else {// else里为搜索车辆后的车辆管理
                        vhc = searchList.get(position);
                    }
                    vehicle = vhc;// 将当前车辆Vehicle对象赋值给类变量vehicle

                    thePosition = position;// 同理
                }
            }
        });

    }

    /**
     * Public entry point for a full reload; onCreate and onActivityResult (result 100) both go
     * through it.
     */
    public void vehicleGetData() {
        getData();
    }

    /**
     * 获取数据 请求服务器
     */
    private void getData() {
        // The loading dialog is stored in the field so both callbacks and onDestroy can dismiss
        // it.
        dialog = UpdateUi.createLoadingDialog(this,
                getResources().getString(R.string.dataSumbit));// 数据请求等候对话框
        dialog.show();// 显示数据请求对话框
        // Port 89 and the NBAPI path are fixed, and only the host comes from EXData.sip; the
        // parameters go in the POST body, not in the query string.
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();// 实例化http对象
        RequestParams params = new RequestParams();

        params.addBodyParameter("version", EXData.version + "");// params添加参数
        params.addBodyParameter("method", "loadVehicles");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        params.addBodyParameter("sid", EXData.sid + "");
        if (pageindex > 0)
            params.addBodyParameter("page", pageindex + "");
        if (!carname.isEmpty())
            params.addBodyParameter("carname", carname);
        // Log-only copy of the request with the key masked as "***"; it is printed but never sent.
        String urls = (url + "&version=" + EXData.version
                + "&method=loadVehicles" + "&uid=" + EXData.uid + "&key="
                + "***" + "&sid=" + EXData.sid);
        System.out.println(urls);
        // The connection and read timeouts are both 60000 ms, so a server that never answers keeps
        // the loading dialog up for up to a minute in each phase.
        http.getHttpClient().getParams()// 请求超时参数设置
                .setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
        http.getHttpClient().getParams()
                .setParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
        // POST请求方式
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();// 请求失败消除请求等候对话框
                        UpdateUi.showToast(VehicleManageActivity.this,
                                R.string.accessServerFail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        dialog.dismiss();// 请求成功后消除请求等候对话框
                        List<Vehicle> opVhc = new ArrayList<Vehicle>();// 指定操作人的车辆
                        // Snapshot of all known vehicles, used below only to copy each vehicle's
                        // group name by id.
                        List<Vehicle> allVehicles = new ArrayList<Vehicle>(
                                UtilData.vehicle__map.values());
                        String result = res.result;
                        System.out.println("aaa" + result);
                        // A null body skips parsing but still falls through to showListView with
                        // whatever the cache already holds.
                        if (result != null) {
                            JSONObject jsonObj = HelpUtil
                                    .getJSONObject(result);
                            try {
                                // A "success" value of false leaves the caches untouched; a
                                // missing "success" key throws and lands in the catch below, which
                                // shows the failure toast.
                                if (jsonObj.getBoolean("success") == true) {

                                    // DeviceActivity.getDeviceJsonData receives the same reply
                                    // before the type and vehicle arrays are parsed.
                                    DeviceActivity.getDeviceJsonData(jsonObj);// 获取设备数据
                                    // 获取车辆类型数据
                                    JSONArray jsonArrayType = jsonObj
                                            .getJSONArray("vehicleType");

                                    // Each entry becomes a VhcType keyed by its id as a string, so
                                    // a type id seen in an earlier reply is replaced rather than
                                    // duplicated.
                                    for (int i = 0; i < jsonArrayType.length(); i++) {
                                        VhcType vhcType = new VhcType();
                                        JSONObject everyTypeJsonObject = jsonArrayType
                                                .getJSONObject(i);
                                        int typeId = everyTypeJsonObject
                                                .getInt("id");
                                        String type = everyTypeJsonObject
                                                .getString("use");
                                        vhcType.setId(typeId);
                                        // ----为了国际化正常使用才加了这段代码----------------
                                        try {
                                            // Outside zh-CN the display name comes from a string
                                            // resource named "vhcType" plus the id, so id 3 looks
                                            // up vhcType3; for zh-CN the server's "use" text is
                                            // kept.
                                            if (!"zh-CN".equalsIgnoreCase(AttrToEnglish
                                                    .getLocaleLanguage())) {
                                                int resID = getResources().getIdentifier("vhcType"+typeId, "string", "cn.guangdong135.monitor");
                                                if (getString(resID) != null) {
                                                    vhcType.setVhcType(getString(resID));
                                                } else {
                                                    vhcType.setVhcType(type);
                                                }
                                            } else {
                                                vhcType.setVhcType(type);
                                            }
                                        } catch (Exception e) {
                                            vhcType.setVhcType(type);
                                            e.printStackTrace();
                                        }
                                      //-------------------------------------------
                                        UtilData.vehicle_type.put(
                                                String.valueOf(typeId), vhcType);
                                    }

                                    // Snapshot taken after the loop, so every type from this reply
                                    // is available to the vehicle lookups below.
                                    List<VhcType> vhcTypeList = new ArrayList<VhcType>(
                                            UtilData.vehicle_type.values());
                                    Log.v("车辆类型数据保存成功--------------",
                                            UtilData.vehicle_type.size() + "");
                                    // 获取设备类型数据
                                    JSONArray jsonArrayMoblidType = jsonObj
                                            .getJSONArray("mobileType");
                                    String showMobType = "";
                                    // Each mobile type entry must carry id, level, pid, name and
                                    // cparam; a missing key throws and aborts the rest of the
                                    // parsing, including the vehicle list.
                                    for (int i = 0; i < jsonArrayMoblidType
                                            .length(); i++) {
                                        MobileType mobType = new MobileType();
                                        JSONObject everyTypeJsonObject = jsonArrayMoblidType
                                                .getJSONObject(i);
                                        int mobTypeId = everyTypeJsonObject
                                                .getInt("id");
                                        int level = everyTypeJsonObject
                                                .getInt("level");
                                        int pid = everyTypeJsonObject
                                                .getInt("pid");
                                        String name = everyTypeJsonObject
                                                .getString("name");
                                        String cparam = everyTypeJsonObject
                                                .getString("cparam");
                                        showMobType += (name + "  " + mobTypeId + "\n");
                                        mobType.setId(mobTypeId);
                                        mobType.setName(name);
                                        mobType.setCparam(cparam);
                                        mobType.setLevel(level);
                                        mobType.setPid(pid);
                                        UtilData.mobileType.put(
                                                String.valueOf(mobTypeId),
                                                mobType);
                                    }

                                    List<MobileType> mobileTypeList = new ArrayList<MobileType>(
                                            UtilData.mobileType.values());
                                    Log.v("设备类型数据保存成功--------------",
                                            UtilData.vehicle_type.size() + "");

                                    // 获取车辆数据
                                    JSONArray jsonArrayClient = jsonObj
                                            .getJSONArray("data");

                                    // Builds each Vehicle from the "data" array and stores it in
                                    // UtilData.vehicle_op under its id, replacing any earlier
                                    // entry with the same id.
                                    for (int i = 0; i < jsonArrayClient
                                            .length(); i++) {
                                        Vehicle vhc = new Vehicle();
                                        Vehicle vhcGetGroup = new Vehicle();
                                        MobileType mobileTypeIn = new MobileType();
                                        VhcType vhcTypeIn = new VhcType();
                                        JSONObject everyJsonObject = jsonArrayClient
                                                .getJSONObject(i);
                                        int vhcId = everyJsonObject.getInt("id");
                                        String carName = everyJsonObject
                                                .getString("carName");
                                        String overduetime = everyJsonObject
                                                .getString("overduetime");
                                        String sim = everyJsonObject
                                                .getString("sim");
                                        String vedio = everyJsonObject
                                                .getString("vedio");
                                        String gprs = everyJsonObject
                                                .getString("gprs");

                                        int colorId = everyJsonObject
                                                .getInt("colorId");
                                        int mobileId = everyJsonObject
                                                .getInt("mobileId");
                                        int vehicleTypeId = everyJsonObject
                                                .getInt("vehicleTypeId");

                                        int clientID = everyJsonObject
                                                .getInt("clientID");

                                        vhc.setId(vhcId);
                                        vhc.setName(carName);
                                        vhc.setOverduetime(overduetime);
                                        vhc.setSim(sim);
                                        vhc.setVedio(vedio);
                                        vhc.setGprs(gprs);
                                        vhc.setColorId(colorId);
                                        vhc.setClientId(clientID);
                                        vhc.setDeviceTypeId(mobileId);
                                        // Linear lookup by id; when no type matches, for example
                                        // mobileId 7 with no type 7 in the reply, the name comes
                                        // from the freshly constructed MobileType made at the top
                                        // of this iteration.
                                        for (MobileType mobileType : mobileTypeList) {
                                            if (mobileType.getId() == mobileId) {
                                                mobileTypeIn = mobileType;
                                                break;
                                            }
                                        }
                                        vhc.setDeviceTypeName(mobileTypeIn
                                                .getName());
                                        vhc.setVhcTypeId(vehicleTypeId);
                                        // Same lookup for the vehicle type, falling back to the
                                        // freshly constructed VhcType when no id matches.
                                        for (VhcType vhcType : vhcTypeList) {
                                            if (vhcType.getId() == vehicleTypeId) {
                                                vhcTypeIn = vhcType;
                                                break;
                                            }
                                        }
                                        vhc.setVhcTypeName(vhcTypeIn.getVhcType());
                                        vhc.setVhcTypeId(vehicleTypeId);
                                        // The group name comes from the vehicle with the same id
                                        // in UtilData.vehicle__map; with no match it comes from a
                                        // freshly constructed Vehicle.
                                        for (Vehicle theVhc : allVehicles) {
                                            if (theVhc.getId() == vhcId) {
                                                vhcGetGroup = theVhc;
                                                break;
                                            }
                                        }
                                        vhc.setGname(vhcGetGroup.getGname());
                                        UtilData.vehicle_op.put(
                                                String.valueOf(vhcId), vhc);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UpdateUi.showToast(VehicleManageActivity.this,
                                        R.string.accessServerFail);
                            }
                        }

                        // Runs after every completed response, whether parsing succeeded or not,
                        // and redraws the full list from the cache.
                        showListView(new ArrayList<Vehicle>(
                                UtilData.vehicle_op.values()));
                    }

                });

    }

    /**
     * 显示车辆列表
     * 
     * @param vehicles
     */

    public void showListView(List<Vehicle> vehicles) {
        // Replaces listVhc instead of clearing it, so the previous adapter keeps its old rows and
        // only the new adapter is attached.
        listVhc = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < vehicles.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("tv_item", vehicles.get(i).getName());
            map.put("img", R.drawable.ex_guanli_shebei);
            listVhc.add(map);
        }
        // The from and to arrays pair up by index: "img" fills client_ico and "tv_item" fills
        // tv_client_name.
        SimpleAdapter adapter = new SimpleAdapter(this, listVhc,
                R.layout.item_manage_client, new String[] { "img", "tv_item" },
                new int[] { R.id.client_ico, R.id.tv_client_name });
        theAdapter = adapter;
        if (theAdapter != null) {
            // The adapter was created just above, so it is never null here; setAdapter below is
            // what shows the rows.
            theAdapter.notifyDataSetChanged(); // 更新adapter
        }
        listView.setAdapter(theAdapter);
    }

    /**
     * Opens the row action dialog at the bottom of the screen; its buttons act on the vehicle
     * field, which the row click handler sets right after this call and before any button can be
     * tapped.
     */
    public void showDialog(Activity activity) {
        // Shared flag marking that a dialog is up; each of the three buttons clears it again.
        UtilData.isDialogShowed = true;
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
                activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,item_client_update.xml文件中定义view内容
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Set after show() so the layout the AlertDialog installs when it is first shown does not
        // replace this custom one.
        window.setContentView(R.layout.item_client_update);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        TextView client_update = (TextView) window
                .findViewById(R.id.client_update);
        TextView client_del = (TextView) window.findViewById(R.id.client_del);
        TextView client_cancel = (TextView) window
                .findViewById(R.id.client_cancel);

        client_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                // Edit goes ahead only when JsonUitl.is returns true for this fixed code;
                // otherwise a no-permission toast appears and nothing opens.
                if (JsonUitl.is(10103020)) {// 判断操作人是否对指定车辆有管理权限
                    Intent intent = new Intent(VehicleManageActivity.this,
                            VehicleUpdateActivity.class);
                    Bundle b = new Bundle();
                    // The vehicle travels both as a Serializable under "Vehicle" and as separate
                    // extras for id, name, SIM, GPRS, type names and group name.
                    b.putSerializable("Vehicle", vehicle);
                    intent.putExtras(b);
                    intent.putExtra("vehicle_Id", vehicle.getId());
                    intent.putExtra("vehicle_name", vehicle.getName());
                    intent.putExtra("vehicle_sim", vehicle.getSim());
                    intent.putExtra("vehicle_gps", vehicle.getGprs());
                    intent.putExtra("vehicle_vhcType", vehicle.getVhcTypeName());
                    intent.putExtra("vehicle_devType",
                            vehicle.getDeviceTypeName());
                    intent.putExtra("vehicle_group_first", vehicle.getGname());// 传入操作车辆的所属组名
                    // The child's result returns to onActivityResult, where codes 99 and 100
                    // refresh the list.
                    VehicleManageActivity.this.startActivityForResult(intent,
                            REQUEST_CODE);
                } else {
                    UpdateUi.showToast(VehicleManageActivity.this,
                            R.string.noPermissionUpdateVhc);
                }
                UtilData.isDialogShowed = false;
            }
        });
        client_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {// 删除车辆
                dlg.cancel();
                // Delete needs JsonUitl.is to return true for its own code, then a second
                // confirmation in showChooseDialog, before any request is made.
                if (JsonUitl.is(20103020)) {
                    showChooseDialog(
                            VehicleManageActivity.this,
                            getResources().getString(R.string.DEL),
                            getResources().getString(R.string.delVhcConfirm));
                } else {
                    UpdateUi.showToast(VehicleManageActivity.this,
                            R.string.noPermissionDeleteVhc);
                }
                UtilData.isDialogShowed = false;
            }
        });
        client_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 关闭dialog
                dlg.cancel();
                UtilData.isDialogShowed = false;
            }
        });
    }

    /**
     * Back finishes the activity and still passes the key on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;

        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the back and add buttons are registered with this listener, in initMainView.
        switch (view.getId()) {
        case R.id.backToManage:// 返回键
            finish();// 关闭当前activity
            break;
        case R.id.client_add:// 添加车辆
            // Adding is gated the same way as edit and delete, with its own code; the add screen
            // reports back through REQUEST_CODE as well.
            if (JsonUitl.is(103010)) {
                Intent intentToAdd = new Intent(this, VehicleAddActivity.class);
                startActivityForResult(intentToAdd, REQUEST_CODE);
            } else {
                UpdateUi.showToast(VehicleManageActivity.this,
                        R.string.noPermissionAddVhc);
            }
            break;
        }
    }

    /**
     * 删除车辆
     */
    public void vehicleDelData() {
        // The loading dialog is shown on the main thread before the worker starts; handlerDelData
        // dismisses it when the worker reports back.
        dialog = UpdateUi.createLoadingDialog(this,
                getResources().getString(R.string.dataSumbit));
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                delData(); // 开线程，监听类里方法，获取服务器数据
                // Sent after delData returns, whether it succeeded or not, so the handler always
                // runs and reads the static result fields set just before.
                handlerDelData.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Runs on the worker thread; it sets IS_DEL_SUC and MSG for the handler and, on success, drops
     * the vehicle from the cache.
     */
    private void delData() {
        // Preset to the generic failure text, so any path that does not overwrite it still has a
        // message.
        MSG = getResources().getString(R.string.deleteVhcFail);
        try {
            
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // The credentials here come from UtilData fields, not the EXData fields that getData
            // uses.
            list.add(new BasicNameValuePair("version", UtilData.serverVersion
                    + ""));
            list.add(new BasicNameValuePair("method", "deleteVehicle"));
            list.add(new BasicNameValuePair("uid", UtilData.id + ""));
            list.add(new BasicNameValuePair("key", UtilData.key + ""));
            list.add(new BasicNameValuePair("sid", UtilData.serverId + ""));
            // The id of the vehicle chosen in the row click handler.
            list.add(new BasicNameValuePair("id", vehicle.getId() + ""));

            // UtilData.search performs the request and returns the reply text that is parsed
            // below.
            String result = UtilData.search(list);
            String s = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
            // 转换成JSONObject需要将其转换为字符串
            String jsonstr = result.toString();
            // 创建一个JSONObject个体//把字符串对象放在JSONObject对象中
            JSONObject jsonObj = new JSONObject(jsonstr);
            boolean isSuc = (boolean) jsonObj.getBoolean("success");

            
            if (isSuc) {// 如果获取服务器返回的成功字段为true
                IS_DEL_SUC = true;
                // Removes the entry keyed by the vehicle id and rebuilds opVehicles, so the later
                // search("") in deleteItem redraws the list without it.
                UtilData.vehicle_op.remove(String.valueOf(vehicle.getId()));
                opVehicles = new ArrayList<Vehicle>(
                        UtilData.vehicle_op.values());
            } else {
                IS_DEL_SUC = false;
                // A server "msg" is appended to the base failure text; without that key only the
                // base text is shown.
                if (jsonObj.has("msg")) {
                    String msg = jsonObj.getString("msg");
                    if (msg != "" && msg != null) {
                        MSG = getResources().getString(R.string.deleteVhcFail)
                                + msg;
                    }
                } else {
                    MSG = getResources().getString(R.string.deleteVhcFail);
                }
            }

        } catch (Exception e) {
            // Any exception, such as a reply that is not JSON or has no "success" key, is reported
            // as a plain delete failure.
            IS_DEL_SUC = false;
            MSG = getResources().getString(R.string.deleteVhcFail);
            System.out.println("获取数据失败");
        }
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs on that thread and
     * may touch views.
     */
    Handler handlerDelData = new Handler() {
        public void handleMessage(Message msg) {
            // The result is handled in a posted Runnable, so the dismissal below happens first and
            // the toast or animation follows on a later pass of the message loop.
            post(new Runnable() {

                @Override
                public void run() {
                    if (IS_DEL_SUC) {
                        // Animates the highlighted row out, then removes index lastItem from the
                        // row data.
                        deleteItem(oldView, lastItem);
                    } else {
                        // Makes sure the toast never shows an empty message.
                        if (MSG == null || MSG == "") {
                            MSG = getResources().getString(R.string.deleteVhcFail);
                        }
                        UpdateUi.showToast(VehicleManageActivity.this, MSG);
                    }
                }
            });
            dialog.dismiss();
        }
    };
    
   

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens return under REQUEST_CODE; any result code other than 99 or 100
        // leaves the list as it is.
        if (requestCode == REQUEST_CODE) {// 修改
            switch (resultCode) {
            // The child has already changed the cache, so the list is redrawn from it without a
            // server call; clearing the search box also triggers search("") through the text
            // watcher.
            case 99:// 再次返回的为了数据更新
                editText_search.setText("");
                opVehicles = new ArrayList<Vehicle>(
                        UtilData.vehicle_op.values());
                showListView(opVehicles);

                break;
            // The cache is replaced with an empty map and reloaded from the server, so every
            // vehicle is fetched again.
            case 100:
                editText_search.setText("");
                UtilData.vehicle_op = new HashMap<>();
                vehicleGetData();
                break;

            }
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
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still open when the activity goes away, for example
        // when it is destroyed before a request returns.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each call filters a fresh copy of the cache; nothing from the previous search is reused.
     */
    private void search(String text) {
        selectText = text;
        listForSearch = new ArrayList<HashMap<String, Object>>();
        // Blank or whitespace-only text shows the full opVehicles list and ends search mode.
        if (null == text || "".equals(text.toString().trim())) {
            // 搜索编辑框为空直接返回当前车辆列表
            showListView(opVehicles);
            isSearchIng = false;
        } else {
        	 isSearchIng = true;
        	 searchList = new ArrayList<Vehicle>();
        	 opVehicles = new ArrayList<Vehicle>(
                     UtilData.vehicle_op.values());
             if (null != opVehicles) {
                 for (int i = 0; i < opVehicles.size(); i++) {
                     String name = opVehicles.get(i).getName();
                     String id = opVehicles.get(i).getId()+"";
                     String sim = opVehicles.get(i).getSim();
                     // Case-insensitive substring match on name, numeric id or SIM; for example
                     // "12" matches a vehicle with id 3120 or a SIM containing "12".
                     if (name.toUpperCase().indexOf(
                             text.toString().toUpperCase()) > -1
                             ||id.toUpperCase().indexOf(
                                     text.toString().toUpperCase()) > -1
                                  ||sim.toUpperCase().indexOf(
                                      text.toString().toUpperCase()) > -1) {
                         searchList.add(opVehicles.get(i));
                     }
                 }
             }
             
             for (int i = 0; i < searchList.size(); i++) {
                 HashMap<String, Object> map = new HashMap<String, Object>();
                 map.put("tv_item", searchList.get(i).getName());
                 map.put("img", R.drawable.ex_guanli_shebei);
                 listForSearch.add(map);
             }
             
             // The filtered rows get a new adapter that replaces the list's adapter, so row
             // positions now index searchList.
             theAdapter = new SimpleAdapter(this, listForSearch,
                     R.layout.item_manage_client, new String[] { "img",
                             "tv_item" }, new int[] { R.id.client_ico,
                             R.id.tv_client_name });
             if (theAdapter != null) {
                 theAdapter.notifyDataSetChanged(); // 更新adapter
             }
        	 
        	 
           
            listView.setAdapter(theAdapter);

        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every text change, including the setText("") calls elsewhere in this class, runs a
        // search.
        search(s.toString());

    }

    /**
     * 自定义选择操作弹出窗口
     * 
     * @param activity
     */
    public void showChooseDialog(Activity activity, String title, String content) {
        UtilData.isDialogShowed = true;
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // As in showDialog, the custom layout is set after show() so it is not replaced.
        window.setContentView(R.layout.shrew_choose_dialog);

        // 为确认按钮添加事件,执行删除车辆操作
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        // 显示标题
        TextView show_message_name = (TextView) window
                .findViewById(R.id.show_message_name);
        show_message_name.setText(title.toString());
        // 显示内容
        TextView show_message_content = (TextView) window
                .findViewById(R.id.show_message_content);
        show_message_content.setText(content.toString());

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                // Starts the delete for the vehicle chosen before the action dialog opened.
                vehicleDelData();

                UtilData.isDialogShowed = false;
            }
        });
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 关闭dialog
                dlg.cancel();

                UtilData.isDialogShowed = false;
            }
        });
    }

    /**
     * 执行动画
     * 
     * @param view
     * @param position
     */
    public void deleteItem(View view, final int position) {
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the tapped row from listVhc, shows the success toast, then rebuilds the
                // whole list from opVehicles, which delData has already updated.
                listVhc.remove(position);
                theAdapter.notifyDataSetChanged();
                new ToastThread(R.string.deleteVhcSucc,
                        VehicleManageActivity.this, 1).start();
                search("");
                // Clearing the box fires onTextChanged, which runs search("") again whenever text
                // was present and ends search mode.
                editText_search.setText("");
            }
        });
    }

}
