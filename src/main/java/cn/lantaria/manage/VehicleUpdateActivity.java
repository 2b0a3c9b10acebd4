/*
 * Edits one existing vehicle. The current values arrive in the launching Intent and fill the form,
 * and a worker thread fetches the vehicle's group IDs and its linked external-device IDs from the
 * HTTP API; handlerGetGroup then shows them on the UI thread. Picker activities return vehicle
 * type, device type, groups or external devices through onActivityResult, told apart only by
 * result code. The finish button validates the form and submits saveOrUpdateVehicle on a worker
 * thread, which leaves its outcome in the static IS_UPDATE_SUC and MSG for handler to toast. State
 * is shared through static fields here and the static lists of DeviceActivity and UtilData.
 */
package cn.lantaria.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;
import cn.lantaria.pojo.Device;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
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

public class VehicleUpdateActivity extends Activity implements View.OnClickListener{

	
	private Button btn_back;
	private TextView btn_finish;
	private TextView tv_titles;
	
	private Button btnVhcType;
	private Button btnVhcGroup;
	private Button btnDeviceType;
	private Button btnWaishe;
	
	private TextView tv_showVhcType;
	private TextView tv_showDeviceType;
	private TextView tv_showOwnnGroup;
	private TextView tv_showWaishe;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private  RelativeLayout rl_overTime;
	private EditText etVhcNumber;
	private EditText etSimNumber;
	private EditText etFacilityID;
	private ProgressDialog pd;
	private Dialog dialog;
	private int lastItem = -1; 
	private View oldView;
	
	/**
	 * Static, so these values outlive the instance and are shared with any other instance;
	 * onCreate overwrites them from the Intent each time.
	 */
	private static int vehicle_Id;
	private static String vehicle_name="";
	private static String vehicle_sim="";
	private static String vehicle_gps;
	private static String vehicle_vhcType="";
	private static String vehicle_devType="";
	private static String vehicle_group="";
	private static String vehicle_group_first;
	private static String vehicle_dev_show="";
	private static int vehicle_groupId_first;
	private static int vhcTypeId;
	private static int deviceId;
	private static int backGroupId;
	
	/**
	 * Rebuilt in the result-code-55 branch and then assigned to DeviceActivity.showDevForAdd, so
	 * the two names point to the same list.
	 */
	private  static  List<String> showWaisheList ;
	
	/**
	 * Set by saveOrUpdateVehicle on the worker thread and read by handler on the UI thread after
	 * the message is posted.
	 */
	private static boolean IS_UPDATE_SUC = false;
	
	
	/**
	 * Never assigned, so it stays 0, and every picker is launched and matched with that one code.
	 */
	private static int REQUEST_CODE;
	private static String MSG="";
	
