/*
 * Shows an alarm statement as a chart plus an expandable list of vehicles with alarms, paged and
 * filtered by period. Its state is static and shared. StatementData holds PAGE, PAGE_SIZE, DAYS
 * and ALARMVHC_COUNT, and UtilData.vehicles_alarm holds the rows for the current page.
 * alarmNewData shows a loading dialog and, on a worker thread, calls StatementData.getChartData
 * only when vehicles_alarm is empty. It then signals handlerData, which redraws the list and chart
 * on the main thread and resets the paging buttons. Period and paging clicks change PAGE or DAYS
 * and empty vehicles_alarm before loading, and leaving resets the shared paging values.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.adapter.AlarmTreeAdapter;
import cn.lantaria.data.StatementData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatementAlarmActivity extends Activity implements
		View.OnClickListener {
	Button btn_back;
	TextView tv_pageUp;// 上一页
	TextView tv_pageDown;// 下一页
	TextView tv_oneday;// 一天
	TextView tv_oneweek;// 一周
	TextView tv_onemonth;// 一个月
	 private ProgressDialog pd;
	//显示视图
	LinearLayout layoutChartView_alarm;
	//报警详情
	ExpandableListView expandableListView_alarm_detail;
	AlarmTreeAdapter alarmdapter;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_statement_invhcmnt);
		StatementData.setGpsMobileService(this);
		this.initMainView();
		
		this.alarmNewData();
		//先置空
		StatementData.alarmVhcs_top = new ArrayList<Vehicle>();
		
	}

	/*
	 * 初始化主界面
	 */
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		// 翻页按钮
		tv_pageUp = (TextView) findViewById(R.id.tv_pageUp);
		tv_pageDown = (TextView) findViewById(R.id.tv_pageDown);
		// 一天,一周,一个月
		tv_oneday = (TextView) findViewById(R.id.tv_oneday);
		tv_oneweek = (TextView) findViewById(R.id.tv_oneweek);
		tv_onemonth = (TextView) findViewById(R.id.tv_onemonth);
		tv_pageUp.setOnClickListener(this);
		tv_pageDown.setOnClickListener(this);
		tv_oneday.setOnClickListener(this);
		tv_oneweek.setOnClickListener(this);
		tv_onemonth.setOnClickListener(this);
		
		btn_back.setOnClickListener(this);
		
		
		//显示曲线视图
		layoutChartView_alarm = (LinearLayout)this.findViewById(R.id.layoutChartView_alarm);
		//显示车辆报警详情
		expandableListView_alarm_detail = (ExpandableListView)this.findViewById(R.id.expandableListView_alarm_detail);
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		this.expandableListView_alarm_detail.setCacheColorHint(0);
	}
	
	/**
	 * Builds one tree node per vehicle in UtilData.vehicles_alarm, labelled with the vehicle name
	 * and holding the vehicle itself as its only child. It appends them to the adapter's node list
	 * and attaches the adapter, and it runs on the main thread from handlerData after a load.
	 */
	public void showExpandableListView()
	{
		this.alarmdapter = new AlarmTreeAdapter(this,50,UtilData.vehicles_alarm);
		
		List<AlarmTreeAdapter.TreeNode> treeNode = this.alarmdapter.GetTreeNode();
		
		for (int i = 0; i < UtilData.vehicles_alarm.size(); i++) {
			AlarmTreeAdapter.TreeNode node = new AlarmTreeAdapter.TreeNode();
			Vehicle vhc = UtilData.vehicles_alarm.get(i);
			node.parent = vhc.getName();
			vhc.getDetailAlarmInfo();	
			node.childs.add(vhc);  //子节点是一次的详细报警信息
			treeNode.add(node);
		}
		this.alarmdapter.UpdateTreeNode(treeNode);
		if (alarmdapter != null)
			alarmdapter.notifyDataSetChanged();
		
		this.expandableListView_alarm_detail.setAdapter(alarmdapter);
	}
	@Override
	public void onClick(View v) {
		// a keeps the fraction and b the quotient as integer division gives it, so a > b means a
		// partial last page: 12 alarms at 5 per page give 2.4 against 2, so pageSum is 3, while 10
		// alarms give 2.0 and 2, so pageSum is 2.
		double a = (double) StatementData.ALARMVHC_COUNT / StatementData.PAGE_SIZE;
		double b = StatementData.ALARMVHC_COUNT / StatementData.PAGE_SIZE;

		int pageSum;// 页数总和。如有余数则+1页
		if (a > b) {
			pageSum = (int) ((StatementData.ALARMVHC_COUNT / StatementData.PAGE_SIZE) + 1);
		} else {
			pageSum = (int) (StatementData.ALARMVHC_COUNT / StatementData.PAGE_SIZE);
		}
		System.out.println("最大页数" + pageSum);
		switch (v.getId()) {
		case R.id.tv_pageDown:
			// Emptying the list first is what makes alarmNewData fetch again instead of redrawing
			// the old rows.
			UtilData.vehicles_alarm = new ArrayList<Vehicle>();
			// Advances only while a later page exists; on the last page nothing is loaded and the
			// button is disabled.
			if (pageSum > StatementData.PAGE) {
				StatementData.PAGE = StatementData.PAGE + 1;
				tv_pageDown.setClickable(true);
				this.alarmNewData();
			} else {
				tv_pageDown.setClickable(false);
			}
			break;
		case R.id.tv_pageUp:
			UtilData.vehicles_alarm = new ArrayList<Vehicle>();
			// Moves back only from page 2 or later; page 1 is the floor.
			if (StatementData.PAGE > 1) {
				StatementData.PAGE = StatementData.PAGE - 1;
				tv_pageUp.setClickable(true);
				this.alarmNewData();
			} else {
				tv_pageUp.setClickable(false);
			}
			break;
		case R.id.btn_back:
			// Restores the shared paging values so the next statement screen starts at period 0,
			// page size 5 and page 1.
			StatementData.DAYS = 0;
			StatementData.PAGE_SIZE = 5;
			StatementData.PAGE = 1;
			this.finish();
			super.overridePendingTransition(0, R.anim.pull_left_in);
			break;
		case R.id.tv_onemonth:
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
			// A new period restarts at page 1, since the page count depends on the new
			// ALARMVHC_COUNT.
			StatementData.DAYS = 30;
			StatementData.PAGE = 1;
			UtilData.vehicles_alarm =new ArrayList<Vehicle>();
			this.alarmNewData();
			// alarmNewData returns before its thread finishes, so ALARMVHC_COUNT here still holds
			// the previous load's count; handlerData sets clickability again from the fresh count.
			if (StatementData.ALARMVHC_COUNT > 5) {
				tv_pageDown.setClickable(true);
			} else {
				tv_pageDown.setClickable(false);
			}

			break;
		case R.id.tv_oneweek:
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
			StatementData.DAYS = 7;
			StatementData.PAGE = 1;
			UtilData.vehicles_alarm =new ArrayList<Vehicle>();
			this.alarmNewData();
			if (StatementData.ALARMVHC_COUNT > 5) {
				tv_pageDown.setClickable(true);
			} else {
				tv_pageDown.setClickable(false);
			}
			break;
		case R.id.tv_oneday:
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
			StatementData.DAYS = 0;
			StatementData.PAGE = 1;
			UtilData.vehicles_alarm =new ArrayList<Vehicle>();
			this.alarmNewData();
			if (StatementData.ALARMVHC_COUNT > 5) {
				tv_pageDown.setClickable(true);
			} else {
				tv_pageDown.setClickable(false);
			}

			break;
		}

	}

	// 页面跳转-按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same reset as btn_back, so a back-key exit also leaves the shared values at their
			// defaults.
			StatementData.DAYS = 0;
			StatementData.PAGE_SIZE = 5;
			StatementData.PAGE = 1;
			Intent inttent = new Intent();
			this.finish();
			super.overridePendingTransition(0, R.anim.pull_left_in);

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void alarmNewData() {
		// A new loading dialog is made on each call and kept in dialog, which handlerData and
		// onDestroy dismiss.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				// Fetches only when the list is empty; callers that want fresh data replace
				// UtilData.vehicles_alarm with a new list first.
				if (UtilData.vehicles_alarm.size() == 0) 
				{
					StatementData.getChartData();
				}
				handlerData.sendEmptyMessage(0);
			}
		}).start();
	}

	/*
	 * 获取当前日期
	 * 
	 * @param showType 0 代表只显示年月日 1 代表显示年月日时分秒
	 */
	public static String todaysCalendar(int showType, int days) {
		// Moves back the given number of calendar days from now: days 0 gives the current moment,
		// days 7 the same clock time a week earlier.
		Date date = new Date();// 取时间
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(date);
		System.out.println("当前日期" + dateStr);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -days);// 最近天数
		String getDate;
		if (showType == 0) {
			getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		} else {
			getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal
					.getTime());
		}
		return getDate;
	}

	/*
	 * 下面是生命周期函数
	 */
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
		// Dismissing here keeps a still-showing loading dialog from outliving the activity window.
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}
	
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there; the posted Runnable
	 * redraws only after handleMessage has dismissed the dialog.
	 */
	Handler handlerData = new Handler(){
		public void handleMessage(Message msg) {
			
			post(new Runnable(){
				public void run() 
				{
					showExpandableListView();
					//显示图形
					StatementData.initChart(StatementAlarmActivity.this, StatementAlarmActivity.this.layoutChartView_alarm, UtilData.vehicles_alarm, 1 );
					tv_pageUp.setClickable(StatementData.PAGE > 1);
					// Down stays enabled while records remain past this page: 12 alarms, page 2,
					// size 5 gives 12 > 10, but on page 3, 12 > 15 is false.
					tv_pageDown.setClickable(StatementData.ALARMVHC_COUNT > StatementData.PAGE * StatementData.PAGE_SIZE);
				}
			});
			dialog.dismiss();
		};

	};

}
