/*
 * Fetches each vehicle's daily mileage for the logged-in user and turns it into an AChartEngine
 * bar chart and a two-column list. getChartData sends the user, server, a date range built from
 * DAYS, and paging values to the daily report action; on success it stores the parsed vehicles in
 * both disVhcs_top and UtilData.vehicles_dis. initChart builds the dataset and renderer from
 * either the passed list or, with type 0, from disVhcs_top, and swaps the chart into the given
 * layout, while showListView reads UtilData.vehicles_dis. getChartData must therefore run first
 * for the chart or list to show data.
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
 * All state is static and shared. setGpsMobileService must be called before getBarRenderer or
 * getBarDataset, which read their titles through lantaria_monitor.
 */
public class DisStatementData {
	public static XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // 这个类用来放置曲线所有的公共属性
	public static XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); // 这个类用来存放曲线集合
	public static TimeSeries series = null; // 曲线
	public static GraphicalView chartView = null; // 视图

	private static Activity theAct = null;

	/**
	 * PAGE and PAGE_SIZE are sent as pageIndex and pageSize; DAYS is the day offset for the start
	 * of the range.
	 */
	public static int PAGE = 1;
	public static int PAGE_SIZE = 5; // 分页limit参数
	public static int DISVHC_COUNT = 0;// 里程统计车辆总数
	public static int DAYS = 0;
	private static LinearLayout layoutChartView = null;

	private static Activity lantaria_monitor;
	public static void setGpsMobileService(Activity _gm) {
		lantaria_monitor = _gm;
	}

	public static List<Vehicle> disVhcs_top = new ArrayList<Vehicle>();

	
	public static void getChartData(){
		// A fresh list is filled on every call, so a failed call leaves the previous results in
		// place.
		List<Vehicle> disVhcs = new ArrayList<Vehicle>();
		// 车辆信息
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", "" + UtilData.id));
		list.add(new BasicNameValuePair("serverId", "" + UtilData.serverId));
		// The range runs from 00:00:00 on the day todaysCalendar(0, DAYS) returns to 23:59:59 on
		// the day todaysCalendar(0, 0) returns.
		list.add(new BasicNameValuePair("btime", StatementAlarmActivity
				.todaysCalendar(0, DAYS) + " 00:00:00"));
		list.add(new BasicNameValuePair("etime", StatementAlarmActivity
				.todaysCalendar(0, 0) + " 23:59:59"));
		list.add(new BasicNameValuePair("pageSize", "" + PAGE_SIZE));
		list.add(new BasicNameValuePair("pageIndex", "" + PAGE));
		list.add(new BasicNameValuePair("order", "0"));

		String result = UtilData.searchOther(list, ""
				+ UtilData.address, "phoneVehicleAction_dailyReport.action");

		// A null result leaves DISVHC_COUNT and both vehicle lists unchanged.
		if (result != null) {
			String jsonstr = result.toString();
			System.out.println("里程统计数据jsonstr" + jsonstr);

			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				// A missing "flag" or "drCount" throws JSONException, which the catch below
				// swallows, so earlier data stays.
				boolean suc = jsonObject.getBoolean("flag");
				int vhcCount = jsonObject.getInt("drCount");
				// Updated from drCount before the flag is checked, so it changes even when flag is
				// false.
				DISVHC_COUNT = vhcCount;
				if (suc) {
					JSONArray jsonArrayAlarm = jsonObject
							.getJSONArray("drList");
					for (int i = 0; i < jsonArrayAlarm.length(); i++) {
						JSONObject obj = jsonArrayAlarm.getJSONObject(i);
						Vehicle vhc = new Vehicle();
						int id = obj.getInt("vid");
						// daydis is read as a double and narrowed to float.
						Float distance = (float) obj.getDouble("daydis");
						String vhccode = obj.getString("vname");
						vhc.setId(id);
						vhc.setName(vhccode);
						vhc.setDistance(distance);
						disVhcs.add(vhc);
					}
					// Both fields now point to the same list object.
					disVhcs_top = disVhcs;
					UtilData.vehicles_dis = disVhcs;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("里程统计数据为空");

		}
	}
	
	/**
	 * 构建条形图对象
	 */
	public static XYMultipleSeriesRenderer getBarRenderer(List<Vehicle> vhs, int type) {
		// Type 0 ignores the passed list and charts the last fetched page.
		if(type==0){
			vhs = disVhcs_top;
		}
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.RED);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setPanEnabled(false, false);//防止移动
		renderer.addSeriesRenderer(r);

		// Uses lantaria_monitor for string lookups, so this fails if setGpsMobileService was never
		// called.
		String tittle = lantaria_monitor.getResources().getString(R.string.CHART_CLLC);
		String tittle_X = lantaria_monitor.getResources().getString(R.string.CHART_CL);
		String tittle_Y = lantaria_monitor.getResources().getString(R.string.CHART_LC);
		
		renderer.setChartTitle(tittle);
		renderer.setXTitle(tittle_X);
		renderer.setYTitle(tittle_Y + "(km)");
		// With bars at x = 1 to 5, the range 0.5 to 5.5 shows exactly five bars, matching the
		// default PAGE_SIZE of 5.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(5.5);
		renderer.setYAxisMin(0);	
		
		if (vhs.size() > 0) {
			// Only the first vehicle's distance sets the top. Float division makes any positive
			// distance pass: 50 gives 0.005 > 0, so the maximum is 1050; a distance of 0 gives
			// 200.
			if (vhs.get(0).getDistance() / 10000 > 0) {
				renderer.setYAxisMax(vhs.get(0).getDistance() + 1000);
			} else {
				renderer.setYAxisMax(vhs.get(0).getDistance() + 200);
			}
		} else {
			// An empty list still gets a 0 to 50 axis, so the chart draws without bars.
			renderer.setYAxisMax(50);
		}

		// 设置轴文本样式
		int  labelSize = 16;
				
		renderer.setAxisTitleTextSize(labelSize);
		renderer.setLabelsTextSize(labelSize);

		// 去掉网格
		renderer.setShowGrid(false);

		renderer.setShowLabels(true);// 显示轴上的文字
		renderer.setShowCustomTextGrid(true);
		renderer.setDisplayChartValues(true);// 显示数值
		renderer.setChartValuesTextSize(15);// 文字大小
		renderer.setShowGrid(true);// 显示网格
		renderer.setFitLegend(true);
		renderer.setXLabelsAngle(-25);// 底部字体旋转

		// Turns off numeric x labels so only the vehicle names added below appear.
		renderer.setXLabels(0);
		renderer.setLegendTextSize(labelSize);
		renderer.setLabelsColor(Color.BLACK);

		for (int i = 0; i < vhs.size(); i++) {
			// CategorySeries.toXYSeries places item i at x = i + 1, so each name lines up under
			// its bar.
			renderer.addTextLabel(i + 1, vhs.get(i).getName());
		}
		//指定柱形之间的间隔变化单位是X轴坐标点的单位
		renderer.setBarSpacing(1);
	 
		return renderer;
	}

	/**
	 * 构建一个数据集合对象
	 */
	public static XYMultipleSeriesDataset getBarDataset(List<Vehicle> vhs, int type) {

		if(type==0){
			vhs = disVhcs_top;
		}
		int sc=type;
		Log.v("cacaca ",""+sc+"---"+disVhcs_top.size());
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();


		String tittle = lantaria_monitor.getResources().getString(R.string.CHART_CLLC);
		CategorySeries series = new CategorySeries(tittle);

		// A null or empty list gives a series with no points rather than an error.
		if (vhs != null && vhs.size() != 0) {
			for (int i = 0; i < vhs.size(); i++) {
				series.add(vhs.get(i).getDistance());
			}
		}

		dataset.addSeries(series.toXYSeries());
		return dataset;
	}
	
	public static void initChart(Activity act , LinearLayout layoutChartView,List<Vehicle> vhs,int type) {

			// Dataset and renderer resolve type the same way, so bars and labels come from one
			// list.
			chartView = ChartFactory.getBarChartView(act, getBarDataset(vhs, type),getBarRenderer(vhs, type), BarChart.Type.DEFAULT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Old views are removed first so repeated calls replace the chart instead of stacking
			// copies.
			layoutChartView.removeAllViews();
			layoutChartView.addView(chartView, params);
	}
	
	public static void showListView(Activity act , ListView listView_detail){	
		List<HashMap<String, String>> list  = new ArrayList<HashMap<String, String>>();
		// Reads UtilData.vehicles_dis, not the passed or cached list, so it shows the last
		// successful getChartData result.
		for (int i = 0; i < UtilData.vehicles_dis.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tv_item_name", UtilData.vehicles_dis.get(i).getName());
			// intValue truncates the distance, so 12.9 is shown as "12".
			map.put("tv_item_num", "" + UtilData.vehicles_dis.get(i).getDistance().intValue());
			list.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(act, list,
				R.layout.layout_dis_listview_item, new String[] {
						"tv_item_name", "tv_item_num"}, new int[] {
						R.id.textView_detail, R.id.textView_alarmnum});
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			}
		listView_detail.setAdapter(adapter);
	}
}
