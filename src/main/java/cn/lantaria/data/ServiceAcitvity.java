/*
 * Lets the user pick a server, grouped by province, and saves the choice under the "business" or
 * "personal" keys named by the "params" extra. A JSON list of servers is read from the "service"
 * preference or, when that is empty, fetched by POST on a worker thread. analysis parses it into
 * the static analysis list, caches the raw text and fills both lists. Tapping a province on the
 * left filters analysis into the right-hand list through setAdapter, and tapping a server stores
 * it, returns it with result code 3 and closes.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.Server;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.util.HttpUtil;
import cn.lantaria.util.ProgressThread;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择服务器
 * 
 */
public class ServiceAcitvity extends Activity implements View.OnClickListener {

	private String params;
	private String result;
	private static String DATA = "data";
	/**
	 * Public static, so the last parsed server list outlives this activity; each parse replaces it
	 * wholesale, and the province filters read it.
	 */
	public static List<Server> analysis;
	
	/**
	 * Order matters: index 0 is the VIP filter and the last index is the catch-all "其他", both
	 * chosen by position in the click listener; every other entry matches servers by its first two
	 * characters.
	 */
	private static String [] provinces = new String[]{//省市自治区
			"VIP",
			"北京市",
			"上海市",
			"天津市",
			"重庆市",
			"安徽省",
			"福建省",
			"甘肃省",
			"广东省",
			"贵州省",
			"海南省",
			"河南省",
			"湖北省",
			"湖南省",
			"河北省",
			"黑龙江省",
			"江苏省",
			"江西省",
			"吉林省",
			"辽宁省",
			"青海省",
			"山东省",
			"山西省",
			"陕西省",
			"四川省",
			"台湾",
			"云南省",
			"浙江省",
			"内蒙古",
			"广西",
			"宁夏",
			"新疆",
			"西藏",
			"香港",
			"澳门",
			"其他"
	};
	
	private ServerAdapter adapter;
	private Handler handler;
	private SharedPreferences spf;
	private LinearLayout ll_province;
	private LinearLayout oldView;
	/**
	 * Index of the highlighted province row, read by ServerAdapter.getView; it starts at 0, so VIP
	 * is highlighted after the first load.
	 */
	private int lastItem = 0;
	private ListView lvProvinces = null;
	
