/*
 * Shows the cached client list, lets the user filter it by name and returns the chosen client to
 * the calling screen. onCreate copies UtilData.clients_all into clients. When that cache is empty,
 * ClientNewData shows a loading dialog and runs getData on a worker thread. getData rebuilds the
 * cache from the loadClients request and then messages handlerData, so that showListView runs on
 * the main thread. search swaps in an adapter over searchList and sets isSearchIng, and the row
 * click handler reads that flag to decide whether a position indexes clients or searchList.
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

import cn.lantaria.pojo.Client;
import cn.lantaria.ui.UpdateUi;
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

public class ClientShowActivity extends Activity implements View.OnClickListener {

	private Client clientInUse = new Client();
	/**
	 * Backs the unfiltered list, so a row position in that list is an index into this list.
	 */
	private  List<Client> clients = new ArrayList<Client>();
	private static int REQUEST_CODE;
	private Button backToManage;
	private TextView manage_title;
	private Button client_add;
	private ListView listView_manage_cilent;
	private ProgressDialog pd;
	/**
	 * Assigned in showListView; search also sets its adapter on this list view.
	 */
	private ListView listView;
	private Dialog dialog;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * It queues showListView behind the current message and dismisses the loading dialog before
	 * that list runs. Its sender, the worker started by ClientNewData, runs after dialog is set.
	 */
	Handler handlerData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			post(new Runnable() {
				@Override
				public void run() {
					showListView();
				}
			});
			dialog.dismiss();
		}

	};
	
	//搜索
	private List<Client> searchList = null;
	/**
	 * True while the list view shows searchList rather than clients; the click handler relies on
	 * this matching the adapter currently set.
	 */
	private boolean isSearchIng = false;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		initMainView();//初始化主界面控件
		// When getData filled the cache, its TreeMap keys are id strings, so the order is lexical:
		// "10" sorts before "9".
		clients = new ArrayList<Client>(UtilData.clients_all.values());
		
		if(clients.size()!=0){//进入时如果有数据就直接显示
			showListView();
		}else{//没有数据，就创建数据
	    	ClientNewData();
		}
	}
	
	/**
	 * 初始化主界面的控件
	 */
	private void initMainView(){
		
		backToManage = (Button) findViewById(R.id.backToManage);
		
		client_add = (Button) findViewById(R.id.client_add);
		client_add.setVisibility(View.GONE);
		
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.ClientList));
		
		backToManage.setOnClickListener(this);
		EditText editText_search = (EditText) super.findViewById(R.id.editText_search);
		// Each keystroke filters again from the full clients list, so deleting characters widens
		// the result again.
		editText_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//s代表正在输入的字符串
				//count代表当前正在输入的字符个数
				search(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 搜索
	 */
	private void search(String text){
		System.out.println("search......................");
		List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter adapter = null;
		// Text that is empty or only whitespace restores the full list and leaves filtered mode.
		if("".equals(text)||text==null||"".equals(text.toString().trim())){
			this.showListView();
			isSearchIng = false;
			return ;
		}
		isSearchIng = true;
		
		searchList = new ArrayList<Client>();
		if(clients!=null){
			for(int i=0;i<clients.size();i++){
				String name = clients.get(i).getName();
				// Case-insensitive substring match: "ab" matches "Cabin" because
				// "CABIN".indexOf("AB") is 1. The untrimmed text is used, so a trailing space in
				// the query must also match.
				if(name.toUpperCase().indexOf(text.toString().toUpperCase())>-1){
					searchList.add(clients.get(i));
				}
			}
		}
		
		for(int i=0;i<searchList.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", searchList.get(i).getName());
			map.put("img", R.drawable.ex_guanli_kehu);//加载图标
			listForSearch.add(map);
	    }
		adapter = new SimpleAdapter(this, listForSearch, R.layout.item_manage_client, 
	    		new String[]{"img","tv_item"}, 
	    		new int[]{R.id.client_ico,R.id.tv_client_name});
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
        listView.setAdapter(adapter);
	}
	
	/**
	 * 无论有没有数据，都显示LISTVIEW
	 */
	public void showListView(){
		// Each call sets the click listener again and builds a fresh adapter over the full clients
		// list; search relies on this to leave filtered mode.
		listView =(ListView) findViewById(R.id.listView_manage_cilent);
	    // A cache colour hint of 0 is transparent, so the list background is not painted a solid
	    // colour while scrolling.
	    listView.setCacheColorHint(0);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				
				// Gray marks the clicked row. The previously clicked row, tracked by lastItem (-1
				// means none) and oldView, goes back to its selector background unless it is the
				// same position.
				view.setBackgroundResource(R.color.gray);
				if(lastItem!=-1){
					if(lastItem!=position){
						oldView.setBackgroundResource(R.drawable.view_click_style);
					}
				}
				oldView = view;
				lastItem = position;
				
				Client c = new Client();
				// The same position means different clients depending on isSearchIng: position 0
				// is clients[0] when unfiltered, but the first match while searching.
				if(clients!=null&&clients.size()!=0){
					if(!isSearchIng){//非搜索状态下
						c= clients.get(position);
					}else{
						c = searchList.get(position);
					}
					clientInUse = c;
					Intent intent = new Intent();
					intent.putExtra("clientName", clientInUse.getName());
					intent.putExtra("clientId", clientInUse.getId());
					// Result code 99, with clientName and clientId extras, hands the choice back
					// to the activity that started this one for a result.
					setResult(99,intent);
					
					ClientShowActivity.this.finish();
					ClientShowActivity.this.overridePendingTransition(0, R.anim.pull_left_in);
				}
			}
		});
	    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	    for(int i=0;i<clients.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", clients.get(i).getName());
			map.put("img", R.drawable.ex_guanli_kehu);
			list.add(map);
	    }
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_manage_client, 
	    		new String[]{"img","tv_item"}, 
	    		new int[]{R.id.client_ico,R.id.tv_client_name});
		
		
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
        listView.setAdapter(adapter);
	}
	
	private int lastItem = -1;
	private View oldView;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backToManage:
			this.finish();
			this.overridePendingTransition(0, R.anim.pull_left_in);//activity关闭动画
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes with the slide animation and still passes the event on to super.onKeyDown.
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	this.finish();
			this.overridePendingTransition(0, R.anim.pull_left_in);
            break;
        }
        return super.onKeyDown(keyCode, event);
	}
	
