/*
 * Shows a per-vehicle report for a time window the user picks, and reloads it whenever either end
 * of the window changes. The vehicle ids arrive as the "vhcIds" intent extra. The two time buttons
 * hold the window as "yyyy-MM-dd HH:mm" text, starting at today 00:00 and today 23:59, and that
 * text is the only place the chosen times are kept. Confirming a time in either picker dialog
 * rewrites that button and calls loadReportBaiOildv. That method posts the ids and both times,
 * shows a loading dialog until a reply or failure arrives, and rebuilds the adapter's tree from
 * the reply's "drList" array.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TimePicker;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.tool.tree.ReportBaiOildvTreeViewAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportBaiOildvActivity extends Activity {
	private Dialog dialog;
	/**
	 * Raw "vhcIds" intent extra, sent unchanged as the "pids" parameter on every load.
	 */
	private String vhcIds;
	
	private Button backBtn;
	/**
	 * Its "yyyy-MM-dd HH:mm" text is both the displayed start time and, with ":00" appended, the
	 * "btime" value sent on each load.
	 */
	private Button btn_beginTime;
	private Button btn_endTime;
	
	private Context context;
	
	private Integer days = 0;
	private ReportBaiOildvTreeViewAdapter adapter;
	
	private ExpandableListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_bai_oildv);
		
		// Read before loadReportBaiOildv runs at the end of onCreate, so the first request already
		// carries these ids.
		this.vhcIds= this.getIntent().getStringExtra("vhcIds");
		//初始化控件
		backBtn = (Button) this.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportBaiOildvActivity.this.finish();
			}
		});
		
		context = this;
		
		btn_beginTime = (Button) this.findViewById(R.id.btn_beginTime);
		// Both buttons take today's date from this one Date, so the default window runs from today
		// 00:00 to today 23:59.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		btn_beginTime.setText(sdf.format(date) + " 00:00");
		btn_beginTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(ReportBaiOildvActivity.this);
				View view = View.inflate(ReportBaiOildvActivity.this, R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// Appending ":00" makes the button text match the "yyyy-MM-dd HH:mm:ss"
					// pattern; if parsing fails, the stack trace is printed and cal keeps the
					// current time, so the pickers open on now.
					cal.setTime(sdformat.parse(btn_beginTime.getText().toString() + ":00"));
				} catch (ParseException e3) {
					e3.printStackTrace();
				}
				
				// Calendar.MONTH is zero-based, as DatePicker's month is, so it passes straight
				// through without adjustment.
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				// Only the confirm button rewrites the text and reloads; closing the dialog any
				// other way leaves the window unchanged.
				builder.setPositiveButton(ReportBaiOildvActivity.this.getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								// getMonth is zero-based, hence the +1; %02d pads month and day to
								// two digits.
								sb.append(
										String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
												datePicker.getDayOfMonth())).append(" ");
								// Hour and minute are zero-padded by hand: hour 7 and minute 5
								// give "07:05", while 12 and 30 stay "12:30", so the text still
								// parses with the pattern above on the next open.
								sb.append(timePicker.getCurrentHour() > 9 ? timePicker.getCurrentHour() : "0"
										+ timePicker.getCurrentHour()).append(":")
										.append(timePicker.getCurrentMinute() > 9 ? timePicker.getCurrentMinute()
												: "0" + timePicker.getCurrentMinute());
								btn_beginTime.setText(sb);
								//重新加载数据
								loadReportBaiOildv();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
		
		
		
		btn_endTime = (Button) this.findViewById(R.id.btn_endTime);
		btn_endTime.setText(sdf.format(date) + " 23:59");
		btn_endTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(ReportBaiOildvActivity.this);
				View view = View.inflate(ReportBaiOildvActivity.this, R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);

				builder.setView(view);
				
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// Appends ":59" rather than ":00"; only date, hour and minute are read back
					// into the pickers, so the seconds do not change what they show.
					cal.setTime(sdformat.parse(btn_endTime.getText().toString() + ":59"));
				} catch (ParseException e3) {
					e3.printStackTrace();
				}
				
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				builder.setPositiveButton(ReportBaiOildvActivity.this.getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(
										String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
												datePicker.getDayOfMonth())).append(" ");
								// Same padding as for the start time, e.g. hour 23 and minute 59
								// give "23:59".
								sb.append(timePicker.getCurrentHour() > 9 ? timePicker.getCurrentHour() : "0"
										+ timePicker.getCurrentHour()).append(":")
										.append(timePicker.getCurrentMinute() > 9 ? timePicker.getCurrentMinute()
												: "0" + timePicker.getCurrentMinute());
								btn_endTime.setText(sb);
								//重新加载数据
								loadReportBaiOildv();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
		
		

		//初始化控件
		listView = (ExpandableListView) this.findViewById(R.id.listView);
		// Passing null removes the default expand/collapse arrow from group rows.
		listView.setGroupIndicator(null);
		
		adapter = new  ReportBaiOildvTreeViewAdapter(this,38);
		listView.setAdapter(adapter);
		
		//加载数据
		loadReportBaiOildv();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public void loadReportBaiOildv(){
		// Kept in the field so the asynchronous callbacks below can dismiss it.
		dialog = UpdateUi.createLoadingDialog(
				ReportBaiOildvActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		
		// Host from EXData.sip, port 89, and a path segment from the application's report_method.
		String url = "http://" + EXData.sip + ":89/"
				+ GlobalApplication.getInstance(getApplicationContext()).report_method
				+ "/phoneVehicleAction_boil.action";
		
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// The window is taken from the button text: ":00" makes the start the first second of its
		// minute and ":59" makes the end the last second of its minute.
		params.addBodyParameter("btime", btn_beginTime.getText().toString() + ":00");
		params.addBodyParameter("etime", btn_endTime.getText().toString() + ":59");

		// 30000 ms, i.e. a 30-second timeout for this HttpUtils instance.
		http.configTimeout(30000);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// On failure the adapter is untouched, so the list keeps showing the previous
				// results.
				dialog.dismiss();
				ToastUtils.show(ReportBaiOildvActivity.this,
						ReportBaiOildvActivity.this.getResources().getString(R.string.requestback));
			}

			@Override
			@SuppressWarnings("rawtypes")
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				
				// A null body skips parsing and leaves the list as it was, but still reaches the
				// dismiss below.
				if(result != null){
					JSONObject jsonObject = HelpUtil.getJSONObject(result);
					JSONArray jsonArray;
					try {
						jsonArray = jsonObject.getJSONArray("drList");
						// An empty array still runs the rebuild below with zero iterations, so the
						// toast appears and the list is cleared.
						if (jsonArray != null && jsonArray.length() == 0) {
							ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
						}

						// The list the adapter returns is cleared and refilled in place, then
						// handed back through updateTreeNode before the redraw.
						List<ReportBaiOildvTreeViewAdapter.TreeNode> treeNode = adapter.getTreeNode();
						treeNode.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							ReportBaiOildvTreeViewAdapter.TreeNode node = new ReportBaiOildvTreeViewAdapter.TreeNode();
							JSONObject group = (JSONObject) jsonArray.get(i);
							node.parent = group;
							
							// Each group gets exactly four child strings in fixed order:
							// alldistance, oil, addoil, leakoil; a missing key throws into the
							// catch, which shows the no-data toast and skips updateTreeNode and
							// the redraw.
							node.childs.add(group.getString("alldistance"));
							node.childs.add(group.getString("oil"));

							node.childs.add(group.getString("addoil"));
							node.childs.add(group.getString("leakoil"));
							
							treeNode.add(node);
						}
						adapter.updateTreeNode(treeNode);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
					}
				}
				// Every path through onSuccess ends here, including after the catch, so the
				// loading dialog closes once any response arrives.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Returns the current date moved back by days; showType 0 formats only "yyyy-MM-dd", and any
	 * other value adds "HH:mm:ss". For example, days 2 gives the date two days before today. It
	 * also prints the current time to standard output.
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
	
}
