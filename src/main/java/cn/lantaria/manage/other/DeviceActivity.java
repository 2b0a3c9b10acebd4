/*
 * Lists peripheral and alarm devices as checkboxes and records which ones the user selects in
 * static lists that outlive the activity. onCreate shows a loading dialog and passes deviceHandler
 * to a DialogThread. When deviceHandler receives a message, it starts a worker that calls
 * loadVehicles and parses the reply with getDeviceJsonData, but only while devices is empty. The
 * worker then posts back to the main thread to bind a new ItemAdapter and dismiss the dialog.
 * ItemAdapter draws rows with id -1 and id 0 as section headers and every other row as a checkbox;
 * checking or unchecking one updates checked_devices, showDevForAdd and the per-type id lists.
 * Back, by button or key, finishes with result code 55.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.pojo.Device;
import cn.lantaria.ui.DialogThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示 维护的外设设备或报警设备
 * 
 */
public class DeviceActivity extends Activity {

	private ListView listView;
	private String acc;
	private String acc2;
	public static List<Device> checked_devices = new Vector<Device>();// 选中的设备
	/**
	 * Rows for the list, section headers included. Because it is static, a later visit reuses it
	 * and skips the server request.
	 */
	public static List<Device> devices = new Vector<Device>();
	/**
	 * Ids, as strings, of selected type-0 devices; ws2, bj1 and bj2 hold types 1, 2 and 3. Both
	 * getDeviceJsonData and the checkbox listener append to these lists.
	 */
	public static ArrayList<String> ws1 = new ArrayList<String>();// 外设
	public static ArrayList<String> ws2 = new ArrayList<String>();
	public static ArrayList<String> bj1 = new ArrayList<String>();// 报警
	public static ArrayList<String> bj2 = new ArrayList<String>();
	/**
	 * Read from the "isAddVehilce" extra in onCreate; false when the extra is absent.
	 */
	public boolean isAddvhc = false;// true 从添加车辆界面进入
	/**
	 * Names of selected devices. It is reset on every onCreate, while the other static lists carry
	 * over.
	 */
	public static List<String> showDevForAdd = new ArrayList<String>();
	private Dialog dialog = null;
	