/**************************获取所有客户数据************************************/
	/**
	 * 在后台线程中从服务器加载客户列表，加载完成后显示列表
	 */
	public void ClientNewData() {
		// The dialog field is set only here, so dismissing it in handlerData or onDestroy applies
		// only when the list was fetched from the server.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
				// Sent after getData returns, whether or not it parsed data. If parsing failed,
				// the list shows whatever clients held before.
				handlerData.sendEmptyMessage(0);// 告诉主线程执行任务
			}
		}).start();
	}
	
	/**
	 * 获取客户的数据
	 */
	private void getData(){
		// Builds the parameters for the loadClients request, turning each session value into a
		// string with +"".
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion+""));
		list.add(new BasicNameValuePair("method", "loadClients"));
		list.add(new BasicNameValuePair("uid", UtilData.id+""));
		list.add(new BasicNameValuePair("key", UtilData.key+""));
		list.add(new BasicNameValuePair("sid", UtilData.serverId+""));
		String result = UtilData.search(list);
		if(result!=null){
			String jsonstr = result.toString();
			try {// 解析返回的数据
				JSONObject jsonObj = new JSONObject(jsonstr);
				// getBoolean throws JSONException if "success" is missing. A false value leaves
				// UtilData.clients_all and clients untouched.
				boolean suc = jsonObj.getBoolean("success");
				if (suc) {
					// The cache is replaced only once success is true, and each entry is keyed by
					// its id as a string, so a repeated id keeps the last client.
					UtilData.clients_all = new TreeMap<String,Client>();
					JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArrayClient.length(); i++) {
						JSONObject everyJsonObject = jsonArrayClient.getJSONObject(i);
						Client client = new Client();
						int clientId 		= everyJsonObject.getInt("id");
						String compyname 	= everyJsonObject.getString("compyname");
						String compyperson 	= everyJsonObject.getString("compyperson");
						String officeaddrs 	= everyJsonObject.getString("officeaddrs");
						String phone 		= everyJsonObject.getString("phone");
						client.setId(clientId);
						client.setName(compyname);
						client.setCompyperson(compyperson);
						client.setPhone(phone);
						client.setOfficeAddr(officeaddrs);
						UtilData.clients_all.put(String.valueOf(clientId), client);
					}
					// Assigned on the worker thread; the main thread reads it only after
					// handlerData's message, which is sent after getData returns.
					clients = new ArrayList<Client>(UtilData.clients_all.values());
					System.out.println("clients" + clients.size());
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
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
		// dialog stays null unless ClientNewData ran.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