	Intent intentToManage = new Intent();
	/**
	 * Group IDs sent as repeated gid params. It stays null until getGroupId succeeds or the group
	 * picker returns a non-empty choice, and Update refuses to submit while it is null.
	 */
	List<Integer> groupIntArray = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_vhc_add);
		Intent intent = getIntent();
		// -1 when the caller supplied no vehicle_Id extra; that value would then be sent as vid
		// and id.
		vehicle_Id=intent.getIntExtra("vehicle_Id", -1);
		vehicle_name=intent.getStringExtra("vehicle_name");
		vehicle_sim=intent.getStringExtra("vehicle_sim");
		vehicle_gps=intent.getStringExtra("vehicle_gps");
		vehicle_vhcType=intent.getStringExtra("vehicle_vhcType");
		vehicle_devType=intent.getStringExtra("vehicle_devType");
		vehicle_group_first=intent.getStringExtra("vehicle_group_first");
		// The Vehicle extra is required: its type IDs are read directly and seed vhcTypeId and
		// deviceId, which are sent unless a picker replaces them.
		Vehicle vhc=(Vehicle) getIntent().getSerializableExtra("Vehicle");
		vhcTypeId=vhc.getVhcTypeId();
		deviceId=vhc.getDeviceTypeId();

		initMainView();
		// Starts the background load; the form is already shown with Intent values, and the group
		// and external-device texts are overwritten when handlerGetGroup runs.
		getGroup();
		UtilData.ownGroupIds=new ArrayList<Integer>();
        
	}
	
	
	private void initMainView(){
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_finish = (TextView)findViewById(R.id.btn_finish);
		btnVhcType = (Button)findViewById(R.id.btnVhcType);
		btnVhcGroup = (Button)findViewById(R.id.btnVhcGroup);
		btnDeviceType = (Button)findViewById(R.id.btnDeviceType);
		btnWaishe = (Button)findViewById(R.id.btnWaishe);
		btnVhcType.setOnClickListener(this);
		btnVhcGroup.setOnClickListener(this);
		btnDeviceType.setOnClickListener(this);
		btnWaishe.setOnClickListener(this);
		tv_titles = (TextView)findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.vehicleUpdate));
		
		textView1 = (TextView)findViewById(R.id.textView1);
		textView2 = (TextView)findViewById(R.id.txtvhcId);
		textView3 = (TextView)findViewById(R.id.textView3);
		rl_overTime = (RelativeLayout)findViewById(R.id.rl_overTime);
		
		tv_showVhcType = (TextView)findViewById(R.id.tv_showVhcType);
		tv_showDeviceType = (TextView)findViewById(R.id.tv_showDeviceType);
		tv_showOwnnGroup = (TextView)findViewById(R.id.tv_showOwnnGroup);
		tv_showWaishe = (TextView)findViewById(R.id.tv_showWaishe);
		
		etVhcNumber = (EditText)findViewById(R.id.etVhcNumber);
		etSimNumber = (EditText)findViewById(R.id.etSimNumber);
		etFacilityID = (EditText)findViewById(R.id.etFacilityID);
		
		rl_overTime.setVisibility(View.GONE);
		etVhcNumber.setText(vehicle_name);
		etSimNumber.setText(vehicle_sim);
		// String concatenation turns a missing vehicle_gps extra into the text "null" rather than
		// failing.
		etFacilityID.setText(vehicle_gps+"");
		tv_showVhcType.setText(vehicle_vhcType);
		tv_showDeviceType.setText(vehicle_devType);
		tv_showOwnnGroup.setText(vehicle_group_first);
		 
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	
	/**
	 * Checks run in screen order and stop at the first failure with one toast: vehicle number
	 * non-empty and at most 16 chars, SIM non-empty, device ID non-empty and at most 50 chars,
	 * then the three picker texts non-empty, then groupIntArray present.
	 */
	public void Update(){
		String vhcNumber = etVhcNumber.getText().toString().trim();
		if (vhcNumber.equals("")) {
			new ToastThread(R.string.vhcNumEmpty,this,1).start();
			return;
		}else if(vhcNumber.length()>16){
			new ToastThread(R.string.vhcNumCountTooLang,this,1).start();
			return;
		}
		String simNumber = etSimNumber.getText().toString().trim();
		if (simNumber.equals("")) {
			new ToastThread(R.string.SIMEmpty,this,1).start();
			return;
		}
		String facilityID = etFacilityID.getText().toString().trim();
		if (facilityID.equals("")) {
			new ToastThread(R.string.deviceIDEmpty, this,1).start();
			return;
		}else if(facilityID.length()>50){
			new ToastThread(R.string.deviceIDCountTooLang, this,1).start();
			return;
		}
		String vhctype = tv_showVhcType.getText().toString().trim();
		if (vhctype.equals("")) {
			new ToastThread(R.string.deviceUseEmpty, this,1).start();
			return;
		}
		String vhcgroup = tv_showOwnnGroup.getText().toString().trim();
		if (vhcgroup.equals("")) {
			new ToastThread(R.string.ownGroupEmpty, this,1).start();
			return;
		}
		String devicetype = tv_showDeviceType.getText().toString().trim();
		if (devicetype.equals("")) {
			new ToastThread(R.string.deviceTypeEmpty, this,1).start();
			return;
		}
		if (groupIntArray == null) {
			new ToastThread(R.string.ownGroupEmpty, this,1).start();
			return;
		}

		// The loading dialog is dismissed by handler once the worker finishes, whatever the
		// outcome.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
			new Thread(new Runnable() {
				public void run() {
					saveOrUpdateVehicle();
					handler.sendEmptyMessage(0);

				}
			}).start();

	}
	/**
	 * Builds the form parameters and calls UtilData.search synchronously, so it must run off the
	 * UI thread. Groups go as one gid pair per ID. Each external-device list goes as one pair per
	 * entry, or as a single "0" when empty.
	 */
	private void saveOrUpdateVehicle(){
		String name=etVhcNumber.getText().toString().trim();
		String gprs=etFacilityID.getText().toString().trim();
		String sim=etSimNumber.getText().toString().trim();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version",UtilData.serverVersion+""));
		list.add(new BasicNameValuePair("method","saveOrUpdateVehicle"));
		list.add(new BasicNameValuePair("uid",UtilData.id+""));
		list.add(new BasicNameValuePair("key",UtilData.key+""));
		list.add(new BasicNameValuePair("sid",UtilData.serverId+""));

		list.add(new BasicNameValuePair("name",etVhcNumber.getText().toString().trim()));
		list.add(new BasicNameValuePair("gprs",etFacilityID.getText().toString().trim()));
		list.add(new BasicNameValuePair("sim",etSimNumber.getText().toString().trim()));
		list.add(new BasicNameValuePair("mbid",deviceId+""));
		list.add(new BasicNameValuePair("vtid",vhcTypeId+""));
		for (int i = 0; i < groupIntArray.size(); i++) {
			list.add(new BasicNameValuePair("gid", ""+String.valueOf(groupIntArray.get(i))));
		}
		list.add(new BasicNameValuePair("id",vehicle_Id+""));
		
		// The ws1, ws2, bj1 and bj2 lists are filled by getDeviceJsonData or by DeviceActivity.
		// removeDuplicate runs on the shared list itself before it is sent.
		if(DeviceActivity.ws1.size()!=0){
			UtilData.removeDuplicate(DeviceActivity.ws1);
			for (int i = 0; i < DeviceActivity.ws1.size(); i++) {
				String wsIn=DeviceActivity.ws1.get(i);
				list.add(new BasicNameValuePair("ws1",wsIn));
			}
		}else{
			list.add(new BasicNameValuePair("ws1","0"));
		}
		
		if(DeviceActivity.ws2.size()!=0){
			UtilData.removeDuplicate(DeviceActivity.ws2);
			for (int i = 0; i < DeviceActivity.ws2.size(); i++) {
				String wsIn=DeviceActivity.ws2.get(i);
				list.add(new BasicNameValuePair("ws2",wsIn));
			}
		}else{
			list.add(new BasicNameValuePair("ws2","0"));
		}
		
		if(DeviceActivity.bj1.size()!=0){
			UtilData.removeDuplicate(DeviceActivity.bj1);
			for (int i = 0; i < DeviceActivity.bj1.size(); i++) {
				String bjIn=DeviceActivity.bj1.get(i);
				list.add(new BasicNameValuePair("bj1",bjIn));
			}
		}else{
			list.add(new BasicNameValuePair("bj1","0"));
		}
		
		if(DeviceActivity.bj2.size()!=0){
			UtilData.removeDuplicate(DeviceActivity.bj2);
			for (int i = 0; i < DeviceActivity.bj2.size(); i++) {
				String bjIn=DeviceActivity.bj2.get(i);
				list.add(new BasicNameValuePair("bj2",bjIn));
			}
		}else{
			list.add(new BasicNameValuePair("bj2","0"));
		}

		String url="http://"+ UtilData.address + ":89/gpsonline/NBAPI";
		// Logs the request with the key masked as ***.
		System.out.println("更新车辆url--"+url+"?"+"version="+UtilData.serverVersion+"&"+"method=saveOrUpdateVehicle"+"&"+"uid="+UtilData.id+"&"+"key="+"***"+"&"+"sid="+UtilData.serverId+"&"+"name="+name+"&"+"gprs="+gprs+"&"+"sim="+sim+"&"+"mbid="+deviceId+"&"+"vtid="+vhcTypeId+"&"+"gid="+backGroupId+"&"+"id="+vehicle_Id);
		String result=UtilData.search(list);
		// Preset to the generic failure text, so a null result, a parse error or any exception
		// leaves this message for handler to show.
		MSG=getResources().getString(R.string.updateVhcFail);
		try {
			if(result!=null){
				String jsonstr = result.toString();
				
				try {
					JSONObject json = new JSONObject(jsonstr);
					boolean flag = json.getBoolean("success");
					if (flag) {
						Intent intent = new Intent();
						// Result code 100 tells the caller the update succeeded; it is set here
						// but takes effect only when the activity finishes.
						setResult(100, intent);
						IS_UPDATE_SUC=true;
					} else {
						if (json.has("msg")) {
							String msg = json.getString("msg");
							if(msg!="" && msg != null){
								// A server message is shown after the generic failure text, e.g.
								// failure text followed by the server's reason.
								msg = getResources().getString(R.string.updateVhcFail) + msg;
							}
							MSG=msg;
						} else {
							MSG=getResources().getString(R.string.updateVhcFail);
						}
						
						IS_UPDATE_SUC=false;
					}
				} catch (JSONException e) {
					IS_UPDATE_SUC=false;
				}
				
				
			}else{
				IS_UPDATE_SUC=false;
			}
		} catch (Exception  e) {
			IS_UPDATE_SUC=false;
		}
		
	}
	
	
	/**
	 * Runs both lookups in order on one worker thread and then posts to handlerGetGroup, so the UI
	 * sees vehicle_group and vehicle_dev_show only after both have been set.
	 */
	public void getGroup(){
	
		new Thread(new Runnable() {
			public void run() {
				getGroupId();
				getDeviceId_2();
				handlerGetGroup.sendEmptyMessage(0);
			}
		}).start();
		
	}
	
	/**
	 * Resets the ID list and the display text first, so a failed call leaves them empty and
	 * groupIntArray untouched. Any exception, including a null result, is caught and only logged.
	 */
	private void getGroupId() {
		try {
			UtilData.ownGroupIds=new ArrayList<Integer>();
			vehicle_group = "";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
			list.add(new BasicNameValuePair("method","loadGroupIDsByVehicleID"));
			list.add(new BasicNameValuePair("uid", "" + UtilData.id));
			list.add(new BasicNameValuePair("key", "" + UtilData.key));
			list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
			list.add(new BasicNameValuePair("vid", "" + vehicle_Id));
			String result = UtilData.search(list);
			String url = "http://"+ UtilData.address + ":89/gpsonline/NBAPI";
			System.out.println("url++++++根据车辆ID获取组ID" +url+ "?" 
											   +"version="+ UtilData.serverVersion+ "&" 
										       + "method=loadGroupIDsByVehicleID"+ "&" 
											   + "uid="+ UtilData.id+ "&" 
											   + "key="+ "***"+ "&"
										       + "sid="+ UtilData.serverId+ "&"
											   + "vid="+ vehicle_Id);
			String jsonstr = result.toString();
			JSONObject jsonObj = new JSONObject(jsonstr);
			boolean isSuc = jsonObj.getBoolean("success");
			
			if (isSuc) {
				JSONArray grouopIdsArray = jsonObj.getJSONArray("data");
				List<Integer> groupIdList =new ArrayList<Integer>();
				for (int i = 0; i < grouopIdsArray.length(); i++) {
					int gidIn = grouopIdsArray.getInt(i);
					groupIdList.add(gidIn);
				}
				UtilData.ownGroupIds=groupIdList;
				System.out.println(groupIdList);
				List<Group> showGroups = new ArrayList<Group>();
				// Only IDs that match a group in EXData.shebei_tree_data are kept. E.g. data [3,7]
				// with only group 3 named A in the tree gives text "A" and groupIntArray [3].
				for (int j = 0; j < groupIdList.size(); j++) {
					int groupId = groupIdList.get(j);
					for (int k = 0; k < EXData.shebei_tree_data.size(); k++) {
						Group g=EXData.shebei_tree_data.get(k);
							if(groupId == g.getId()){
								showGroups.add(g);
							}
						}
				}
				
				for (int j = 0; j < showGroups.size(); j++) {
					if (j < showGroups.size() - 1) {
						vehicle_group += showGroups.get(j).getName() + ",";
					} else {
						vehicle_group += showGroups.get(j).getName();
					}
				}
				// Built from the matched groups, so an ID absent from the local tree is dropped
				// from what Update will send.
				groupIntArray=new ArrayList<Integer>();
				for (int i = 0; i < showGroups.size(); i++) {
					Group group =showGroups.get(i);
					groupIntArray.add(i,group.getId());
				}
			
			}
		} catch (Exception e) {
			System.out.println("获取数据失败");
		}
	}
	
	
	
		/**
		 * Clears checked_devices and the display text, then feeds each element of data to
		 * getDeviceJsonData. That method clears the shared ws/bj lists on every call, so after the
		 * loop they hold only the last element's IDs, while checked_devices accumulates all
		 * elements.
		 */
		private void getDeviceId_2() {
			try {
				DeviceActivity.checked_devices=new ArrayList<Device>();
				vehicle_dev_show = "";
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
				list.add(new BasicNameValuePair("method","loadWSBJByVehicleID"));
				list.add(new BasicNameValuePair("uid", "" + UtilData.id));
				list.add(new BasicNameValuePair("key", "" + UtilData.key));
				list.add(new BasicNameValuePair("sid", "" + UtilData.serverId));
				list.add(new BasicNameValuePair("vid", "" + vehicle_Id));
				String url = "http://"+ UtilData.address + ":89/gpsonline/NBAPI";
				System.out.println("根据车辆ID获取设备ID——"+url+ "?" 
						   +"version="+ UtilData.serverVersion + "&" 
						   + "method=loadWSBJByVehicleID"+ "&" 
						   + "uid="+ UtilData.id+ "&" 
						   + "key="+ "***"+ "&" 
						   + "sid="+ UtilData.serverId+ "&" 
						   + "vid="+ vehicle_Id);
				String result = UtilData.search(list);
				String jsonstr = result.toString();
				JSONObject jsonObj = new JSONObject(jsonstr);
				boolean isSuc = jsonObj.getBoolean("success");
				
				if (isSuc) {
					JSONArray grouopIdsArray = jsonObj.getJSONArray("data");
					for (int i = 0; i < grouopIdsArray.length(); i++) {
						JSONObject jsonObjIN = grouopIdsArray.getJSONObject(i);
						getDeviceJsonData(jsonObjIN);
					}
					
					
					List<Device> showDevices=new ArrayList<Device>();
					for (int i = 0; i < DeviceActivity.checked_devices.size(); i++) {
						Device dev = DeviceActivity.checked_devices.get(i);
						int device_checked_Id=dev.getId();
							// A checked entry is matched to the first device with the same id and
							// type; type separates equal IDs across the four lists.
							for (int j = 0; j < DeviceActivity.devices.size(); j++) {
								Device dvc=DeviceActivity.devices.get(j);
								if(device_checked_Id == dvc.getId() && dvc.getType() == dev.getType()){
									Device dvc1 = DeviceActivity.devices.get(j);
									showDevices.add(dvc1);
									break;
								}
							}
						
					}
					for (int i = 0; i < showDevices.size(); i++) {  
						if (i < showDevices.size() - 1) {
							if(showDevices.get(i).getName()!=null){
								// Names go through AttrToEnglish.otherDevice and are joined with
								// commas; entries with a null name are skipped.
								vehicle_dev_show += AttrToEnglish.otherDevice(showDevices.get(i).getName()) + ",";
							}
						} else {
							if(showDevices.get(i).getName()!=null){
								vehicle_dev_show += AttrToEnglish.otherDevice(showDevices.get(i).getName());
							}
						}
					}
				
				}
			} catch (Exception e) {
				System.out.println("获取数据失败");
			}
		}
		

	/**
	 * Type codes: 0 for ws1, 1 for ws2, 2 for bj1, 3 for bj2; each device is marked checked = 1.
	 * IDs are also stored as decimal strings in the matching DeviceActivity list, which
	 * saveOrUpdateVehicle sends later.
	 */
	public static void getDeviceJsonData(JSONObject json) {
		System.out.println("解析已选外接设备"+json.toString());
		List<Device> list = new Vector<Device>();
		try {
			JSONObject ws = json.getJSONObject("ws");
			JSONArray ws1 = ws.getJSONArray("ws1");
			JSONArray ws2 = ws.getJSONArray("ws2");
			JSONObject bj = json.getJSONObject("bj");
			JSONArray bj1 = bj.getJSONArray("bj1");
			JSONArray bj2 = bj.getJSONArray("bj2");
			
			// Clearing comes after all four arrays are read, so a missing ws or bj key throws
			// first and leaves the shared lists as they were.
			DeviceActivity.ws1.clear();
			DeviceActivity.ws2.clear();
			DeviceActivity.bj1.clear();
			DeviceActivity.bj2.clear();
			DeviceActivity.checked_devices.clear();
			if (ws1 != null && ws2 != null) {
				int length = ws1.length();
				for (int i = 0; i < length; i++) {
					int ws1_id = ws1.getInt(i);
					Device device = new Device();
					device.setId(ws1_id);
					device.setType(0);
					DeviceActivity.ws1.add(ws1_id+"");
					device.setChecked(1);
					list.add(device);
				}

				int length2 = ws2.length();
				for (int i = 0; i < length2; i++) {
					Device device = new Device();
					int ws2_id = ws2.getInt(i);
					device.setId(ws2_id);
					device.setType(1);
					DeviceActivity.ws2.add(ws2_id+"");
					device.setChecked(1);
					list.add(device);
				}
			}

			if (bj1 != null && bj2 != null) {
				int length = bj1.length();
				for (int i = 0; i < length; i++) {
					Device device = new Device();
					int bj1_id = bj1.getInt(i);
					device.setId(bj1_id);
					device.setType(2);
					DeviceActivity.bj1.add(bj1_id+"");
					device.setChecked(1);
					list.add(device);
				}

				int length2 = bj2.length();
				for (int i = 0; i < length2; i++) {
					Device device = new Device();
					int bj2_id = bj2.getInt(i);
					device.setId(bj2_id);
					device.setType(3);
					DeviceActivity.bj2.add(bj2_id+"");
					device.setChecked(1);
					list.add(device);
				}
			}
			
			// Devices are collected locally and appended in one step, so a parse error midway adds
			// none of them to checked_devices.
			DeviceActivity.checked_devices.addAll(list);
			System.out.println("已选外接设备"+DeviceActivity.checked_devices.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerGetGroup = new Handler(){
		public void handleMessage(Message msg) {
			tv_showOwnnGroup.setText(vehicle_group);
			tv_showWaishe.setText(vehicle_dev_show);
		};
	};
	
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// dialog was shown by Update before the worker started, so it is non-null here.
			dialog.dismiss();
			if(IS_UPDATE_SUC){
				new ToastThread(R.string.updateVhcSucc,VehicleUpdateActivity.this,1).start();
				
			}else{
				// Falls back to the generic failure text when MSG is null or the same object as
				// the empty literal.
				if(MSG==null||MSG==""){
					MSG=getResources().getString(R.string.updateVhcFail);
				}
				new ToastThread(MSG,VehicleUpdateActivity.this,1).start();
			}
		};
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes and then still passes the key to Activity.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btnVhcType:
			Intent intentToType = new Intent(VehicleUpdateActivity.this, VhcTypeShowActivity.class);
			startActivityForResult(intentToType, REQUEST_CODE);
			break;
		case R.id.btnDeviceType:
			Intent intentToDev = new Intent(VehicleUpdateActivity.this, DeviceTypeShowActivity.class);
			startActivityForResult(intentToDev, REQUEST_CODE);
			break;
		case R.id.btnVhcGroup:
			Intent intentToGroup = new Intent(this, GroupShowActivity.class);
			startActivityForResult(intentToGroup, REQUEST_CODE);
			break;
		case R.id.btnWaishe:
			Intent intentToDevice = new Intent(this, DeviceActivity.class);
			// false tells DeviceActivity it is editing an existing vehicle, not adding one.
			intentToDevice.putExtra("isAddVehilce", false);
			startActivityForResult(intentToDevice, REQUEST_CODE);
			break;
		case R.id.btn_finish:
			Update();
			break;
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All pickers share REQUEST_CODE, so the branch is chosen by result code: 111 vehicle
		// type, 222 device type, 333 groups, 55 external devices.
		if(requestCode == REQUEST_CODE){
				switch (resultCode) {
				case 111:
					String vhcTypeName = data.getStringExtra("vhcTypeName");
					// -1 is stored when the picker returned no ID and is then sent as vtid; the
					// same holds for mobileTypeId and mbid below.
					vhcTypeId=data.getIntExtra("vhcTypeId", -1);
					tv_showVhcType.setText(vhcTypeName);
					break;
				case 222:
					String devTypeName = data.getStringExtra("mobileTypeName");
					deviceId = data.getIntExtra("mobileTypeId", -1);
					tv_showDeviceType.setText(devTypeName);
					break;
				case 333:                   
					System.out.println("分组返回处理请求"); 
					System.out.println("UtilData.groupChecked.size()"+UtilData.groupChecked.size()); 
					// An empty selection restores the server-loaded group text and keeps the
					// previous groupIntArray.
					if(UtilData.groupChecked.size()==0){
						tv_showOwnnGroup.setText(vehicle_group);
					}else{
						List<String> groupStringArray = new ArrayList<String>();
						for (int i = 0; i < UtilData.groupChecked.size(); i++) {
							GroupInUser group = UtilData.groupChecked.get(i);
							String groupName=group.getName();
							groupStringArray.add(i, groupName);
						}
						// Names and IDs are built in the same order. E.g. North (4) and South (9)
						// give text "North,South" and IDs [4,9]. UtilData.ownGroupIds then refers
						// to this same list object.
						groupIntArray=new ArrayList<Integer>();
						for (int i = 0; i < UtilData.groupChecked.size(); i++) {
							GroupInUser group = UtilData.groupChecked.get(i);
							int groupId=group.getId();
							groupIntArray.add(i,groupId);
						}
						UtilData.ownGroupIds=groupIntArray;
						
						String showGroups="";
						for (int i = 0; i < groupStringArray.size(); i++) {
							if (i < groupStringArray.size() - 1) {
								showGroups+=groupStringArray.get(i) + ",";
							} else {
								showGroups+=groupStringArray.get(i);
							}
						}
						tv_showOwnnGroup.setText(showGroups);
					}
					break;
				case 55:
					String showDev="";
					// The text comes from showDevForAdd as DeviceActivity left it, after
					// duplicates are removed from that shared list.
					UtilData.removeDuplicate(DeviceActivity.showDevForAdd);
					for (int i = 0; i < DeviceActivity.showDevForAdd.size(); i++) {
						
						if (i < DeviceActivity.showDevForAdd.size()- 1) {
							if (DeviceActivity.showDevForAdd.get(i) != null) {
							showDev+=DeviceActivity.showDevForAdd.get(i) + ",";
							}
						} else {
							if (DeviceActivity.showDevForAdd.get(i) != null) {
							showDev+=DeviceActivity.showDevForAdd.get(i);
							}
						}
					}
					
					tv_showWaishe.setText(showDev);
					List<Device> showDevices=new ArrayList<Device>();
					for (int i = 0; i < DeviceActivity.checked_devices.size(); i++) {
						Device des = DeviceActivity.checked_devices.get(i);

						for (int j = 0; j < DeviceActivity.devices.size(); j++) {

							Device dvc=DeviceActivity.devices.get(j);
							
							// Unlike getDeviceId_2, this keeps every matching device and only
							// entries with checked == 1.
							if(des.getId() == dvc.getId()  && des.getType() == dvc.getType() && des.getChecked()==1){
							
								showDevices.add(dvc);
							}

						}
					}
					showWaisheList=new ArrayList<String>();
					for (int i = 0; i < showDevices.size(); i++) {
						showWaisheList.add(showDevices.get(i).getName());
						UtilData.removeDuplicate(showWaisheList);
						// Assigned only inside the loop, so with no matched devices showDevForAdd
						// keeps its old list.
						DeviceActivity.showDevForAdd=showWaisheList;
					}
				
					
				default:
						break;
				}
			
		}
		
	}

	/**
	 * These lifecycle overrides, through onStop, only delegate to Activity.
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
		// Dismissing here stops a loading dialog that is still showing from outliving the
		// destroyed activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