	private ListView lvSubServer = null;
	private SimpleAdapter lvSubServerAdapter = null;
	/**
	 * Backing rows for the right-hand list; setAdapter clears and refills this same list so the
	 * SimpleAdapter built over it sees the new data.
	 */
	private List<Map<String, String>> selectServer = new ArrayList<Map<String, String>>();
	private final String address = "http://app.service.example/synthReports/xtgl/fwqglAction_json.action";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service);
		// Expected to be "business" or "personal"; any other value saves nothing but still returns
		// the result.
		params = getIntent().getStringExtra("params");

		// 读取服务器地址缓存
		spf = getSharedPreferences(DATA, MODE_PRIVATE);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_refresh).setOnClickListener(this);

		lvProvinces = (ListView) findViewById(R.id.listView_service);
		
		lvSubServer = (ListView) super.findViewById(R.id.lvSubServer);
		ll_province = (LinearLayout) super.findViewById(R.id.ll_province);
		
		lvSubServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(android.widget.AdapterView<?> listView, View view,
					int position, long id) {
				SimpleAdapter adapter = null;
				if(listView.getAdapter() != null){
					adapter = (SimpleAdapter)listView.getAdapter();
				}
				Map<String, String> item = null;
				if(adapter != null && adapter.getItem(position) != null){
					item = (Map<String, String>)adapter.getItem(position);
				}
				
				String name = item.get("tvServerName");
				String IP = item.get("tvServerIP");
				// The id was stored as a string in the row map, so it is parsed back to an int
				// here.
				int serverID = Integer.parseInt(item.get("tvServerID"));
				
				System.out.println("选择的服务器:" + name + "," + IP + "," + serverID);
				
				SharedPreferences.Editor editor = getSharedPreferences(DATA, MODE_PRIVATE).edit();
				// Both branches write the same three keys with their own suffix; only the business
				// choice also updates the shared UtilData.address.
				if (params.equals("business")) {
					editor.putString("name_business", name);
					editor.putString("address_business", IP);
					editor.putInt("serverId_business", serverID);
					UtilData.address = IP;
				}
				if (params.equals("personal")) {
					editor.putString("name_personal", name);
					editor.putString("address_personal", IP);
					editor.putInt("serverId_personal", serverID);
				}
				
				editor.commit();
				
				Intent intent = new Intent();
				intent.putExtra("serverID", serverID);
				intent.putExtra("serverIP", IP);
				
				// Result code 3 carries serverID and serverIP back to the caller.
				setResult(3, intent);
				finish();
			}
			
		});
		
		/**
		 * 选择服务器省市后，右边对应更新服务器列表
		 */
		lvProvinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Paints the tapped row at once; the notifyDataSetChanged below repaints every row
				// from lastItem, which clears the old highlight.
				LinearLayout ll = (LinearLayout) view;
				ll.setBackgroundResource(R.drawable.ex_server_select);
				lastItem = position;
				
				List<Server> sel = new ArrayList<Server>();
				
				// Catch-all: a server belongs here when the first two characters of its
				// upper-cased name appear in no province name. Example: "成都01" gives "成都", found
				// nowhere, so it is listed; "深圳002" gives "深圳", which the extra test ties to 广东省,
				// so it is left out.
				if(position == provinces.length - 1){  //选中的是其他
					for (int i = 0; i < analysis.size(); i++) {
						if(position != 0){
							//先读取服务器名字的前两位，进行过滤(不属于其他地区就定义)
			        		String serverName = analysis.get(i).getName().toUpperCase().substring(0, 2);
			        		boolean flag =true;
			        		
			        		for(int x = 0;x < provinces.length;x ++){
			        			if(provinces[x].contains(serverName) || 
			        					(provinces[x].equals("广东省") && serverName.equals("深圳"))){
			        				flag = false;
			        			}
			        		}
			        		if(flag){
			        			sel.add(analysis.get(i));
			        			System.out.println(">>>1." + analysis.get(i).getName());
			        		}
						}else{//VIP
							if((analysis.get(i).getState() & 0x1) == 0x1)
								sel.add(analysis.get(i));
						}
					}
				}else{
					// Provinces match on their first two characters, e.g. "黑龙江省" gives "黑龙" and
					// "内蒙古" gives "内蒙", so any server whose name contains those is listed.
					String selelcteProvence = provinces[position].substring(0, 2);
					
					for (int i = 0; i < analysis.size(); i++) {
						// VIP is bit 0 of state: state 3 gives 3 & 1 = 1, so it is listed; state 2
						// gives 0, so it is not.
						if(position == 0){//VIP
							if((analysis.get(i).getState() & 0x1) == 0x1)
								sel.add(analysis.get(i));
						}else if(selelcteProvence.toUpperCase().equals("广东") && analysis.get(i).getName().toUpperCase().equals("深圳001")){
							//先过滤深圳001为广东服务器（优先显示）
							sel.add(analysis.get(i));
						}else{
							// For 广东省, "广东02" contains "广东" and is listed, while "深圳002" is not;
							// of the Shenzhen names only the exact "深圳001" is taken.
							if(analysis.get(i).getName().toUpperCase().contains(selelcteProvence.toUpperCase()))
								sel.add(analysis.get(i));
						}
					}
				}
				// Refills the right-hand list with the filtered servers, replacing the previous
				// province's rows.
				setAdapter(sel);
				adapter.notifyDataSetChanged();
			}
		});
		load();
	}

	// 加载数据
	private void load() {
		// Reads the last response cached by analysis; an empty or missing value means there is no
		// cache.
		String result = spf.getString("service", "");
		if ("".equals(result)) {
			refresh(); // fetched off the main thread; analysis caches it
			return;
		}
		analysis(result);
	}

	/**
	 * 获取所有的服务器数据
	 * @param result
	 */
	private void analysis(String result) {
		// Replaced before parsing, so a JSON error leaves it empty or partly filled rather than
		// holding the old list.
		analysis = new ArrayList<Server>();
		try {
			if (result != null) {
				// Cached before parsing, so the next load reads this raw text instead of fetching.
				SharedPreferences.Editor editor = getSharedPreferences(DATA, MODE_PRIVATE).edit();
				editor.putString("service", result);
				editor.commit();
				// Expects an object whose "topics" array holds objects with name, ip, id and
				// state; a missing key or wrong type throws JSONException, which ends parsing with
				// the networkError toast.
				JSONArray jsonArray = (JSONArray) new JSONObject(result).get("topics");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					Server s = new Server();
					s.setName(json.getString("name"));
					// One fixed ip value is swapped for another fixed address; every other ip is
					// kept as sent.
					s.setAddress(json.getString("ip").equals("192.168.1.8") ? "203.0.113.108" : json.getString("ip"));
					s.setId(json.getInt("id"));
					s.setState(json.getInt("state"));
					analysis.add(s);
				}
				
				// The province list is rebuilt on every parse, and the right-hand list starts with
				// the VIP servers (state bit 0 set).
				adapter = new ServerAdapter(provinces);
				lvProvinces.setAdapter(adapter);
				
				List<Server> sel = new ArrayList<Server>();
				String selelcteProvence = provinces[0].substring(0, 2);
				
				for (int i = 0; i < analysis.size(); i++) {
					if((analysis.get(i).getState() & 0x1) == 0x1)
						sel.add(analysis.get(i));
				}
				lvProvinces.setSelection(0);
				
				setAdapter(sel);
				
			}
		} catch (JSONException e) {
			new ToastThread(R.string.networkError, ServiceAcitvity.this).start();
			return;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(0, R.anim.pull_left_in);
			break;
		case R.id.button_refresh:
			refresh();
		}
	}

	/**
	 * Runs analysis on the handler's thread with the result field written by the fetch thread; the
	 * fetch sets result before posting this, so the new value is read.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			analysis(result);
		}
	};
	
	private void refresh() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.loading));
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		// Created on the calling thread, the UI thread, so the posted runnable runs there. When a
		// message with the dialog as obj arrives, it starts the fetch.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				final ProgressDialog pd = (ProgressDialog) msg.obj;
				new Thread() { // no network on the main thread
					public void run() {
						// Blocking POST off the UI thread; the text goes into the shared result
						// field that runnable reads.
						result = HttpUtil.queryStringForPost("http://app.service.example/synthReports/xtgl/fwqglAction_json.action");
						System.out.println("刷新后的数据：" + result);
						pd.dismiss();
						// Hands parsing back to the UI thread, since analysis sets adapters on the
						// list views.
						handler.post(runnable);
					}
				}.start();
				super.handleMessage(msg);
			}
		};
		new ProgressThread(handler, pd).start();
	}

	/*
	 * 创建列表对象的Json数据
	 */
	private static String createPrivenceServer(List<Server> data) {
		JSONObject allData = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < data.size(); i++) {
			Server server = data.get(i);
			JSONObject obj = new JSONObject();
			try {
				obj.put("name", server.getName());
				obj.put("address", server.getAddress());
				System.out.println(">>>>>1." + server.getAddress());
				obj.put("id", server.getId());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(obj);
		}

		try {
			allData.put("selectedServer", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allData.toString();
	}

	/**
	 * 设置adapter的数据
	 *
	 * @param allServer
	 */
	private void setAdapter(List<Server> allServer) {
		// Created once over selectServer, showing name and IP; the id stays in each map only for
		// the click listener.
		if (lvSubServerAdapter == null) {
			lvSubServerAdapter = new SimpleAdapter(ServiceAcitvity.this, selectServer, R.layout.item_sub_server, new String[] {
					"tvServerName", "tvServerIP" }, new int[] { R.id.tvServerName, R.id.tvServerIP });
			lvSubServer.setAdapter(lvSubServerAdapter);
		}
		
		if (allServer != null) {
			if (selectServer != null) {
				// Clears in place instead of replacing the list, because the adapter keeps a
				// reference to this list object.
				selectServer.removeAll(selectServer);
				Iterator<Server> iter = allServer.iterator();
				if(iter == null) return;
				while (iter.hasNext()) {
					Server server = iter.next();
					// Null entries are skipped; a null allServer leaves the rows as they were.
					if(server != null){
						Map<String, String> item = new HashMap<String, String>();
						item.put("tvServerName", server.getName());
						item.put("tvServerIP", server.getAddress());
						item.put("tvServerID", String.valueOf(server.getId()));
	
						selectServer.add(item);
					}
				}
			}
			lvSubServerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" + requestCode + ",resultcode:"
				+ resultCode + "data:" + data);

		// Result code 1 carries name, address and id (0 if missing); they are saved under the same
		// keys as a list tap, and then this screen closes.
		if (resultCode == 1) {
			String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");
			int id = data.getIntExtra("id", 0);

			System.out.println("name : " + name);
			System.out.println("address : " + address);
			System.out.println("serverId : " + id);

			SharedPreferences.Editor editor = getSharedPreferences(DATA, MODE_PRIVATE).edit();
			if (params.equals("business")) {
				editor.putString("name_business", name);
				editor.putString("address_business", address);
				editor.putInt("serverId_business", id);

				UtilData.address = address;
			}
			if (params.equals("personal")) {
				editor.putString("name_personal", name);
				editor.putString("address_personal", address);
				editor.putInt("serverId_personal", id);
			}
			editor.commit();

			finish();
			overridePendingTransition(0, R.anim.pull_left_in);
		}
	}

	/**
	 * Back finishes with the slide animation; returning false for every key leaves the event
	 * unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.pull_left_in);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Left-hand province list; each row shows one name from the array, and its position is the
	 * index the click listener tests.
	 */
	private class ServerAdapter extends BaseAdapter{
	 
		private String [] list = null;

		public ServerAdapter(String [] list) {
			this.list = list;
		}

		LayoutInflater inflater = LayoutInflater.from(ServiceAcitvity.this);
        TextView textView=null; 

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if(convertView==null){ 
                convertView=inflater.inflate(R.layout.item_server, null); 
                // Each call looks the views up again and stores them in the outer ll_province and
                // in textView, so these fields only hold the row drawn last.
                ll_province = (LinearLayout) convertView.findViewById(R.id.ll_province);
                textView=(TextView)convertView.findViewById(R.id.tvServerName);

            }
            else{
            	ll_province = (LinearLayout) convertView.findViewById(R.id.ll_province);
                textView=(TextView)convertView.findViewById(R.id.tvServerName);
            }
            
            Resources resources = ServiceAcitvity.this.getResources();
            
            //match item's text view and change it's font color
            if(lastItem == position){
            	textView.setTextColor(resources.getColor(R.color.white));
            	ll_province.setBackgroundResource(R.drawable.ex_server_select);
			}else{
				textView.setTextColor(resources.getColor(R.color.ex_server_left));
				ll_province.setBackgroundResource(R.drawable.ex_server_left_bg);
			}
            textView.setText(list[position]);

            return convertView;
        }
 
    }
}
