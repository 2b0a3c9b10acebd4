/*
 * Fetches and lists a per-vehicle report for a chosen range of days. onCreate wires four range
 * buttons and a back button, then starts the first load with the default range. Each range button
 * stores a day count in the shared days field and calls loadReporttingche. loadReporttingche posts
 * the vehicle ids and a date window to the report action, with the window built by todaysCalendar.
 * Its success callback replaces the adapter's tree with one node whose children are the entries of
 * the response's "afList" array. The loading dialog shown before each request is dismissed in both
 * the failure and success callbacks.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.adapter.TingCheAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TingcheActivity extends Activity implements View.OnClickListener {

	private Button backBtn, onedayBtn, threedaysBtn, oneweekBtn,onemonthBtn;
	private ExpandableListView listView;
	private TingCheAdapter adapter;
	private Context context;
	private String vhcIds;
	private TextView titleTextView;
	/**
	 * Number of days subtracted from today to get the start date; the end is always today at
	 * 23:59:59, so 0, 2, 6 and 29 give inclusive windows of 1, 3, 7 and 30 calendar days.
	 */
	private Integer days=0;
	/**
	 * Loading dialog of the most recent request; each load replaces it, and the callbacks dismiss
	 * whichever dialog was created last.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_alarm);

		// Comma-separated vehicle ids. With more than one id the toast only warns that a single
		// vehicle is supported; loading still goes ahead with the whole string.
		vhcIds = getIntent().getStringExtra("vhcIds");
		context = this;
		if (vhcIds != null && vhcIds.length() > 0) {
			if (vhcIds.split(",").length > 1) {
				ToastUtils.show(context, "只支持单辆车查询", 2000);
			}
		}
		TextView tv = (TextView) findViewById(R.id.titleTextView);
		tv.setText(getString(R.string.stopcartotal));
		backBtn = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// Pre-selected so the UI matches the initial days value of 0.
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		listView = (ExpandableListView) findViewById(R.id.listView);
		// A null indicator hides the default expand/collapse arrow on group rows.
		listView.setGroupIndicator(null);
		adapter = new TingCheAdapter(this, 38);
		listView.setAdapter(adapter);
		// First load runs with days = 0, so it covers today only.
		loadReporttingche();

	}

	@Override
	public void onClick(View view) {
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);
		double maxPage_2 = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		int maxPage = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		if (maxPage_2 > maxPage) {
			maxPage += 1;
		}
		// Each range case selects its own button, deselects the other three, recolours all four,
		// then stores days and reloads; the back case only finishes the activity.
		switch (view.getId()) {
		case R.id.btn_back:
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
			
			days = 0;
			loadReporttingche();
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
			
			days = 2;
			loadReporttingche();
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
			loadReporttingche();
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
			loadReporttingche();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * Builds the report request from vhcIds and days and posts it asynchronously; the list is only
	 * rebuilt in onSuccess.
	 */
	public void loadReporttingche() {
		dialog = UpdateUi.createLoadingDialog(TingcheActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show(); 
		String url = "http://" + UtilData.address + ":89/"
				+ GlobalApplication.getInstance(getApplicationContext()).report_method
				+ "/selectVehicleAction_tcbb.action";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Ids are sent inside parentheses, e.g. "12,15" becomes "(12,15)".
		params.addBodyParameter("carids", "(" + vhcIds + ")");
		// With days = 6, btime is the date six days before today at 00:00:00, and etime below is
		// today at 23:59:59.
		params.addBodyParameter("btime", todaysCalendar(0,days)+" 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0,0)+" 23:59:59");
		params.addBodyParameter("min", "0");
		params.addBodyParameter("dataType", "1");
		// Logs a GET-style form of the same request for debugging; the actual request is a POST
		// with body parameters.
		System.out.println(url+"?"+"carids=" + ("(" + vhcIds + ")")+"&"+"btime="+ (todaysCalendar(0,days)+" 00:00:00")+"&"+"etime="+ (todaysCalendar(0,0)+" 23:59:59")+ "&min="+ ("0") +"&"+ "dataType="+("1"));
		http.send( HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.show(TingcheActivity.this,getResources().getString(R.string.requestback));
			}
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				// A null body skips parsing and leaves the current list as it was, but the dialog
				// is still dismissed below.
				if (result != null) {
					JSONObject jsonObject = HelpUtil.getJSONObject(result);
					try {
						// A missing "afList" key, or any other exception in this block, lands in
						// the catch and shows the same "no data" toast as an empty array.
						JSONArray jsonArray = jsonObject.getJSONArray("afList");
						// An empty array only shows a toast; execution continues, so the tree is
						// still cleared and replaced by a node with no children.
						if (jsonArray != null && jsonArray.length() == 0) {
							ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
						}
						List<TingCheAdapter.TreeNode> treeNode = adapter.getTreeNode();
						// The adapter's own list is cleared in place, so old results vanish even
						// when the new response is empty.
						treeNode.clear();
						TingCheAdapter.TreeNode node = new TingCheAdapter.TreeNode();
						// The lookup key is set only when exactly one id was given; with several
						// ids the lookup uses "" instead.
						String[] vhcids = vhcIds.split(",");
						String vhcid = "";
						if (vhcids.length == 1) {
							vhcid = vhcids[0];
						}
						Vehicle vhc = EXData.shebei_map.get(vhcid);
						// The group label is the raw vhcIds string only when that vehicle is known
						// in EXData.shebei_map; otherwise it is blank.
						if (vhc != null) {
							node.parent = vhcIds;
						} else {
							node.parent = "";
						}
						
						// Children are the raw JSON elements of afList, added in response order.
						for (int i = 0; i < jsonArray.length(); i++) {
							node.childs.add(jsonArray.get(i));
						}
						treeNode.add(node);
						adapter.updateTreeNode(treeNode);
						adapter.notifyDataSetChanged();		
					} catch (Exception e) {
						ToastUtils.show(context,context.getResources().getString(R.string.notmessage), 2000);
					}
				}
				// Reached on both the null-body and the parsed paths, so the dialog never stays
				// open after a response.
				dialog.dismiss();
			}
		});
	}
	/**
	 * Returns today's date minus days, as yyyy-MM-dd when showType is 0 and with time of day
	 * otherwise. Calendar.add carries across month and year boundaries, so days = 29 from the 5th
	 * of a month lands in the previous month.
	 */
	public static String todaysCalendar(int showType,int days){
	Date date=new Date();
	// Debug print of the current time; it does not affect the returned value.
	System.out.println("当前日期"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
	Calendar cal=Calendar.getInstance();
	cal.setTime(date);
	cal.add(Calendar.DATE, -days);
	String getDate = null;
	if(showType==0){
	getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}else{
	getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
	}
	return getDate;
	}
	
}
