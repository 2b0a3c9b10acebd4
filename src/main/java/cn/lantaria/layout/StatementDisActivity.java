/*
 * Shows a chart and a paged list of each vehicle's driving distance for a period of 0, 7 or 30
 * days. Every load goes through alarmNewData. It shows a loading dialog and, on a worker thread,
 * calls DisStatementData.getChartData only when UtilData.vehicles_dis is empty. It then signals
 * handlerData, which rebuilds the list, redraws the chart and updates the paging buttons on the UI
 * thread. The period and page live in static DisStatementData fields, so each reload first empties
 * UtilData.vehicles_dis, and leaving the screen resets those fields.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.data.DisStatementData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StatementDisActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private Dialog dialog;
	LinearLayout layoutChartView_alarm;
	TextView tv_pageUp = null;
	TextView tv_pageDown = null;
	TextView tv_oneday = null;
	TextView tv_oneweek = null;
	TextView tv_onemonth = null;
	
	BaseAdapter disdapter = null;
	ListView ListView_dis_detail;
	private ProgressDialog pd;
	
	/**
	 * Built during activity construction with no looper argument, so it binds to the main thread;
	 * the worker thread in alarmNewData only sends it an empty message.
	 */
	Handler handlerData=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// post queues the refresh behind this message, so dialog.dismiss below runs before the
			// list and chart are rebuilt.
			post(new Runnable() {
				
				@Override
				public void run()
				{
					showExpandableListView();
					DisStatementData.initChart(StatementDisActivity.this, layoutChartView_alarm,UtilData.vehicles_dis,1);
					tv_pageUp.setClickable(DisStatementData.PAGE>1);
					// Page down stays enabled while rows remain past the current page: with
					// DISVHC_COUNT 12 and PAGE_SIZE 5, page 2 ends at row 10 and 12 > 10 enables
					// it, while page 3 ends at 15 and disables it.
					tv_pageDown.setClickable(DisStatementData.DISVHC_COUNT>DisStatementData.PAGE*DisStatementData.PAGE_SIZE);
				}
				});
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_disstatement_detail);
		DisStatementData.setGpsMobileService(this);
		initMainView();
		// The first load uses whatever DAYS and PAGE hold; both exits reset them to 0 and 1, so a
		// fresh entry starts on page 1 of the 0-day period.
		alarmNewData();
		//制空
		DisStatementData.disVhcs_top=new ArrayList<>();
		
	}
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);	
		tv_pageUp = (TextView)findViewById(R.id.tv_pageUp);
		tv_pageDown = (TextView)findViewById(R.id.tv_pageDown);
		tv_oneday = (TextView)findViewById(R.id.tv_oneday);
		tv_oneweek = (TextView)findViewById(R.id.tv_oneweek);
		tv_onemonth = (TextView)findViewById(R.id.tv_onemonth);
		tv_pageUp.setOnClickListener(this);
		tv_pageDown.setOnClickListener(this);
		tv_oneday.setOnClickListener(this);
		tv_oneweek.setOnClickListener(this);
		tv_onemonth.setOnClickListener(this);
		btn_back.setOnClickListener(this);	
		layoutChartView_alarm=(LinearLayout)findViewById(R.id.layoutChartView_alarm);
		ListView_dis_detail=(ListView)findViewById(R.id.ListView_Dis_detail);
		ListView_dis_detail.setCacheColorHint(0);
	}
	/**
	 * A new adapter is built on every refresh and reads UtilData.vehicles_dis at draw time, so the
	 * rows reflect whatever the shared list holds then.
	 */
	public void showExpandableListView(){
		disdapter=new BaseAdapter(){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row without reusing convertView, and the row shows the
				// vehicle name followed by its distance.
				convertView = LayoutInflater.from(StatementDisActivity.this.getApplicationContext()).inflate(R.layout.layout_dis_listview_item, null);
				TextView textView_detail=(TextView)convertView.findViewById(R.id.textView_detail);
				textView_detail.setText(UtilData.vehicles_dis.get(position).getName()+"   行驶里程:"+UtilData.vehicles_dis.get(position).getDistance());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are vehicle ids, not list positions.
				return UtilData.vehicles_dis.get(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return UtilData.vehicles_dis.get(position);
			}

			@Override
			public int getCount() {
				return UtilData.vehicles_dis.size();
			}
		};
		if(disdapter!=null){
			disdapter.notifyDataSetChanged();
		}
		ListView_dis_detail.setAdapter(disdapter);
	}


	@Override
	public void onClick(View v) {
		// Rounds the page count up: DISVHC_COUNT 12 with PAGE_SIZE 5 gives 2.4 against the integer
		// 2, so maxPage becomes 3; a count of 10 keeps it at 2.
		double maxPage_=(double)DisStatementData.DISVHC_COUNT/DisStatementData.PAGE_SIZE;
		int maxPage=DisStatementData.DISVHC_COUNT/DisStatementData.PAGE_SIZE;
		if(maxPage_>maxPage){
			maxPage=maxPage+1;
		}
		System.out.println("最大页数"+maxPage);
		switch (v.getId()) {
		case R.id.btn_back:
			// These paging and period values are static and outlive the activity, so leaving
			// resets them to 5 rows, page 1 and DAYS 0.
			DisStatementData.DAYS=0;
			DisStatementData.PAGE_SIZE=5;
			DisStatementData.PAGE=1;
			finish();
			StatementDisActivity.this.overridePendingTransition(
					0, R.anim.pull_left_in); 
			break;
		case R.id.tv_pageUp:
			if(DisStatementData.PAGE>1){
				// Emptying the list is what makes alarmNewData fetch again; a non-empty list would
				// only redraw the old rows.
				UtilData.vehicles_dis=new ArrayList<>();
				DisStatementData.PAGE=DisStatementData.PAGE-1;
				tv_pageUp.setClickable(true);
				alarmNewData();
			}else {
				tv_pageUp.setClickable(false);
			}
			break;
		case R.id.tv_oneday:
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
			// Changing the period restarts at page 1, because the old page number may not exist in
			// the new result.
			DisStatementData.DAYS=0;
			DisStatementData.PAGE=1;
			UtilData.vehicles_dis=new ArrayList<>();
			alarmNewData();
			// This check runs right after the load starts; handlerData sets both paging buttons
			// again from the new count once it completes. 5 equals the PAGE_SIZE restored on exit.
			if(DisStatementData.DISVHC_COUNT>5){
				tv_pageDown.setClickable(true);
			}else {
				tv_pageDown.setClickable(false);
			}
			break;
		case R.id.tv_oneweek:		
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
			DisStatementData.DAYS=7;
			DisStatementData.PAGE=1;
			UtilData.vehicles_dis=new ArrayList<>();
			alarmNewData();
			if(DisStatementData.DISVHC_COUNT>5){
				tv_pageDown.setClickable(true);
			}else {
				tv_pageDown.setClickable(false);
			}
			break;
		case R.id.tv_onemonth:			
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
			DisStatementData.DAYS=30;
			DisStatementData.PAGE=1;
			UtilData.vehicles_dis=new ArrayList<>();
			alarmNewData();
			if(DisStatementData.DISVHC_COUNT>5){
				tv_pageDown.setClickable(true);
			}else {
				tv_pageDown.setClickable(false);
			}
			break;
		case R.id.tv_pageDown:
			// Moves forward only while a later page exists, using the rounded-up maxPage computed
			// above.
			if(maxPage>DisStatementData.PAGE){
				UtilData.vehicles_dis=new ArrayList<>();
				DisStatementData.PAGE=DisStatementData.PAGE+1;
				tv_pageDown.setClickable(true);
				alarmNewData();
			}else {
				tv_pageDown.setClickable(false);
			}
			break;
		default:
			break;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Applies the same reset as the back button, so both exits leave the static paging
			// state at its defaults.
			DisStatementData.DAYS=0;
			DisStatementData.PAGE_SIZE=5;
			DisStatementData.PAGE=1;
			Intent i=new Intent();
			finish();
			StatementDisActivity.this.overridePendingTransition(
					0, R.anim.pull_left_in); 
			break;
		default:
			break;
		}
		// super.onKeyDown still runs after finish, so the default back handling also applies.
		return super.onKeyDown(keyCode, event);
	}
	//判断是否要更新数据	
	public void alarmNewData(){
		// Each call replaces the field with a new dialog; handlerData dismisses whichever dialog
		// the field holds when the load finishes.
		dialog = UpdateUi.createLoadingDialog(StatementDisActivity.this,
				getResources().getString(R.string.dataSumbit));

		dialog.show();
		new Thread(new Runnable() {	
			@Override
			public void run() {
				System.out.println("size==="+UtilData.vehicles_dis.size());
				// Skips the fetch when rows are already present, so each click handler that
				// reloads empties UtilData.vehicles_dis first.
				if(UtilData.vehicles_dis.size()==0)
					DisStatementData.getChartData();
				// Completion is signalled whether or not a fetch ran, so the dialog is dismissed
				// and the views refresh either way.
				handlerData.sendEmptyMessage(0);
			}
			
		}).start();
	}

	//获取当前时间往前推 days 天的日期
	public static String todaysCalendar(int showType,int days){
		// Returns the date that many days before now in the default time zone, keeping the clock
		// time; showType 0 gives yyyy-MM-dd, and any other value adds HH:mm:ss.
		Date date = new Date();
		System.out.println("当前日期"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)); 
		Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.DATE, -days);
		  String getDate = null;
		  if(showType==0){
			  getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		  }else {
			  getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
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
		// Dismisses a loading dialog that is still showing, so it does not outlive the activity's
		// window.
		if ((dialog != null)) {
			dialog.dismiss();
		}
		
	}
}
