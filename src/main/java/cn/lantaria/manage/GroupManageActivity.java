/*
 * Shows the signed-in user's groups in a list, filters them as the user types, and opens the
 * update, add or delete flow for a tapped group. The list is read from the shared map
 * UtilData.GroupInUsers, which is filled from a server request only when it is empty or when a
 * child screen returns code 100. Tapping a row stores the group in groupInUse and opens a bottom
 * dialog. Deleting asks for confirmation, sends the request on a worker thread, and hands the
 * result back through handlerDelData on the main thread, which then redraws the list and reapplies
 * any filter.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupManageActivity extends Activity implements View.OnClickListener,TextWatcher{
	private LinearLayout ll_manage_updateAndDel;
	private Button backToManage,client_add;
	private EditText editText_search;
	private RelativeLayout client_update,client_del,client_cancel;
	private ProgressDialog pd;
	/**
	 * Never assigned, so it stays 0; onActivityResult reacts only to results that come back with
	 * this same code.
	 */
	private static int REQUEST_CODE;
	private SimpleAdapter theAdapter;
	private SimpleAdapter theSearchAdapter;
	/**
	 * Position of the row last tapped, or -1 before any tap, so the first tap has no earlier row
	 * whose background must be reset.
	 */
	private int lastItem = -1;
	private ListView listView;
	private TextView manage_title;
	private static int clickPositon;
	/**
	 * Groups matching the current filter; the row click handler reads from it instead of the full
	 * list while isSearchIng is true.
	 */
	private List<GroupInUser> searchList = null;
	private boolean isSearchIng = false;
	private Dialog dialog;//加载对话框
	/**
	 * Row last highlighted by a tap; it gets the normal background back when another row is
	 * tapped, and deleteItem animates it.
	 */
	private View oldView;//被点击的View
	/**
	 * Written by delData on the worker thread and read by handlerDelData on the main thread, which
	 * handles the message only after delData has returned.
	 */
	private boolean IS_DEL_SUC = false;
	private String MSG = "";
	private List<GroupInUser> groups = new ArrayList<GroupInUser>();
	/**
	 * Row maps for the adapters; the keys "tv_item" and "img" must match the from-array given to
	 * SimpleAdapter, or the rows show nothing.
	 */
	List<HashMap<String, Object>> listGroup = new ArrayList<HashMap<String,Object>>();
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String,Object>>();
	/**
	 * The group that the update, delete and add actions work on; it is replaced on every row tap.
	 */
	private GroupInUser groupInUse = new GroupInUser();
	private Animation animation;
	/**
	 * Loads from the server only when the shared cache is empty; otherwise it shows the cached
	 * groups with no request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		animation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		initMainView();
		if (UtilData.GroupInUsers.values().size()==0) {
			groupNewData();
		}else{
			 groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
	         showListView(groups);
		}
	}
	/**
	 * Registers this activity as the watcher of the search box, so every edit goes through
	 * onTextChanged to search.
	 */
	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.groupManage));
		listView_manage_cilent = (ListView) findViewById(R.id.listView_manage_cilent);
		editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(this);
		backToManage.setOnClickListener(this);
		client_add.setOnClickListener(this);
	}
	
	/** 从服务器请求获取分组列表   */
	private void getJsonData() {
		// Loads groups through UtilData.search with the UtilData credentials and stores each one
		// in UtilData.GroupInUsers keyed by its id as a string, so an id seen twice overwrites the
		// earlier entry.
		AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					 showListView(new ArrayList<GroupInUser>(UtilData.GroupInUsers.values()));
				} else {
					Toast.makeText(GroupManageActivity.this, getResources().getString(R.string.accessServerFail), Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
			// Returns true whenever nothing throws, even when "success" is false. In that case
			// onPostExecute still shows whatever the cache already holds. A missing field or a
			// parse error returns false, which shows the accessServerFail toast.
			@Override
			protected Boolean doInBackground(String... params) {
				boolean b;
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
					list.add(new BasicNameValuePair("method", "loadGroups"));
					list.add(new BasicNameValuePair("uid", "" + UtilData.id));
					list.add(new BasicNameValuePair("key", "" + UtilData.key));
					list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
					String result = UtilData.search(list);
					String jsonstr = result.toString();
					JSONObject jsonObj = new JSONObject(jsonstr);
					boolean isSuc = jsonObj.getBoolean("success");
					System.out.println("isSuc"+isSuc);
					if (isSuc) {
						JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
						for (int i = 0; i < jsonArrayClient.length(); i++) {

							JSONObject everyJsonObject = jsonArrayClient
									.getJSONObject(i);
							GroupInUser group = new GroupInUser();

							int id = everyJsonObject.getInt("id");
							String groupName = everyJsonObject
									.getString("groupName");
							String createtime = everyJsonObject
									.getString("createtime");
							int userCount = everyJsonObject.getInt("userCount");
							int vhcCount = everyJsonObject.getInt("vhcCount");
							int mintime = everyJsonObject.getInt("mintime");
							int maxtime = everyJsonObject.getInt("maxtime");
							int clientId = everyJsonObject.getInt("clientId");

							group.setId(id);
							group.setName(groupName);
							group.setCreatetime(createtime);
							group.setMaxtime(maxtime);
							group.setMintime(mintime);
							group.setUserCount(userCount);
							group.setVhcCount(vhcCount);
							group.setClientId(clientId);
							UtilData.GroupInUsers.put(String.valueOf(id),
									group);
						}
					}
						b = true;
					} catch (Exception e) {
						System.out.println("获取数据失败");
						b = false;
				}
				return b;
			}
		};
		task.execute();
	}
	private ListView listView_manage_cilent;
	/** 展示分组列表 */	
	public void showListView(final List<GroupInUser> groups)
	{
		// The click listener captures the list passed in, so a tapped position always indexes the
		// list given to the latest call, or searchList while a filter is active.
		listView = (ListView)findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		listGroup = new ArrayList<HashMap<String,Object>>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				view.setBackgroundResource(R.color.gray);
				// Resets the earlier row's background only when a different row is tapped; tapping
				// the same row twice leaves it gray.
				if (lastItem != -1 && lastItem != position) {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = view;
				lastItem = position;
				showDialog(GroupManageActivity.this);
				GroupInUser g = new GroupInUser();
				// An empty list leaves groupInUse as it was, although the dialog has already been
				// shown.
				if (groups!=null && groups.size()!=0) {
					if(!isSearchIng) 
					{
						 g = groups.get(position);
					}else {
						g = searchList.get(position);
					}
					groupInUse = g ;
					clickPositon = position;
				}
			}
		});
		// Builds one row per group in the same order as the list, so list position i matches row
		// i.
		for (int i = 0; i< groups.size(); i++) {	
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", groups.get(i).getName());
			map.put("img", R.drawable.ex_guanli_fenzu);
			listGroup.add(map);
		}

		// A new adapter is made on each call, and theAdapter always points to the newest one,
		// which deleteItem later refreshes.
		SimpleAdapter adapter = new SimpleAdapter(this,
				listGroup, R.layout.item_manage_client, new String[] { "img",
						"tv_item" }, new int[] { R.id.client_ico,
						R.id.tv_client_name });
		this.theAdapter = adapter;
		if (theAdapter != null) {
			theAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(theAdapter);
	}

	 /** 选择 修改、删除分组的自定义对话框 */ 
		public void showDialog(final Activity activity) 
		{
			  // The flag is set while the dialog is open and cleared by each of the three buttons;
			  // closing the dialog any other way leaves it set.
			  UtilData.isDialogShowed = true;
			  final AlertDialog dlg = new AlertDialog.Builder(activity).create(); 
			  dlg.show();
			  Window window = dlg.getWindow();
			  window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
			  window.setContentView(R.layout.item_client_update);
			  window.setGravity(Gravity.BOTTOM);
			  final TextView client_update = (TextView)window.findViewById(R.id.client_update);
			  final TextView client_del = (TextView)window.findViewById(R.id.client_del);
			  final TextView client_cancel = (TextView)window.findViewById(R.id.client_cancel);
			  client_update.setOnClickListener(new View.OnClickListener() {
		     
		                public void onClick(View v) {
		                	dlg.cancel();
		                	// Passes a numeric code to JsonUitl.is. Only when it returns true does
		                	// the update screen open, with the chosen group's id, name, counts and
		                	// clientId as extras. Otherwise the noPermissionUpdateGroup toast is
		                	// shown.
		                	if (JsonUitl.is(10102020)) {
		                	Intent intent = new Intent(GroupManageActivity.this, GroupUpdateActivity.class);
		            		intent.putExtra("groupId", groupInUse.getId());
		            		intent.putExtra("group_name", groupInUse.getName());
		            		intent.putExtra("group_vhcCount", groupInUse.getVhcCount());
		            		intent.putExtra("group_userCount", groupInUse.getUserCount());
		            		intent.putExtra("group_clientId", groupInUse.getClientId());
		            		startActivityForResult(intent, REQUEST_CODE);
		            		}else {
		            			UpdateUi.showToast(GroupManageActivity.this, R.string.noPermissionUpdateGroup);
		            		}
		                    UtilData.isDialogShowed = false ;
			            }
			  });
			  client_del.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			                	dlg.cancel();
			                	// The same check with another code guards deletion. On success it
			                	// only opens the confirmation dialog, and the request is sent when
			                	// OK is pressed there.
			                	if (JsonUitl.is(20102020)) {
			                	showChooseDialog(GroupManageActivity.this,getResources().getString(R.string.DEL),getResources().getString(R.string.delGroupConfirm));
			                	}else{
			                		UpdateUi.showToast(GroupManageActivity.this, R.string.noPermissionDeleteGroup);
			                	}
			                	UtilData.isDialogShowed = false ;
			            }
			  });
			  client_cancel.setOnClickListener(new View.OnClickListener() {
		                public void onClick(View v) {
		                	dlg.cancel();
		                	UtilData.isDialogShowed = false ;
		            }
			});
		}
	/**
	 * Handles the back and add buttons. Add passes groupInUse's id, which is the last tapped
	 * group, or the id of an empty GroupInUser if no row has been tapped.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.backToManage:
				finish();
				break;
			case R.id.client_add:
				if (JsonUitl.is(102010)) {
				Intent intentToAdd = new Intent(GroupManageActivity.this,GroupAddActivity.class);
				intentToAdd.putExtra("groupId", groupInUse.getId());
				startActivityForResult(intentToAdd, REQUEST_CODE);
				}else {
					UpdateUi.showToast(GroupManageActivity.this, R.string.noPermissionAddGroup);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Back finishes the activity and still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Clearing the search box fires onTextChanged, which calls search("") and ends filter mode
	 * before the list is rebuilt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==  REQUEST_CODE) {
			switch (resultCode) {
			// Result 100 reloads the groups from the server.
			case 100:
				 editText_search.setText("");
			     //从服务器重新加载分组
			   	 groups = new ArrayList<GroupInUser>();
			     groupNewData();
				break;
			// Result 99 only redraws from the cached map, so the child screen must already have
			// updated UtilData.GroupInUsers.
			case 99:
				editText_search.setText("");
				groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
				showListView(groups);
				break;
			default:
				break;
			}
		}
	}
	//加载分组
	public void groupNewData() 
	{
		getData();
	}
	/** 获取数据*/
	private void getData() 
	{
		// The loading dialog is closed in both HTTP callbacks and again in onDestroy if the
		// activity dies first.
		dialog = UpdateUi.createLoadingDialog(GroupManageActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		
		// This request takes its host and credentials from EXData, while getJsonData and delData
		// use the UtilData fields.
		final String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.addBodyParameter("version", "" + EXData.version);
		params.addBodyParameter("method", "loadGroups");
		params.addBodyParameter("uid", "" + EXData.uid);
		params.addBodyParameter("key", "" + EXData.key);
		params.addBodyParameter("sid", "" + EXData.sid);
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// A network failure only closes the dialog, so the list keeps whatever it
					// showed before.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						dialog.dismiss();
						String result = res.result;
						// A null body shows nothing new. Any exception while parsing shows a
						// toast, but the list is still redrawn from the cache, including the
						// entries stored before the error.
						if (result != null) {
							try {

								JSONObject jsonObj = HelpUtil.getJSONObject(result);
								JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
								for (int i = 0; i < jsonArrayClient.length(); i++) {

									JSONObject everyJsonObject = jsonArrayClient.getJSONObject(i);
									GroupInUser group = new GroupInUser();

									int id = everyJsonObject.getInt("id");
									String groupName = everyJsonObject.getString("groupName");
									String createtime = everyJsonObject .getString("createtime");
									int userCount = everyJsonObject.getInt("userCount");
									int vhcCount = everyJsonObject.getInt("vhcCount");
									int mintime = everyJsonObject.getInt("mintime");
									int maxtime = everyJsonObject.getInt("maxtime");
									int clientId = everyJsonObject.getInt("clientId");
									
									group.setId(id);
									group.setName(groupName);
									group.setCreatetime(createtime);
									group.setMaxtime(maxtime);
									group.setMintime(mintime);
									group.setUserCount(userCount);
									group.setVhcCount(vhcCount);
									group.setClientId(clientId);
									
									// Entries are only added or overwritten, never cleared, so a
									// group missing from this response stays in both maps.
									UtilData.GroupInUsers.put(String.valueOf(id),
											group);
									/**
									 * 分组添加到 map 
									 */
									
									Group gp = new Group();
									gp.setName(groupName);
									gp.setId(id);
									// Each group is also stored as a Group with only its name and
									// id, keyed the same way, in UtilData.vhc_group.
									UtilData.vhc_group.put(String.valueOf(id), gp);
								}
								// The groups field, which search filters, is refreshed only when
								// the whole array parsed without error.
								groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
							} catch (Exception e) {
								e.printStackTrace();
								UpdateUi.showToast(GroupManageActivity.this, R.string.accessServerFail);
							}
							showListView(new ArrayList<GroupInUser>(UtilData.GroupInUsers.values()));
						} 
					}
				});
	}
	//删除分组
	public void groupDelData() 
	{
		// The network call runs on a new thread. The result reaches the main thread through
		// handlerDelData, which also closes this dialog.
		dialog = UpdateUi.createLoadingDialog(GroupManageActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				delData();
				handlerDelData.sendEmptyMessage(0);
			}
		}).start();
	}

	/** 向服务器提交删除分组请求 */
	private void delData() 
	{
		// The flags are reset first so a result from an earlier delete cannot leak into this one.
		IS_DEL_SUC = false;
		MSG = "";
		try {

	         List<NameValuePair> list = new ArrayList<NameValuePair>();
	         list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
	         list.add(new BasicNameValuePair("method", "deleteGroup"));
	         list.add(new BasicNameValuePair("uid", ""+UtilData.id));
	         list.add(new BasicNameValuePair("key", ""+ UtilData.key));
	         list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
	         list.add(new BasicNameValuePair("id", ""+groupInUse.getId()));
	         String result = UtilData.search(list);
	         String s="http://"+UtilData.address+":89/gpsonline/NBAPI";
	         //获取到服务器数据
	         String jsonstr = result.toString();
		     JSONObject jsonObj = new JSONObject(jsonstr);
				
		     boolean isSuc = jsonObj.getBoolean("success");
		     // On success the group is removed from both shared maps by its string id, and groups
		     // is rebuilt from the cache.
		     if (isSuc) {
		    	 UtilData.GroupInUsers.remove(String.valueOf(groupInUse.getId()));
		    	 groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
		    	 IS_DEL_SUC = true;
		    	 UtilData.vhc_group.remove(String.valueOf(groupInUse.getId()));
			} else {
				IS_DEL_SUC = false;
				// A non-empty "msg" from the server becomes the toast text. If "msg" is present
				// but empty, MSG stays "", and the handler falls back to deleteGroupFail.
				if (jsonObj.has("msg")) {
					String msg = jsonObj.getString("msg");
					if (msg != null && !"".equals(msg)) {
						MSG  = msg;
					}
				}else {
					MSG = getResources().getString(R.string.deleteGroupFail);
				}
			}
		} catch (Exception e) {
			System.out.println("获取数据失败");
		}
	}
	/**
	 * Created on the main thread, so handleMessage and the posted Runnable run there and may touch
	 * views.
	 */
	Handler handlerDelData = new Handler()
	{
		public void handleMessage(final Message msg)
		{
			this.post(new Runnable()
			{
				@Override
				public void run()
				{
					// On success the removed row is animated first, then the list is rebuilt below
					// with the group gone.
					if (IS_DEL_SUC) {
						//删除动画：展示
						deleteItem(oldView, lastItem);
					}else {
						if (MSG == null || "".equals(MSG)) {
							MSG = getResources().getString(R.string.deleteGroupFail);
						}
						UpdateUi.showToast(GroupManageActivity.this, MSG);
					}
					// While filtering, the full list is shown and then search runs again with the
					// current text, so the filtered view drops the deleted group.
					if(!isSearchIng) 
					{
						groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
						showListView(groups);
					}else {
						groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
						showListView(groups);
						search(editText_search.getText().toString());
					}
				}
			});
			// Runs before the posted Runnable, which is queued behind this message.
			dialog.dismiss();
		}
	};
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

	/**
	 * Closes the loading dialog if a request is still pending, so no dialog is left attached to
	 * this activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/////////////////////////////////////
	// 分组查找模块
	////////////////////////////////////

	// 输入框改变监听
	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
	}

	/**
	 * Runs on every edit, including the clearing done by setText(""), and passes the whole current
	 * text to search.
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		search(arg0.toString());
	}
	//搜索方法
	private void search(String search)
	{
		
		System.out.println("search......................");
		// An empty or all-blank query shows the full cached list and leaves filter mode.
		listForSearch = new ArrayList<HashMap<String, Object>>();
		if (search == null || "".equals(search.toString().trim()))
		{
			showListView(new ArrayList<GroupInUser>(UtilData.GroupInUsers.values()));
			isSearchIng = false;
			return;
		}else{
			isSearchIng = true;
			// search
			searchList = new ArrayList<GroupInUser>();
			// Matching ignores case and checks for a substring anywhere in the name. For example,
			// the query "ab" matches "Cab" because "CAB" contains "AB" at index 1.
			if (groups != null)
			{
				for (int i = 0; i < groups.size(); i++)
				{
					String name = groups.get(i).getName();
					// The filter runs over the groups field, not the cache, so the results are
					// only as fresh as the last time groups was rebuilt.
					if (name.toUpperCase().indexOf(search.toString().toUpperCase()) > -1)
					{
						searchList.add(groups.get(i));
					}
				}
			}
			for (int i = 0; i < searchList.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tv_item",  searchList.get(i).getName());
				map.put("img", R.drawable.ex_guanli_fenzu);
				listForSearch.add(map);
			}
			// Uses the same row layout and keys as showListView, so filtered rows look the same.
			// The click listener stays the one set by showListView and reads from searchList.
			SimpleAdapter adapter = new SimpleAdapter(this, listForSearch, R.layout.item_manage_client,
					new String[] { "img", "tv_item" }, new int[] { R.id.client_ico, R.id.tv_client_name });
			
			if (adapter != null ) 
			{
				theSearchAdapter = adapter;
				theSearchAdapter. notifyDataSetChanged();
			}
			// Replaces the full-list adapter on the same ListView; the next showListView call puts
			// a full-list adapter back.
			listView.setAdapter(theSearchAdapter);
		}
	}
	
	/** 删除分组的确认对话框 */
	public void showChooseDialog(final Activity activity,String title,String content) {
		// 自定义对话框dlg
		UtilData.isDialogShowed = true;
		// The same pattern as showDialog: the flag is set on open and cleared by OK and Cancel.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		final Button ok = (Button) window.findViewById(R.id.btn_ok);
		final TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		final TextView show_message_content = (TextView) window
				.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
		// OK closes the dialog and then starts the delete for groupInUse.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				groupDelData();
				UtilData.isDialogShowed = false;
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}
		});

	}
	/** 删除条目的动画 */
	public void deleteItem(View view,int position)
	{
		/** 动画代码 */
		view.startAnimation(animation);
			// The listener is attached right after the animation starts, and it is reset on the
			// shared animation for each delete.
			animation.setAnimationListener(new Animation.AnimationListener() {
			
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// When the animation ends, it refreshes the adapter, shows the success toast,
					// and clears the search so the full list is shown.
					theAdapter.notifyDataSetChanged();
					new ToastThread(R.string.deleteGroupSucc, GroupManageActivity.this, 1).start();
					search("");
					editText_search.setText("");
				}
			});
	}
}
