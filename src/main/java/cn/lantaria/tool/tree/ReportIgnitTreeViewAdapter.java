package cn.lantaria.tool.tree;

import android.content.Context;

/** Ignition report: a group per vehicle code, a row per ignition record. */
public class ReportIgnitTreeViewAdapter extends ReportTreeAdapter {

	public ReportIgnitTreeViewAdapter(int paddingLeft, Context context) {
		super(context);
	}
}
