/*
 * Shows a per-day distance list and a total for one vehicle over a range picked by four buttons.
 * onCreate and each range button empty the static list, then getInterData shows a loading dialog
 * and starts a thread that runs getDisData. That method builds the date range from DAYS, queries
 * the server, and replaces the static list and totalDis. The thread then messages handlerData,
 * which on the main thread fills the ListView, sets the total line and dismisses the dialog.
 * Vehicle id, name, DAYS, totalDis and the list are static, so they are shared between instances
 * and are what the static fetch reads.
 */
package cn.lantaria.layout.statement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里程统计
 */

public class DistanceStatementActivity extends Activity implements
        View.OnClickListener {
    LinearLayout layoutChartView_oilCpt;
    ListView listView_detail;
    public static GraphicalView chartView = null;
    /**
     * Vehicle id from the "vhcId" extra, or 0 when the extra is absent. It is static so the static
     * getDisData can send it as "vid".
     */
    public static int getVhcId = 0;
    /**
     * Days back from today where the range starts. The buttons set 0, 2, 6 or 30, giving ranges of
     * 1, 3, 7 or 31 calendar days including today. It is reset to 0 on leaving because onCreate
     * does not set it and the one-day button starts selected.
     */
    public static int DAYS = 0;

    /**
     * Total distance from the last response that parsed as far as "totaldis". It is not cleared
     * before a new fetch, but the empty-list branch of the handler does not show it.
     */
    public static int totalDis = 0;
    Button onedayBtn = null;
    Button threedaysBtn = null;
    Button oneweekBtn = null;
    Button onemonthBtn = null;
    TextView tableTitle2 = null;
    public static String vhcName = "";

    /**
     * Rows for the current range. The list is replaced, not appended to, and an empty list is what
     * makes getInterData fetch again.
     */
    static List<Vehicle> all_dis_vehicles = new ArrayList<Vehicle>();

    private Dialog dialog;

    private ProgressDialog pd;

    private TextView tv_title;
    private Button btn_back;
    
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. The worker
     * sends its message only after getDisData returns, so the list is read after it has been
     * written.
     */
    Handler handlerData = new Handler() {

        public void handleMessage(Message msg) {
            // An empty list covers both "no rows" and a failed or unparsable reply. The empty
            // adapter still clears rows left from a previous range, and the title gets no number.
            if (all_dis_vehicles.size() == 0) {
                new ToastThread(
                        getResources().getString(
                                R.string.noDisData),
                        DistanceStatementActivity.this, 1).start();
                showListView(all_dis_vehicles);
                tableTitle2.setText(getResources().getString(
                        R.string.tittle_totaldis));
            } else {
                // Re-posts to this handler's own queue, so the list and total are drawn on a later
                // pass of the main loop, after the dismiss below.
                post(new Runnable() {

                    @Override
                    public void run() {
                        showListView(all_dis_vehicles);
                        tableTitle2
                                .setText(getResources().getString(
                                        R.string.tittle_totaldis)
                                        + totalDis);
                    }
                });

            }
            // Dismissed on both branches; this is the dialog most recently created by
            // getInterData.
            dialog.dismiss();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_statement_detail_dis);
        getVhcId = getIntent().getIntExtra("vhcId", 0);
        vhcName = getIntent().getStringExtra("vhcName");
        tv_title=(TextView)findViewById(R.id.tv_title);
        // Appends the vehicle name in brackets to the title text the layout already holds.
        String title = tv_title.getText()+ "(" + vhcName + ")";
        tv_title.setText(title);
        initMainView();
        // Emptied before getInterData, which fetches only when the list is empty. The list is
        // static, so rows from an earlier screen would otherwise be shown.
        all_dis_vehicles = new ArrayList<Vehicle>();
        getInterData();

    }

    /**
     * 初始化控件
     */
    private void initMainView() {
        btn_back=(Button)findViewById(R.id.btn_back);
        onedayBtn = (Button) findViewById(R.id.onedayBtn);
        // One day is the initial selection, matching the DAYS value of 0 that the back paths
        // restore.
        onedayBtn.setSelected(true);
        threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
        oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
        onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
        tableTitle2 = (TextView) findViewById(R.id.tableTitle2);
        if (vhcName != null && !vhcName.equals("")) {
            String temTxt = "(" + vhcName + ")";
        }
        onedayBtn.setOnClickListener(this);
        threedaysBtn.setOnClickListener(this);
        oneweekBtn.setOnClickListener(this);
        onemonthBtn.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // 历史数据统计
        listView_detail = (ListView) findViewById(R.id.listView_detail);
        // A zero cache colour hint is transparent, so the list background shows through while
        // scrolling.
        listView_detail.setCacheColorHint(0);
    }

    /**
     * Builds one map per row, keyed by the names bound to the item layout's two TextViews. It sets
     * a new SimpleAdapter on every call rather than updating the old one.
     */
    public void showListView(List<Vehicle> vhcs) {
        System.out.println("vhcs" + vhcs.size());
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < vhcs.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("tv_item_time", vhcs.get(i).getCreatetime());
            // The distance was stored as a float made from an int, so intValue prints it without
            // decimals: daydis 125 becomes 125.0f and shows as "125".
            map.put("tv_item_dis", "" + vhcs.get(i).getDistance().intValue());
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.item_stat_dis, new String[] { "tv_item_time",
                        "tv_item_dis" },
                new int[] { R.id.tv_time, R.id.showvhc_dis });

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView_detail.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Resources resources = getResources();
        int ex_selected = resources.getColor(R.color.white);// 被选中的文字颜色
        int ex_unselect = resources.getColor(R.color.ex_login_ziti);// 未被选中的文字颜色

        switch (v.getId()) {
        case R.id.btn_back:
        	// Restores the one-day range before closing. DAYS is static and would otherwise carry
        	// over to the next opening.
        	DAYS = 0;
        	finish();
        	break;
        // Each range case selects one button with white text and deselects the others, then sets
        // DAYS, empties the list and refetches. The four cases differ only in the button and the
        // DAYS value.
        case R.id.onedayBtn:
            onedayBtn.setSelected(true);
            threedaysBtn.setSelected(false);
            oneweekBtn.setSelected(false);
            onemonthBtn.setSelected(false);
            onedayBtn.setTextColor(ex_selected);
            threedaysBtn.setTextColor(ex_unselect);
            oneweekBtn.setTextColor(ex_unselect);
            onemonthBtn.setTextColor(ex_unselect);
            DAYS = 0;
            all_dis_vehicles = new ArrayList<Vehicle>();
            getInterData();
            break;
        case R.id.threedaysBtn:
            onedayBtn.setSelected(false);
            threedaysBtn.setSelected(true);
            oneweekBtn.setSelected(false);
            onemonthBtn.setSelected(false);
            onedayBtn.setTextColor(ex_unselect);
            threedaysBtn.setTextColor(ex_selected);
            oneweekBtn.setTextColor(ex_unselect);
            onemonthBtn.setTextColor(ex_unselect);
            DAYS = 2;
            all_dis_vehicles = new ArrayList<Vehicle>();
            getInterData();

            break;
        case R.id.oneweekBtn:
            onedayBtn.setSelected(false);
            threedaysBtn.setSelected(false);
            oneweekBtn.setSelected(true);
            onemonthBtn.setSelected(false);
            onedayBtn.setTextColor(ex_unselect);
            threedaysBtn.setTextColor(ex_unselect);
            oneweekBtn.setTextColor(ex_selected);
            onemonthBtn.setTextColor(ex_unselect);
            DAYS = 6;
            all_dis_vehicles = new ArrayList<Vehicle>();
            getInterData();
            break;
        case R.id.onemonthBtn:
            onedayBtn.setSelected(false);
            threedaysBtn.setSelected(false);
            oneweekBtn.setSelected(false);
            onemonthBtn.setSelected(true);
            onedayBtn.setTextColor(ex_unselect);
            threedaysBtn.setTextColor(ex_unselect);
            oneweekBtn.setTextColor(ex_unselect);
            onemonthBtn.setTextColor(ex_selected);
            DAYS = 30;
            all_dis_vehicles = new ArrayList<Vehicle>();
            getInterData();
            break;
        default:
            break;
        }
    }

    /**
     * 系统返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The hardware back key resets DAYS like the back button, and returning super lets the
            // default handling close the screen.
            DAYS = 0;
            break;
        default:
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从后台获取数据
     */
    public void getInterData() {
        // Creates a new dialog on each call; the field keeps only the newest one, which the
        // handler dismisses.
        dialog = UpdateUi.createLoadingDialog(DistanceStatementActivity.this,
                getResources().getString(R.string.dataSumbit));
        dialog.show();

        new Thread(new Runnable() {
            public void run() {
                // Skips the fetch when rows are already present. The message is still sent, so the
                // dialog is dismissed either way.
                if (all_dis_vehicles.size() == 0) {
                    getDisData();
                }
                handlerData.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * 获取里程统计数据
     */
    public static void getDisData() {

        List<Vehicle> alarmVhcs = new ArrayList<Vehicle>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Traced with DAYS 6, btime is six days before today at 00:00:00 and etime is today at
        // 23:59:59, which is seven whole days. RefuelStatementActivity.todaysCalendar with
        // showType 0 returns the date only, so the times are appended here.
        params.add(new BasicNameValuePair("vid", "" + getVhcId));
        params.add(new BasicNameValuePair("btime", RefuelStatementActivity
                .todaysCalendar(0, DAYS) + " 00:00:00"));
        params.add(new BasicNameValuePair("etime", RefuelStatementActivity
                .todaysCalendar(0, 0) + " 23:59:59"));
        params.add(new BasicNameValuePair("order", "1"));

        // Sends the parameters to the dailyReport action at the server address in EXData.sip. A
        // null reply leaves the list as it was, which callers have already emptied.
        String responseJson = UtilData.searchOther(params, EXData.sip,
                "phoneVehicleAction_dailyReport.action");
        if (responseJson != null) {
            String jsonstr = responseJson.toString();
            System.out.println("统计数据jsonstr" + jsonstr);
            try {
                JSONObject jobj = new JSONObject(jsonstr);
                // A reply without "flag" counts as success; only an explicit false skips parsing.
                boolean suc = jobj.has("flag") ? jobj.getBoolean("flag") : true;
                if (suc) {
                    JSONArray jsonArrayDis = jobj.getJSONArray("drList");
                    // getJSONArray and getInt throw when their key is missing, which jumps to the
                    // catch before the list is replaced.
                    totalDis = jobj.getInt("totaldis");
                    System.out.println("jsonArrayDis" + jsonArrayDis);
                    // Each element needs an int "daydis" and a string "date". One bad element
                    // aborts the whole parse, so no partial list is kept.
                    for (int i = 0; i < jsonArrayDis.length(); i++) {
                        JSONObject obj = jsonArrayDis.getJSONObject(i);
                        Vehicle vhc = new Vehicle();
                        int daydis = obj.getInt("daydis");
                        String date_dis = obj.getString("date");
                        vhc.setDistance(daydis + 0f);
                        vhc.setCreatetime(date_dis);
                        alarmVhcs.add(vhc);
                    }
                    // Assigned in one step after the loop, so the handler sees either the old list
                    // or the complete new one.
                    all_dis_vehicles = alarmVhcs;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("统计数据为空");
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
        // Dismisses a loading dialog that may still be showing, so it does not outlive the
        // activity's window.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 获取 days 天前的日期字符串，showType 为 0 时只含日期
     */
    public static String todaysCalendar(int showType, int days) {
        // Calendar.add rolls across month and year ends: two days back from the 1st of a month
        // gives the second-to-last day of the previous month. date_p is only printed. showType 0
        // returns the date alone, and any other value adds the time.
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date_p = sDateFormat.format(date);
        System.out.println("当前日期" + date_p);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -days);
        String getDate;
        if (showType == 0) {
            getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        } else {
            getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(cal.getTime());
        }
        return getDate;
    }

}
