/*
 * Lists the users held in the shared UtilData.users_all cache, filters them by name as the search
 * box changes, and lets the operator add, edit or delete a user. Loading and deleting run the
 * server request on a plain background thread. Each then sends an empty message to a Handler,
 * which dismisses the loading dialog and updates the list on the main thread. The clicked user is
 * kept in userInUse and its row in oldView and lastItem, and the delete flow reads all three after
 * the confirmation dialog. Add and edit open other activities with REQUEST_CODE, and two result
 * codes reload the list from the server.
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

import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.User;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManageActivity extends Activity implements View.OnClickListener, TextWatcher {
	private Button backToManage, client_add;
	/**
	 * Never assigned in this class, so every startActivityForResult here passes 0 and
	 * onActivityResult matches on 0.
	 */
	private static int REQUEST_CODE;
	private static int clickPositon;
	private TextView manage_title;
	private RelativeLayout client_update, client_del, client_cancel;
	/** 列表中的点击后的item */
	private LinearLayout ll_manage_updateAndDel;
	/** 最后一次点击的包含数据的View */
	private View oldView;
	private ListView listView_manage_cilent;
	/**
	 * theAdapter backs the full list built in showListView, and theSearchAdapter backs the
	 * filtered list built in search; the ListView shows whichever was set last.
	 */
	private SimpleAdapter theAdapter, theSearchAdapter;

	private Animation animation;

	/** 最后一次点击的位置，-1 表示尚未点击 */
	private int lastItem = -1;

	/** 放置搜索后的用户list */
	private List<User> searchList = null;

	private EditText editText_search;

	/** 用来标记是否在搜索数据 */
	private boolean isSearchIng = false;

	/**
	 * The user chosen by the last list click; the edit screen and the delete request both take the
	 * user id from it.
	 */
	private User userInUse = new User();
	private Dialog dialog = null;
	private List<User> users = new ArrayList<User>();

	/**
	 * Row maps for the full list and the filtered list; each map holds the user name under
	 * "tv_item" and the icon resource under "img", matching the adapter's from-keys.
	 */
	List<HashMap<String, Object>> listClient = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by delClientFromInterface on the worker thread and read by handler on the main
	 * thread after the message is sent; MSG holds the text shown when the delete fails.
	 */
	private static boolean IS_DEL_SUC = false;
	private static String MSG = "";
	private ListView listView;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);

		animation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		initMainView();
		// An empty cache means nothing has been loaded yet, so the list is fetched in the
		// background; otherwise it is drawn straight from the cached values, in HashMap iteration
		// order.
		if (UtilData.users_all.values().size() == 0) {
			userNewData();
		} else {
			users = new ArrayList<User>(UtilData.users_all.values());
			showListView(users);
		}

	}

	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		listView_manage_cilent = (ListView) findViewById(R.id.listView_manage_cilent);
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.userManage));
		editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(this);
		backToManage.setOnClickListener(this);
		client_add.setOnClickListener(this);
	}

	/* 获取服务端的json数据 */
	private void getJsonData() {
		// Fetches the user list with the loadUsers request on an AsyncTask and merges each entry
		// into UtilData.users_all by its id, without clearing entries that are already there.
		new AsyncTask<String, Void, Boolean>() {

			protected void onPreExecute() {
				super.onPreExecute();
			}

			/**
			 * 加载完成之后刷新列表
			 */
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// Redraws from the whole cache, so merged entries and entries cached earlier
					// both appear.
					showListView(new ArrayList<User>(UtilData.users_all.values()));
				} else {
					UpdateUi.showToast(UserManageActivity.this, R.string.accessServerFail, Toast.LENGTH_SHORT);
				}
				super.onPostExecute(result);
			}

			/**
			 * 到服务端获取数据
			 */
			@Override
			protected Boolean doInBackground(String... params) {
				boolean b = false;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				try {
					// Every request in this class sends the same version, uid, key and sid fields;
					// only the method and any extra id differ.
					list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
					list.add(new BasicNameValuePair("method", "loadUsers"));
					list.add(new BasicNameValuePair("uid", "" + UtilData.id));
					list.add(new BasicNameValuePair("key", "" + UtilData.key));
					list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
					String result = UtilData.search(list);
					// 获取的到是一个字符串
					String jsonstr = result.toString();

					// 转化为jsoon对象
					JSONObject jsonObj = new JSONObject(jsonstr);
					// 解析对象调用get方法
					boolean isSuc = jsonObj.getBoolean("success");
					System.out.println("isSuc" + isSuc);
					// A false success leaves the cache untouched, yet b still becomes true below,
					// so only a thrown exception leads to the failure toast.
					if (isSuc) {
						// 解析json对象
						JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
						for (int i = 0; i < jsonArrayClient.length(); i++) {
							JSONObject everyJsonObject = jsonArrayClient.getJSONObject(i);
							User user = new User();
							int userId = everyJsonObject.getInt("id");
							String userName = everyJsonObject.getString("userName");
							String overduetime = everyJsonObject.getString("overduetime");
							int userType = everyJsonObject.getInt("userType");
							int groupCount = everyJsonObject.getInt("groupCount");
							int vhcCount = everyJsonObject.getInt("vhcCount");
							int userCount = everyJsonObject.getInt("userCount");
							int clientID = everyJsonObject.getInt("clientID");
							user.setUserId(userId);
							user.setUserName(userName);
							user.setOverduetime(overduetime);
							user.setUserType(userType);
							user.setGroupCount(groupCount);
							user.setVhcCount(vhcCount);
							user.setUserCount(userCount);
							user.setClientID(clientID);
							// Keyed by the id as text, so a repeated id replaces the earlier user
							// rather than adding a second entry.
							UtilData.users_all.put(String.valueOf(userId), user);
						}
						users = new ArrayList<User>(UtilData.users_all.values());
						// Client data is fetched only when the client cache is still empty.
						if (UtilData.clients_all.size() == 0) {
							getClientData();
						}
					}
					b = true;
				} catch (Exception e) {
					System.out.println("获取数据失败");
				}
				return b;
			}
		}.execute();
	}

	/**
	 * Rebuilds the full list from the given users and installs a new adapter and click listener;
	 * search also uses listView, so this must have run first.
	 */
	public void showListView(final List<User> users) {

		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		listClient = new ArrayList<HashMap<String, Object>>();

		// The listener captures this method's users argument, not the field, so clicks index the
		// list last passed here unless a search is active.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinearLayout tvItem = (LinearLayout) view;
				tvItem.setBackgroundResource(R.color.gray);
				// Restores the background of the previously highlighted row only when a different
				// row is clicked; clicking the same row again keeps it gray.
				if ((lastItem != -1) && (lastItem != position)) {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = tvItem;
				lastItem = position;
				showDialog(UserManageActivity.this);
				User clickedUser = new User();
				// 判断点击的
				if (users != null && users.size() != 0) {
					// While searching, the shown adapter is built from searchList, so position
					// must index that list; after typing "ad", position 0 is the first matching
					// user, not the first user overall.
					if (!isSearchIng) {
						clickedUser = users.get(position);
					} else {
						clickedUser = searchList.get(position);
					}
					clickPositon = position;
					userInUse = clickedUser;
				}
			}
		});

		for (int i = 0; i < users.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", users.get(i).getUserName());
			map.put("img", R.drawable.ex_guanli_yonghu);
			listClient.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, listClient, R.layout.item_manage_client, new String[] { "img",
				"tv_item" }, new int[] { R.id.client_ico, R.id.tv_client_name });
		theAdapter = adapter;
		if (theAdapter != null) {
			theAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(theAdapter);
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// finish is called and the event still goes on to super, which also handles back in the
		// default way.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		Intent intentAdd;
		switch (view.getId()) {
		case R.id.backToManage:
			finish();
			break;
		case R.id.client_add:
			// The add screen opens only when JsonUitl.is accepts this code; otherwise a
			// no-permission toast is shown.
			if (JsonUitl.is(105010)) {
				intentAdd = new Intent(this, UserAddActivity.class);
				startActivityForResult(intentAdd, REQUEST_CODE);
			} else {
				UpdateUi.showToast(UserManageActivity.this, R.string.noPermissionAddUser);
			}
			break;
		default:
			break;
		}
	}

	/** 删除 **/
	public void delClient() {
		dialog = UpdateUi.createLoadingDialog(UserManageActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		// The request runs on a new thread, and message 0 to handler hands the outcome back to the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				delClientFromInterface();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread once the delete request returns. On success the user is removed from
	 * both the cache and the users list before the row animation starts; on failure MSG is shown
	 * in a long toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (IS_DEL_SUC) {
				UtilData.users_all.remove(String.valueOf(userInUse.getUserId()));
				users.remove(userInUse);
				deleteItem(oldView, lastItem);
			} else {
				new ToastThread(MSG, UserManageActivity.this, Toast.LENGTH_LONG).start();
			}
		}
	};
	
	/**
	 * Dismisses the loading dialog, then redraws from the cache; post queues the redraw on the
	 * same looper, so it runs after this method returns. A failed load still redraws whatever the
	 * cache holds.
	 */
	Handler handlerData = new Handler() {
		public void handleMessage(Message msg) {
			post(new Runnable() {
				
				@Override
				public void run() {
					showListView(new ArrayList<User>(UtilData.users_all.values()));
				}
			});
			
			dialog.dismiss();
		}
	};

	/**
	 * 删除用户
	 */
	private void delClientFromInterface() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
		list.add(new BasicNameValuePair("method", "deleteUser"));
		list.add(new BasicNameValuePair("uid", "" + UtilData.id));
		list.add(new BasicNameValuePair("key", "" + UtilData.key));
		list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
		list.add(new BasicNameValuePair("id", "" + userInUse.getUserId()));
		String result = UtilData.search(list);// 搜索
		// The flag and message are reset before each request so a result from an earlier delete
		// cannot carry over.
		IS_DEL_SUC = false;
		MSG = getResources().getString(R.string.deleteUserFail);
		try {
			if (result != null) {
				// 获取的到是一个字符串
				String jsonstr = result.toString();
				// 转化为JSON对象
				try {
					JSONObject json = new JSONObject(jsonstr);
					boolean flag = json.getBoolean("success");
					if (flag) {
						IS_DEL_SUC = true;
					} else {
						// MSG holds the generic failure text unless the response carries "msg".
						if (json.has("msg")) {
							String msg = json.getString("msg");
							System.out.println("DELCLIENT.MSG" + msg);
							// A returned message is appended to the localized failure text, so the
							// toast shows both.
							if (msg != "" && msg != null) {
								msg = getResources().getString(R.string.deleteUserFail) + msg;
							} else {
								msg = getResources().getString(R.string.deleteUserFail);
							}

							MSG = msg;
						}
						IS_DEL_SUC = false;
					}
				} catch (JSONException e) {
					// A response that is not JSON triggers a new login; the delete counts as failed
					// with the generic failure text.
					UtilData.loginResult = UtilData.login();// 登录
				}
			}
		} catch (Exception e) {
			// Any other exception also leaves IS_DEL_SUC false, so handler still shows MSG after
			// this toast.
			new ToastThread(R.string.deleteClientFail, this, Toast.LENGTH_LONG).start();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {

			// Result codes 99 and 100 both clear the search box and reload users from the server;
			// any other code, including a cancelled screen, leaves the list as it is.
			switch (resultCode) {
			case 99:
				// If the box held text, clearing it fires onTextChanged, which calls search("")
				// and redraws the list before the reload replaces it.
				editText_search.setText("");
				users = new ArrayList<User>();
				userNewData();
				break;
			case 100:
				editText_search.setText("");
				users = new ArrayList<User>();
				userNewData();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the loading dialog, loads users on a worker thread with getData, then signals
	 * handlerData, which dismisses the dialog and redraws.
	 */
	public void userNewData() {
		dialog = UpdateUi.createLoadingDialog(UserManageActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getData();
				handlerData.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread started by userNewData.
	 */
	private void getData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
		list.add(new BasicNameValuePair("method", "loadUsers"));
		list.add(new BasicNameValuePair("uid", "" + UtilData.id));
		list.add(new BasicNameValuePair("key", "" + UtilData.key));
		list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
		String result = UtilData.search(list);

		if (result != null) {
			// 获取的到是一个字符串
			String jsonstr = result.toString();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonstr);
				// 解析对象调用get方法
				boolean suc = jsonObj.getBoolean("success");
				if (suc) {
					// The cache is replaced only after a successful response. A failed load keeps
					// the users already cached, while a successful one drops users the server no
					// longer returns.
					UtilData.users_all = new HashMap<String, User>();
					// 解析json对象
					JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArrayClient.length(); i++) {
						JSONObject everyJsonObject = jsonArrayClient.getJSONObject(i);
						User user = new User();
						int userId = everyJsonObject.getInt("id");
						String userName = everyJsonObject.getString("userName");
						String overduetime = everyJsonObject.getString("overduetime");
						int userType = everyJsonObject.getInt("userType");
						int groupCount = everyJsonObject.getInt("groupCount");
						int vhcCount = everyJsonObject.getInt("vhcCount");
						int userCount = everyJsonObject.getInt("userCount");
						int clientID = everyJsonObject.getInt("clientID");
						user.setUserId(userId);
						user.setUserName(userName);
						user.setOverduetime(overduetime);
						user.setUserType(userType);
						user.setGroupCount(groupCount);
						user.setVhcCount(vhcCount);
						user.setUserCount(userCount);
						user.setClientID(clientID);
						UtilData.users_all.put(String.valueOf(userId), user);
					}
					// users is reassigned on the worker thread, while the redraw in handlerData
					// reads the cache instead.
					users = new ArrayList<User>(UtilData.users_all.values());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure, like a null response below, leaves the cache unchanged and
				// shows the server failure text.
				new ToastThread(R.string.accessServerFail, this, Toast.LENGTH_LONG).start();
			}

		} else {
			System.out.println("数据异常");
			new ToastThread(R.string.accessServerFail, this, Toast.LENGTH_LONG).start();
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
		// Closes a loading dialog that is still showing when the activity is destroyed, for
		// example when back is pressed during a load.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 
	 * 根据指定的字符串过滤出所在列
	 */
	private void search(String s) {
		System.out.println("search......................");
		listForSearch = new ArrayList<HashMap<String, Object>>();
		// Blank or whitespace-only text ends the search and redraws the full users list.
		if (s == null || "".equals(s.toString().trim())) {
			showListView(users);
			isSearchIng = false;
			return;
		}
		isSearchIng = true;
		searchList = new ArrayList<User>();
		// Filtering always starts from the whole cache, not the previous filtered result, so
		// deleting characters widens the result again.
		users = new ArrayList<User>(UtilData.users_all.values());
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				String name = users.get(i).getUserName();
				// Case-insensitive substring match: "ad" matches both "Admin" and "roAD", since
				// both sides are upper-cased before indexOf.
				if ((name.toUpperCase().indexOf(s.toString().toUpperCase()) > -1)) {
					searchList.add(users.get(i));
				}
			}
		}
		for (int i = 0; i < searchList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", searchList.get(i).getUserName());
			map.put("img", R.drawable.ex_guanli_yonghu);
			listForSearch.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, listForSearch, R.layout.item_manage_client, new String[] { "img",
				"tv_item" }, new int[] { R.id.client_ico, R.id.tv_client_name });
		if (adapter != null) {
			theSearchAdapter = adapter;
			theSearchAdapter.notifyDataSetChanged();
		}
		// Only the adapter changes; the click listener set in showListView stays and reads
		// searchList because isSearchIng is now true.
		listView.setAdapter(theSearchAdapter);

	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every change to the search text, one keystroke at a time, refilters the list.
		search(s.toString());
	}
	
	/**
	 * Loads client records with the loadClients request into UtilData.clients_all; it is called
	 * from getJsonData's background work, so it runs off the main thread.
	 */
	private void getClientData() {
		System.out.println("获取用户数据……");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
		list.add(new BasicNameValuePair("method", "loadClients"));
		list.add(new BasicNameValuePair("uid", "" + UtilData.id));
		list.add(new BasicNameValuePair("key", "" + UtilData.key));
		list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
		String result = UtilData.search(list);

		if (result != null) {
			// 获取的到是一个字符串
			String jsonstr = result.toString();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonstr);
				// 解析对象调用get方法
				boolean suc = jsonObj.getBoolean("success");
				if (suc) {
					// A TreeMap keyed by the id as text orders clients as strings, so "10" comes
					// before "2".
					UtilData.clients_all = new TreeMap<String, Client>();
					// 解析json对象
					JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArrayClient.length(); i++) {
						JSONObject everyJsonObject = jsonArrayClient.getJSONObject(i);
						Client client = new Client();
						int clientId = everyJsonObject.getInt("id");
						String compyname = everyJsonObject.getString("compyname");
						String compyperson = everyJsonObject.getString("compyperson");
						String officeaddrs = everyJsonObject.getString("officeaddrs");
						String phone = everyJsonObject.getString("phone");
						client.setId(clientId);
						client.setName(compyname);
						client.setCompyperson(compyperson);
						client.setPhone(phone);
						client.setOfficeAddr(officeaddrs);
						UtilData.clients_all.put(String.valueOf(clientId), client);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("数据异常");
		}
	}

	/***************************************************************************************
	 * 用来显示修改删除的弹出层
	 ***************************************************************************************/
	public void showDialog(Activity activity) {
		// isDialogShowed stays true while the options dialog is open; each of the three buttons
		// below cancels the dialog and clears it again.
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// standard AlertDialog content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM); // 底部
		TextView client_update = (TextView) window.findViewById(R.id.client_update);
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
		client_update.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
				// Editing opens UserUpdateActivity with the id as an int extra and the whole user
				// as a Serializable under "User"; its result comes back through onActivityResult.
				if (JsonUitl.is(10105020)) {
					Intent intent = new Intent(UserManageActivity.this, UserUpdateActivity.class);
					intent.putExtra("userId", userInUse.getUserId());
					Bundle b = new Bundle();
					b.putSerializable("User", userInUse);
					intent.putExtras(b);
					startActivityForResult(intent, REQUEST_CODE);
				} else {
					UpdateUi.showToast(UserManageActivity.this, R.string.noPermissionUpdateUser);
				}
				UtilData.isDialogShowed = false;

			}
		});
		client_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
				// Delete does not run at once; it first asks for confirmation through
				// showChooseDialog.
				if (JsonUitl.is(20105020)) {
					showChooseDialog(UserManageActivity.this, getResources().getString(R.string.DEL),
							getResources().getString(R.string.delUserConfirm));
				} else {
					UpdateUi.showToast(UserManageActivity.this, R.string.noPermissionDeleteUser);
				}
				UtilData.isDialogShowed = false;

			}
		});
		client_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;

			}
		});
	}

	/**
	 * Shows a full-width confirmation dialog whose title and message are the two strings given; OK
	 * starts delClient, and cancel only closes the dialog.
	 */
	public void showChooseDialog(Activity activity, String show_message_nameRes, String show_message_contentRes) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
		show_message_name.setText(show_message_nameRes.toString());
		TextView show_message_content = (TextView) window.findViewById(R.id.show_message_content);
		show_message_content.setText(show_message_contentRes.toString());
		// 为确认按钮添加事件,执行删除操作
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				delClient();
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

	/**
	 * Plays the push_out animation on the deleted row and removes its map from listClient only
	 * when the animation ends, so the row stays in place while it slides out.
	 */
	public void deleteItem(View view, final int position) {
		view.startAnimation(animation);
		// The listener is set right after start, before the animation can end on the main thread.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// position is lastItem from the last click. search("") then rebuilds the whole
				// list from users, which no longer holds the deleted user, and clearing the text
				// ends any active search.
				listClient.remove(position);
				theAdapter.notifyDataSetChanged();
				new ToastThread(R.string.deleteUserSucc, UserManageActivity.this, Toast.LENGTH_SHORT).start();
				search("");
				editText_search.setText("");
			}
		});
	}
}