	/**
	 * Created on the main thread, so its messages and the post inside the worker run there.
	 * handleMessage itself returns right after starting the worker.
	 */
	private Handler deviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			new Thread(new Runnable() {
				@Override
				public void run() {
			List<NameValuePair> pairlist = new ArrayList<NameValuePair>();
			pairlist.add(new BasicNameValuePair("version", UtilData.serverVersion + ""));
			pairlist.add(new BasicNameValuePair("method", "loadVehicles"));
			pairlist.add(new BasicNameValuePair("uid", UtilData.id + ""));
			pairlist.add(new BasicNameValuePair("key", UtilData.key + ""));
			pairlist.add(new BasicNameValuePair("sid", UtilData.serverId + ""));
			System.out.println("devices.size()" + devices.size());
			// A list left non-empty by an earlier visit is shown as it is, without asking the
			// server again.
			if (devices.size() == 0) {
				String result = UtilData.search(pairlist);
				String jsonstr = result != null ? result.toString() : null;
				if (jsonstr != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(jsonstr);
						boolean isSuc = obj.getBoolean("success");
						if (isSuc) {
							getDeviceJsonData(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//显示设备列表
			post(new Runnable() {
				@Override
				public void run() {
					// The post belongs to this Handler, so this runs on the main thread once the
					// worker's request finishes, or straight away when the list was cached. It
					// passes the list and the locale's country code to AttrToEnglish.setLanguge
					// before the adapter reads the names.
					AttrToEnglish.setLanguge(devices,getResources().getConfiguration().locale.getCountry());
					ItemAdapter adapter = new ItemAdapter();
					listView.setAdapter(adapter);
					dialog.dismiss();
				}
			});
				}
			}).start();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_waishe);
		listView = (ListView) findViewById(R.id.listView_detail);
		listView.setCacheColorHint(0);
		isAddvhc = getIntent().getBooleanExtra("isAddVehilce", false);
		// Starts empty each time; getView fills it with the names of devices already in
		// checked_devices as their rows are drawn.
		showDevForAdd = new ArrayList<String>();
		
		dialog = UpdateUi.createLoadingDialog(DeviceActivity.this, getResources().getString(R.string.logining));
		dialog.show();
		
		// DialogThread receives the handler and the dialog; the request starts only once
		// deviceHandler gets a message.
		new DialogThread(deviceHandler, dialog).start();
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 55 with an empty intent: the selections travel through the static
				// lists, not through the intent.
				setResult(55, intent);
				DeviceActivity.this.finish();
				DeviceActivity.this.overridePendingTransition(0,R.anim.pull_left_in);// activity关闭动画
			}
		});
	}

	/**
	 * 本页面listview Adapter
	 */
	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count includes the section headers, which devices holds as Device entries with
			// ids -1 and 0.
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Device at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each call builds a new view and ignores the recycled one passed in. If the position
			// is out of range or the device is null, the passed view is returned unchanged.
			if (devices != null && devices.size() > position) {
				final Device device = devices.get(position);
				if (device!=null) {
					final int devId = device.getId();
					// Id -1 is the peripheral header and id 0 the alarm header, both inserted by
					// getDeviceJsonData; any other id is drawn as a device checkbox.
					if (devId == -1) {
						TextView tv = getTextView();
						tv.setTextColor(Color.WHITE);
						tv.setText(getResources().getString(R.string.waishe));
						tv.setTextSize(16);
						view = tv;
					} else if (devId == 0) {
						TextView tv = getTextView();
						tv.setTextColor(Color.WHITE);
						tv.setText(getResources().getString(R.string.CHART_TYPE_BJ));
						tv.setTextSize(16);
						view = tv;
					} else {
						CheckBox checkBox = getCheckBox();
						checkBox.setTextColor(Color.BLACK);
						checkBox.setText(device.getName());
						// The checked state comes from checked_devices, matched on both id and
						// type, not from the checked flag the server sent for the device.
						if (checked_devices.size() != 0) {
							// 如果设备是用户已经维护的，则显示为选中
							for (Device dev : checked_devices) {
								if (dev.getId() == device.getId() && device.getType() == dev.getType()) {
									checkBox.setButtonDrawable(R.drawable.check_c);
									// The box is checked here before its listener is attached, so
									// restoring the state does not add the device to
									// checked_devices or the id lists a second time.
									checkBox.setChecked(true);
									device.setChecked(1);
									if (!showDevForAdd.contains(device.getName())) {
										showDevForAdd.add(device.getName());//隐藏域 需要先把     当前用户维护的车辆及 设备先显示
									}
									break;
								}
							}
						}
						// The listener reads the Device back from this tag.
						checkBox.setTag(device);
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Checking appends to checked_devices, showDevForAdd and the id
								// list for the device's type: a type-2 device with id 7 adds "7"
								// to bj1.
								if (isChecked) {
									Device device = (Device) buttonView.getTag();
									buttonView.setChecked(true);
									device.setChecked(1);
									buttonView.setButtonDrawable(R.drawable.check_c);
									checked_devices.add(device);// 选中的添加到其中
									showDevForAdd.add(device.getName());//隐藏域 需要先把     当前用户维护的车辆及 设备先显示
									switch (device.getType()) {
									case 0:
										ws1.add(String.valueOf(device.getId()));
										break;
									case 1:
										ws2.add(String.valueOf(device.getId()));
										break;
									case 2:
										bj1.add(String.valueOf(device.getId()));
										break;
									case 3:
										bj2.add(String.valueOf(device.getId()));
										break;
									}
								} else {
									Device device = (Device) buttonView.getTag();
									if (checked_devices.size() != 0) {
										// Removes only the first entry that matches id and type.
										// The break stops iterating right after the removal,
										// because advancing the fail-fast Vector iterator after a
										// remove would throw ConcurrentModificationException.
										for (Device dev : checked_devices) {
											if (dev.getId() == device.getId() && device.getType() == dev.getType()) {
												checked_devices.remove(dev);// 取消选择的不需要保存，
												break;
											}
										}
									}
									buttonView.setChecked(false);
									device.setChecked(0);
									buttonView.setButtonDrawable(R.drawable.check_n);
									showDevForAdd.remove(device.getName());//隐藏域 需要先把     当前用户维护的车辆及 设备先显示
									// remove with a String argument drops the first equal element,
									// not an element at an index: unchecking id 7 of type 2
									// removes "7" from bj1.
									switch (device.getType()) {
									case 0:
										ws1.remove(String.valueOf(device.getId()));
										break;
									case 1:
										ws2.remove(String.valueOf(device.getId()));
										break;
									case 2:
										bj1.remove(String.valueOf(device.getId()));
										break;
									case 3:
										bj2.remove(String.valueOf(device.getId()));
										break;
									}
								}
							}
						});
						view = checkBox;
					}
				}
			}
			return view;
		}

		/**
		 * Builds a header row: 30dp tall, gray background, 8dp padding on each side, text centred
		 * vertically.
		 */
		private TextView getTextView() {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, PhoneEnvUtils.dpTopx(DeviceActivity.this, 30));
			int padding = PhoneEnvUtils.dpTopx(DeviceActivity.this, 8);
			TextView textView = new TextView(DeviceActivity.this);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(padding, 0, padding, 0);
			textView.setBackgroundColor(Color.GRAY);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			return textView;
		}

		/**
		 * Builds a device row: 40dp tall, 45dp left padding, starting with the unchecked drawable.
		 */
		private CheckBox getCheckBox() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PhoneEnvUtils.dpTopx(DeviceActivity.this, 40));
			
			CheckBox cb = new CheckBox(DeviceActivity.this);
			cb.setLayoutParams(lp);
			cb.setPadding(PhoneEnvUtils.dpTopx(DeviceActivity.this, 45), PhoneEnvUtils.dpTopx(DeviceActivity.this, 0), PhoneEnvUtils.dpTopx(DeviceActivity.this, 5), PhoneEnvUtils.dpTopx(DeviceActivity.this, 0));
			cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			cb.setTextColor(Color.BLACK);
			cb.setButtonDrawable(R.drawable.check_n);
			return cb;
		}
	}

	/**
	 * 获取各种设备的JSON数据
	 * @param jsonObj
	 */
	public static void getDeviceJsonData(JSONObject jsonObj) {
		System.out.println("解析外接设备数据");
		// Builds the rows in this order: header -1, ws1 as type 0, ws2 as type 1, header 0, bj1 as
		// type 2, bj2 as type 3.
		List<Device> list = new Vector<Device>();
		try {
			// getJSONObject and getJSONArray throw JSONException when a key is missing, which
			// skips the rest of the parse. Ids already appended to the static id lists stay in
			// them.
			JSONObject ws = jsonObj.getJSONObject("ws");
			// These locals shadow the static fields of the same names, which is why appending ids
			// uses the DeviceActivity. prefix.
			JSONArray ws1 = ws.getJSONArray("ws1");
			JSONArray ws2 = ws.getJSONArray("ws2");
			JSONObject bj = jsonObj.getJSONObject("bj");
			JSONArray bj1 = bj.getJSONArray("bj1");
			JSONArray bj2 = bj.getJSONArray("bj2");
			if (ws1 != null && ws2 != null) {
				Device d = new Device();
				d.setId(-1);
				list.add(d);
				int length = ws1.length();
				for (int i = 0; i < length; i++) {
					JSONObject json1 = ws1.getJSONObject(i);
					Device device = new Device();
					int id = json1.getInt("id");
					device.setId(id);
					device.setName(json1.getString("value"));
					device.setType(0);
					int checked = json1.getInt("checked");// 查看是否选中
					// Example: ws1 = [{id 5, value "A", checked 1}] adds "5" to DeviceActivity.ws1
					// and a type-0 row named "A"; with checked 0, only the row is added.
					if (checked == 1) {
						DeviceActivity.ws1.add(String.valueOf(json1.getInt("id")));
					}
					device.setChecked(checked);
					list.add(device);
				}
				int length2 = ws2.length();
				for (int i = 0; i < length2; i++) {
					JSONObject json2 = ws2.getJSONObject(i);
					Device device = new Device();
					int id = json2.getInt("id");
					device.setId(id);
					device.setName(json2.getString("value"));
					device.setType(1);
					int checked = json2.getInt("checked");// 查看是否选中
					if (checked == 1) {
						DeviceActivity.ws2.add(String.valueOf(id));
					}
					device.setChecked(checked);
					list.add(device);
				}
			}
			if (bj1 != null && bj2 != null) {
				Device d = new Device();
				d.setId(0);
				list.add(d);
				int length = bj1.length();
				for (int i = 0; i < length; i++) {
					JSONObject json1 = bj1.getJSONObject(i);
					Device device = new Device();
					int id = json1.getInt("id");
					device.setId(id);
					device.setName(json1.getString("value"));
					device.setType(2);
					int checked = json1.getInt("checked");// 查看是否选中
					if (checked == 1) {
						DeviceActivity.bj1.add(String.valueOf(id));
					}
					device.setChecked(checked);
					list.add(device);
				}
				int length2 = bj2.length();
				for (int i = 0; i < length2; i++) {
					JSONObject json2 = bj2.getJSONObject(i);
					Device device = new Device();
					int id = json2.getInt("id");
					device.setId(id);
					device.setName(json2.getString("value"));
					device.setType(3);
					int checked = json2.getInt("checked");// 查看是否选中
					if (checked == 1) {
						DeviceActivity.bj2.add(String.valueOf(id));
					}
					device.setChecked(checked);
					list.add(device);
				}
			}
			// Assigned last, so a failed parse leaves the earlier list in place.
			devices = list;// 页面可用
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			// Same result code and empty intent as the back button.
			setResult(55,intent);
			finish();
			overridePendingTransition(0, R.anim.pull_left_in);//activity关闭动画
			break;
		}
		// Returns false for every key without calling super, so the base class never handles the
		// key.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog if the activity is destroyed while it is still showing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
