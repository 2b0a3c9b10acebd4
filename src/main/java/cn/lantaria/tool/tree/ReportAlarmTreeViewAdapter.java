package cn.lantaria.tool.tree;

import android.content.Context;

/** Alarm report: a group per vehicle (accdata), a row per alarm (detailAlarm). */
public class ReportAlarmTreeViewAdapter extends ReportTreeAdapter {

	public ReportAlarmTreeViewAdapter(Context context, int paddingLeft) {
		super(context);
	}
}
