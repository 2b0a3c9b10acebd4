package cn.lantaria.tool.tree;

import android.content.Context;

/** Mileage report: a group per vehicle (drListAll), a row per day (drList). */
public class ReportDistanceTreeViewAdapter extends ReportTreeAdapter {

	public ReportDistanceTreeViewAdapter(Context context, int paddingLeft) {
		super(context);
	}
}
