/*
 * Builds a temperature report for the comma-separated vehicle ids in "vhcIds". load() clears the
 * groups, shows a loading dialog and starts loadVehicle(0). Each successful response is turned
 * into a group by addVehicle, then the next id is requested. The adapter is filled after the last
 * id, or at the first failure. The range buttons set how many days before today the span starts,
 * then reload.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.tree.ReportTreeAdapter;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Temperature report of the chosen vehicles ("vhcIds") over today / 3 days / a week / a month:
 * their recorded points (NBAPI loadHistory) with the readings of temp and temp1..temp4, a group
 * per vehicle with its highest, lowest and average reading.
 */
public class TempActivity extends Activity implements View.OnClickListener {

	/**
	 * Up to five sensor readings per point. Keys absent from a point are skipped.
	 */
	private static final String[] TEMP_KEYS = { "temp", "temp1", "temp2", "temp3", "temp4" };

	private Button[] rangeBtns;
	private String[] vhcIds;
	/**
	 * Days before today that the span starts; 0 means today only.
	 */
	private int days = 0;
	private ReportTreeAdapter adapter;
	private List<ReportTreeAdapter.TreeNode> nodes = new ArrayList<ReportTreeAdapter.TreeNode>();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_alarm);
		((TextView) findViewById(R.id.titleTextView)).setText("温度统计");
		findViewById(R.id.btn_back).setOnClickListener(this);
		rangeBtns = new Button[] { (Button) findViewById(R.id.onedayBtn), (Button) findViewById(R.id.threedaysBtn),
				(Button) findViewById(R.id.oneweekBtn), (Button) findViewById(R.id.onemonthBtn) };
		for (Button b : rangeBtns) {
			b.setOnClickListener(this);
		}
		rangeBtns[0].setSelected(true);
		String ids = getIntent().getStringExtra("vhcIds");
		// An empty or missing extra gives no ids. loadVehicle(0) then ends at once and shows the
		// "no data" toast.
		vhcIds = ids == null || ids.length() == 0 ? new String[0] : ids.split(",");
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
		listView.setGroupIndicator(null);
		// An anonymous subclass with no overrides.
		adapter = new ReportTreeAdapter(this) {
		};
		listView.setAdapter(adapter);
		load();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		// Days subtracted per button: 2 gives three calendar days including today, 6 gives seven,
		// 29 gives thirty.
		int[] ranges = { 0, 2, 6, 29 };
		for (int i = 0; i < rangeBtns.length; i++) {
			rangeBtns[i].setSelected(rangeBtns[i] == v);
			if (rangeBtns[i] == v) {
				days = ranges[i];
			}
		}
		load();
	}

	private void load() {
		// A new list per load, so groups from the previous range are dropped.
		nodes = new ArrayList<ReportTreeAdapter.TreeNode>();
		dialog = UpdateUi.createLoadingDialog(this, "正在加载…");
		dialog.show();
		loadVehicle(0);
	}

	/** Asks for the points of vehicle i, then the next one; shows the list after the last. */
	private void loadVehicle(final int i) {
		// Reached after the last id. Only here, or on failure, does the list get redrawn.
		if (i >= vhcIds.length) {
			dialog.dismiss();
			adapter.updateTreeNode(nodes);
			adapter.notifyDataSetChanged();
			if (nodes.isEmpty()) {
				ToastUtils.show(this, "所选时间内没有温度数据");
			}
			return;
		}
		// The span starts at midnight, days before today. With days 2, it begins at 00:00 two days
		// ago.
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DATE, -days);
		begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);
		// Ends at 23:59:59 today. Milliseconds keep their current value.
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method", "loadHistory");
		// The uid is sent only for kind 0, and kind -1 uses the fixed key "experience".
		if (EXData.kind == 0) {
			params.addBodyParameter("uid", String.valueOf(UtilData.id));
		}
		params.addBodyParameter("key", EXData.kind == -1 ? "experience" : UtilData.key);
		params.addBodyParameter("datatype", "1");
		params.addBodyParameter("timeorder", "1");
		params.addBodyParameter("vid", vhcIds[i]);
		params.addBodyParameter("bTime", String.valueOf(begin.getTimeInMillis()));
		params.addBodyParameter("eTime", String.valueOf(end.getTimeInMillis()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://" + EXData.sip + ":89/gpsonline/NBAPI", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> res) {
						// The next request starts only after this one is handled, so vehicles load
						// one at a time in vhcIds order.
						addVehicle(vhcIds[i], res.result);
						loadVehicle(i + 1);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A failure ends the chain. Groups already gathered are still shown.
						dialog.dismiss();
						adapter.updateTreeNode(nodes);
						adapter.notifyDataSetChanged();
						ToastUtils.show(TempActivity.this, getString(R.string.requestback));
					}
				});
	}

	/** One group for the vehicle: a row per point with a reading below 127 (127 means no sensor). */
	private void addVehicle(String vid, String result) {
		ReportTreeAdapter.TreeNode node = new ReportTreeAdapter.TreeNode();
		// Start values that any real reading replaces.
		double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, sum = 0;
		int count = 0;
		try {
			JSONArray history = new JSONObject(result).getJSONArray("history");
			for (int j = 0; j < history.length(); j++) {
				JSONObject p = history.getJSONObject(j);
				// A row is labelled with recvt, or with gpst when recvt is missing.
				StringBuilder row = new StringBuilder(p.optString("recvt", p.optString("gpst")));
				boolean any = false;
				for (int k = 0; k < TEMP_KEYS.length; k++) {
					double t = p.optDouble(TEMP_KEYS[k], Double.NaN);
					// Missing readings and values of 127 or more are left out of the row and the
					// statistics.
					if (Double.isNaN(t) || t >= 127) {
						continue;
					}
					// The first key is labelled without a number, later ones with their index,
					// e.g. temp2 becomes 温度2.
					row.append(k == 0 ? "  温度：" : "  温度" + k + "：").append(t).append("℃");
					max = Math.max(max, t);
					min = Math.min(min, t);
					sum += t;
					count++;
					any = true;
				}
				if (any) {
					node.childs.add(row.toString());
				}
			}
		} catch (Exception e) {
			// no points for this vehicle
		}
		// A vehicle with no valid reading gets no group at all.
		if (count == 0) {
			return;
		}
		Vehicle vhc = EXData.shebei_map.get(vid);
		String name = vhc != null ? vhc.getName() : (EXData.kind == 1 ? EXData.name : vid);
		// For readings 20, 22 and 24 this gives highest 24.0, lowest 20.0 and average 22.0.
		node.parent = String.format(Locale.CHINA, "%s  最高%.1f℃ 最低%.1f℃ 平均%.1f℃", name, max, min, sum / count);
		nodes.add(node);
	}
}
