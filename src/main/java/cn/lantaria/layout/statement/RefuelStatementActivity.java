/*
 * Lists fuel-added or fuel-leak events for one vehicle, showing time, fuel amount, position and
 * state over a range chosen by four buttons. onCreate and each range button empty
 * UtilData.all_oilCpt_vehicles, then getInterData shows a loading dialog and runs
 * OilStatementData.getChartData(type) on a worker thread. That thread then messages handlerData,
 * which on the main thread fills the ListView from the list or toasts that there is no data, then
 * dismisses the dialog. Range changes reset the page to 1, and leaving the screen restores range,
 * page size and page.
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

import cn.lantaria.data.OilStatementData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;

/**
 * 加油/漏油统计
 */
public class RefuelStatementActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Fuel-added or fuel-leak report for one vehicle, chosen by the "type" extra, else by
	 * OilStatementData.TYPE_FUEL_LEAK (set by MainTopRightDialog). Results are in
	 * UtilData.all_oilCpt_vehicles and the range and paging state are in OilStatementData statics,
	 * all shared beyond this screen.
	 */
	private TextView titleTextView = null;
	
	LinearLayout layoutChartView_oilCpt;
	ListView listView_detail;
	public static GraphicalView chartView = null;
	/**
	 * A value of 0 selects the fuel-added title and messages; any other value selects the leak
	 * ones. It is static, so the worker thread reads the value set by the latest onCreate.
	 */
	public static int type = 0;
	public static int getVhcId = 0;

	Button onedayBtn = null;
	Button threedaysBtn = null;
	Button oneweekBtn = null;
	Button onemonthBtn = null;

	public static String vhcName = "";

	private Dialog dialog;

	private ProgressDialog pd;

	private TextView tv_title;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_statement_detail);
		getVhcId = getIntent().getIntExtra("vhcId", 0);
		vhcName = getIntent().getStringExtra("vhcName");
		type = getIntent().getIntExtra("type", OilStatementData.TYPE_FUEL_LEAK);
		System.out.println("getVhcId_001" + vhcName + "|" + getVhcId);
		// Publishes the vehicle id in OilStatementData.ID_VEHICLE before the first fetch starts.
		OilStatementData.ID_VEHICLE = getVhcId;
		initMainView();
		// Emptied first because getInterData fetches only when this list is empty. The list is
		// shared, so rows from a previous screen would otherwise be kept.
		UtilData.all_oilCpt_vehicles = new ArrayList<Vehicle>();
		getInterData();

	}

	/**
	 * 初始化控件
	 */
	private void initMainView() {
		btn_back=(Button)findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		if (type == 0) {
			titleTextView.setText(getResources().getString(R.string.fuelStat));
		} else {
			titleTextView.setText(getResources().getString(R.string.leakStat));
		}
		String title = titleTextView.getText() + "(" + vhcName + ")";
		titleTextView.setText(title);
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// 历史数据统计
		listView_detail = (ListView) findViewById(R.id.listView_detail);
		listView_detail.setCacheColorHint(0);

	}

	/**
	 * Runs on the main thread, where the handler was created. The two type branches differ only in
	 * the no-data message.
	 */
	Handler handlerData = new Handler() {

		public void handleMessage(Message msg) {
			if (type == 0) {
				// An empty list means no events or a fetch that left nothing. The empty adapter
				// still clears earlier rows.
				if (UtilData.all_oilCpt_vehicles.size() == 0) {
					new ToastThread(
							getResources().getString(R.string.noFuelData),
							RefuelStatementActivity.this, 1).start();
					showListView(UtilData.all_oilCpt_vehicles);
				} else {
					// Posted back to the same queue, so the rows are drawn after this message, and
					// the dismiss below, have finished.
					post(new Runnable() {

						@Override
						public void run() {
							showListView(UtilData.all_oilCpt_vehicles);
						}
					});

				}
			} else {
				if (UtilData.all_oilCpt_vehicles.size() == 0) {
					new ToastThread(
							getResources().getString(R.string.noLeakData),
							RefuelStatementActivity.this, 1).start();
					showListView(UtilData.all_oilCpt_vehicles);
				} else {
					post(new Runnable() {

						@Override
						public void run() {
							showListView(UtilData.all_oilCpt_vehicles);
						}
					});
				}
			}
			// Dismisses the newest dialog from getInterData on every path.
			dialog.dismiss();
		}

	};

	/**
	 * Builds four-column rows. The state text is translated by AttrToEnglish for the en-US or
	 * zh-TW locales and passed through unchanged for any other locale.
	 */
	public void showListView(List<Vehicle> vhcs) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < vhcs.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String showState = vhcs.get(i).getState();
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				showState = AttrToEnglish.stateReplace(showState);
			}else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				showState = AttrToEnglish.stateReplaceTw(showState);
			}
			map.put("tv_item_time", vhcs.get(i).getCreatetime());
			map.put("tv_item_oil", "" + vhcs.get(i).getFuel());
			map.put("tv_item_posinfo", "" + vhcs.get(i).getInfo());
			map.put("tv_item_cstate", "" + showState);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item_refuel_showvhc, new String[] { "tv_item_time",
						"tv_item_oil", "tv_item_posinfo", "tv_item_cstate" },
				new int[] { R.id.tv_time, R.id.showvhc_refuel,
						R.id.tv_posinfo, R.id.tv_cstate });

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

		// Computes the page count by ceiling division, used only for the log. With 12 records and
		// PAGE_SIZE 5, 2.4 is greater than 2, so the count is 3 pages; with 10 records, 2.0 is not
		// greater than 2, so it stays 2. The integer division needs PAGE_SIZE to be nonzero.
		double maxPage_2 = (double) OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		int maxPage = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		if (maxPage_2 > maxPage) {
			maxPage = maxPage + 1;
		}
		System.out.println("最大页数" + maxPage);

		switch (v.getId()) {
		case R.id.btn_back:
			// Restores the default range, a page size of 5 and page 1 in the shared statics before
			// closing, so the next report starts on the one-day first page.
			OilStatementData.DAYS = 0;
			OilStatementData.PAGE_SIZE = 5;
			OilStatementData.PAGE = 1;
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
			// Each range case sets DAYS to 0, 2, 6 or 30, returns to page 1 and empties the list
			// so getInterData fetches again. The button states mirror the chosen range.
			OilStatementData.DAYS = 0;
			OilStatementData.PAGE = 1;
			UtilData.all_oilCpt_vehicles = new ArrayList<Vehicle>();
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
			OilStatementData.DAYS = 2;
			OilStatementData.PAGE = 1;
			UtilData.all_oilCpt_vehicles = new ArrayList<Vehicle>();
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
			OilStatementData.DAYS = 6;
			OilStatementData.PAGE = 1;
			UtilData.all_oilCpt_vehicles = new ArrayList<Vehicle>();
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
			OilStatementData.DAYS = 30;
			OilStatementData.PAGE = 1;
			UtilData.all_oilCpt_vehicles = new ArrayList<Vehicle>();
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
			// Same reset as the back button, since the hardware back key closes the screen through
			// super.onKeyDown.
			OilStatementData.DAYS = 0;
			OilStatementData.PAGE_SIZE = 5;
			OilStatementData.PAGE = 1;
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void getInterData() {
		dialog = UpdateUi.createLoadingDialog(RefuelStatementActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		// getChartData runs off the main thread and is skipped when the list already holds rows.
		// The message is sent either way, so the dialog is always dismissed.
		new Thread(new Runnable() {
			public void run() {
				if (UtilData.all_oilCpt_vehicles.size() == 0) {
					OilStatementData.getChartData(type);
				}
				handlerData.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * 获取 days 天前的日期字符串，showType 为 0 时只含日期
	 */
	public static String todaysCalendar(int showType, int days) {
		// Subtracts days with Calendar.add, which rolls across month and year ends.
		// DistanceStatementActivity calls this with showType 0 to get date-only range bounds. The
		// current time in date_p is only printed.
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

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still showing when the screen is destroyed.
		if (dialog != null)
			dialog.dismiss();
	}

}
