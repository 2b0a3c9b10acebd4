/*
 * Alarm report screen listing alarms for the vehicles whose ids arrive in the intent, grouped per
 * vehicle in an expandable list. loadReportAlarm posts the id list with a date range to the report
 * service and rebuilds the adapter's tree from the JSON reply. onCreate loads the one-day range.
 * Each period button sets days, restyles the four buttons and reloads. todaysCalendar turns days
 * into the start and end dates of the range.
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

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportAlarmTreeViewAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报警查询界面
 */
public class ReportAlarmActivity extends Activity implements View.OnClickListener {

	private Button backBtn, onedayBtn, threedaysBtn, oneweekBtn, onemonthBtn;
	private TextView titleTextView;
	private Context context;
	/**
	 * Vehicle id list from the intent, posted unchanged as pids.
	 */
	private String vhcIds;
	private ExpandableListView listView;
	private ReportAlarmTreeViewAdapter adapter;
	/**
	 * Loading dialog of the latest request; each load replaces it, and the callbacks dismiss it.
	 */
	private Dialog dialog;
	/**
	 * How many days before today the range starts: 0, 2, 6 or 29. The range therefore covers 1, 3,
	 * 7 or 30 calendar days including today.
	 */
	private Integer days = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_alarm);
		vhcIds = this.getIntent().getStringExtra("vhcIds");

		backBtn = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// One-day range is preselected to match days = 0 for the first load.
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

		context = this;

		listView = (ExpandableListView) findViewById(R.id.listView);
		// Removes the default expand arrow from each group.
		listView.setGroupIndicator(null);

		adapter = new ReportAlarmTreeViewAdapter(this, 38);
		listView.setAdapter(adapter);

		loadReportAlarm();

	}

	@Override
	public void onClick(View view) {
		Resources res = this.getResources();
		int ex_selected = res.getColor(R.color.white);
		int ex_unselect = res.getColor(R.color.ex_login_ziti);
		double maxPage_2 = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		int maxPage = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		if (maxPage_2 > maxPage) {
			maxPage = maxPage + 1;
		}
		System.out.println("最大页数" + maxPage);
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.onedayBtn:
			// Each period button selects itself, deselects the other three, recolors their text,
			// sets days and reloads.
			onedayBtn.setSelected(true);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(ex_selected);
			threedaysBtn.setTextColor(ex_unselect);
			oneweekBtn.setTextColor(ex_unselect);
			onemonthBtn.setTextColor(ex_unselect);

			days = 0;
			loadReportAlarm();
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
			loadReportAlarm();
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
			loadReportAlarm();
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
			loadReportAlarm();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void loadReportAlarm() {
		// A loading dialog is shown for the whole request.
		dialog = UpdateUi.createLoadingDialog(this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		GlobalApplication application = GlobalApplication
				.getInstance(this.getApplicationContext());
		// Report service URL: host from EXData, port 89, and a path segment taken from the
		// application's report_method.
		String path = "http://" + EXData.sip + ":89/" + application.report_method
				+ "/vehicleAction_PhoneVehicleByuserId.action";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// Example: days = 6 sends btime as the date six days ago at 00:00:00 and etime as today at
		// 23:59:59.
		params.addBodyParameter("btime", todaysCalendar(0, days) + " 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0, 0) + " 23:59:59");
		// Connection and socket timeouts are both 60 seconds.
		http.getHttpClient().getParams()
				.setParameter("http.connection.timeout", 60000);
		http.getHttpClient().getParams()
				.setParameter("http.socket.timeout", 60000);
		System.out.println(path+"?pids="+vhcIds+"&btime="+todaysCalendar(0, days) + " 00:00:00"+"&etime="+todaysCalendar(0, 0) + " 23:59:59");
		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog is dismissed and the request-back message shown;
						// the list keeps its previous content.
						dialog.dismiss();
						ToastUtils
								.show(ReportAlarmActivity.this,
										getResources()
												.getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						try {
							JSONObject json = HelpUtil.getJSONObject(result);
							// accdata must be present; getJSONArray throws if it is missing, which
							// lands in the catch block.
							JSONArray jsonArray = json.getJSONArray("accdata");
							if (jsonArray != null && jsonArray.length() > 0) {
								// Each element of accdata becomes one group, with the element as
								// parent and its detailAlarm entries as children; an element
								// without detailAlarm throws and goes to the catch block.
								List<ReportAlarmTreeViewAdapter.TreeNode> treeNode = adapter.getTreeNode();
								treeNode.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									ReportAlarmTreeViewAdapter.TreeNode node = new ReportAlarmTreeViewAdapter.TreeNode();
									JSONObject group = (JSONObject) jsonArray
											.get(i);
									node.parent = group;
									JSONArray detailOil = group
											.getJSONArray("detailAlarm");
									for (int j = 0; j < detailOil.length(); j++) {
										node.childs.add(detailOil.get(j));
									}
									treeNode.add(node);
								}
								// The filled list is handed back to the adapter before the view is
								// refreshed.
								adapter.updateTreeNode(treeNode);
								adapter.notifyDataSetChanged();
							} else {
								// An empty result clears the list so the previous period's data is
								// not left on screen, then shows the no-data message for 2000 ms.
								List<ReportAlarmTreeViewAdapter.TreeNode> treeNode = adapter.getTreeNode();
								treeNode.clear();
								adapter.updateTreeNode(treeNode);
								adapter.notifyDataSetChanged();
								ToastUtils
										.show(context,
												context.getResources()
														.getString(
																R.string.notmessage),
												2000);
							}
						} catch (Exception e) {
							// On a parse error the view is refreshed and the request-back message
							// is shown.
							adapter.notifyDataSetChanged();
							dialog.dismiss();
							ToastUtils
									.show(context,
											context.getResources()
													.getString(
															R.string.requestback));
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * Returns the date that lies days days before now, as yyyy-MM-dd when showType is 0 and with
	 * the time otherwise. Calendar.add rolls across month and year boundaries, so days = 2 on the
	 * 1st of a month gives the second-to-last day of the previous month.
	 */
	public static String todaysCalendar(int showType, int days) {
		Date date1 = new Date();// 当前日期和时间
		System.out.println("当前日期"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date1));

		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);// 设置日历日期
		cal.add(Calendar.DAY_OF_MONTH, -days);// 日期减去 days 天

		String getDate = "";
		if (showType == 0) {
			getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());// 日期格式化
																				// 取日期并不显示时分秒
		} else {
			getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal
					.getTime());// 日期格式化
								// 取日期并显示时分秒
		}
		return getDate;
	}
}
