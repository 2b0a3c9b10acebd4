/*
 * Shows a form for editing an existing group: the launch intent's extras fill in the name, user
 * count, vehicle count and owning client, and the owner's name is looked up in the shared client
 * cache, which is loaded from the server on a background thread when empty. The owner can be
 * changed through a client-picking screen. Update() validates the form, then a worker thread sends
 * a saveOrUpdateGroup request and messages a Handler, which dismisses the loading dialog and shows
 * a toast. The screen's state is kept in static fields: onCreate and onActivityResult write them,
 * the worker reads them, and the worker writes IS_ADD_SUC and MSG for the Handler to read. On
 * success the caller gets result code 100 and the group cache in UtilData is updated.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUpdateActivity extends Activity implements View.OnClickListener {
	private Button btn_back, btnOwnClient;
	private TextView btn_finish;
	private TextView tv_titles;
	/**
	 * Static, so every instance shares it; the worker thread sends the value onCreate last stored
	 * here as the request id.
	 */
	private static int groupId;
	private EditText etGroupName,etClientCount,etVhcCount;
	private TextView tv_showOwnClient;
	private Dialog dialog;
	/**
	 * Never assigned, so it stays 0; the same value is passed to startActivityForResult and
	 * compared in onActivityResult.
	 */
	private static int REQUEST_CODE;
	private static int group_clientId;
	private static int group_vhcCount;
	private static int group_userCount;
	private static String group_name;
	private ProgressDialog pd;
	private static boolean IS_ADD_SUC=false;//记录添加分组是否成功，默认为false
	private static  String MSG="";
	private TextView textView1,textView2,textView3;
	/**
	 * Client id sent as cid. It starts as the launch owner and is replaced only when the picker
	 * returns a different id.
	 */
	private static int ownClientId;
	private static String ownClientName;
	private int lastItem=-1;
	private View oldView;
	GroupInUser theGroup = new GroupInUser();
	Intent intentToManage = new Intent();
	/**
	 * Snapshot of the client cache taken when the activity is built; an empty list means the cache
	 * is empty and triggers a server load in initMainView.
	 */
	List<Client> clients = new ArrayList<Client>(UtilData.clients_all.values());
	
	/**
	 * Created on the main thread, so it runs there; the worker sends it a message after every
	 * outcome, so the dialog opened in Update() is always dismissed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			if(IS_ADD_SUC){
				new ToastThread(R.string.updateGroupSucc,GroupUpdateActivity.this,1).start(); 
			}else{
				new ToastThread(MSG,GroupUpdateActivity.this,1).start();
			}
		}
	};
	/**
	 * Runs after getClientData finishes and rebuilds the list from the refreshed cache; the label
	 * becomes an empty string if no client has id group_clientId. ownClientName is not changed
	 * here.
	 */
	Handler handlerGetGroup = new Handler(){
		public void handleMessage(android.os.Message msg) {
				String showClientName="";
				clients = new ArrayList<Client>(UtilData.clients_all.values());
				for(Client client : clients){
					if(client.getId()==group_clientId){
						showClientName=client.getName();
						break;
					}
				}
				tv_showOwnClient.setText(showClientName);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_group_add);
        
		Intent intent = getIntent();
		// Each missing extra defaults to -1; -1 for group_clientId means no owner, and the count
		// fields would then show "-1".
		groupId= intent.getIntExtra("groupId", -1);
		group_clientId = intent.getIntExtra("group_clientId",-1);
		ownClientId = group_clientId;
		System.out.println("所属用户ID："+group_clientId);
		group_name = intent.getStringExtra("group_name");
		group_vhcCount = intent.getIntExtra("group_vhcCount", -1);
		group_userCount = intent.getIntExtra("group_userCount", -1);
		
		initMainView();
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		btnOwnClient = (Button) findViewById(R.id.btnOwnClient);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.groupUpdate));
		textView1  = (TextView) findViewById(R.id.textView1);
		textView2  = (TextView) findViewById(R.id.txtvhcId);
		textView3  = (TextView) findViewById(R.id.textView3);
		tv_showOwnClient = (TextView) findViewById(R.id.tv_showOwnClient);
		etGroupName = (EditText) findViewById(R.id.etGroupName);
		etClientCount = (EditText) findViewById(R.id.etClientCount);
		etVhcCount = (EditText) findViewById(R.id.etVhcCount);
		
		etGroupName.setText(group_name);
		etClientCount.setText(group_userCount+"");
		etVhcCount.setText(group_vhcCount+"");
		// The name is looked up only when an owner id was passed in.
		if(group_clientId!=-1){
			String showClientName="";
			if(clients.size()==0){
				// getClient() only starts a thread and returns at once, so the loop below reads
				// the cache as it is now; the label is filled again by handlerGetGroup once the
				// load completes.
				getClient();//加载客户数据
				clients = new ArrayList<Client>(UtilData.clients_all.values());
				for(Client client : clients){
					if(client.getId()==group_clientId){
						showClientName=client.getName();
						break;
					}
				}
			}else{
				clients = new ArrayList<Client>(UtilData.clients_all.values());
				for(Client client : clients){
					if(client.getId()==group_clientId){
						showClientName=client.getName();
						break;
					}
				}
			}
			
			ownClientName =showClientName;
			tv_showOwnClient.setText(showClientName);
		}
        
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
	}
	
	/**
	 * Checks run in order and the first failure toasts and stops: trimmed name non-empty and at
	 * most 16 characters, user-count text at most 11 characters, vehicle-count text at most 50,
	 * owner label non-empty. Only text length is checked here; whether the counts are numbers is
	 * checked in UpdateFromInterface.
	 */
	public void Update() {
		String companyName = etGroupName.getText().toString().trim();
		if (companyName.equals("")) {
			new ToastThread(R.string.groupNameEmpty,GroupUpdateActivity.this,1).start();
		} else if (companyName.length() > 16) {
			new ToastThread(R.string.groupNameTooLang,GroupUpdateActivity.this,1).start();
		} else if (etClientCount.getText().toString().trim().length()>11) {
			new ToastThread(R.string.userCountTooLang,GroupUpdateActivity.this,1).start();
		} else if (etVhcCount.getText().toString().trim().length()>50) {
			new ToastThread(R.string.vhcCountTooLang,GroupUpdateActivity.this,1).start();
		} else if (tv_showOwnClient.getText().toString().equals("")) {
			new ToastThread(R.string.ownClientEmpty,GroupUpdateActivity.this,1).start();
		} else {
			dialog = UpdateUi.createLoadingDialog(GroupUpdateActivity.this, this.getResources().getString(R.string.dataSumbit));
			dialog.show();
			// The network call runs off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					UpdateFromInterface();
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * Gets its result into IS_ADD_SUC and MSG rather than a return value. A count that passes the
	 * length check can still fail to parse: "99999999999" has 11 characters but is above
	 * 2147483647, so Integer.valueOf throws and the update is reported as failed without any
	 * request being sent.
	 */
	private void UpdateFromInterface() {
		String groupName = etGroupName.getText().toString().trim();
		int ucount, vcount;
		try {
			ucount = Integer.valueOf(etClientCount.getText().toString().trim());
			vcount = Integer.valueOf(etVhcCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			IS_ADD_SUC=false;
			MSG=getResources().getString(R.string.updateGroupFail);
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Every request carries version, method, uid, key and sid from UtilData; the group fields
		// follow.
		list.add(new BasicNameValuePair("version",""+UtilData.serverVersion));
		list.add(new BasicNameValuePair("method", "saveOrUpdateGroup"));
		list.add(new BasicNameValuePair("uid", "" + UtilData.id));
		list.add(new BasicNameValuePair("key", "" + UtilData.key));
		list.add(new BasicNameValuePair("sid", ""+ UtilData.serverId));
		list.add(new BasicNameValuePair("name", groupName));
		list.add(new BasicNameValuePair("ucount", ""+ucount));
		list.add(new BasicNameValuePair("vcount", ""+vcount));
		list.add(new BasicNameValuePair("cid", ""+ownClientId));
		list.add(new BasicNameValuePair("id", ""+groupId));
		String result = UtilData.search(list);
		try {
			if (result != null) {
				String jsonstr = result.toString();
				try {
					JSONObject json = new JSONObject(jsonstr);
					// getBoolean throws JSONException when "success" is missing, which is handled
					// as a failure below.
					boolean flag = json.getBoolean("success");
					// On success the caller gets result code 100, and the group cache entry for
					// this id is renamed, or set to a new Group with total and onlines at 0 when
					// absent. finish() is
					// called from the worker thread. The message sent afterwards still reaches the
					// handler, which dismisses the loading dialog and shows the toast.
					if (flag) {
						IS_ADD_SUC=true;
						Intent intent = new Intent();
						setResult(100, intent);
						// The group cache is keyed by the id as a string, e.g. group 7 under "7".
						Group oldTreeGroup = UtilData.vhc_group.get(String.valueOf(groupId));
						if (oldTreeGroup != null) {
							oldTreeGroup.setName(groupName);
						} else {
							Group theTreeGroup = new Group();
							theTreeGroup.setId(groupId);
							theTreeGroup.setName(groupName);
							theTreeGroup.setTotal(0);
							theTreeGroup.setOnlines(0);
							UtilData.vhc_group.put(String.valueOf(groupId), theTreeGroup);
						}
						finish();
						return;
					} else {
						// The message starts as the failure string, and the server's "msg" text is
						// appended after it when the response includes one.
						IS_ADD_SUC=false;
						MSG=getResources().getString(R.string.updateGroupFail);
						if(json.has("msg")){
							String msg = json.getString("msg");
							if(msg!=""&&msg!=null){
								MSG=getResources().getString(R.string.updateGroupFail)+msg;
							}
						}else{
							MSG=getResources().getString(R.string.updateGroupFail);
						}
						return;
					}
				} catch (JSONException e) {
					IS_ADD_SUC=false;
					MSG=getResources().getString(R.string.updateGroupFail);
				}
			} else {
				IS_ADD_SUC=false;
				MSG=getResources().getString(R.string.updateGroupFail);
			}
		} catch (Exception e) {
			new ToastThread(R.string.updateGroupFail,GroupUpdateActivity.this,1).start();
			IS_ADD_SUC=false;
		}
	}

	/**
	 * Loads clients on a new thread, then posts to handlerGetGroup whether or not the load
	 * succeeded.
	 */
	public void getClient() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getClientData();
				handlerGetGroup.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Replaces UtilData.clients_all with a new map, keyed by client id as a string, only when the
	 * response reports success; a null result or success false leaves the cache as it was. Every
	 * entry needs id, compyname, compyperson, officeaddrs and phone; a missing key throws, ends
	 * the loop, and leaves the clients already read in the new map.
	 */
	private void getClientData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version",""+UtilData.serverVersion));
		list.add(new BasicNameValuePair("method", "loadClients"));
		list.add(new BasicNameValuePair("uid", "" + UtilData.id));
		list.add(new BasicNameValuePair("key", "" + UtilData.key));
		list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
		String result = UtilData.search(list);
		if (result != null) {
			String jsonstr = result.toString();
			try {
				JSONObject jsonObj = new JSONObject(jsonstr);
				boolean suc = jsonObj.getBoolean("success");
				if (suc) {

					UtilData.clients_all = new TreeMap<String, Client>();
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
				} else {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("数据异常");
		}
	}
	/**
	 * Finishes on back, then still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			 finish();//结束当前的Activity  
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			Update();
			break;
		case R.id.btnOwnClient:
			// Clears the shared selection list before opening the client picker.
			UtilData.groupChecked = new ArrayList<>();
			Intent intentToAdd = new Intent(GroupUpdateActivity.this,ClientShowActivity.class);
	 		startActivityForResult(intentToAdd, REQUEST_CODE);
			break;
		}
		
	}
	@Override  
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 99 is handled; it carries clientName and clientId.
        if(requestCode == REQUEST_CODE){  
            switch(resultCode){  
                //判断返回码
                case (99):
                    	String ownClient = data.getStringExtra("clientName");
            			int ownGroupId = data.getIntExtra("clientId", -1);
            			
            			// A different id replaces the owner sent with the update; the same id
            			// keeps the launch owner. The label shows the returned name in both cases.
            			if(group_clientId!=ownGroupId){
            				ownClientId = ownGroupId;
            				ownClientName=ownClient;
            			}else{
            				ownClientId = group_clientId;
            			}
								
            			tv_showOwnClient.setText(ownClient);
                    break;  
                default :  
                    break;   
            }  
        }  
   }

	/**
	 * The lifecycle methods from here to onStop only call the superclass.
	 */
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
		// dialog is null until Update() passes validation, so it is dismissed only if it was
		// created.
		if(dialog!=null){
			dialog.dismiss();
		}
	    }
	}
