/*
 * A statistics tab built on a three-panel SlidingMenu: the center panel lists report types, and
 * the right panel holds a searchable vehicle tree with checkboxes. Selection lives as flags on the
 * Group and Vehicle objects in the shared EXData.shebei_tree_data. The tree click handler, the
 * search pick, the clear button and onResume write those flags, and readSelectedVehicleIds reads
 * them. Tapping a report row turns the selection into a comma-separated id string and starts the
 * matching report activity. If nothing is selected, it slides to the right panel with a hint
 * instead. When EXData.kind is 1, only the vehicle chosen in EXRootActivity counts, and the button
 * that opens the tree is hidden.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.ReportAlarmActivity;
import cn.lantaria.activity.ReportBaiOildvActivity;
import cn.lantaria.activity.ReportDistanceActivity;
import cn.lantaria.activity.ReportIgnitionActivity;
import cn.lantaria.activity.ReportOildvActivity;
import cn.lantaria.activity.TempActivity;
import cn.lantaria.activity.TingcheActivity;
import cn.lantaria.adapter.EXTongJiListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.tool.tree.TreeViewAdapter;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class EXTabTongJiFm extends Fragment{

	/**
	 * Root view of the fragment; every panel switch (showCenterView and showRightView) goes
	 * through it.
	 */
	private SlidingMenu ex_tab_tongji;
    private ListView ex_tongjiListView;
    //适配器
    private EXTongJiListViewAdapter listViewAdapter;
    private TreeViewAdapter	shebeiAdapter;

    private ExpandableListView shebeilistview;
    
    //搜搜
    public AutoCompleteTextView sousuoTxt;
    /**
     * Current search matches, replaced as a whole by the filter's publishResults and null until
     * the first result is published. The dropdown item click indexes into it by position.
     */
    private ArrayList<Vehicle> mFilterData;

    public	TextView tv_title;
    //选择设备【用于单车显示】
    public	Vehicle	selectVehicle;
    
    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment.
     */
    public EXTabTongJiFm(){
    
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("CCCCCCCCCC____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("CCCCCCCCCC____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("CCCCCCCCCC____onCreateView");
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
        ex_tab_tongji = (SlidingMenu)inflater.inflate(R.layout.ex_tab_tongji, container, false);
        // Integer division rounds the width down to a multiple of 5; for example, 1082 pixels
        // becomes (1082/5)*5 = 1080.
        ex_tab_tongji.setAlignScreenWidth( (dm.widthPixels/5)*5 );
        
        View leftView = inflater.inflate(R.layout.ex_tab_tongji_left, null);
        ex_tab_tongji.setLeftView(leftView,10);
        
        View rightView = inflater.inflate(R.layout.ex_tab_tongji_right, null);
        ex_tab_tongji.setRightView(rightView);
        
        View centerView = inflater.inflate(R.layout.ex_tab_tongji_center, null);
        ex_tab_tongji.setCenterView(centerView);
        
        // Both panels are wired here, during view creation, so shebeiAdapter already exists by the
        // time onResume runs.
        initRight(rightView);
        initCenter(centerView);
        
        return ex_tab_tongji;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("CCCCCCCCCC____onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("CCCCCCCCCC____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("CCCCCCCCCC____onResume");
        // Assumes the host is an EXRootActivity; any other host fails this cast.
        EXRootActivity rootActivity = (EXRootActivity)getActivity();
        selectVehicle = rootActivity.selectedSheBei();
        if(selectVehicle!=null){
        	selectVehicle.setSelected(true);
        	if(shebeiAdapter!=null){
            	// Matches by id value rather than object identity, so the group containing the
            	// root activity's vehicle is flagged even when the tree holds a different Vehicle
            	// instance. Flags are only set here, never cleared.
            	for(int i=0; i<EXData.shebei_tree_data.size(); i++) {
            		Group group = EXData.shebei_tree_data.get(i);
            		for(int j=0;j<group.getList().size();j++){
            			Vehicle vhc = (Vehicle)group.getList().get(j);
            			if(selectVehicle!=null && vhc.getId().intValue() == selectVehicle.getId().intValue()){
            				group.setSelected(true);
            			}
            		}
            	}
                // Redraws the tree rows from the updated flags.
                shebeiAdapter.notifyDataSetChanged();
        	}
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("CCCCCCCCCC____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("CCCCCCCCCC____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("CCCCCCCCCC____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("CCCCCCCCCC____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("CCCCCCCCCC____onDetach");
	}

	/**
	 * Wires the right panel: the search box, the back and clear buttons, and the vehicle tree
	 * mirrored from EXData.shebei_tree_data.
	 */
	public void initRight(View rightView) {
		
		sousuoTxt = (AutoCompleteTextView)rightView.findViewById(R.id.sousuoTxt);
        sousuoTxt.setAdapter(new MyAdapter());
        sousuoTxt.setThreshold(1);//最少输入几个字触发联想效果
        // Empties the hint while the user types. On losing focus, shows the chosen vehicle as
        // "name  [gprs]" and drops any partial input.
        sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					//获得焦点
					sousuoTxt.setHint("");
				}else{
					//失去焦点
					if(selectVehicle!=null){
						sousuoTxt.setHint(selectVehicle.getName()+"  ["+selectVehicle.getGprs()+"]");
						sousuoTxt.setText("");
					}
				}
			}
		});
        sousuoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mFilterData, because MyAdapter serves the dropdown rows
				// from that list.
				Vehicle vehicle = mFilterData.get(position);
				selectVehicle = vehicle;
				
				sousuoTxt.setHint(selectVehicle.getName()+"  ["+selectVehicle.getGprs()+"]");
				sousuoTxt.setText("");
				
				// Collapses every group first, so only the group holding the picked vehicle ends
				// up expanded.
				for(int i=0;i<EXData.shebei_tree_data.size();i++){
					shebeilistview.collapseGroup(i);
				}
				// Stops at the first id match. Earlier selections are left as they are, so a
				// search pick adds to the checked set rather than replacing it.
				outer:
				for(int i=0; i<EXData.shebei_tree_data.size(); i++) {
            		Group group = EXData.shebei_tree_data.get(i);
	    			for(int j=0;j<group.getList().size();j++){
	    				Vehicle vhc = (Vehicle)group.getList().get(j);
	    				if(vhc.getId().intValue()==selectVehicle.getId().intValue()){
	    					vhc.setSelected(true);
	    					group.setSelected(true);
	    					shebeiAdapter.notifyDataSetChanged();
	    					shebeilistview.expandGroup(i);
	    					// Estimates the scroll offset as 100 pixels per row before the target;
	    					// for example, group 2, child 3 gives (2+1+3)*100 = 600.
	    					int moveIndex = (i+1+j)*100;
	    					shebeilistview.scrollTo(0, moveIndex);
	    					break outer;
	    				}
	    			}
	    		}
				
				// Hides the keyboard using the window token of the focused view. Clearing focus
				// afterwards fires the focus listener, which restores the hint.
				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				sousuoTxt.clearFocus();
			}
		});
        
		Button backBtn = (Button)rightView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				ex_tab_tongji.showCenterView();
			}
		});
		
		Button clearBtn = (Button)rightView.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Resets the group and vehicle flags in every group. selectVehicle is untouched,
				// so in kind 1 its id is still returned afterwards.
				for(int i=0; i<EXData.shebei_tree_data.size(); i++) {
            		Group group = EXData.shebei_tree_data.get(i);
            		group.setSelected(false);
	        		for(int j=0;j<group.getList().size();j++){
	        			Vehicle vehicle = (Vehicle)group.getList().get(j);
	        			vehicle.setSelected(false);
	        		}
	    		}
	        	shebeiAdapter.notifyDataSetChanged();
			}
		});

        //showTree
        shebeilistview = (ExpandableListView)rightView.findViewById(R.id.shebeilistview);
        // Null removes the default expand arrow drawn beside each group row.
        shebeilistview.setGroupIndicator(null);
        
        shebeiAdapter = new TreeViewAdapter(getActivity(),38);
        List<TreeViewAdapter.TreeNode> shebeiTreeNode = shebeiAdapter.getTreeNode();
        // Builds one node per group, with its vehicles in the same order. groupPosition and
        // childPosition in the click handler therefore map directly onto EXData indices.
        for(int i=0; i<EXData.shebei_tree_data.size(); i++) {
    		TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
    		Group group = EXData.shebei_tree_data.get(i);
    		node.parent = group;
    		for(int j=0;j<group.getList().size();j++){
    			Vehicle vhc = (Vehicle)group.getList().get(j);
    			node.childs.add(vhc);
    		}
    		shebeiTreeNode.add(node);
    	}
        shebeiAdapter.updateTreeNode(shebeiTreeNode);
        
        shebeilistview.setAdapter(shebeiAdapter);
        shebeilistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	@Override
        	public boolean onChildClick(ExpandableListView parent, View view,
        			int groupPosition, int childPosition, long id) {
        		
        		// Toggles the row's checkbox, then copies its new state into the vehicle, so the
        		// model follows the view.
        		CheckBox checked_box = (CheckBox) view.findViewById(R.id.checked_box);
        		checked_box.toggle();
        		
        		Vehicle vehicle = (Vehicle)EXData.shebei_tree_data.get(groupPosition).getList().get(childPosition);
                vehicle.setSelected(checked_box.isChecked());
                
                Group group = EXData.shebei_tree_data.get(groupPosition);
                // The group stays flagged while any of its vehicles is selected. The loop runs
                // only when the clicked one was just cleared.
                Boolean flag = false;
                if(vehicle.getSelected()){
                	flag = true;
                }
                if(flag==false){
                	for(int j=0;j<group.getList().size();j++){
                		Vehicle vehicle1 = (Vehicle)group.getList().get(j);
            			if(vehicle1.getSelected()){
            				flag = true;
            			}
            		}
                }
                CheckBox checked_box1 = (CheckBox) parent.findViewById(R.id.checked_box);
                group.setSelected(flag);
                checked_box1.setChecked(flag);
                // Redraws every row from the model flags, so each checkbox again shows its Group
                // or Vehicle state.
                shebeiAdapter.notifyDataSetChanged();
        		// Returning false leaves the click unconsumed.
        		return false;
        	}
        }); 
	}
	
	/**
	 * Sets up the center panel: the title, the button that opens the tree, and the fixed list of
	 * report entries.
	 */
	public void initCenter(View centerView) {
		
		tv_title = (TextView)centerView.findViewById(R.id.tv_title);

		Button rightBtn = (Button)centerView.findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				ex_tab_tongji.showRightView();
			}
		});
		
		//kind为1时只使用当前选中的单个设备
		if(EXData.kind==1){
			rightBtn.setVisibility(View.GONE);
	        // In single-vehicle mode the title names the vehicle; without a root selection,
	        // selectVehicle keeps its earlier value.
	        EXRootActivity rootActivity = (EXRootActivity)getActivity();
	        if(rootActivity.selectedSheBei()!=null){
				selectVehicle = rootActivity.selectedSheBei();
				tv_title.setText(selectVehicle.getName()+"  ["+selectVehicle.getGprs()+"]");
	        }
		}
		
        //初始化ListView
        ex_tongjiListView = (ListView)centerView.findViewById(R.id.ex_tongjiListView);
        listViewAdapter =  new EXTongJiListViewAdapter(this.getActivity());
        
        ex_tongjiListView.setAdapter(listViewAdapter);
        // The order of these eight addData calls defines positions 0 to 7 used by the switch
        // below. Reordering one requires reordering the other.
        listViewAdapter.addData(getResources().getString(R.string.lichengtongji));
        listViewAdapter.addData(getResources().getString(R.string.baojingtongji));
        listViewAdapter.addData(getResources().getString(R.string.jiayoutongji));
        listViewAdapter.addData(getResources().getString(R.string.louyoutongji));
        listViewAdapter.addData(getResources().getString(R.string.dianhuotongji));
        listViewAdapter.addData(getResources().getString(R.string.wendutongji));
        listViewAdapter.addData(getResources().getString(R.string.baigongliyouhaotongji));
        listViewAdapter.addData(getResources().getString(R.string.stopcartotal));
        listViewAdapter.notifyDataSetChanged();
        
        ex_tongjiListView.setItemsCanFocus(false);
        ex_tongjiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	// A single Intent field, reused and overwritten by each click.
        	Intent intent = null;
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				String vhcIds = readSelectedVehicleIds();
				// An empty string means no vehicle is selected, and in kind 1 that no root
				// selection exists either.
				if(!vhcIds.equals("")){
					switch (arg2) {
					case 0:
						intent = new Intent(getActivity(),ReportDistanceActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						getActivity().startActivity(intent);
						break;
					case 1:
						intent = new Intent(getActivity(),ReportAlarmActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						getActivity().startActivity(intent);
						break;						
					case 2:
						intent = new Intent(getActivity(),ReportOildvActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						// Entries 2 and 3 open the same oil report activity, told apart only by
						// the "type" extra: 0 here and 1 in the next case.
						intent.putExtra("type", 0);
						getActivity().startActivity(intent);
						break;						
					case 3:
						intent = new Intent(getActivity(),ReportOildvActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						intent.putExtra("type", 1);
						getActivity().startActivity(intent);
						break;						
					case 4:
						intent = new Intent(getActivity(),ReportIgnitionActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						getActivity().startActivity(intent);
						break;	
					case 5:
						intent = new Intent(getActivity(),TempActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						getActivity().startActivity(intent);
						break;
					case 6:
						intent = new Intent(getActivity(),ReportBaiOildvActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						getActivity().startActivity(intent);
						break;	
					case 7:
						intent = new Intent(getActivity(),TingcheActivity.class);
						intent.putExtra("vhcIds", vhcIds);
						getActivity().startActivity(intent);
						break;
					default:
						break;
					}
				}else{
					ex_tab_tongji.showRightView();//显示右边
					Toast.makeText(getActivity(), getResources().getString(R.string.xuanzecheliang), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	 /**
     * 读取被选中的车辆列表
     * 返回用逗号隔开的车辆id
     */
	public	String readSelectedVehicleIds(){
    	// Appends each selected id followed by a comma, then strips the last character. For
    	// example, ids 12 and 40 give "12,40," and then "12,40".
    	String	vhcIds = "";
		for(int i=0; i<EXData.shebei_tree_data.size(); i++) {
    		Group group = EXData.shebei_tree_data.get(i);
    		for(int j=0;j<group.getList().size();j++){
    			Vehicle vehicle = (Vehicle)group.getList().get(j);
    			if(vehicle.getSelected()){
    				vhcIds += vehicle.getId();
    				vhcIds += ",";
    			}
    		}
		}
		// With nothing selected the string stays "", which callers treat as no selection.
		if(vhcIds.length()>1){
			vhcIds = vhcIds.substring(0,vhcIds.length()-1);
		}
        
		//kind为1时只返回当前选中设备的id
		if(EXData.kind==1){
	        // In kind 1, a non-null selectVehicle replaces the whole tree-derived list with its
	        // single id. If it is null, the tree selection is returned unchanged.
	        if(selectVehicle!=null){
				vhcIds = "" + selectVehicle.getId();
	        }
		}
		return vhcIds;
	}
	
	/**
	 * Dropdown adapter for the search box, serving rows and counts from mFilterData, which only
	 * its filter replaces.
	 */
	public class MyAdapter extends BaseAdapter implements Filterable {

		public int getCount() {
			return mFilterData.size();
		}

		public Object getItem(int position) {
			return mFilterData.get(position).getName();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView, with a fixed 100-pixel
		 * height and 18-size text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getActivity()).inflate(
					android.R.layout.simple_dropdown_item_1line, null);
			TextView text = (TextView) convertView;
			text.setText(mFilterData.get(position).getName()+"  ["+mFilterData.get(position).getGprs()+"]");
			text.setHeight(100);
			text.setTextSize(18);
			return convertView;
		}

		public Filter getFilter() {
			return new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					Log.d("AutoCompleteTest",
							String.format("prefix = %s", prefix));
					FilterResults result = new FilterResults();
					ArrayList<Vehicle> newData = new ArrayList<Vehicle>();
					for (int i = 0, size = EXData.shebei_map.values().size(); i < size; i++) {
						ArrayList<Vehicle> itemArr =
								new ArrayList<Vehicle>(EXData.shebei_map.values());
						Vehicle item = itemArr.get(i);
						if (item.getName().contains(prefix) || item.getGprs().contains(prefix)) {
							newData.add(itemArr.get(i));
						}
					}
					result.values = newData;
					result.count = newData.size();
					return result;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Publishes on the UI thread. Zero matches invalidate the data so the dropdown
					// closes; otherwise the rows are refreshed.
					mFilterData = (ArrayList<Vehicle>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}

	}
}
