/*
 * Shows the device types cached in UtilData.mobileType as a list, filters it as the user types,
 * and returns the tapped type to the caller. onCreate copies the cached map into mobileType_all;
 * if that copy is empty, typeNewData shows a loading dialog and runs getData on a background
 * thread. getData asks the server for the types and refills both the shared map and
 * mobileType_all, then handlerData rebuilds the list on the main thread. A tap reads its type from
 * mobileType_all or searchList, as isSearchIng says, and finishes with result 222 carrying its
 * name and id.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.MobileType;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeShowActivity extends Activity implements android.view.View.OnClickListener {
	
	private static int REQUEST_CODE;
	
	private Button backToManage,client_add;
	private TextView manage_title;
	private ProgressDialog pd;
	private Dialog dialog;
	
	private ListView listView_manage_cilent;
	private ListView listView;
	/**
	 * Position of the last tapped row, -1 until the first tap; with oldView it lets the previous
	 * row's highlight be undone.
	 */
	private int lastItem=-1;
	private View oldView;
	private MobileType theMobileType=new MobileType();
	/**
	 * Rows of the full list are indexed by position into this list, so it must not change order
	 * between building the list and a tap.
	 */
	private List<MobileType> mobileType_all=new ArrayList<MobileType>();
	/**
	 * Rebuilt on every non-blank query; rows of the filtered list index into it.
	 */
	private List<MobileType> searchList=null;
	private boolean isSearchIng=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		initMainView();
		// The values of a HashMap come in no fixed order, so the list order is not the order the
		// server sent.
		mobileType_all=new ArrayList<MobileType>(UtilData.mobileType.values());
		// An empty cache is the only case that triggers a network load.
		if(mobileType_all.size()!=0){
			showListView();
		}else{
			typeNewData();
		}
	}
	private void initMainView(){
		backToManage=(Button) findViewById(R.id.backToManage);
		client_add=(Button) findViewById(R.id.client_add);
		client_add.setVisibility(View.GONE);
		manage_title=(TextView) findViewById(R.id.manage_title);
		manage_title.setText(this.getResources().getString(R.string.deviceType));
		backToManage.setOnClickListener(this);
		//搜索框监听
		EditText editText_search=(EditText) super.findViewById(R.id.editText_search);
		// Every text change reruns search on the whole current text, not only on the typed part.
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
		List<HashMap<String,Object>> listForSearch=new ArrayList<HashMap<String,Object>>();
		// Blank or whitespace-only text shows the full list again and clears the search flag the
		// click listener reads.
		if(text==null||"".equals(text.toString().trim())){
			showListView();
			isSearchIng=false;
		}else{
			isSearchIng=true;
			searchList=new ArrayList<MobileType>();
			if(DeviceTypeShowActivity.this.mobileType_all!=null){
				for(int i=0;i<mobileType_all.size();i++){
					String name=DeviceTypeShowActivity.this.mobileType_all.get(i).getName();
					// Case-insensitive substring match: the query "ab" matches the name "xAbc",
					// because "XABC".indexOf("AB") is 1.
					if(name.toUpperCase().indexOf(text.toString().toUpperCase())>-1){
						searchList.add(mobileType_all.get(i));
					}
				}
			}
			// Each row map uses the keys "img" and "tv_item", which the adapter binds to the icon
			// and the name view.
			for(int i=0;i<searchList.size();i++){
				HashMap<String,Object> map=new HashMap<String, Object>();
				map.put("tv_item", searchList.get(i).getName());
				map.put("img", R.drawable.device_type);
				listForSearch.add(map);
			}
			SimpleAdapter adapter=new SimpleAdapter(DeviceTypeShowActivity.this, 
					listForSearch, R.layout.item_manage_client, new String[]{"img","tv_item"}, 
					new int[]{R.id.client_ico,R.id.tv_client_name});
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			// listView is only assigned in showListView, so this relies on showListView having run
			// before the first query.
			listView.setAdapter(adapter);
		}
	}
	/**
	 * Rebuilds the whole list from mobileType_all and registers the click listener again each time
	 * it is called.
	 */
	public void showListView(){
		listView=(ListView) this.findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// The tapped row turns gray; the previous row gets its normal background back
				// unless this is the first tap or the same row again.
				view.setBackgroundResource(R.color.gray);
				if(lastItem==-1||lastItem==position){
					 
				}else{
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView=view;
				lastItem=position;
				MobileType mobileType=new MobileType();
				// With an empty list nothing is returned and the activity stays open.
				if(mobileType_all.size()!=0){
					// The position refers to whichever list is shown, so the source is picked by
					// the search flag at tap time.
					if(!isSearchIng){
					       mobileType=mobileType_all.get(position);
					   }else{
					       mobileType=searchList.get(position);
					   }
					DeviceTypeShowActivity.this.theMobileType=mobileType;
					Intent intent=new Intent();
					intent.putExtra("mobileTypeName", DeviceTypeShowActivity.this.theMobileType.getName());
					intent.putExtra("mobileTypeId", DeviceTypeShowActivity.this.theMobileType.getId());
					// The caller receives result code 222 with the extras mobileTypeName and
					// mobileTypeId.
					DeviceTypeShowActivity.this.setResult(222, intent);
					finish();
					overridePendingTransition(0,R.anim.pull_left_in);
				}
			}
		});
		List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<mobileType_all.size();i++){
		 	HashMap<String,Object> map=new HashMap<String, Object>();
		 	String state=mobileType_all.get(i).getName();
			// Only the displayed text is replaced in the en-US locale; mobileType_all keeps the
			// original names.
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				state=stateReplace(state);
			}
		    map.put("tv_item", state);
		    map.put("img", R.drawable.device_type);
			list.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(DeviceTypeShowActivity.this, list, R.layout.item_manage_client, new String[]{"img","tv_item"}, new int[]{R.id.client_ico,R.id.tv_client_name});
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		listView.setAdapter(adapter);
	}
	/**
	 * Checks five fixed substrings in order and, on the first match, replaces the whole name with
	 * a short code; a name containing the first one becomes "MLG". A name with no match is
	 * returned unchanged.
	 */
	public String stateReplace(String state){
		if(state.indexOf("美力高")>-1){
			state="MLG";
		}else if(state.indexOf("鸿远信通")>-1){
			state="FC5G";
		}else if(state.indexOf("河北甲壹")>-1){
			state="HBJY";
		}else if(state.indexOf("普力飞")>-1){
			state="PLF";
		}else if(state.indexOf("江西甲天行")>-1){
			state="JTX";
		}
		return state;
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it finishes without setting a result here.
		switch(v.getId()){
			case R.id.backToManage:
				 finish();
				 overridePendingTransition(0,R.anim.pull_left_in);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same exit animation, and the event is still passed on to
		// super.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0,R.anim.pull_left_in);
		break;
		}
		return super.onKeyDown(keyCode, event);
	}
	//Device Type信息新设置.
	public void typeNewData(){
		// The dialog is dismissed in handlerData once the background load has ended.
		dialog = UpdateUi.createLoadingDialog(this,this.getResources().getString(R.string.dataSumbit));
		dialog.show();
		// The request runs off the main thread; message 0 is sent whether getData succeeded or
		// not.
		new Thread(new Runnable() {
			@Override
			public void run() {
			    getData();
			    handlerData.sendEmptyMessage(0);
			}
		}).start();
	}
	//ListAll信息修改
	Handler handlerData=new Handler(){
		// Runs on the main thread; it posts the rebuild to run later and dismisses the dialog at
		// once.
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					showListView();
				};
			});
			dialog.dismiss();
		};
	};
	private void getData() {
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			// UtilData.search sends these parameters and returns the response text, or null.
			list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
			list.add(new BasicNameValuePair("method", "loadVehicles"));
			list.add(new BasicNameValuePair("uid", ""+UtilData.id));
			list.add(new BasicNameValuePair("key", ""+UtilData.key));
			list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
			String result=UtilData.search(list);
			JSONObject jsonObj;
			if(result!=null){
				String jsonstr=result.toString();
				//解析结果
				try {
					jsonObj = new JSONObject(jsonstr);
					boolean suc=jsonObj.getBoolean("success");
					// Only a reply with success true replaces the data; false or a parse error
					// keeps the old map and list.
					if(suc){
						// The shared map is replaced, not merged, so types absent from the reply
						// disappear.
						UtilData.mobileType=new HashMap<String,MobileType>();
						JSONArray jsonArrayMoblidType=jsonObj.getJSONArray("mobileType");
						for(int i=0;i<jsonArrayMoblidType.length();i++){
							MobileType mobType=new MobileType();
							JSONObject everyTypeJsonObject=jsonArrayMoblidType.getJSONObject(i);
							// A missing field throws JSONException, caught below, which leaves the
							// map with only the entries parsed so far.
							int mobTypeId=everyTypeJsonObject.getInt("id");
							int level=everyTypeJsonObject.getInt("level");
							int pid=everyTypeJsonObject.getInt("pid");
							String name=everyTypeJsonObject.getString("name");
							String cparam=everyTypeJsonObject.getString("cparam");
							mobType.setId(mobTypeId);
							try{
								// Outside zh-CN the name comes from a string resource named
								// "mobileType" plus the id, e.g. "mobileType7"; an absent resource
								// gives id 0, getString throws, and the catch falls back to the
								// server name.
								if(!"zh-CN".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())){
									int resID=this.getResources().getIdentifier("mobileType"+mobTypeId, "string", "cn.guangdong135.monitor");
									if(getString(resID)!=null){
										mobType.setName(getString(resID));
									}else{
										mobType.setName(name);
									}
								}else{
									mobType.setName(name);
								}
							}catch(Exception e){
								mobType.setName(name);
								e.printStackTrace();
							}
							mobType.setCparam(cparam);
							mobType.setLevel(level);
							mobType.setPid(pid);
							// Keyed by the id as text, so a repeated id overwrites the earlier
							// entry.
							UtilData.mobileType.put(String.valueOf(mobTypeId), mobType);
						}
						// Refreshes the snapshot that showListView reads after the handler runs.
						mobileType_all=new ArrayList<MobileType>(UtilData.mobileType.values());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    }else{
	    	// A null response leaves the cached data unchanged.
	    	System.out.println("数据异常");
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
	}
	

}
