package cn.lantaria.tool.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Fuel per 100 km: a group per vehicle (drList) with its consumption per 100 km; its four rows are
 * distance, fuel used, fuel added and fuel lost, in that order.
 */
public class ReportBaiOildvTreeViewAdapter extends ReportTreeAdapter {

	private static final String[] ROWS = { "里程(km)", "油耗(L)", "加油(L)", "漏油(L)" };

	public ReportBaiOildvTreeViewAdapter(Context context, int paddingLeft) {
		super(context);
	}

	@Override
	protected String groupText(TreeNode node) {
		JSONObject o = (JSONObject) node.parent;
		double dis = o.optDouble("alldistance", 0);
		double oil = o.optDouble("oil", 0);
		String per100 = dis > 0 ? String.format("%.2f", oil * 100 / dis) : "-";
		return name(o) + "\n百公里油耗(L)：" + per100;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView tv = (TextView) super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		String label = childPosition < ROWS.length ? ROWS[childPosition] : "";
		tv.setText(label + "：" + getChild(groupPosition, childPosition));
		return tv;
	}
}
