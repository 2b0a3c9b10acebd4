/*
 * Fetches fuel-change records for one vehicle and draws a bar chart with AChartEngine.
 * getChartData sends ID_VEHICLE, a day range built from DAYS and the query type to
 * phoneVehicleAction_oildv.action on the EXData.sip host. It stores one Vehicle per record in
 * UtilData.all_oilCpt_vehicles. initChart takes a vehicle list from the caller, builds a dataset
 * and a renderer from that same list, and puts the resulting chart view into the given layout. The
 * static fields are shared with other classes, and ID_VEHICLE and DAYS must be set before
 * getChartData is called.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;

import cn.lantaria.layout.statement.RefuelStatementActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;

import java.util.ArrayList;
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

public class OilStatementData {

	public static XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	public static XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	public static TimeSeries series = null;
	public static GraphicalView chartView = null;
	private static Activity theAct=null;	
	public static int PAGE=1;
	public static int PAGE_SIZE=5;
	public static int ID_VEHICLE=0;
	public static int TYPE_FUEL_LEAK=-1;
	public static int ALARMVHC_COUNT=0;
	/**
	 * DAYS is passed to todaysCalendar for the start date of the query, and 0 is passed for the
	 * end date.
	 */
	public static int DAYS=0;
	private static LinearLayout layoutChartView=null;
	
	public static List<Vehicle> refuelVhcs=new ArrayList<Vehicle>();
	
	 /*
	  * 获取油量统计数据
	  */
	public static void getChartData(int type) {
		// Each call builds a new list, so a result replaces earlier records and does not add to
		// them.
		List<Vehicle>  alarmVhcs=new ArrayList<Vehicle>();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("vid", ID_VEHICLE + ""));
		// The range runs from 00:00:00 on the start day to 23:59:59 today, so it covers whole
		// days.
		list.add(new BasicNameValuePair("btime", RefuelStatementActivity.todaysCalendar(0, DAYS)+ " "+ "00:00:00"));
		list.add(new BasicNameValuePair("etime", RefuelStatementActivity.todaysCalendar(0,0)+ " "+ "23:59:59"));
		// 查询类型
		list.add(new BasicNameValuePair("otype", type+""));
		
		String result = UtilData.searchOther(list,""+EXData.sip, "phoneVehicleAction_oildv.action");
		if (result != null) {
			String jsonstr = result.toString();
			
			System.out.println("统计数据jsonstr"+jsonstr);
			
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				// A missing flag counts as success, and only an explicit false skips parsing.
				boolean suc=true;
				if (jsonObject.has("flag")) {
					suc=jsonObject.getBoolean("flag");
				}
				if (suc) {
					JSONArray jsonArrayFeul = jsonObject.getJSONArray("odList");
					System.out.println("jsonArrayFeul"+jsonArrayFeul);
					
					for (int i = 0; i < jsonArrayFeul.length(); i++) {
						JSONObject obj = jsonArrayFeul.getJSONObject(i);
						Vehicle vhc = new Vehicle();
						
						// oildv and createtime are required. posinfo and cstate are optional and
						// default to an empty string.
						double oildv = obj.getDouble("oildv");;
						String createtime = obj.getString("createtime");
						String posinfo="";
						if (obj.has("posinfo")) {
							posinfo = obj.getString("posinfo");
						}
						String state="";
						if (obj.has("cstate")) {
							state = obj.getString("cstate");
						}
						
						vhc.setFuel(oildv);
						vhc.setCreatetime(createtime);
						vhc.setInfo(posinfo);
						vhc.setState(state);
						
						alarmVhcs.add(vhc);
					}
					// The shared list is set only on success, so a false flag or a null result
					// keeps the previous list.
					UtilData.all_oilCpt_vehicles=alarmVhcs;
				}
			} catch (JSONException e) {
				// On a parse error the shared list is set to an empty list, so records parsed
				// before the error are dropped.
				UtilData.all_oilCpt_vehicles=new ArrayList<Vehicle>();
				e.printStackTrace();
			}
		} else {
			System.out.println("统计数据为空");
		}
	}
	
	/*
	 * 获取bar渲染
	 */
	public static XYMultipleSeriesRenderer getBarRenderer(List<Vehicle> vhs) {
		int fontSize = 16;
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// A list of exactly one vehicle gets a bare renderer with a single default series renderer
		// and no titles or axis settings. Lists of zero or two or more vehicles get the full
		// styling.
		if (vhs.size() != 1) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(Color.RED);

			renderer.setMarginsColor(Color.WHITE);
			renderer.setApplyBackgroundColor(false);
			renderer.setBackgroundColor(Color.WHITE);
			renderer.setPanEnabled(false, false);
			renderer.addSeriesRenderer(r);
			renderer.setChartTitle("车辆报警数");
			//标签
			renderer.setXTitle("车辆");
			renderer.setYTitle("报警数");
			// The x range 0.5 to 5.5 holds bars at positions 1 to 5, and panning is disabled. A
			// sixth vehicle would sit at x 6, beyond the axis maximum.
			renderer.setXAxisMin(0.5);
			renderer.setXAxisMax(5.5);//最大车辆数
			renderer.setYAxisMin(0);
			
			if (vhs.size()>0) {
				// The y maximum depends only on the first vehicle. An oil value of 40 gives 50,
				// and an empty list also gets 50.
				renderer.setYAxisMax(vhs.get(0).getOil()+10);
			}else {
				renderer.setYAxisMax(50);
			}
			
			renderer.setAxisTitleTextSize(fontSize);
			renderer.setLabelsTextSize(fontSize);
			renderer.setShowGrid(false);

			renderer.setShowLabels(true);
			renderer.setShowCustomTextGrid(true);
			renderer.setDisplayChartValues(true);// 显示每个结点的数字

			renderer.setChartValuesTextSize(15);// 数字大小
			// This later call overrides the earlier setShowGrid(false), so the grid is shown.
			renderer.setShowGrid(true);// 显示网格
			renderer.setFitLegend(true);// 图例自适应
			renderer.setXLabelsAngle(-25);
			// Zero numeric x labels leaves only the vehicle names added below.
			renderer.setXLabels(0);
			renderer.setLegendTextSize(fontSize);// 设置图例文本大小
			renderer.setLabelsColor(Color.BLACK);
			// Names are placed at i + 1, the same 1-based x positions that toXYSeries gives the
			// bars.
			for (int i = 0; i < vhs.size(); i++) {
				renderer.addTextLabel(i + 1, vhs.get(i).getName());
			}
			// 设置bar的间距
			renderer.setBarSpacing(1);
			return renderer;
		} else {
			renderer.addSeriesRenderer(new SimpleSeriesRenderer());
			return renderer;
		}
	}
	
	/*
	 * 获取bar数据集
	 */
	public static XYMultipleSeriesDataset getBarDataset(List<Vehicle> vhs) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries("报警数");
		
		// A null or empty list still adds one empty series, which matches the single series
		// renderer.
		if(vhs!=null&&vhs.size()!=0){
			for (int i = 0; i < vhs.size(); i++) {
				series.add(vhs.get(i).getOil());
			}
		}
		dataset.addSeries(series.toXYSeries());
		return dataset;
	}
	
	/*
	 * 初始化显示
	 */
	public static void initChart(Activity act, LinearLayout layoutChartView, List<Vehicle> vhs,int type) {
		System.out.println("加载报表view");
		// The dataset and the renderer come from the same list, so each bar lines up with its name
		// label.
		chartView = ChartFactory.getBarChartView(act, getBarDataset(vhs),
				getBarRenderer(vhs), BarChart.Type.DEFAULT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Clearing the layout first means repeated calls replace the chart instead of stacking
		// charts.
		layoutChartView.removeAllViews();
		layoutChartView.addView(chartView, params);
	}
}
