package cn.lantaria.tool.tree;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the report lists: groups of TreeNode{parent, childs} from a report reply, each row
 * a text built in code from the reply's fields ("label：value" lines).
 */
public class ReportTreeAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	/** Field names of the report replies and their labels; other fields show under their own name. */
	static final Map<String, String> LABELS = new HashMap<String, String>();
	static {
		String[] pairs = { "date", "日期", "daydis", "里程(km)", "totaldis", "总里程(km)", "distance", "里程(km)",
				"alldistance", "里程(km)", "acccount", "报警次数", "recvtime", "时间", "createtime", "时间",
				"posinfo", "位置", "cstate", "状态", "state", "状态", "direct", "方向(度)", "driver", "司机",
				"veo", "速度(km/h)", "oil", "油量(L)", "oildv", "油量变化(L)", "beforeoil", "变化前油量(L)",
				"afteroil", "变化后油量(L)", "addoil", "加油(L)", "leakoil", "漏油(L)", "count", "次数",
				"startTime", "开始时间", "endTime", "结束时间", "timeLength", "时长(分钟)", "startLoc", "起点",
				"endLoc", "终点", "temp", "温度(℃)" };
		for (int i = 0; i < pairs.length; i += 2) {
			LABELS.put(pairs[i], pairs[i + 1]);
		}
	}
	static final String[] NAME_KEYS = { "vname", "vhccode", "vhcCode" };
	static final List<String> HIDDEN = Arrays.asList("id", "vid", "vname", "vhccode", "vhcCode", "lat", "lng", "av");

	protected Context context;
	protected Map<String, String> labels = new HashMap<String, String>(LABELS);
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	protected ReportTreeAdapter(Context context) {
		this.context = context;
	}

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	/** Text of a group row: the vehicle and the group's own fields, or the parent text and the row count. */
	protected String groupText(TreeNode node) {
		if (node.parent instanceof JSONObject) {
			JSONObject o = (JSONObject) node.parent;
			String more = fields(o);
			return name(o) + (more.length() > 0 ? "\n" + more : "");
		}
		return node.parent + "（" + node.childs.size() + "条）";
	}

	/** Text of a child row; by default all fields of a JSON object. */
	protected String childText(Object child) {
		return child instanceof JSONObject ? fields((JSONObject) child) : String.valueOf(child);
	}

	/** "label：value" lines of the plain fields, without ids, names, coordinates and arrays. */
	protected String fields(JSONObject o) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = o.opt(key);
			if (value instanceof JSONArray || value instanceof JSONObject || HIDDEN.contains(key)) {
				continue;
			}
			String label = labels.containsKey(key) ? labels.get(key) : key;
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(label).append("：").append(value);
		}
		return sb.toString();
	}

	/** The vehicle name of a group object, "" if it has none. */
	protected String name(JSONObject o) {
		for (String key : NAME_KEYS) {
			if (o.has(key)) {
				return o.optString(key);
			}
		}
		return "";
	}

	private TextView row(View convertView, boolean group) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(group ? pad : pad * 3, pad, pad, pad);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, group ? 16 : 14);
		tv.setTextColor(group ? Color.BLACK : Color.DKGRAY);
		tv.setBackgroundColor(group ? 0xFFEEEEEE : Color.WHITE);
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, true);
		tv.setText((isExpanded ? "▼ " : "▶ ") + groupText(treeNodes.get(groupPosition)));
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView tv = row(convertView, false);
		tv.setText(childText(getChild(groupPosition, childPosition)));
		return tv;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
