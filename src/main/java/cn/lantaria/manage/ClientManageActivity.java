/*
 * Lists clients from the shared map UtilData.clients_all and lets the user search, add, update and
 * delete them. When the map is empty, onCreate loads it from the server ("loadClients") on a
 * worker thread, and handlerData redraws the list on the main thread. A row click highlights the
 * row, records clientInUse and opens a bottom dialog. Delete is confirmed in a second dialog, then
 * delClient posts "deleteClient" on a worker thread, passes the outcome back through the static
 * IS_DEL_SUC and MSG to handler, and handler animates the row away. Typing in the search box
 * refilters by name, and isSearchIng decides which list a clicked position indexes.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.Client;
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

public class ClientManageActivity extends Activity implements View.OnClickListener,TextWatcher{
	private   Button backToManage;
	private   Button client_add;
	private ListView listView_manage_cilent;
	private TextView manage_title;
	private EditText editText_search;
	/**
	 * Never assigned, so it keeps the default 0. Both startActivityForResult calls and the check
	 * in onActivityResult use this same value.
	 */
	private static int REQUEST_CODE;
	private LinearLayout ll_manage_updateAndDel;
	private ListView listView;
	/**
	 * oldView is the row last highlighted and lastItem its position, with -1 meaning none yet.
	 * deleteItem animates and removes exactly this pair.
	 */
	private View oldView;
	private int lastItem = -1;
	private static int clickPositon;
	private SimpleAdapter theAdapter;
	/**
	 * Holds the current filter hits in display order, so row positions index it while isSearchIng
	 * is true.
	 */
	private List<Client> searchList = null;
	private SimpleAdapter theSearchAdapter;
	private boolean isSearchIng = false;
	/**
	 * The client picked by the last row click. The update extras and the delete request both read
	 * it.
	 */
	private Client clientInUse = new Client();
	private ProgressDialog pd;
	private Dialog dialog = null;
	/**
	 * Written by the delete worker thread and read by handler afterwards, which is how the result
	 * crosses threads.
	 */
	private static boolean IS_DEL_SUC = false; 
	private static String MSG = "";
	/**
	 * A snapshot of the map's values. search filters this list, not the map.
	 */
	private List<Client> clients = new ArrayList<Client>();
	/**
	 * Row maps behind theAdapter. deleteItem removes from it by position.
	 */
	List<HashMap<String, Object>> listClient = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		// Loaded up front because deleteItem starts this animation on the removed row.
		animation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		initMainView();
		// An empty cache triggers a network load behind a loading dialog. Otherwise the cached map
		// is drawn at once.
		if(UtilData.clients_all.values().size() == 0){
			ClientNewData();
		}else{
			clients = new ArrayList<Client>(UtilData.clients_all.values());
			showListView(clients);
		}
	}
	Handler handler = new Handler(){
		// Runs on the main thread after delClient's worker finishes, and dismisses the loading
		// dialog that delClient created.
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (IS_DEL_SUC){
				// The key is the id as a string, matching how getData and getJsonData put entries.
				UtilData.clients_all.remove(String.valueOf(clientInUse.getId()));
				clients = new ArrayList<Client>(UtilData.clients_all.values());
				deleteItem(oldView,lastItem);
			}else{
				// MSG is static. It is set to the generic failure text before each request and is
				// extended when a failed reply carries "msg".
				new ToastThread(MSG,ClientManageActivity.this,1).start();//删除客户提示
			}
		}
	};
	
	Handler handlerData = new Handler(){
		public void handleMessage(Message msg) {
			// The redraw is queued behind the dismiss. It reads the map whatever getData's
			// outcome, so a failed load shows the previous map contents.
			post(new Runnable() {
			      public void run() {
			    showListView(new ArrayList<Client>(UtilData.clients_all.values()));
  			 }});
			dialog.dismiss();
		}
	};
	
	/**
	 * 初始化控件
	 */
	private void initMainView() {
		 backToManage = (Button) findViewById(R.id.backToManage);
		 client_add = (Button) findViewById(R.id.client_add);
		 listView_manage_cilent = (ListView)findViewById(R.id.listView_manage_cilent);
		 manage_title = (TextView) findViewById(R.id.manage_title);
		 manage_title.setText(getResources().getString(R.string.clientManage));
		 //搜索
		 editText_search = (EditText)super.findViewById(R.id.editText_search);
		 editText_search.addTextChangedListener(this);
		 backToManage.setOnClickListener(this);
		 client_add.setOnClickListener(this);
	}
	
	/**
	 * 获取客户信息数据
	 */
	private void getJsonData() {
		// Merges the reply into the existing map without clearing it first. It returns true even
		// when "success" is false; only an exception yields false and the failure toast.
		new AsyncTask<String, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};
			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					showListView(new ArrayList<Client>(UtilData.clients_all.values()));
				}else{
					UpdateUi.showToast(ClientManageActivity.this, R.string.accessServerFail, 0);
				}
				super.onPostExecute(result);
			}
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("version", UtilData.serverVersion+""));
					list.add(new BasicNameValuePair("method", "loadClients"));
					list.add(new BasicNameValuePair("uid", UtilData.id+""));
					list.add(new BasicNameValuePair("key", UtilData.key+""));
					list.add(new BasicNameValuePair("sid", UtilData.serverId+""));
					// A null reply makes result.toString() throw, which the catch turns into
					// false.
					String result = UtilData.search(list);
					String jsonstr = result.toString();
					JSONObject jsonObj = new JSONObject(jsonstr);
					boolean isSuc = jsonObj.getBoolean("success");
					System.out.println("isSuc"+isSuc);
					if(isSuc){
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
							
							UtilData.clients_all.put(String.valueOf(clientId),client);
						}
						clients = new ArrayList<Client>(UtilData.clients_all.values());
					}
					return true;
				} catch (Exception e) {
					System.out.println("获取数据失败");
					return false;
				}
			}
		}.execute();
	}
	/**
	 * Rebuilds all rows from the given list and installs a new click listener that captures this
	 * list, so positions always refer to the list last drawn.
	 */
	public void showListView(final List<Client> clients){
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		listClient = new ArrayList<HashMap<String, Object>>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adap, View view,
					int position, long id) {
				LinearLayout tvItem = (LinearLayout) view;
				tvItem.setBackgroundResource(R.color.gray);
				// Nothing needs resetting on the first click or a repeat click. Otherwise the
				// previous row gets its normal background back. Example: click row 2 then row 5;
				// row 2 is restored, row 5 turns gray, and lastItem becomes 5.
				if(lastItem == -1 || lastItem == position){
					// 第一次点击
				} else {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = tvItem;
				lastItem = position;
				showDialog(ClientManageActivity.this);
				Client client = new Client();
				// When not searching, a position indexes the captured clients; when searching, it
				// indexes searchList. The dialog opens first, but its buttons are pressed later,
				// after clientInUse is set.
				if(clients != null &&clients.size() != 0){
					if (!isSearchIng){
						client = clients.get(position);
					}else if (isSearchIng){
						client = searchList.get(position);
					}
					clickPositon = position;
					clientInUse = client;
				}
			}
		});

		// Each row maps "img" to the icon and "tv_item" to the name, bound in that key order to
		// client_ico and tv_client_name.
		for (int i = 0; i < clients.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", clients.get(i).getName());
			map.put("img", R.drawable.ex_guanli_kehu);
			listClient.add(map);
		}
		SimpleAdapter adapter = null;
		adapter = new SimpleAdapter(this, listClient,
				R.layout.item_manage_client, new String[] { "img", "tv_item" }, new int[] {
						R.id.client_ico,R.id.tv_client_name });
		theAdapter = adapter;
		if (theAdapter != null) {
			theAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(theAdapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Finishes the activity and still passes the key on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backToManage:
			finish();
			break;
		case R.id.client_add:
			// The add screen opens only when JsonUitl.is returns true for this code; otherwise a
			// no-permission toast is shown.
			boolean add = JsonUitl.is(101010);
			if(add){
				Intent intentAdd = new Intent(this, ClientAddActivity.class);
				startActivityForResult(intentAdd, REQUEST_CODE);
			}else{ 
				UpdateUi.showToast(this, R.string.noPermissionAddClient);//添加客户权限
			}
			break;
		default:
			break;
		}
	}
	
	public void delClient() {
		// The dialog is shown before the thread starts, and handler dismisses it.
		dialog = UpdateUi.createLoadingDialog(this,getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				delClientFromInterface();
				// Sent after the request returns, whatever the outcome, so the loading dialog is
				// always closed.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	private void delClientFromInterface() {
		// Both statics are reset before each request, so a success or message from an earlier
		// delete cannot carry over.
		IS_DEL_SUC = false;
		MSG = getResources().getString(R.string.deleteClientFail);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion+""));
		list.add(new BasicNameValuePair("method", "deleteClient"));
		list.add(new BasicNameValuePair("uid", UtilData.id+""));
		list.add(new BasicNameValuePair("key", UtilData.key+""));
		list.add(new BasicNameValuePair("sid", UtilData.serverId+""));
		list.add(new BasicNameValuePair("id", clientInUse.getId()+""));
		String result =UtilData.search(list);
		boolean flag = false;
		try {
			// A null reply leaves IS_DEL_SUC false and MSG at the generic failure text.
			if(result != null){
				String jsonstr = result.toString();
				try {
					JSONObject json = new JSONObject(jsonstr);
					flag = json.getBoolean("success");
					if(flag){
						IS_DEL_SUC =true;
					}else{
						// A failed reply with "msg" produces the failure text followed by the
						// server text. Without "msg", MSG keeps the default.
						if(json.has("msg")){
							String msg = json.getString("msg");
							System.out.println("DELCLIENT.MSG"+msg);
							if(msg != "" && msg != null){
								msg = getResources().getString(R.string.deleteClientFail)+msg;
							}else{
								msg = getResources().getString(R.string.deleteClientFail);
							}
							MSG = msg;
						}
						IS_DEL_SUC = false;
					}
				} catch (JSONException e) {
					// An unparseable reply triggers a fresh login whose result is stored. The
					// deletion is still reported as failed.
					UtilData.loginResult = UtilData.login();
					
				}
				
			}
		} catch (Exception e) {
			// Any other exception shows the failure toast from this worker thread through
			// ToastThread.
			new ToastThread(R.string.deleteClientFail,this,1).start();//删除客户提示
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 99 clears the search and reloads from the server; 100 clears it and redraws from
		// the shared map as it stands. Clearing the text also fires onTextChanged, which runs
		// search("").
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 99:
				editText_search.setText("");
				clients =new ArrayList<Client>();
				ClientNewData();
				break;
			case 100:
				editText_search.setText("");
				clients =new ArrayList<Client>(UtilData.clients_all.values());
				showListView(clients);
				break;
			}
		}
	}
	/**
	 * Mirrors delClient: loading dialog on the main thread, request on a worker, and handlerData
	 * to dismiss and redraw.
	 */
	public void ClientNewData() {
		dialog = UpdateUi.createLoadingDialog(this,getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
				handlerData.sendEmptyMessage(0);
			}
		}).start();
	}
	private void getData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion+""));
		list.add(new BasicNameValuePair("method", "loadClients"));
		list.add(new BasicNameValuePair("uid", UtilData.id+""));
		list.add(new BasicNameValuePair("key", UtilData.key+""));
		list.add(new BasicNameValuePair("sid", UtilData.serverId+""));
		String result =UtilData.search(list);
		if (result != null) {
			String jsonstr = result.toString();
			try {
				JSONObject jsonObj = new JSONObject(jsonstr);
				boolean suc = jsonObj.getBoolean("success");
				if(suc){
					// On success the map is replaced, so clients gone from the server disappear. A
					// TreeMap orders string keys, so id "10" sorts before id "9".
					UtilData.clients_all =  new TreeMap<String, Client>();
					JSONArray jsonArrayClient = jsonObj
							.getJSONArray("data");
						for (int i = 0; i < jsonArrayClient.length(); i++) {
							JSONObject everyJsonObject = jsonArrayClient
									.getJSONObject(i);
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
							
							UtilData.clients_all.put(String.valueOf(clientId),client);
						}
					clients =new ArrayList<Client>(UtilData.clients_all.values());
				}
			} catch (JSONException e) {
				// A JSON error leaves the map unchanged and toasts from the worker thread.
				e.printStackTrace();
				new ToastThread(R.string.accessServerFail,this,1).start();
			}
		}else {
			System.out.println("数据异常");
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart(){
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
		// Dismisses a loading dialog that may still be showing if the activity ends mid-request.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * 搜索
	 */
	
	private void search(String text) {
		 System.out.println("search......................");
		listForSearch = new ArrayList<HashMap<String, Object>>();
		// Empty or whitespace-only text redraws the full list from the map and leaves search mode.
		if (text == null || "".equals(text.toString().trim())) {
			showListView(new ArrayList<Client>(UtilData.clients_all.values()));
			isSearchIng = false;
		} else {
			isSearchIng = true;
			searchList = new ArrayList<Client>();
			if (clients != null) {
				for (int i = 0; i < clients.size(); i++) {
					String name = clients.get(i).getName();
					// Case-insensitive substring match on the name. For example, "ab" matches "Tab
					// Co", giving index 1.
					if (name.toUpperCase().indexOf(
							text.toString().toUpperCase()) > -1) {
						searchList.add(clients.get(i));
					}
				}
			}
			for (int i = 0; i < searchList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tv_item", searchList.get(i).getName());
				map.put("img", R.drawable.ex_guanli_kehu);
				listForSearch.add(map);
			}
			SimpleAdapter adapter = null;
			adapter = new SimpleAdapter(this, listForSearch,
					R.layout.item_manage_client, new String[] { "img", "tv_item" }, new int[] {
						R.id.client_ico,R.id.tv_client_name });
			if (adapter != null) {
				theSearchAdapter = adapter;
				theSearchAdapter.notifyDataSetChanged();
			}
			// Relies on listView having been assigned by an earlier showListView call.
			listView.setAdapter(theSearchAdapter);
		}
	}
	@Override
	public void afterTextChanged(Editable arg0) {
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Every keystroke reruns the whole filter.
		search(arg0.toString());
	}
	
	public void showDialog(final Activity activity){
		// Set true when the sheet opens and set false by each of its three buttons.
		UtilData.isDialogShowed = true;
		 final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		 dlg.show();
		 Window window = dlg.getWindow();
		 window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		//设置窗口的内容页面
		 window.setContentView(R.layout.item_client_update);
		 window.setGravity(Gravity.BOTTOM);
		 TextView client_update = (TextView) window.findViewById(R.id.client_update);
		 TextView client_del = (TextView) window.findViewById(R.id.client_del);
		 TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
		 client_update.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				// 关闭alert对话框架
				dlg.cancel();
					// Update opens only if permitted, passing the chosen client's id, name, phone
					// and address as extras.
					boolean update = JsonUitl.is(10101020);
					if(update){
						Intent intent = new Intent(ClientManageActivity.this, ClientUpdateActivity.class);
						intent.putExtra("clientId", clientInUse.getId());
						intent.putExtra("client_name", clientInUse.getName());
						intent.putExtra("client_phone", clientInUse.getPhone());
						intent.putExtra("client_address", clientInUse.getOfficeAddr());
						startActivityForResult(intent, REQUEST_CODE);
					}else{
						UpdateUi.showToast(ClientManageActivity.this, R.string.noPermissionUpdateClient);
					}
					UtilData.isDialogShowed = false;
			 	}
		 });
		 client_del.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				// 关闭alert对话框架
				dlg.cancel();
				// A permitted delete still needs the confirmation dialog before any request is
				// sent.
				boolean delete = JsonUitl.is(20101020);
				if(delete){
					showChooseDialog(ClientManageActivity.this,getResources().getString(R.string.DEL),getResources().getString(R.string.delClientConfirm));
				}else{
					UpdateUi.showToast(ClientManageActivity.this, R.string.noPermissionDeleteClient);
				}
				UtilData.isDialogShowed = false;
			 }
		 });
		 client_cancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				// 关闭alert对话框架
				dlg.cancel();
				UtilData.isDialogShowed = false;
			 	}
		 });
	}

	private Animation animation;
	public void showChooseDialog(final Activity activity,String title , String content){
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		//设置窗口的内容页面
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		TextView show_message_content = (TextView) window.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭alert对话框架
				dlg.cancel();
				// Confirming starts the delete request for clientInUse.
				delClient();
				UtilData.isDialogShowed = false;
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭alert对话框架
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	}
	/**
	 * 删除某个Item
	 *
	 */
	public void deleteItem(View view,final int position) {
			// When the animation ends, the row at position is dropped from listClient. Then
			// search("") and clearing the text rebuild the list from the map, which handler has
			// already purged of the deleted client.
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
						ClientManageActivity.this.listClient.remove(position);
						theAdapter.notifyDataSetChanged();
						new ToastThread(R.string.deleteClientSucc,ClientManageActivity.this,1).start();//删除客户提示
						search("");
						editText_search.setText("");
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationStart(Animation animation) {}
			});
	}
}
