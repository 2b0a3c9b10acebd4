/*
 * Keeps a flat list of all vehicles in the tree, passes that list to the superclass constructor
 * and refills it on each updateTreeNode. The row views come from the parent adapter; this class
 * sets each check box and, for Group parents, rewrites the group label with its vehicle count.
 */
package cn.lantaria.tool.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group/vehicle tree of adapter.TreeViewAdapter with a check box per row
 * (checked_box): a vehicle shows its selected flag, a group is checked while any of its vehicles is.
 */
public class TreeViewAdapter extends cn.lantaria.adapter.TreeViewAdapter {

	private List<Vehicle> shown;

	public TreeViewAdapter(Context context, int myPaddingLeft) {
		this(context, myPaddingLeft, new ArrayList<Vehicle>());
	}

	/**
	 * The same list instance is both passed to super and kept in a field, which needs a
	 * constructor argument because fields cannot be read before super() returns.
	 */
	private TreeViewAdapter(Context context, int myPaddingLeft, List<Vehicle> shown) {
		super(context, myPaddingLeft, shown);
		this.shown = shown;
	}

	public List<TreeNode> getTreeNode() {
		return GetTreeNode();
	}

	public void updateTreeNode(List<TreeNode> nodes) {
		UpdateTreeNode(nodes);
		// Refilled in place, not replaced, so the object passed to the superclass constructor now
		// lists these vehicles.
		shown.clear();
		for (TreeNode node : nodes) {
			shown.addAll(node.childs);
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		Vehicle vhc = (Vehicle) getChild(groupPosition, childPosition);
		((CheckBox) view.findViewById(R.id.checked_box)).setChecked(Boolean.TRUE.equals(vhc.getSelected()));
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		// A null selected flag counts as unchecked; one selected vehicle is enough, e.g. 1 of 5
		// selected shows the group checked.
		boolean any = false;
		for (Vehicle vhc : GetTreeNode().get(groupPosition).childs) {
			any |= Boolean.TRUE.equals(vhc.getSelected());
		}
		((CheckBox) view.findViewById(R.id.checked_box)).setChecked(any);
		Object group = getGroup(groupPosition);
		if (group instanceof Group) {
			((TextView) view.findViewById(R.id.textView_group_item)).setText(((Group) group).getName()
					+ "(" + GetTreeNode().get(groupPosition).childs.size() + ")");
		}
		return view;
	}
}
