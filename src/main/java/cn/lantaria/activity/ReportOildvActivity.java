/*
 * Shows a fuel report as an expandable list for the vehicles in the "vhcIds" intent extra, with
 * the "type" extra choosing the variant: 0 selects the fuelStat title, anything else the leakStat
 * title. onCreate sets that title, wires the range and back buttons to onClick and loads today's
 * data; each range button sets days and reloads. loadReportOildv posts the ids, a date window from
 * todaysCalendar and the type to an endpoint whose path includes the application's report_method
 * segment. Its callback then rebuilds the adapter's nodes from "odList".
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

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportOildvTreeViewAdapter;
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
 * 报表->加油/漏油统计
 * 
 */
public class ReportOildvActivity extends Activity implements View.OnClickListener {

	private Button backBtn; // 返回按钮

	private Dialog dialog; // 动画对话框

	private Button onedayBtn;
	private Button threedaysBtn;
	private Button oneweekBtn;
	private Button onemonthBtn;

	private Context context; // 上下文
	private TextView titleTextView; // 标题

	private ExpandableListView listView;
	private ReportOildvTreeViewAdapter adapter;
	private String vhcIds;

	/**
	 * Days before today at which the window starts: 0, 2, 6 or 29, set by onClick.
	 */
	private Integer days = 0; // 日期偏移
	/**
	 * Read once from the intent with a default of 0; it picks the title, is passed to the adapter
	 * and is sent as otype on each load.
	 */
	private Integer type;

	// **************************************
	// 活动声明周期函数 onCreate
	// **************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 加载父Activity的onCreate活动

		setContentView(R.layout.activity_report_oildv); // 加载布局文件

		Intent i = getIntent();
		vhcIds = i.getStringExtra("vhcIds");
		type = i.getIntExtra("type", 0);

		// 加载页面控件
		backBtn = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// Selected at start to match the days = 0 used by the first load.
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
		// Any type other than 0 gets the leak title.
		if (type == 0) {
			titleTextView.setText(getResources().getString(R.string.fuelStat));
		} else {
			titleTextView.setText(getResources().getString(R.string.leakStat));
		}

		listView = (ExpandableListView) findViewById(R.id.listView);
		listView.setGroupIndicator(null);

		adapter = new ReportOildvTreeViewAdapter(this, 38, type);

		listView.setAdapter(adapter);

		// The initial load covers today only.
		loadReportOildv();
	}

	// 监听按钮实现
	// ******************************************
	// 点击实现类 OnClickListener
	// ******************************************
	public void onClick(View v) {
		// Each range case marks its own button selected with white text, sets the others
		// unselected in the ex_login_ziti colour, then reloads.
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
			days = 0;
			loadReportOildv();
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
			// With etime fixed to the end of today, days values of 0, 2, 6 and 29 span one, three,
			// seven and thirty calendar days.
			days = 2;
			loadReportOildv();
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
			loadReportOildv();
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
			loadReportOildv();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	public void loadReportOildv() {
		// 请求动画对话框显示
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(
				R.string.dataSumbit));
		// The dialog is kept in the field, and the callbacks below dismiss whatever it holds when
		// they run.
		dialog.show();

		// The path segment before the action name comes from GlobalApplication's report_method
		// field rather than being fixed.
		String url = "http://" + EXData.sip + ":89/"
				+ GlobalApplication.getInstance(getApplicationContext()).report_method+"/phoneVehicleAction_oildv.action";
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		params.addBodyParameter("btime", todaysCalendar(0, days) + " 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0, 0) + " 23:59:59");
		// type is sent as its decimal string, so 1 becomes "1".
		params.addBodyParameter("otype", type + "");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request leaves the current tree untouched.
						dialog.dismiss();
						ToastUtils.show(ReportOildvActivity.this, getResources()
								.getString(R.string.requestback));
					}

					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						// A null body skips parsing but still reaches the dismiss at the end.
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								JSONArray jsonArray = jsonObject
										.getJSONArray("odList");
								// An empty odList only adds a toast; the tree is still cleared
								// below and stays empty.
								if (jsonArray != null && jsonArray.length() == 0) {
									ToastUtils.show(context, context.getResources()
											.getString(R.string.notmessage), 2000);
								}
								List<ReportOildvTreeViewAdapter.TreeNode> treeNode = adapter
										.getTreeNode();
								// Clearing first makes each load replace the previous nodes.
								treeNode.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									ReportOildvTreeViewAdapter.TreeNode node = new ReportOildvTreeViewAdapter.TreeNode();
									JSONObject group = (JSONObject) jsonArray.get(i);
									// No grouping is done here: each odList element is its own
									// group and serves whole as the parent, and the entries of its
									// detailOil array become its children in order. An element
									// with three detailOil entries yields one node with three
									// children.
									node.parent = group;
									JSONArray detailOil = group.getJSONArray("detailOil");
									for (int j = 0; j < detailOil.length(); j++) {
										node.childs.add(detailOil.get(j));
									}
									treeNode.add(node);
								}
								adapter.updateTreeNode(treeNode);

								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// Reached when odList or a detailOil array is missing or is not an
								// array; nodes built before the failure remain and are displayed.
								adapter.notifyDataSetChanged();
								ToastUtils.show(context,
										context.getResources().getString(
												R.string.notmessage), 2000);
							}
						}
						// Runs on every success callback, whether or not parsing succeeded.
						dialog.dismiss();

					}
				});
	}

	/**
	 * Returns today shifted back by days in the device's default time zone, as yyyy-MM-dd when
	 * showType is 0 and with the time of day for any other value. Calendar.add crosses month and
	 * year ends, so a shift of 29 early in a month yields a date in the previous month.
	 */
	public static String todaysCalendar(int showType, int days) {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only logs the current time; the result does not depend on it.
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
