/*
 * Shows a screen listing two fixed servers, each with a name, an address from string resources and
 * a numeric id. Tapping a row returns result code 3 with serverID and serverIP to the caller and
 * closes the screen. onActivityResult handles result code 1 by writing name, address and id into
 * the "data" preferences under keys chosen by the "params" extra, "business" or "personal", and
 * then closes. The back button and the back key both finish with the same exit animation.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DZServiceAcitvity extends Activity implements View.OnClickListener{
	/**
	 * Preferences file name that onActivityResult writes into.
	 */
	private static String DATA = "data";
	/**
	 * Set from the "params" extra in data() and used in onActivityResult to choose which keys are
	 * written.
	 */
	private String params;

	// 列表控件
	private ListView lvSubServer = null;
	private SimpleAdapter lvSubServerAdapter = null;

	/**
	 * Backing list for the adapter; a row's position indexes it directly in the click handler.
	 */
	private List<Map<String, String>> selectServer = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dzservice);
		findViewById(R.id.button_back).setOnClickListener(this);

		lvSubServer = (ListView) super.findViewById(R.id.lvSubServer);
		lvSubServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position,
					long id) {
				Map<String, String> item = null;
				if (selectServer != null && selectServer.size() > 0) {
					item = selectServer.get(position);
				}
				String IP = item.get("tvServerIP");
				// The id is stored as text and parsed back, e.g. "8380" becomes 8380.
				int serverID=Integer.parseInt(item.get("tvServerID"));
				Intent intent = new Intent();
				intent.putExtra("serverID",serverID );
				intent.putExtra("serverIP", IP);
				// Result code 3 lets the caller tell a server pick apart from other results.
				setResult(3, intent);
				finish();
				}
		});
		// data() appends its two entries, so calling it again would add two more rows instead of
		// replacing them.
		data();
	}

	/**
	 * 数据源
	 */
	public void data() {
		params = getIntent().getStringExtra("params"); 
		
		Map<String, String> item = new HashMap<String, String>();
		item.put("tvServerName", "江苏030");
		item.put("tvServerIP", getString(R.string.tiyan_ip));
		item.put("tvServerID", "8380");
		selectServer.add(item);
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("tvServerName", "江苏130");
		item2.put("tvServerIP", getString(R.string.jiangsu130_ip));
		item2.put("tvServerID", "10249");
		selectServer.add(item2);
		
		// The adapter is built once; later calls only notify it, because it already holds a
		// reference to selectServer.
		if (lvSubServerAdapter == null) {
			lvSubServerAdapter = new SimpleAdapter(
					this,
					selectServer,
					R.layout.item_sub_dzserver,
					new String[] { "tvServerName", "tvServerIP" },
					new int[] { R.id.tvServerName, R.id.tvServerIP });
			lvSubServer.setAdapter(lvSubServerAdapter);
		} else {
			lvSubServerAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is acted on; any other code leaves preferences unchanged and keeps
		// the screen open.
		if (resultCode == 1)
		{
				String name = data.getStringExtra("name");
				String address = data.getStringExtra("address");
				int id = data.getIntExtra("id", 0);
				SharedPreferences pref = getSharedPreferences(DATA, Context.MODE_WORLD_WRITEABLE);
				SharedPreferences.Editor editor = pref.edit();
				// For "business" the address also goes into UtilData.address, which later report
				// requests use as their base address.
				if(params.equals("business")){
					editor.putString("name_business", name);
					editor.putString("address_business", address);
					editor.putInt("serverId_business", id);
					UtilData.address = address;
				}
				// If params matches neither value, an empty edit is committed and the screen still
				// finishes.
				if(params.equals("personal")){
					editor.putString("name_personal", name);
					editor.putString("address_personal", address);
					editor.putInt("serverId_personal", id);
				}
				// commit writes synchronously before finish, so the caller sees the new values
				// once this screen closes.
				editor.commit();
				finish();
				overridePendingTransition(0,R.anim.pull_left_in);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(0,R.anim.pull_left_in);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0,R.anim.pull_left_in);
			break;
		}
		// Returns false for every key, including back after the screen has already finished.
		return false;
	}
}
