/*
 * Shows the alarm records of one vehicle for a chosen span of days. onCreate reads the vehicle id
 * and name from the intent into static fields, wires the four range buttons and calls
 * getInterData. That shows a loading dialog and starts a thread that runs the static getAlarmData
 * when the static list is empty and then messages handlerData, which binds the list through a
 * SimpleAdapter on the main thread. Each range button sets the static DAYS, clears the list and
 * calls getInterData again. getVhcId, DAYS and all_alarm_vehicles are static because getAlarmData,
 * being static, reads and writes them.
 */
package cn.lantaria.layout.statement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class AlarmStatementActivity extends Activity implements View.OnClickListener {
	public static GraphicalView chartView = null;
	private Button btn_back;
	Button onedayBtn = null;
	Button threedaysBtn = null;
	Button oneweekBtn = null;
	Button onemonthBtn = null;
	ListView listView_detail;
	LinearLayout layoutChartView_oilCpt;
	private ProgressDialog pd;
	private Context context;
	/**
	 * Set from the intent extra in onCreate, with 0 when the extra is absent, and sent to the
	 * server as vid.
	 */
	public static int getVhcId = 0;
	/**
	 * Number of days before today at which the query starts; 0 means today only. Being static, it
	 * outlives the activity, so it is reset on leaving.
	 */
	public static int DAYS = 0;
	public static String vhcName = "";
	private TextView tv_title;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_statement_detail_alarm);
		getVhcId = getIntent().getIntExtra("vhcId", 0);
		vhcName = getIntent().getStringExtra("vhcName");
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Appends the vehicle name in parentheses to the title from the layout.
		String title = tv_title.getText() + "(" +vhcName +")";
		tv_title.setText(title);
		
		context = this;
		initMainView();
		
		// Clearing the static list makes getInterData fetch again instead of reusing records from
		// an earlier visit.
		all_alarm_vehicles = new ArrayList<Vehicle>();
		getInterData();
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
		String title = "";
		if (vhcName != null && !vhcName.equals("")) {
			title = "(" + vhcName +")";
		}
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		listView_detail = (ListView) findViewById(R.id.listView_detail);
		// A cache colour hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		listView_detail.setCacheColorHint(0);
	}

	/**
	 * Builds one map per vehicle whose keys match the from array below; each key is paired by
	 * position with the view id at the same index.
	 */
	public void showListView(List<Vehicle> vhcs) {
		List<HashMap<String, String>> sql_data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < vhcs.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Direction text comes from the heading and speed together.
			String dir = UtilData.getDiscriptionString(context,
					vhcs.get(i).getDirect(), vhcs.get(i).getSpeed());
			map.put("tv_item_time", vhcs.get(i).getCreatetime());
			map.put("tv_item_dir", "" + dir);
			map.put("tv_item_veo", "" + vhcs.get(i).getSpeed());
			map.put("tv_item_state", "" + vhcs.get(i).getState());
			map.put("tv_item_posinfo", "" + vhcs.get(i).getInfo());
			sql_data.add(map);
		}
		SimpleAdapter sa = new SimpleAdapter(this, sql_data,
				R.layout.item_stat_alarm, new String[] { "tv_item_time",
						"tv_item_dir", "tv_item_veo", "tv_item_state",
						"tv_item_posinfo" }, new int[] { R.id.tv_recvtime,
						R.id.showvhc_direct, R.id.tv_speed, R.id.tv_state,
						R.id.tv_info });

		if (sa != null) {
			sa.notifyDataSetChanged();
		}
		// Replaces any previous adapter, so the list shows only the newest result.
		listView_detail.setAdapter(sa);
	}

	@Override
	public void onClick(View v) {
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);
		switch (v.getId()) {
		case R.id.btn_back: // 返回按钮
			// Resets the static span so the next visit starts at one day.
			DAYS = 0;
			finish();
			break;
			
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
			// Emptying the list forces a fetch, so pressing the same button again reloads too.
			all_alarm_vehicles = new ArrayList<Vehicle>();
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
			// Two days back plus today is three days: btime is two days ago at 00:00:00 and etime
			// is today at 23:59:59.
			DAYS = 2;
			all_alarm_vehicles = new ArrayList<Vehicle>();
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
			// Six days back plus today covers seven days.
			DAYS = 6;
			all_alarm_vehicles = new ArrayList<Vehicle>();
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
			// btime moves 30 days back from today.
			DAYS = 30;
			all_alarm_vehicles = new ArrayList<Vehicle>();
			getInterData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Resets the span for the next visit; the key still goes to super, which closes the
			// activity.
			DAYS = 0;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so it survives between instances; getAlarmData replaces it only after a fully parsed
	 * success reply.
	 */
	static List<Vehicle> all_alarm_vehicles = new ArrayList<Vehicle>();

	public void getInterData() {
		dialog = UpdateUi.createLoadingDialog(AlarmStatementActivity.this,getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				// Fetches only when the list is empty, which every caller ensures by clearing it
				// first.
				if (all_alarm_vehicles.size() == 0) {
					getAlarmData();
				}
				handlerData.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler handlerData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty list, whether from a failed request or no records, shows a toast and an
			// empty list view.
			if (all_alarm_vehicles.size() == 0) {
				new ToastThread(getResources().getString(R.string.noAlarmData),
						AlarmStatementActivity.this, 1).start();
				showListView(all_alarm_vehicles);

			} else {
				// Records are bound through a posted runnable, while the empty case is bound at
				// once; in both cases the dialog closes right after.
				post(new Runnable() {
					@Override
					public void run() {
						showListView(all_alarm_vehicles);
					}
				});
			}
			dialog.dismiss();
		}
	};

	/**
	 * Runs on the worker thread and leaves its result in all_alarm_vehicles, not in a return
	 * value.
	 */
	public static void getAlarmData() {
		Vehicle tempvhc;
		List<Vehicle> alarmVhcs = new ArrayList<Vehicle>();
		// 后台获取车的详细信息
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("vid", "" + getVhcId));
		// Uses RefuelStatementActivity.todaysCalendar with showType 0 to get a date only, then
		// adds the time of day so the range covers whole days.
		param.add(new BasicNameValuePair("btime", RefuelStatementActivity
				.todaysCalendar(0, DAYS) + " 00:00:00"));
		param.add(new BasicNameValuePair("etime", RefuelStatementActivity
				.todaysCalendar(0, 0) + " 23:59:59"));
		String url = "vehicleAction_PhoneVehicleByuserId.action";
		// A null reply leaves the list empty, and the handler then shows the no-data toast.
		String jsonStr = UtilData.searchOther(param, EXData.sip, url);
		if (jsonStr != null) {
			String jsonstr = jsonStr.toString();
			System.out.println("统计数据jsonstr" + jsonstr);
			JSONArray jsonArrayAlarm = null;
			String vhccode = "";
			try {
				JSONObject jsonObj = new JSONObject(jsonstr);
				// A reply with no flag key counts as success.
				boolean suc = true;
				if (jsonObj.has("flag")) {
					suc = jsonObj.getBoolean("flag");
				}
				if (suc) {
					jsonArrayAlarm = jsonObj.getJSONArray("detailAlarm");
					System.out.println("jsonArrayAlarm" + jsonArrayAlarm);
					// getString throws on a missing vhccode, which ends the parse before any
					// record is stored.
					vhccode = jsonObj.getString("vhccode");
					for (int i = 0; i < jsonArrayAlarm.length(); i++) {
						JSONObject obj = jsonArrayAlarm.getJSONObject(i);
						System.out.println("obj" + obj.toString());
						tempvhc = new Vehicle();
						String recvtime = obj.getString("recvtime");
						String posinfo = obj.getString("posinfo");
						String cstate = obj.getString("cstate");
						String av = obj.getString("av");
						String drivername = obj.getString("driver");
						int direct = obj.getInt("direct");
						float veo = (float) obj.getDouble("veo");
						tempvhc.setInfo(posinfo);
						tempvhc.setState(cstate);
						tempvhc.setCreatetime(recvtime);
						tempvhc.setSpeed(veo);
						tempvhc.setDirect(direct);
						tempvhc.setAv(Integer.parseInt(av));
						alarmVhcs.add(tempvhc);
					}
					// The list is replaced only after every record parses; a JSONException on any
					// record keeps the earlier empty list.
					all_alarm_vehicles = alarmVhcs;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("统计数据为空");
		}
	}

	/**
	 * Returns today moved back by days, formatted as a date when showType is 0 and as a full
	 * timestamp otherwise. Example: days 6 gives the date six days before today.
	 */
	public static String todaysCalendar(int showType, int days) {
		Date date = new Date();
		System.out.println("当前日期"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries the change across month and year boundaries.
		cal.add(Calendar.DATE, -days);
		String getDate = "";
		if (showType == 0) {
			getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		} else {
			getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal
					.getTime());
		}
		return getDate;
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

	// Activity停止的时候调用
	@Override
	protected void onStop() {
		super.onStop();
	}

	// Activity销毁的时候调用
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still showing if the activity is destroyed mid-fetch.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
