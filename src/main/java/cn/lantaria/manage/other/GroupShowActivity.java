/*
 * Lets the user tick any number of groups from the cached UtilData.GroupInUsers. onCreate lists
 * the cached groups, or, if there are none, groupNewData loads them on a background thread through
 * getData and handlerData rebuilds the list on the main thread. search filters by a
 * case-insensitive name substring and rebuilds the list from the matches. Ticks survive filtering
 * because rows are matched to the picks by group id. Each row's check state sits in GroupAdapter's
 * static isSelected map, keyed by the row's index in the list shown.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.GroupAdapter;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-select list of groups. The picks live in mChoosedItemList and are published to
 * UtilData.groupChecked when the list is built and on every tap. Leaving returns result 333 with no extras.
 */
public class GroupShowActivity extends Activity implements android.view.View.OnClickListener {
	
	private static int REQUEST_CODE;
	
	private Button backToManage,client_add;
	private TextView manage_title;
	private ProgressDialog pd;
	private Dialog dialog;
	
	private ListView listView_manage_cilent;
	private ListView listView;
	private CheckedTextView checktv;
	private int lastItem=-1;
	private View oldView;
	/**
	 * Static, so the count of ticks minus unticks carries over between instances of this activity.
	 */
	private static int checkNum;
	private GroupInUser theGroupInUser=new GroupInUser();
	/**
	 * Full list of groups; the first build searches it for the user's own groups.
	 */
	private List<GroupInUser> groupInUser_all=new ArrayList<GroupInUser>();
	private List<GroupInUser> searchList=null;
	private List<GroupInUser> mChoosedItemList=null;
	private boolean isSearchIng=false;
	/**
	 * A new adapter is created on every showListView call.
	 */
	GroupAdapter adapter=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		initMainView();
		// Copies the cached map's values; HashMap gives them in no fixed order.
		groupInUser_all=new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
		if(groupInUser_all.size()!=0){
			showListView(groupInUser_all);
		}else{
			groupNewData();
		}
	}
	private void initMainView(){
		backToManage=(Button) findViewById(R.id.backToManage);
		client_add=(Button) findViewById(R.id.client_add);
		client_add.setVisibility(View.GONE);
		manage_title=(TextView) findViewById(R.id.manage_title);
		manage_title.setText(this.getResources().getString(R.string.GroupList));
		backToManage.setOnClickListener(this);
		//搜索框监听
		EditText editText_search=(EditText) super.findViewById(R.id.editText_search);
		// Every text change reruns search on the whole current text.
		editText_search.addTextChangedListener(new TextWatcher(){
			@Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
                search(s.toString());  
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
		});
	}
	private void search(String text) {
		System.out.println("search......................");
		// Blank or whitespace-only text shows the full list again.
		if(text==null||"".equals(text.toString().trim())){
			showListView(groupInUser_all);
			isSearchIng=false;
		}else{
			isSearchIng=true;
			searchList=new ArrayList<GroupInUser>();
			if(GroupShowActivity.this.groupInUser_all!=null){
				for(int i=0;i<groupInUser_all.size();i++){
					String name=GroupShowActivity.this.groupInUser_all.get(i).getName();
					// Case-insensitive: the query "ab" matches the name "xAbc".
					if(name.toUpperCase().indexOf(text.toString().toUpperCase())>-1){
						searchList.add(groupInUser_all.get(i));
					}
				}
			}
			// Row indexes of the filtered list differ from the full list, which is why
			// showListView rebuilds the ticks by id.
			showListView(searchList);
		}
	}
	/**
	 * Starts mChoosedItemList on the first call only, filling it with the user's own groups, so
	 * earlier taps are kept. Rows of the shown list are then marked by their index in group_all.
	 */
	public void showListView(List<GroupInUser> group_all){
		boolean firstBuild=(mChoosedItemList==null);
		if(firstBuild){
			mChoosedItemList=new ArrayList<GroupInUser>();
		}
		listView=(ListView) this.findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
	    adapter=new GroupAdapter(GroupShowActivity.this,group_all);
	    // Own groups are looked up in groupInUser_all, not in the list passed in; with own ids 5
	    // and 9 and only group 5 loaded, one pick is added.
	    if(firstBuild && UtilData.ownGroupIds!=null && UtilData.ownGroupIds.size()!=0){
	       for(int j=0;j<UtilData.ownGroupIds.size();j++){
	    	  int owngId=UtilData.ownGroupIds.get(j);
	    	  for(int i=0;i<groupInUser_all.size();i++){
	    		  GroupInUser group=groupInUser_all.get(i);
	    		  if(owngId==group.getId()){
	    			  mChoosedItemList.add(group);
	    			  // Only the first group with this id is taken.
	    			  break;
	    		  }
	    	  }
	       }
	    }
	    // Row i is ticked when its id is among the picks; a list of ids 9 and 5 with pick 5 gives
	    // row 0 false and row 1 true.
	    for(int i=0;i<group_all.size();i++){
	    	boolean chosen=false;
	    	for(int k=0;k<mChoosedItemList.size();k++){
	    		if(mChoosedItemList.get(k).getId().intValue()==group_all.get(i).getId().intValue()){
	    			chosen=true;
	    			break;
	    		}
	    	}
	    	GroupAdapter.getIsSelected().put(i, chosen);
	    }
	    UtilData.groupChecked=mChoosedItemList;
	    listView.setAdapter(adapter);
	    // The listener captures group_all, so a tap's position refers to the list shown when it
	    // was built.
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long id) {
		     // The row view's tag is the adapter's ViewHolder; the toggled check box is copied
		     // into the isSelected map for that row.
		     GroupAdapter.ViewHolder holder = (GroupAdapter.ViewHolder) view.getTag();
		     holder.checkBox.toggle();
		     GroupAdapter.getIsSelected().put(postion, holder.checkBox.isChecked());
		     // Unticking removes the first pick with the same id; ids are compared as int values.
		     if(holder.checkBox.isChecked()==false){
		    	 checkNum--;
		    	 for(int i=0;i<mChoosedItemList.size();i++){
		    		 if(mChoosedItemList.get(i).getId().intValue() == (group_all.get(postion).getId().intValue())){
		    			 mChoosedItemList.remove(mChoosedItemList.get(i));
		    			 break;
		    		 }
		    	 }
		     }else{
		    	 checkNum++;
		    	 // Ticking adds a new object that copies only the id and the name of the group.
		    	 GroupInUser group=new GroupInUser();
		    	 group.setId(group_all.get(postion).getId());
		    	 group.setName(group_all.get(postion).getName().toString());
		    	 mChoosedItemList.add(group);
		     }
		     // Publishes this same list object, so later taps show up in groupChecked.
		     UtilData.groupChecked=mChoosedItemList;
		     // Logs the name of each current pick.
		     for(int i=0;i<mChoosedItemList.size();i++){
		    	 System.out.println("已选分组名称"+mChoosedItemList.get(i).getName());
		     }
		}

	});
}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backToManage:
				 // The back button and the back key both finish with result 333 and an empty
				 // intent.
				 Intent intent=new Intent();
				 setResult(333, intent);
				 finish();
				 overridePendingTransition(0,R.anim.pull_left_in);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			 Intent intent=new Intent();
			 setResult(333, intent);
			 finish();
			 overridePendingTransition(0,R.anim.pull_left_in);
		break;
		}
		return super.onKeyDown(keyCode, event);
	}
	//group信息新设置.
	public void groupNewData(){
		// The dialog is dismissed in handlerData once the background load has ended.
		dialog = UpdateUi.createLoadingDialog(this,this.getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
			    getData();
			    // Message 0 is sent whether getData succeeded or not.
			    handlerData.sendEmptyMessage(0);
			}
		}).start();
	}
	//ListAll信息修改
	Handler handlerData=new Handler(){
		// Rebuilds from a fresh copy of UtilData.GroupInUsers, then dismisses the dialog before
		// the posted rebuild runs.
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					showListView(new ArrayList<GroupInUser>(UtilData.GroupInUsers.values()));
				};
			});
			dialog.dismiss();
		};
	};
	private void getData() {
		try{
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
			list.add(new BasicNameValuePair("method", "loadGroups"));
			list.add(new BasicNameValuePair("uid", ""+UtilData.id));
			list.add(new BasicNameValuePair("key", ""+UtilData.key));
			list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
			String result=UtilData.search(list);
			// A null response leaves jsonstr empty, which JSONObject cannot parse, so control goes
			// to the JSONException handler below.
			String jsonstr="";
			JSONObject jsonObj;
			if(result!=null){
				 jsonstr=result.toString();
			}
			//解析结果
			jsonObj = new JSONObject(jsonstr);
			boolean isSuc=jsonObj.getBoolean("success");
			if(isSuc){
				// Groups are put into the existing map, not a new one: an id already present is
				// overwritten and cached groups absent from the reply stay.
				JSONArray jsonArrayClient=jsonObj.getJSONArray("data");
				for(int i=0;i<jsonArrayClient.length();i++){
					JSONObject everyJsonObject=jsonArrayClient.getJSONObject(i);
					GroupInUser group=new GroupInUser();
					int groupId=everyJsonObject.getInt("id");
					String groupName=everyJsonObject.getString("groupName");
					// A missing field throws JSONException, leaving the map with only the groups
					// parsed so far.
					String createtime=everyJsonObject.getString("createtime");
					int userCount=everyJsonObject.getInt("userCount");
					int vhcCount=everyJsonObject.getInt("vhcCount");
					int mintime=everyJsonObject.getInt("mintime");
					int maxtime=everyJsonObject.getInt("maxtime");
					group.setId(groupId);
					group.setName(groupName);
					group.setCreatetime(createtime);
					group.setMaxtime(maxtime);
					group.setMintime(mintime);
					group.setUserCount(userCount);
					group.setVhcCount(vhcCount);
					UtilData.GroupInUsers.put(String.valueOf(groupId),group);
				}
				// Refreshes the full list that search and the own-group lookup use.
				groupInUser_all=new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
			}
	    }catch(JSONException e){
			e.printStackTrace();
		}
    }
	
	
	
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog in case the activity ends while a load is still running.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
}
