/*
 * Shows a per-vehicle report over a range of whole days ending today, chosen with four preset
 * buttons, and reloads it each time a preset is picked. The vehicle ids come from the "vhcIds"
 * intent extra. The days field holds the preset as a count of days to go back from today, and it
 * is the state that onClick sets and loadReportDistance reads. Each load posts the ids with
 * todaysCalendar(0, days) plus " 00:00:00" as the start and today plus " 23:59:59" as the end. It
 * then rebuilds the adapter's tree from "drListAll", one group per element, with that element's
 * "drList" entries as children.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportDistanceTreeViewAdapter;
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
 * The activity itself is the click listener for the back and preset buttons, and the item-click
 * listener for the list.
 */
public class ReportDistanceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Dialog dialog;
	private String vhcIds;
	
	private Button backBtn;
	private Button onedayBtn;
	private Button threedaysBtn;
	private Button oneweekBtn;
	private Button onemonthBtn;
	
	private TextView titleTextView;
	
	private Context context;
	
	/**
	 * Days subtracted from today for the window start: 0, 2, 6 or 29, giving 1, 3, 7 or 30
	 * calendar days including today.
	 */
	private Integer days = 0;
	private ReportDistanceTreeViewAdapter adapter;
	
	private ExpandableListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_distance);
		
		context = this;
		
		this.vhcIds= this.getIntent().getStringExtra("vhcIds");

		//初始化控件
		backBtn = (Button) this.findViewById(R.id.btn_back);
		onedayBtn = (Button) this.findViewById(R.id.onedayBtn);
		// Marked selected to match days starting at 0, the one-day preset used by the first load.
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) this.findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) this.findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) this.findViewById(R.id.onemonthBtn);
		
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		
		backBtn.setOnClickListener(this);
		
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		
		//初始化控件
		listView = (ExpandableListView) this.findViewById(R.id.listView);
		// Passing null removes the default expand/collapse arrow from group rows.
		listView.setGroupIndicator(null);
		
		adapter = new  ReportDistanceTreeViewAdapter(this,38);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		
		//加载数据
		loadReportDistance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		Resources rs = this.getResources();
		// White marks the selected preset's text; ex_login_ziti marks the other three.
		int ex_selected = rs.getColor(R.color.white);
		int ex_unselect = rs.getColor(R.color.ex_login_ziti);
		
		double maxPage_2 = OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
		int maxPage = OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
		if(maxPage_2 > maxPage){
			maxPage = maxPage+1;
		}
		System.out.println("最大页数"+maxPage);

		switch (v.getId()) {
			case R.id.btn_back:
				ReportDistanceActivity.this.finish();
				break;
			// Each preset case selects its own button, deselects the other three, recolours all
			// four texts, sets days and reloads; clicking the preset already selected reloads as
			// well.
			case R.id.onedayBtn :
				onedayBtn.setSelected(true);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);
				onedayBtn.setTextColor(ex_selected);
				threedaysBtn.setTextColor(ex_unselect);
				oneweekBtn.setTextColor(ex_unselect);
				onemonthBtn.setTextColor(ex_unselect);
				this.days = 0;
				//重新加载数据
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
				// Two days back plus today covers three days.
				this.days = 2;
				//重新加载数据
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
				this.days = 6;
				//重新加载数据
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
				// Twenty-nine days back plus today covers 30 days.
				this.days = 29;
				//重新加载数据
				loadReportDistance();
				break;

			default:
				break;
		}
	}

	public void loadReportDistance(){
		dialog = UpdateUi.createLoadingDialog(
				ReportDistanceActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		
		String url = "http://" + EXData.sip + ":89/"
				+ GlobalApplication.getInstance(getApplicationContext()).report_method
				+ "/phoneVehicleAction_dailyReportByIds.action";
		
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// The start is midnight of the day days back and the end is the last second of today, so
		// days 6 yields a seven-day window.
		params.addBodyParameter("btime", todaysCalendar(0,this.days)+ " 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0, 0)+ " 23:59:59");

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.show(ReportDistanceActivity.this,
						ReportDistanceActivity.this.getResources().getString(R.string.requestback));
			}

			@Override
			@SuppressWarnings("rawtypes")
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				// The raw response is printed to standard output before parsing.
				System.out.println(result);
				if(result != null){
					JSONObject jsonObject = HelpUtil.getJSONObject(result);
					JSONArray jsonArray;
					try {
						// An empty array still runs the rebuild below with zero iterations, so the
						// list is cleared and the no-data toast appears.
						jsonArray = jsonObject.getJSONArray("drListAll");
						if (jsonArray != null && jsonArray.length() == 0) {
							ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
						}


						// The adapter's list is cleared and refilled in place, then passed back
						// through updateTreeNode before the redraw.
						List<ReportDistanceTreeViewAdapter.TreeNode> treeNode = adapter.getTreeNode();
						treeNode.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							ReportDistanceTreeViewAdapter.TreeNode node = new ReportDistanceTreeViewAdapter.TreeNode();
							JSONObject group = (JSONObject) jsonArray.get(i);
							node.parent = group;
							
							// A group without "drList" throws into the catch, which shows the
							// toast and redraws the list as far as it was refilled.
							JSONArray drList = group.getJSONArray("drList");
							
							for (int j = 0; j < drList.length(); j++) {
								// Children are the drList entries exactly as returned by the
								// array, in array order, without conversion.
								node.childs.add(drList.get(j));
							}
							treeNode.add(node);
						}
						
						adapter.updateTreeNode(treeNode);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						adapter.notifyDataSetChanged();
						ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
					}
				}
				// Every path through onSuccess ends here, so the loading dialog closes once any
				// response arrives.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * With showType 0, as loadReportDistance calls it, returns only the "yyyy-MM-dd" date of now
	 * minus days; any other showType adds the time of day. For example, days 29 gives the date 29
	 * days before today. It also prints the current time to standard output.
	 */
	public static String todaysCalendar(int showType,int days) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		System.out.println("当前日期" + format.format(date));
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -days);
		
		String getDate;
		if(showType==0){
			pattern = "yyyy-MM-dd";
			getDate=new SimpleDateFormat(pattern).format(cal.getTime());
		}else{
			pattern = "yyyy-MM-dd HH:mm:ss";
			getDate=new SimpleDateFormat(pattern).format(cal.getTime());
		}
		return getDate;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent != null){
			try {
				@SuppressWarnings({ "unused", "deprecation" })
				JSONObject group = (JSONObject) adapter.getGroup(position);
			} catch (Exception e) {
			}
		}
	}
}
