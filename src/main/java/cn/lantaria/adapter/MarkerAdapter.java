/*
 * Feeds an expandable list of marker groups. Each TreeNode pairs a group header object with its
 * child MapMarker list, and the list view reads group and child counts, items and rows from
 * treeNodes. Callers fill the tree through UpdateTreeNode or by editing the list that GetTreeNode
 * returns. A child row shows the name of the entry in the constructor's markers list whose id
 * matches the child's id, so the tree and that list must hold markers with the same ids.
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

import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.PhoneEnvUtils;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 分组显示标注点的 列表
 */
public class MarkerAdapter extends BaseExpandableListAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private Context context;
	
	private List<MapMarker> markers;
	private List<Group> group;
	private int setSelectedItem = -1;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MarkerAdapter(Context context, int myPaddingLeft,List<MapMarker> vhcs) {
		this.context = context;
		markers = vhcs;
		if(markers==null)
			new Vector<MapMarker>();
	}
	

	public MarkerAdapter() {
		
	}
	
	/**
	 * One expandable group: parent supplies the header text through toString, and childs holds the
	 * rows beneath it in display order.
	 */
	public static class TreeNode {
		public Object parent;
		public List<MapMarker> childs = new ArrayList<MapMarker>();
	}
	
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	// 获取树节点
	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}
	
	// 更新树节点
	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Swaps the list reference, so later edits to the old list no longer reach the view.
		// Nothing here notifies the view, so the caller must trigger a refresh.
		treeNodes = nodes;
	}
	
	// 移除所有树节点
	public void RemoveAll() {
		// Clears the current list in place, which also empties any list a caller passed in or
		// obtained from GetTreeNode.
		treeNodes.clear();
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,PhoneEnvUtils.dpTopx(this.context, 45)
				);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);	
		textView.setBackgroundResource(R.drawable.list_bg);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {	
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_mark_s, parent,false);
		TextView childTitle1_name = (TextView) view.findViewById(R.id.tv_markname);
		
	
		MapMarker mk = (MapMarker) getChild(groupPosition, childPosition);
		 if(markers==null)return view;
		for (int i = 0; i < markers.size(); i++) {
			// Compares the int values of the ids, so distinct Integer objects holding the same
			// number still match. The first match wins. Example: a child with id 7 matches the
			// markers entry holding id 7, and that entry's name is shown.
			if (markers.get(i).getId().intValue() == mk.getId().intValue()) {
				try {
				
					childTitle1_name.setText(markers.get(i).getName());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View groupRow = convertView;
		if (groupRow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			groupRow = (RelativeLayout) inflater.inflate(R.layout.item_mark_p, null);
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,PhoneEnvUtils.dpTopx(context, 45)	);
		TextView title = (TextView) groupRow.findViewById(R.id.textView_group_mark);
		// The header text is the group object's toString, so parent must not be null.
		title.setText(getGroup(groupPosition).toString() + "");
		title.setTextColor(Color.BLACK);
		ImageView img = (ImageView) groupRow.findViewById(R.id.group_item_show_mark);
		img.setImageResource(R.drawable.ico_close);
		if (!isExpanded) {
			img.setImageResource(R.drawable.ico_open);
		}
		List<MapMarker> childs = treeNodes.get(groupPosition).childs;
		groupRow.setPadding(PhoneEnvUtils.dpTopx(context, 5), 0, 0,0);
		// Forces every header to full width and 45 dp tall, whatever the layout file declares.
		groupRow.setLayoutParams(lp);
		

		return groupRow;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions and change when rows move, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * True for a null or empty list, or when no vehicle has the id. The first match returns false.
	 * Example: ids [3, 9] with id 9 give false.
	 */
	public boolean isCanAdd(List<Vehicle> all, int id) {
		boolean isCanAdd = true;
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				Vehicle vhc = all.get(i);
				if (vhc.getId().intValue() == id) {
					isCanAdd = false;
					break;
				}
			}
		}
		return isCanAdd;
	}


	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
	}
}
