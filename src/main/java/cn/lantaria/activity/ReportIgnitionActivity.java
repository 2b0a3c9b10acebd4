/*
 * Shows an ignition report as an expandable list grouped by vehicle code, for the vehicles whose
 * ids arrive in the "vhcIds" intent extra. onCreate wires four range buttons and the back button
 * to onClick, then runs a first load for today. Each range button sets days and calls
 * loadReportDistance again. loadReportDistance posts the ids and a date window built by
 * todaysCalendar to the report endpoint, and its callback rebuilds the adapter's tree nodes from
 * the "data" array. The days field is the only state shared between the click handler and the
 * request.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportIgnitTreeViewAdapter;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报表->点火统计
 * 
 */
public class ReportIgnitionActivity extends Activity implements
		View.OnClickListener {

	private Button backBtn; // 返回按钮

	private Dialog dialog; // 动画对话框

	private Button onedayBtn;
	private Button threedaysBtn;
	private Button oneweekBtn;
	private Button onemonthBtn;

	private Context context; // 上下文
	private TextView titleTextView; // 标题

	private ExpandableListView listView;
	private ReportIgnitTreeViewAdapter adapter;
	/**
	 * Raw ids string from the launching intent, posted unchanged as the "pids" parameter on every
	 * load.
	 */
	private String vhcIds;

	/**
	 * How many days before today the window starts: 0, 2, 6 or 29, set by onClick and read by
	 * loadReportDistance.
	 */
	private Integer days = 0; // 日期偏移
	
	// 车牌列表
	List<Object> lists = new ArrayList<Object>();
	List<Object> lista = new ArrayList<Object>();

	// **************************************
	// 活动声明周期函数 onCreate
	// **************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 加载父Activity的onCreate活动

		setContentView(R.layout.activity_ignition_report); // 加载布局文件

		Intent i = getIntent();
		vhcIds = i.getStringExtra("vhcIds");

		// 加载页面控件
		backBtn = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// The one-day range is marked selected at start to match the default days of 0 used by the
		// first load at the end of onCreate.
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);

		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		context = this;
		// 标题设置
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		listView = (ExpandableListView) findViewById(R.id.listView);
		// Removes the default expand indicator drawn on group rows.
		listView.setGroupIndicator(null);

		adapter = new ReportIgnitTreeViewAdapter(38, this);

		listView.setAdapter(adapter);

		// The first request runs with days still 0, so it covers today only.
		loadReportDistance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so this activity contributes no menu entries.
		return true;
	}

	// 监听按钮实现
	// ******************************************
	// 点击实现类 OnClickListener
	// ******************************************
	public void onClick(View v) {
		// The selected range button gets the white text colour and the other three the
		// ex_login_ziti colour; every range case below repeats this pattern before reloading.
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);
		double maxPage_2 = (OilStatementData.ALARMVHC_COUNT / OilStatementData.PAGE_SIZE);
		int maxPage = (OilStatementData.ALARMVHC_COUNT / OilStatementData.PAGE_SIZE);
		if ((maxPage_2) > maxPage) {
			maxPage = maxPage + 1;
		}
		System.out.println("最大页数" + maxPage);
		// 监听按钮操作
		switch (v.getId()) {
		case R.id.btn_back:
			finish(); // 返回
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
			// days = 0 puts btime and etime on the same date, one calendar day.
			days = 0;
			loadReportDistance();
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
			// A btime two days back plus today's etime covers three calendar days; likewise 6
			// gives seven days and 29 gives thirty.
			days = 2;
			loadReportDistance();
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
			days = 6;
			loadReportDistance();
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
			days = 29;
			loadReportDistance();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载点火统计
	 */
	public void loadReportDistance() {
		// 请求动画对话框显示
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(
				R.string.dataSumbit));
		// The callbacks dismiss whatever dialog this field holds when they run, which is the one
		// created by the latest call.
		dialog.show();

		String url = "http://" + EXData.sip
				+ ":89/exstatic/json/phoneVehicleAction_accReport.action";
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// btime is the start of the day that lies days before today and etime is the end of today,
		// both local yyyy-MM-dd dates with a fixed time appended; days = 2 yields a window
		// starting at 00:00:00 two days back.
		params.addBodyParameter("btime", todaysCalendar(0, days) + " 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0, 0) + " 23:59:59");

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On a failed request the tree is left as it was; only the dialog is
						// closed and a toast shown.
						dialog.dismiss();
						ToastUtils.show(ReportIgnitionActivity.this, getResources().getString(
								R.string.requestback));
					}

					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						System.out.println(result);
						// A null body skips parsing entirely but still falls through to the
						// dismiss at the end.
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// An empty array only adds a toast; the code below still runs and
								// leaves the tree empty.
								if (jsonArray != null && jsonArray.length() == 0) {
									ToastUtils.show(context, context.getResources()
											.getString(R.string.notmessage), 2000);
								}
								List<ReportIgnitTreeViewAdapter.TreeNode> treeNode = adapter
										.getTreeNode();
								// Both the node list and the code list are cleared first, so a
								// reload replaces the previous report instead of appending to it.
								treeNode.clear();
								   lists.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject group = (JSONObject) jsonArray.get(i);
							        // Collects distinct vhcCode values in first-seen order; both
							        // branches amount to adding the code only if lists does not
							        // already hold it. Rows with codes A, B, A give lists [A, B].
							        if(lists.size()==0){
							        	String vhcCode=group.getString("vhcCode");
							        	lists.add(vhcCode);
							        	}else{
							        	      if(!lists.contains(group.getString("vhcCode"))){
							        	    	  String vhcCode=group.getString("vhcCode");
										        	lists.add(vhcCode);
									        	}
							        	}
								}
								
								// Builds one node per distinct code, with every row carrying that
								// code as a child in array order; for rows A, B, A, node A gets
								// rows 0 and 2 and node B gets row 1. Each code rescans the whole
								// array.
								for(int i=0;i<lists.size();i++){
									ReportIgnitTreeViewAdapter.TreeNode node=new ReportIgnitTreeViewAdapter.TreeNode();
									node.parent = lists.get(i);
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject group = (JSONObject) jsonArray.get(j);
										 if(group.getString("vhcCode").equals(lists.get(i)))
											 node.childs.add(group);
									}
									treeNode.add(node);
								}
								
								adapter.updateTreeNode(treeNode);

								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// Any parse failure, such as a missing "data" key or a row without
								// vhcCode, lands here; nodes added before the failure stay in the
								// list and are displayed.
								adapter.notifyDataSetChanged();
								ToastUtils.show(context,
										context.getResources().getString(
												R.string.notmessage), 2000);
							}
						}
						// Reached on every success callback, whether or not the body parsed.
						dialog.dismiss();

					}
				});
	}

	/**
	 * 得到当前日期的偏移日期
	 */
	public static String todaysCalendar(int showType, int days) {
		// Uses the device's default time zone. Calendar.add on DAY_OF_MONTH rolls over month and
		// year ends, so going 29 days back from early in a month lands in the previous month.
		// showType 0 returns only yyyy-MM-dd; any other value returns the full date and time.
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The printed current time is only a log line and does not affect the result.
		System.out.println("当前日期" + formatter.format(date));
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, -days);
		String getDate;
		if (showType == 0) {
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			getDate = formatter2.format(cal.getTime());
		} else {
			SimpleDateFormat formatter2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			getDate = formatter2.format(cal.getTime());
		}
		return (getDate);
	}
}
