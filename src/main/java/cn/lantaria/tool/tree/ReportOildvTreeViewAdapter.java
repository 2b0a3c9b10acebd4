package cn.lantaria.tool.tree;

import android.content.Context;

/** Fuel report (type 0 fuel added, 1 fuel lost): a group per vehicle (odList), a row per event (detailOil). */
public class ReportOildvTreeViewAdapter extends ReportTreeAdapter {

	public ReportOildvTreeViewAdapter(Context context, int paddingLeft, Integer type) {
		super(context);
		labels.put("oildv", type != null && type == 1 ? "漏油量(L)" : "加油量(L)");
	}
}
