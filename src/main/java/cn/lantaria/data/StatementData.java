/*
 * Turns the server's per-vehicle alarm counts into a bar chart and a two-column list. getChartData
 * builds params from the static PAGE, PAGE_SIZE and DAYS, parses the JSON reply into Vehicle
 * objects, and publishes one list as both alarmVhcs_top and UtilData.vehicles_alarm. initChart
 * then builds a fresh dataset and renderer from that list (type 0) or from a list the caller
 * passes, and showListView binds UtilData.vehicles_alarm to a ListView. All fields are static, so
 * every screen that uses this class sees the same page.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.lantaria.layout.StatementAlarmActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static state for the alarm statistics screen. It fetches one page of per-vehicle alarm counts
 * and builds the bar chart and the list from it. Call setGpsMobileService first, because the chart
 * builders read resources through lantaria_monitor.
 */
public class StatementData {
	/**
	 * Only source of Resources for the chart title strings, and null until setGpsMobileService
	 * runs.
	 */
	private static Activity lantaria_monitor;
	// 用来放置图表的XYMultipleSeriesRenderer
	public static XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	// 用来存储所有数据的XYMultipleSeriesDataset
	public static XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	// 数据样式
	public static TimeSeries series = null;
	/**
	 * Holds the most recent chart; each initChart call replaces it with a newly built view.
	 */
	public static GraphicalView chartView = null;

	private static Activity theAct = null;

	/**
	 * Sent as pageIndex; PAGE_SIZE is sent as pageSize, and five per page matches the five bar
	 * slots of the X range set in getBarRenderer.
	 */
	public static int PAGE = 1;

	public static int PAGE_SIZE = 5;
	// 报警统计的车辆
	public static int ALARMVHC_COUNT = 0;
	/**
	 * Passed as the second argument of StatementAlarmActivity.todaysCalendar to form the start
	 * date; the end date always uses 0 and closes at 23:59:59.
	 */
	public static int DAYS = 0;

	private static LinearLayout layoutChartView = null;

	/**
	 * Replaced by a new list on each successful fetch, never appended to, so it holds one page
	 * only.
	 */
	public static List<Vehicle> alarmVhcs_top = new ArrayList<Vehicle>();

	public static void setGpsMobileService(Activity activity) {

		lantaria_monitor = (Activity) activity;

	}

