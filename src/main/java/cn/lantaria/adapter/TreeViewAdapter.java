/*
 * Feeds an expandable list of vehicle groups. Each TreeNode pairs a group header object with its
 * child Vehicle list, and the list view reads counts, items and rows from treeNodes. Each child
 * row is matched by id against the vehicles list given to the constructor. That entry supplies the
 * name, receive time, localized state, speed, info and temperature, while the icon comes from the
 * tree's own vehicle. Callers replace or clear the tree through UpdateTreeNode, RemoveAll or the
 * list returned by GetTreeNode.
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
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 普通ListView分组显示 视图的 Adapter
 * 
 *
 */
public class TreeViewAdapter extends BaseExpandableListAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private Context context;
	
	/**
	 * Source of the row text; tree children supply only the id used to find an entry here, plus
	 * the icon.
	 */
	private List<Vehicle> vehicles;
	private List<Group> group;
	private int setSelectedItem = -1;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	public TreeViewAdapter(Context context, int myPaddingLeft,List<Vehicle> vhcs) {
		this.context = context;
		vehicles = vhcs;
		if(vehicles==null)
			new Vector<Vehicle>();
	}
	

	public TreeViewAdapter() {
		
	}
	
	/**
	 * One group: parent gives the header text through toString, and childs holds the vehicle rows
	 * in display order.
	 */
	public static class TreeNode {
		public Object parent;
		public List<Vehicle> childs = new ArrayList<Vehicle>();
	}
	
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	// 获取树节点
	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}
	
	// 更新树节点
	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}
	
	// 移除所有树节点
	public void RemoveAll() {
		// Clears in place, emptying any list a caller shared through UpdateTreeNode or
		// GetTreeNode.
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
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_allvhc_s, parent,false);
		final ImageView vhc_ico = (ImageView) view.findViewById(R.id.vhc_ico);
		TextView childTitle1_name = (TextView) view.findViewById(R.id.tv_vhcname);
		TextView childTitle2_recvtime = (TextView) view.findViewById(R.id.tv_recvtime);
		TextView childTitle3_state =  (TextView) view.findViewById(R.id.tv_state);
		TextView childTitle4_speed = (TextView) view.findViewById(R.id.tv_speed);
		TextView childTitle5_info = (TextView) view.findViewById(R.id.tv_info);
		TextView childTitle6_temp = (TextView) view.findViewById(R.id.tempreture);
		TextView childTitle6_temp_show = (TextView) view.findViewById(R.id.showvhc_temp);
		
		Vehicle vhc = (Vehicle) getChild(groupPosition, childPosition);
		 if(vehicles==null)return view;
		for (int i = 0; i < vehicles.size(); i++) {
			// Matches on the int values of the ids; the first match fills the row and the loop
			// stops.
			if (vehicles.get(i).getId().intValue() == vhc.getId().intValue()) {
				try {
					// Falls back to gray_0 when EXMapTool throws, so the row still gets a drawable
					// name.
					String mt = "gray_0";
					try {
						mt = EXMapTool.getVhcIcon(
								EXMapTool.getIconState(vhc), vhc);
					} catch (Exception e) {
					}
					// A non-zero icon field selects the a_-prefixed drawable set. Example: gray_0
					// with icon 2 becomes a_gray_0.
					if (vhc.getIcon() != 0) {
						mt = "a_" + mt;
					}
							
					 // Resolves the name among the drawables of the cn.guangdong135.monitor
					 // package. A name with no matching drawable gives 0.
					 int iconId = view.getResources().getIdentifier(mt, "drawable","cn.guangdong135.monitor");
						
					vhc_ico.setImageResource(iconId);
					childTitle1_name.setText(vehicles.get(i).getName());
					// A time starting with 1900 or 1989 is shown as empty. A time shorter than
					// four characters is shown as received, and a missing time is shown as empty.
					String showRevtime = vehicles.get(i).getRecvtime() == null ? "" : vehicles.get(i).getRecvtime().trim();
					// 1900、1989 开头的时间视为无效时间
					if(showRevtime != null && !showRevtime.equals("")
							&& (showRevtime.startsWith("1900") || showRevtime.startsWith("1989"))){
						showRevtime = "";
					}
					// The value was trimmed before the prefix test, so leading spaces cannot hide
					// a 1900 or 1989 prefix.
					childTitle2_recvtime.setText(showRevtime);
					int dir = vehicles.get(i).getDirect();
					UtilData.getDiscriptionString(context,dir,vehicles.get(i).getSpeed());
					String state = vehicles.get(i).getState();
					
					// Only en-US and zh-TW get replaced text; every other locale shows the raw
					// state.
					if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {
						state = AttrToEnglish.stateReplace(state);
					}else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
						state = AttrToEnglish.stateReplaceTw(state);
					}else{
						state = vehicles.get(i).getState();
					}
					
					childTitle3_state.setText(state);
				
					// Speed is shown as its toString plus km/h, so 60 becomes 60km/h.
					childTitle4_speed
							.setText((vehicles.get(i).getSpeed().toString()+"km/h"));
					childTitle5_info.setText(vehicles.get(i).getInfo());
					
					
					// A temperature of 127 or more hides the label and clears the value. A lower
					// value is shown with a C suffix, so 25.5 becomes 25.5C.
					if(vehicles.get(i).getTemp()>=127f){
						childTitle6_temp.setVisibility(View.GONE);
						childTitle6_temp_show.setText("");
					}else{
						childTitle6_temp.setVisibility(View.VISIBLE);
						childTitle6_temp_show.setText((vehicles.get(i).getTemp().toString()+"C"));
					}
				} catch (Exception e) {
					// Any failure while filling the row is printed, and the partly filled row is
					// still returned.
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
			groupRow = (RelativeLayout) inflater.inflate(R.layout.item_allvhc_p, null);
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,PhoneEnvUtils.dpTopx(context, 45)	);
		TextView title = (TextView) groupRow.findViewById(R.id.textView_group_item);
		// The header text is the group object's toString.
		title.setText(getGroup(groupPosition).toString() + "");
		title.setTextColor(Color.BLACK);
		ImageView img = (ImageView) groupRow.findViewById(R.id.group_item_show_flag);
		// ico_close marks an expanded group; a collapsed group switches to ico_open.
		img.setImageResource(R.drawable.ico_close);
		if (!isExpanded) {
			img.setImageResource(R.drawable.ico_open);
		}
		List<Vehicle> childs = treeNodes.get(groupPosition).childs;
		
		groupRow.setPadding(PhoneEnvUtils.dpTopx(context, 5), 0, 0,
				0);
		// Gives every header full width, a height of 45 dp and 5 dp of left padding.
		groupRow.setLayoutParams(lp);
		

		return groupRow;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which matches hasStableIds returning false.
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

	
	// 判断车辆是否已添加
	public boolean isCanAdd(List<Vehicle> all, int id) {
		// True for a null or empty list, or when no vehicle has the id. The first match returns
		// false. Example: ids [3, 9] with id 9 give false.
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
