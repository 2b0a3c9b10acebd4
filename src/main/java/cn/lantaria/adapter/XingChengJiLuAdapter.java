/*
 * Lists trip records held as string-keyed maps, one xingchejilu_item row each. A row shows a
 * 1-based index, the start and end time and place, and two values derived through HelpUtil. The
 * adapter itself listens for clicks on each row's ItemrightLinear area: getView stores the row's
 * map in that view's tag, and onClick reads it back to open TrackFenDuanActivity with the record's
 * startIndex and endIndex. Rows are recycled through an XCJLItem holder in the row tag.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.activity.TrackFenDuanActivity;
import cn.lantaria.util.HelpUtil;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 行车记录中的适配器
 */
public class XingChengJiLuAdapter extends BaseAdapter implements OnClickListener{
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private Context mContext;
	
	/**
	 * Leaves mContext null and the list empty, so getCount is 0 and no row is ever built with the
	 * missing context.
	 */
	public XingChengJiLuAdapter() {}

	public XingChengJiLuAdapter(Context mContext, List<Map<String, Object>> list) {
		this.mContext = mContext;
		// Holds the caller's list by reference, not a copy.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> xcjl = list.get(position);
		XCJLItem xcjlItem;
		if (convertView == null) {
			xcjlItem = new XCJLItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchejilu_item, null);
			xcjlItem.xcjlstarttime = (TextView) convertView.findViewById(R.id.xingchengstarttime); 
			xcjlItem.xcjlstartaddress = (TextView) convertView.findViewById(R.id.xingchengstartaddress);
			xcjlItem.xcjlendtime = (TextView) convertView.findViewById(R.id.xingchengendtime); 
			xcjlItem.xcjlendaddress = (TextView) convertView.findViewById(R.id.xingchengendaddress);
			xcjlItem.xcjllc = (TextView) convertView.findViewById(R.id.xingchenglichengtextview); 
			xcjlItem.xcjltingliu = (TextView) convertView.findViewById(R.id.xingchengtingliutextview);
			xcjlItem.ItemrightLinear = (LinearLayout) convertView.findViewById(R.id.ItemrightLinear);
			xcjlItem.xcjlindex = (TextView) convertView.findViewById(R.id.xingchenglichengindex);
			convertView.setTag(xcjlItem);
		} else {
			xcjlItem = (XCJLItem) convertView.getTag();
		}
		
		// Integer addition happens before string concatenation, so position 0 shows 1 and position
		// 4 shows 5.
		xcjlItem.xcjlindex.setText(position+1 + "");
		xcjlItem.xcjlstarttime.setText(HelpUtil.convertMapStrKey(xcjl, "startTime"));
		xcjlItem.xcjlstartaddress.setText(HelpUtil.convertMapStrKey(xcjl, "startLoc"));
		xcjlItem.xcjlendtime.setText(HelpUtil.convertMapStrKey(xcjl, "endTime"));
		xcjlItem.xcjlendaddress.setText(HelpUtil.convertMapStrKey(xcjl, "endLoc"));
		// Both time strings are passed to HelpUtil.calculateToTime, and its result is shown as it
		// is.
		xcjlItem.xcjltingliu.setText(HelpUtil.calculateToTime(HelpUtil.convertMapStrKey(xcjl, "startTime"), HelpUtil.convertMapStrKey(xcjl, "endTime")));
		// The distance text comes from HelpUtil.calculateDis on the start and end total-distance
		// values, with KM appended.
		xcjlItem.xcjllc.setText(HelpUtil.calculateDis(HelpUtil.convertMapStrKey(xcjl, "startTotalDis").toString(),HelpUtil.convertMapStrKey(xcjl, "endTotalDis").toString())+"KM");
		// Set on every bind so a reused row carries the map of its current record; onClick relies
		// on this tag to know which record was tapped.
		xcjlItem.ItemrightLinear.setTag(xcjl);
		xcjlItem.ItemrightLinear.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		try {
			Map<String, Object> map = (Map<String, Object>) v.getTag();
			// Any exception while reading the tag or the two indexes, or while switching screens,
			// is caught and dropped, so the tap then does nothing.
			HelpUtil.switchActivity(mContext, TrackFenDuanActivity.class,"startIndex", HelpUtil.convertMapIntKey(map, "startIndex").intValue(), "endIndex", HelpUtil.convertMapIntKey(map, "endIndex").intValue());
		} catch (Exception e) {} 
	}

	public static class XCJLItem {
		public TextView xcjlstarttime,xcjlstartaddress,xcjlendtime,xcjlendaddress,xcjlindex;
		public TextView xcjllc, xcjltingliu;
		public LinearLayout ItemrightLinear;
	}
}