	// 从网络上获取数据
	/**
	 * vehicleAction_PhoneVehicleByuserId.action
	 * 
	 * 参数：userId;serverId;btime;etime;
	 * 
	 * pageSize;pageIndex;isShow
	 * 
	 * 返回：flag；vhcCount；accdata（accdata[id;acccount;vhccode;detailAlarm]）
	 */
	public static void getChartData() {
		// A fresh list each call, so a list already handed out by an earlier fetch is not changed
		// while this page is parsed.
		List<Vehicle> alarmVhcs = new ArrayList<Vehicle>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UtilData.id + ""));
		params.add(new BasicNameValuePair("serverId", UtilData.serverId + ""));
		params.add(new BasicNameValuePair("btime", StatementAlarmActivity
				.todaysCalendar(0, (DAYS)) + " 00:00:00"));
		params.add(new BasicNameValuePair("etime", StatementAlarmActivity
				.todaysCalendar(0, 0) + " 23:59:59"));
		params.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
		params.add(new BasicNameValuePair("pageIndex", PAGE + ""));
		params.add(new BasicNameValuePair("isShow", "0"));

		// A null result is only logged, and all static state keeps its previous values.
		String	result = UtilData.searchOther(params, UtilData.address+"",
				"vehicleAction_PhoneVehicleByuserId.action");

		if (result != null) {
			String jsonstr = result.toString();
			System.out.println("报警统计数据jsonstr" + jsonstr);
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				// 接收标志
				boolean suc = jsonObject.getBoolean("flag");
				// 车辆的总数
				int vhcCount = jsonObject.getInt("vhcCount");
				// Set before the flag is checked, so the total count is updated even when the
				// server reports failure.
				ALARMVHC_COUNT = vhcCount;
				// When flag is false the lists are not touched and the previous page stays on
				// screen.
				if (suc) {
					// 这里返回全部车辆的报警数据
					JSONArray jsonArrayAlarm = jsonObject
							.getJSONArray("accdata");
					for (int i = 0; i < jsonArrayAlarm.length(); i++) {
						JSONObject obj = jsonArrayAlarm.getJSONObject(i);
						Vehicle vhc = new Vehicle();
						// accdata信息
						int id = obj.getInt("id");
						int acccount = obj.getInt("acccount");
						String vhccode = obj.getString("vhccode");
						vhc.setId(id);
						vhc.setName(vhccode);
						vhc.setAlarmCount(acccount);
						// detailAlarm报警信息，是jsonarray数组
						if (obj.has("detailAlarm")) {
							JSONArray jsonArrayDetails = obj
									.getJSONArray("detailAlarm");
							System.out.println("jsonArrayDetails" + jsonArrayDetails);
							List<String> detals_stringArray = new ArrayList<String>();
							for (int j = 0; j < jsonArrayDetails.length(); j++) {
								JSONObject everyJsonObject_detals = jsonArrayDetails
										.getJSONObject(j);
								// 这些字段不使用，但必须存在
								everyJsonObject_detals.getString("av");
								String cstate = everyJsonObject_detals
										.getString("cstate");
								everyJsonObject_detals.getInt("direct");
								everyJsonObject_detals.getString("driver");
								everyJsonObject_detals.getDouble("veo");
								String posinfo = everyJsonObject_detals
										.getString("posinfo");
								String recvtime = everyJsonObject_detals
										.getString("recvtime");

								// Each detail becomes three lines, e.g. recvtime T, cstate S and
								// posinfo P give "T\nS\nP\n".
								String detal = recvtime + "\n" + cstate + "\n"
										+ posinfo + "\n";
								// Index j always equals the current size here, so this appends in
								// server order.
								detals_stringArray.add(j, detal);
							}
							vhc.setDetailAlarmInfo(detals_stringArray);
						}
						alarmVhcs.add(vhc);
					}
					// Assigned only after the whole array parses; a JSONException on any missing
					// field skips this, so a half-parsed page is never published, and both
					// references then point to the same list object.
					alarmVhcs_top = alarmVhcs;
					UtilData.vehicles_alarm = alarmVhcs;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("报警统计数据为空");
		}
	}

	/**
	 * With type 0 the vhs argument is ignored and alarmVhcs_top is used; for other types vhs must
	 * not be null, because size() is called on it.
	 */
	public static XYMultipleSeriesRenderer getBarRenderer(List<Vehicle> vhs,
			int type) {
		if (type == 0) {
			vhs = alarmVhcs_top;
		}
		int fontSize = 16;
		// This local renderer shadows the static field, which is left untouched.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.RED);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.WHITE);
		// 设置面板不可拖动
		renderer.setPanEnabled(false, false);

		renderer.addSeriesRenderer(r);
		String tittle = lantaria_monitor.getResources().getString(R.string.CHART_CLBJS);
		String tittle_X = lantaria_monitor.getResources().getString(R.string.CHART_CL);
		String tittle_Y = lantaria_monitor.getResources().getString(R.string.CHART_BJS);
		renderer.setChartTitle(tittle);
		renderer.setXTitle(tittle_X);
		renderer.setYTitle(tittle_Y);
		// 设置xy轴范围
		renderer.setXAxisMin(0.5);
		// The range 0.5 to 5.5 gives five slots centred on x = 1 to 5, where the text labels below
		// are placed.
		renderer.setXAxisMax(5.5);
		renderer.setYAxisMin(0.0);
		// The top of the Y axis is the first vehicle's count plus 10, e.g. 40 gives 50; an empty
		// list falls back to 50.
		if (vhs.size() > 0) {
			renderer.setYAxisMax(vhs.get(0).getAlarmCount() + 10);
		} else {
			renderer.setYAxisMax(50);
		}
		// 轴标题文字大小
		renderer.setAxisTitleTextSize(fontSize);
		// 坐标轴标签文字大小
		renderer.setLabelsTextSize(fontSize);
		renderer.setShowGrid(false);
		renderer.setShowLabels(true);
		renderer.setShowCustomTextGrid(true);
		renderer.setDisplayChartValues(true);
		renderer.setChartValuesTextSize(15);
		// 显示网格模式
		renderer.setShowGrid(true);
		renderer.setFitLegend(true);
		renderer.setXLabelsAngle(-25);
		// Zero turns off numeric X labels, so only the vehicle names added below appear on that
		// axis.
		renderer.setXLabels(0);
		renderer.setLegendTextSize(fontSize);
		// 坐标轴标签颜色为黑色
		renderer.setLabelsColor(Color.BLACK);
		// X轴标签显示车辆名称
		for (int i = 0; i < vhs.size(); i++) {
			// Labels go at x = 1, 2, … in list order, one per vehicle, matching the slot centres.
			renderer.addTextLabel(i + 1, vhs.get(i).getName());
		}
		renderer.setBarSpacing(1.0f);
		return renderer;
	}

	/**
	 * 创建用来存储X、Y坐标的XYMultipleSeriesDataset数据集,因为CategorySeries中没有X轴坐标
	 * 所以要自行录入X轴坐标。
	 */
	public static XYMultipleSeriesDataset getBarDataset(List<Vehicle> vhs,
			int type) {
		// Same type rule as getBarRenderer, so a chart built with one type reads the same list for
		// bars and labels.
		if (type == 0) {
			vhs = alarmVhcs_top;
		}

		Log.v("cacaca ", type + "---" + alarmVhcs_top.size());
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		String tittle = lantaria_monitor.getResources().getString(R.string.CHART_CLBJS);
		CategorySeries series = new CategorySeries(tittle);

		// A null or empty list still yields one series with no points, keeping one series paired
		// with the single series renderer.
		if (vhs != null && vhs.size() != 0) {
			for (int i = 0; i < vhs.size(); i++) {
				series.add(vhs.get(i).getAlarmCount());
			}
		}
		// 向数据集中添加序列
		dataset.addSeries(series.toXYSeries());
		return dataset;
	}

	// 获取报表的View
	public static void initChart(Activity act, LinearLayout layoutChartView,
			List<Vehicle> vhs, int type) {

		System.out.println("加载报表view");
		// Dataset and renderer are rebuilt on every call from the same vhs and type, so bars and
		// labels come from one list.
		chartView = ChartFactory.getBarChartView(act, getBarDataset(vhs, type),
				getBarRenderer(vhs, type), BarChart.Type.DEFAULT);
		// 将原有的所有视图都移除，再加载新的视图.
		// 注意这里要保证容器中始终只有一个chatview.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutChartView.removeAllViews();
		layoutChartView.addView(chartView, params);
	}

	/**
	 * Reads UtilData.vehicles_alarm, which getChartData sets to the same list as alarmVhcs_top.
	 */
	public static void showListView(Activity act, ListView listView_detail) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < UtilData.vehicles_alarm.size(); i++) {

			HashMap<String, String> map = new HashMap<String, String>();
			// The two keys map in order to textView_detail and textView_alarmnum through the from
			// and to arrays below.
			map.put("tv_item_name", UtilData.vehicles_alarm.get(i).getName());
			map.put("tv_item_count", UtilData.vehicles_alarm.get(i)
					.getAlarmCount() + "");

			list.add(map);

		}
		SimpleAdapter adapter = new SimpleAdapter(act, list,
				R.layout.layout_dis_listview_item, new String[] {
						"tv_item_name", "tv_item_count" }, new int[] {
						R.id.textView_detail, R.id.textView_alarmnum });

		if (adapter != null) {
			adapter.notifyDataSetChanged();

		}
		listView_detail.setAdapter(adapter);
	}
}
