/*
 * Backs an expandable list of alarms. Each group is a TreeNode whose parent object is shown
 * through toString(), and whose children are Vehicle objects. Each child row shows that vehicle's
 * detail alarm lines. The group and child methods read the node list by index whenever the list
 * view asks for them. Group ids come from node identity.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.PhoneEnvUtils;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AlarmTreeAdapter extends BaseExpandableListAdapter implements
		CompoundButton.OnCheckedChangeListener {
	private Context context;
	private int setSelectedItem = -1;
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private List<Vehicle> vehicles;
	/**
	 * Replaced by UpdateTreeNode and emptied in place by RemoveAll.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public AlarmTreeAdapter() {
	}

	public AlarmTreeAdapter(Context context, int paddingLeft, List<Vehicle> vhc) {
		this.context = context;
		this.vehicles = vhc;
		if (this.vehicles == null) {
			new Vector<Vehicle>();
		}

	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Keeps the caller's list object itself, so later changes the caller makes to it show up
		// in the adapter.
		treeNodes = nodes;
	}

	public void RemoveAll() {
		// Clears the current list object, which is the caller's own list if one was passed to
		// UpdateTreeNode.
		treeNodes.clear();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public TextView getTextView(Context context) {
		// The 45 dp height is converted with the adapter's own context, while the view is built
		// with the argument context.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				PhoneEnvUtils.dpTopx(this.context, 45));
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setBackgroundResource(R.drawable.list_bg);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A child row is inflated anew on every call; convertView is not reused.
		LayoutInflater lin = LayoutInflater.from(context);
		View view = lin.inflate(R.layout.item_alarm_s, parent,
				false);
		TextView childTitle1_name = (TextView) view
				.findViewById(R.id.tv_markname);
		Vehicle vhc = (Vehicle) getChild(groupPosition, childPosition);
		List<String> detals = new ArrayList<String>();
		// With a null child the text keeps the layout's default.
		if(vhc!=null){
			String showDetails="";
			detals = vhc.getDetailAlarmInfo();
			// Joins the details with a newline between entries and none after the last:
			// ["A","B","C"] gives "A\nB\nC", a single entry is used as it is, and an empty list
			// leaves the text empty.
			if(detals.size()>0){
				for(int i=0;i<detals.size();i++){
					if(detals.size()==1){
						showDetails=detals.get(i);
					}else if(i!=(detals.size()-1)){
						showDetails=showDetails+detals.get(i)+"\n";
					}else if(i==detals.size()-1){
						showDetails=showDetails+detals.get(i);
					}
				}
			}
			//显示详细报警内容
			childTitle1_name.setText(showDetails);
		}
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout rl;
		View groupRow = convertView;
		// A recycled group row is reused as it is; only a null convertView inflates item_alarm_p.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rl = (RelativeLayout) infalInflater.inflate(
					R.layout.item_alarm_p, null);
			groupRow = rl;
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				PhoneEnvUtils.dpTopx(context, 45));
		TextView title = (TextView) groupRow
				.findViewById(R.id.textView_group_mark);
		title.setText(new StringBuilder(getGroup(groupPosition).toString())
				.toString());
		title.setTextColor(Color.BLACK);
		ImageView img = (ImageView) groupRow
				.findViewById(R.id.group_item_show_mark);
		// The close icon is shown when the group is expanded, the open icon when it is collapsed.
		img.setImageResource(R.drawable.ico_close);
		if (!isExpanded) {
			img.setImageResource(R.drawable.ico_open);
		}
		// The padding and the 45 dp height are reapplied on every bind, so recycled rows get them
		// too.
		groupRow.setPadding(PhoneEnvUtils.dpTopx(context, 5), 0, 0, 0);
		groupRow.setLayoutParams(lp);
		return groupRow;
	}

	public long getGroupId(int groupPosition) {
		// The id is the node's identity hash, so it follows the same TreeNode object when nodes
		// are reordered, which hasStableIds relies on; a new node with equal content gets a new
		// id.
		return System.identityHashCode(treeNodes.get(groupPosition));
	}

	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return treeNodes.size();
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) { // 子项是否可选中，如果需要设置子项的点击事件，需要返回true
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns false if any vehicle in the list has this id, and true for a null or empty list or
	 * when nothing matches.
	 */
	public boolean isCanAdd(List<Vehicle> all, int id) {
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				Vehicle vhc = all.get(i);
				if (vhc.getId() == id) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * One group: parent is the header object and childs holds its vehicle rows.
	 */
	public static class TreeNode {

		public Object parent;

		public List<Vehicle> childs = new ArrayList<Vehicle>();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
