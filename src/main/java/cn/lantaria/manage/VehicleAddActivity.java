/*
 * Collects a new vehicle's plate number, SIM number and device number, plus choices made in
 * separate picker screens, and submits them to the server. Each picker is opened with
 * startActivityForResult, and onActivityResult stores what it returns in static fields and display
 * TextViews. Update checks those texts and the inputs, then runs addVehicle on a worker thread.
 * addVehicle builds the request, and on success caches a Vehicle in UtilData.vehicle_op and sets
 * result code 99. The handler then reports the outcome on the UI thread. Selections are shared
 * with DeviceActivity and UtilData through their static lists, which onCreate resets.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.OverDateShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;
import cn.lantaria.pojo.Device;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆添加
 */
public class VehicleAddActivity extends Activity implements View.OnClickListener{

	/* 布局组件*/
	private Button btn_back;		//btn_back按钮
	private TextView btn_finish;	//提交按钮
	private TextView tv_titles;		//标题
	private TextView textView1;		//textView1
	private TextView textView2;		//textView2
	private TextView textView3;		//textView3
	private Button btnVhcType;		//车辆类型
	private Button btnVhcGroup;		//车辆组别
	private Button btnDeviceType;	//设备类型
	private Button btnOverTime;		//过期日期
	private Button btnWaishe;		//外设
	/**
	 * These display fields double as the record of what the pickers returned: Update only tests
	 * whether their text is empty, not the static values behind them.
	 */
	private TextView tv_showVhcType;//显示车辆类型
	private TextView tv_showOwnnGroup;//显示所属组别
	private TextView tv_showDeviceType;//显示设备类型
	private TextView tv_showOverTime;//显示过期时间
	private TextView tv_showWaishe; //显示外设
	private EditText etVhcNumber;	//车牌号码
	private EditText etSimNumber;	//SIM卡号
	private EditText etFacilityID;	//设备编号
	private Dialog dialog;			//'数据提交中'对话框

	/* 数据 */
	private static int deviceId;					//设备ID
	/**
	 * Picker results live in static fields, so they are shared by every instance and keep their
	 * values across screens in the same process until a picker overwrites them.
	 */
	private static int vhcTypeId;					//车辆类型ID
	private static String Device_Type;				//设备类型
	private static String vehicle_Type;				//车辆类型
	private static String overduetime;				//过期时间
	private static int backGroupId;					//组别ID
	private static String vehicle_Group;			//组别名称
	/**
	 * Written by the worker thread in addVehicle and read by the handler after the message
	 * arrives. MSG changes only when the server answers with success false; other failures leave
	 * it as it was, initially empty.
	 */
	private static boolean IS_ADD_SUC = false;		//车辆添加成功或失败
	private static String MSG = "";					//添加失败信息

	/* 参数 */
	private static int REQUEST_CODE;				//请求码
	private View oldView;

	/* 其它构建*/
	private int lastItem = -1;
	Intent intentToManage = new Intent();			//创建intent
	/**
	 * IDs of the chosen groups, replaced whenever the group picker returns; each entry becomes its
	 * own gid request parameter.
	 */
	List<Integer> groupIntArray = new ArrayList<Integer>();//车辆组别ID Array


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_vhc_add);

		initMainView(); //初始化组件
		// Resets the shared group IDs and the peripheral lists that DeviceActivity fills, so
		// selections made for an earlier vehicle are not sent with this one.
		UtilData.ownGroupIds = new ArrayList<Integer>(); //车辆组别ID
		DeviceActivity.ws1 = new ArrayList<String>();
		DeviceActivity.ws2 = new ArrayList<String>();
		DeviceActivity.bj1 = new ArrayList<String>();
		DeviceActivity.bj2 = new ArrayList<String>();
		DeviceActivity.checked_devices = new Vector<Device>();
	}

	/* 布局组件初始化 */
	private void initMainView() {
		btn_back = (Button)findViewById(R.id.btn_back); //返回
		btn_finish = (TextView)findViewById(R.id.btn_finish); //提交
		btnVhcType= (Button)findViewById(R.id.btnVhcType); //车辆类型
		btnVhcGroup= (Button)findViewById(R.id.btnVhcGroup); //车辆组别
		btnDeviceType= (Button)findViewById(R.id.btnDeviceType); //设备类型
		btnOverTime= (Button)findViewById(R.id.btnOverTime); //过期时间
		btnWaishe= (Button)findViewById(R.id.btnWaishe); //外设

		btnOverTime.setOnClickListener(this);
		btnVhcType.setOnClickListener(this);
		btnVhcGroup.setOnClickListener(this);
		btnDeviceType.setOnClickListener(this);
		btnWaishe.setOnClickListener(this);
		tv_titles = (TextView)findViewById(R.id.tv_titles); //标题
		tv_titles.setText(getResources().getString(R.string.vehicleAdd));
		textView1 = (TextView)findViewById(R.id.textView1); 
		textView2 = (TextView)findViewById(R.id.txtvhcId); 
		textView3 = (TextView)findViewById(R.id.textView3);
		tv_showVhcType= (TextView)findViewById(R.id.tv_showVhcType); //车辆类型显示
		tv_showDeviceType= (TextView)findViewById(R.id.tv_showDeviceType); //设备类型
		tv_showOwnnGroup= (TextView)findViewById(R.id.tv_showOwnnGroup); //所属组别
		tv_showOverTime= (TextView)findViewById(R.id.tv_showOverTime); //过期时间
		tv_showWaishe= (TextView)findViewById(R.id.tv_showWaishe); //外设名称

		etVhcNumber = (EditText)findViewById(R.id.etVhcNumber); //车牌号
		etSimNumber = (EditText)findViewById(R.id.etSimNumber); //SIM卡号
		etFacilityID = (EditText)findViewById(R.id.etFacilityID); //设备号

		etVhcNumber.setText("");
		etSimNumber.setText("");
		etFacilityID.setText("");
		tv_showVhcType.setText("");	
		tv_showDeviceType.setText("");
		tv_showOwnnGroup.setText("");

		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	/* 添加车辆数据校验 */
	public void Update(){
		// Checks run in a fixed order and stop at the first failure with a toast. The trimmed
		// plate must be 1 to 16 characters, the SIM only non-empty, the device number 1 to 50
		// characters, then each picker field non-empty. For example, a plate of three spaces trims
		// to "" and gives vhcNumEmpty.
		String vhcNumber=etVhcNumber.getText().toString().trim(); //车辆名称
		if (vhcNumber.equals("")) {
			new ToastThread(R.string.vhcNumEmpty, this, 1).start();
		}else if((vhcNumber.length()>16)) {
			new ToastThread(R.string.vhcNumCountTooLang, this, 1).start();
		}
		else{
			String simNumber=etSimNumber.getText().toString().trim(); //sim卡号
			if (simNumber.equals("")) {
				new ToastThread(R.string.SIMEmpty, this, 1).start();
			}
			else{
				String facilityID=etFacilityID.getText().toString().trim(); //设备ID
				if (facilityID.equals("")) {
					new ToastThread(R.string.deviceIDEmpty, this, 1).start();
				}
				else if((facilityID.length()>50)) {
					new ToastThread(R.string.deviceIDCountTooLang, this, 1).start();
				}
				else if (tv_showVhcType.getText().toString().trim().equals("")) {
					new ToastThread(R.string.deviceUseEmpty, this, 1).start();
				} else if (tv_showOwnnGroup.getText().toString().trim().equals("")) {
					new ToastThread(R.string.ownGroupEmpty, this, 1).start();
				} else if (tv_showDeviceType.getText().toString().trim().equals("")) {
					new ToastThread(R.string.deviceTypeEmpty, this, 1).start();
				}else if (tv_showOverTime.getText().toString().trim().equals("")) {
					new ToastThread(R.string.overTimeEmpty, this, 1).start();
				}
				else{
					// The loading dialog is shown on the UI thread before the worker starts; only
					// the handler dismisses it, or onDestroy.
					dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
					dialog.show();
					// The network call must stay off the UI thread. The empty message is sent
					// after addVehicle whatever the outcome, and the handler reads IS_ADD_SUC
					// rather than the message contents.
					new Thread(new Runnable() {
						@Override
						public void run() {
							addVehicle(); //添加车辆
							handler.sendEmptyMessage(0); //发送
						}
					}).start();
				}	
			}
		}
	}
	/* 添加车辆服务器端交互 */
	private void addVehicle() {

		// Inputs are read again here on the worker thread, so these are the values sent and
		// cached.
		String name=etVhcNumber.getText().toString().trim();
		String gprs=etFacilityID.getText().toString().trim();
		String sim=etSimNumber.getText().toString().trim();

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Fixed parameters: server version, the API method name, the user id and key, and the
		// server id from UtilData.
		list.add(new BasicNameValuePair("version",""+UtilData.serverVersion));
		list.add(new BasicNameValuePair("method","saveOrUpdateVehicle"));
		list.add(new BasicNameValuePair("uid",""+UtilData.id));
		list.add(new BasicNameValuePair("key",""+UtilData.key));
		list.add(new BasicNameValuePair("sid",""+UtilData.serverId));

		list.add(new BasicNameValuePair("name",etVhcNumber.getText().toString().trim()));
		list.add(new BasicNameValuePair("gprs",etFacilityID.getText().toString().trim()));
		list.add(new BasicNameValuePair("sim",etSimNumber.getText().toString().trim()));
		list.add(new BasicNameValuePair("mbid",""+deviceId));
		list.add(new BasicNameValuePair("vtid",""+vhcTypeId));
		// Multi-valued fields are sent as repeated pairs. For example, groups 3 and 7 give gid=3
		// and gid=7, and no group gives no gid at all.
		for(int i=0;i<groupIntArray.size();i++){
			list.add(new BasicNameValuePair("gid",""+String.valueOf(groupIntArray.get(i))));		
		}
		list.add(new BasicNameValuePair("overduetime",""+overduetime)); //过期时间

		// Each peripheral list is sent as one pair per entry; an empty list is sent as a single
		// value "0" instead.
		if(DeviceActivity.ws1.size()!=0){
			for(int i=0;i<DeviceActivity.ws1.size();i++){
				String wsIn=DeviceActivity.ws1.get(i);
				list.add(new BasicNameValuePair("ws1",wsIn));
			}
		}else{list.add(new BasicNameValuePair("ws1","0"));}

		if(DeviceActivity.ws2.size()!=0){
			for(int i=0;i<DeviceActivity.ws2.size();i++){
				String wsIn=DeviceActivity.ws2.get(i);
				list.add(new BasicNameValuePair("ws2",wsIn));
			}
		}else{list.add(new BasicNameValuePair("ws2","0"));}

		if(DeviceActivity.bj1.size()!=0){
			for(int i=0;i<DeviceActivity.bj1.size();i++){
				String bjIn=DeviceActivity.bj1.get(i);
				list.add(new BasicNameValuePair("bj1",bjIn));
			}
		}else{list.add(new BasicNameValuePair("bj1","0"));}

		if(DeviceActivity.bj2.size()!=0){
			for(int i=0;i<DeviceActivity.bj2.size();i++){
				String bjIn=DeviceActivity.bj2.get(i);
				list.add(new BasicNameValuePair("bj2",bjIn));
			}
		}else{list.add(new BasicNameValuePair("bj2","0"));}

		// Logged only; the request itself is built inside UtilData.search from the parameter list.
		String url="http://"+UtilData.address+":89/gpsonline/NBAPI";
		//日志中不输出key
		System.out.println(url+"?version="+UtilData.serverVersion+"&"
				+"method="+"saveOrUpdateVehicle"+"&"+"uid="+UtilData.id+"&"+"key="+"***"+"&"+"sid="+UtilData.serverId+"&"+
				"name="+name+"&"+"gprs="+gprs+"&"+"sim="+sim+"&"+"mbid="+deviceId+"&"+"vtid="+vhcTypeId+"&"+
				"gid="+backGroupId+"&"+overduetime);

		//JSON REQ & RECV
		String result=UtilData.search(list);
		// A null result from the search is treated as a failure below without setting MSG.
		System.out.println("aaa,"+result);

		if(result!=null){
			String jsonstr=result.toString();
			try {
				JSONObject json=new JSONObject(jsonstr);
				// Reading "success", "data" or "id" throws JSONException when the key is missing,
				// and that lands in the catch as a failure.
				boolean flag=json.getBoolean("success");
				if(flag){
					// The cached Vehicle combines the server's new id with the locally entered
					// values and the picker names, so it can be shown without fetching it back.
					Vehicle vhc=new Vehicle();
					JSONObject everyJsonObject = json.getJSONObject("data");
					int vhcId=everyJsonObject.getInt("id");

					vhc.setId(vhcId);
					vhc.setName(name);
					vhc.setSim(sim);
					vhc.setGprs(gprs);
					vhc.setGid(backGroupId);
					vhc.setVhcTypeId(vhcTypeId);
					vhc.setDeviceTypeId(deviceId);
					//添加后获取车辆类型名称 设备类型名称 所属组别名称 放入数据源
					vhc.setVhcTypeName(vehicle_Type); 
					vhc.setDeviceTypeName(Device_Type);
					vhc.setGname(vehicle_Group); //车辆组别名字是数组 先转成string

					// Keyed by the id as a string; a second insert with the same id replaces the
					// earlier entry.
					UtilData.vehicle_op.put(String.valueOf(vhcId), vhc);
					Intent intent = new Intent();
					// Result code 99 tells the caller a vehicle was added. The activity is not
					// finished here, so the caller receives it when this screen closes.
					setResult(99, intent);
					IS_ADD_SUC = true;
				}else{
					IS_ADD_SUC = false;
					// With a msg field the server text is appended to the failure prefix; without
					// one only the prefix is used.
					if (json.has("msg")) {
						String msg = json.getString("msg");
						if (msg != "" && msg != null) {
							MSG = getResources().getString(R.string.addVhcFail)+msg;
						}
						} else {
							MSG = getResources().getString(R.string.addVhcFail);
					}
				}
			} catch (JSONException e) {
				// A malformed reply counts as failure but leaves MSG unchanged.
				IS_ADD_SUC = false;
			}
		}
		else{
			IS_ADD_SUC = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and still passes the event to the default handling.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish(); break;

		default: break;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btnVhcType: //车辆类型--跳转至车辆类型显示页面
			Intent intentToType = new Intent(VehicleAddActivity.this,VhcTypeShowActivity.class); 
			// Every picker is launched with the same request code, which is never assigned in this
			// class and so stays 0; onActivityResult tells the pickers apart by their result code.
			startActivityForResult(intentToType,REQUEST_CODE);
			break;

		case R.id.btnDeviceType: //设备类型--跳转至设备类型显示页面
			Intent intentToDev = new Intent(VehicleAddActivity.this,DeviceTypeShowActivity.class); 
			startActivityForResult(intentToDev,REQUEST_CODE);
			break;

		case R.id.btnVhcGroup: //车辆组别--跳转至车辆组别显示页面
			Intent intentToGroup = new Intent(VehicleAddActivity.this,GroupShowActivity.class); 
			startActivityForResult(intentToGroup,REQUEST_CODE);
			break;

		case R.id.btnOverTime: //过期时间--跳转至过期时间显示页面 
			Intent intentToOverTime = new Intent(VehicleAddActivity.this,OverDateShowActivity.class); 
			startActivityForResult(intentToOverTime,REQUEST_CODE); 
			break;	
			
		case R.id.btnWaishe: //外设--跳转至外设显示页面
			Intent intentToDevice = new Intent(VehicleAddActivity.this,DeviceActivity.class); 
			// Flags to DeviceActivity that it was opened from the add screen; its choices come
			// back through DeviceActivity's static lists.
			intentToDevice.putExtra("isAddVehilce", true);
			startActivityForResult(intentToDevice,REQUEST_CODE); 
			break;		

		case R.id.btn_finish: //添加车辆提交
			Update(); 
			break;

		default:break;
		}

	}

	/* 返回车辆类型、车辆组别、设备类型、过期时间 显示至TextView*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE){ 
			String vhcTypeName="";String devTypeName="";
			// Result codes map to pickers: 12 expiry, 111 vehicle type, 333 groups, 222 device
			// type, 55 peripherals; any other code, such as a plain back press, changes nothing.
			switch (resultCode) {
			case 12: //过期时间
				overduetime=data.getStringExtra("overduetime");
				// The full string is kept for the request, but only the text before the first
				// space is displayed.
				tv_showOverTime.setText(overduetime.split(" ")[0]);
				break;

			case 111: //车辆类型
				vhcTypeName=data.getStringExtra("vhcTypeName");
				// A missing id extra gives -1, which would then be sent as vtid.
				int typeId = data.getIntExtra("vhcTypeId",-1);
				vhcTypeId = typeId;
				vehicle_Type = vhcTypeName;

				tv_showVhcType.setText(vhcTypeName); //设置车辆类型显示
				break;

			case 333: //车辆组别
				// Names and IDs are read from UtilData.groupChecked in the same order, so
				// positions in both lists match.
				List<String> groupStringArray = new ArrayList<String>();
				for(int i=0;i<UtilData.groupChecked.size();i++){
					GroupInUser group=UtilData.groupChecked.get(i);
					groupStringArray.add(i,group.getName());
				}

				groupIntArray = new ArrayList<Integer>();
				for(int i=0;i<UtilData.groupChecked.size();i++){
					GroupInUser group=UtilData.groupChecked.get(i);
					groupIntArray.add(i,group.getId());
				}

				// UtilData.ownGroupIds now refers to the same list object as groupIntArray, so
				// later changes to one are seen through the other until onDestroy replaces it.
				UtilData.ownGroupIds = groupIntArray; //添加后将车辆所属组别的ID数组 传至UtilData工具类中
				String showGroups=""; //显示车辆组别

				// Names are joined with commas and no trailing comma: A, B, C gives "A,B,C", and
				// an empty selection gives "".
				for(int i=0;i<groupStringArray.size();i++){
					if(i<groupStringArray.size()-1){
						showGroups+=groupStringArray.get(i)+",";
					}else{
						showGroups+=groupStringArray.get(i);
					}
				}

				vehicle_Group = showGroups;
				tv_showOwnnGroup.setText(showGroups);
				break;

			case 222: //设备类型
				devTypeName=data.getStringExtra("mobileTypeName");
				int devId = data.getIntExtra("mobileTypeId",-1);
				Device_Type=devTypeName;
				deviceId=devId;
				tv_showDeviceType.setText(devTypeName);
				break;	
			case 55: //外设
				String showDev="";		
				// The list goes through UtilData.removeDuplicate before joining. Null entries are
				// skipped, so x, null, y gives "x,y".
				UtilData.removeDuplicate(DeviceActivity.showDevForAdd);
				for(int j=0;j<DeviceActivity.showDevForAdd.size();j++){
					if(j<DeviceActivity.showDevForAdd.size()-1){
						if(DeviceActivity.showDevForAdd.get(j)!=null){
							showDev += DeviceActivity.showDevForAdd.get(j)+",";
						}
					}else{
						if(DeviceActivity.showDevForAdd.get(j)!=null){
							showDev +=DeviceActivity.showDevForAdd.get(j);
						}
					}
				}
				tv_showWaishe.setText(showDev);
				break;
				
			default:break;	
			}
		}
	}

	/** 
	 * 添加车辆更新UI Handler
	 */
	Handler handler = new Handler() {
		// The handler was created with the activity on the main thread, so this runs on the UI
		// thread and may touch views.
		@Override
		public void handleMessage(Message msg) {
			/* 显示本地添加成功，再弹出询问框 */		
			if (dialog != null) { 
				dialog.dismiss();
			}

			// Only the text inputs are cleared; the picker displays and their static values stay,
			// so another vehicle can reuse the same type, groups and expiry.
			etVhcNumber.setText("");
			etFacilityID.setText("");
			etSimNumber.setText("");
			if (IS_ADD_SUC) { //若添加车辆成功则弹出是否继续添加对话框
				// Skips the dialog when the activity is already finishing, since a dialog cannot
				// be attached to a closing window.
				if (!isFinishing())
				showChooseDialog(VehicleAddActivity.this,
						getResources().getString(R.string.AddSuccess), 
						getResources().getString(R.string.isContinueAdd));
			}else {
				new ToastThread(MSG, VehicleAddActivity.this, 1).start();
			}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still open when the screen closes and clears the shared group
		// IDs for the next screen.
		if(dialog!=null){
			dialog.dismiss();
		}
		UtilData.ownGroupIds = new ArrayList<Integer>(); //组别ID
	}


	//自定义添加成功、是否继续添加等AlertDialog
	public void showChooseDialog(Activity activity, String title, String content) {
		// UtilData.isDialogShowed is true from here until one of the two buttons is tapped.
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		// The window only exists after show(), so the layout and custom content must be set after
		// that call.
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置窗口里的内容
		window.setContentView(R.layout.shrew_choose_dialog);
		// 确认按钮：关闭对话框，继续添加
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		TextView show_message_content = (TextView) window.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());

		// Confirm closes the dialog and keeps this screen open for adding another vehicle.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				dlg.cancel();
			}
		});

		// 取消按钮：关闭对话框并退出当前页面
		Button cancel = (Button)window.findViewById(R.id.btn_cancel);
		// Cancel closes the dialog and finishes the screen, returning result 99 set by the
		// successful add.
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
				VehicleAddActivity.this.finish();
			}
		});
	}



	/** 
	 * 返回当前日期days天后的日期，showType为0时只含日期，否则含时分秒
	 */
	public static String daysUp(int days, int showType) {
		/*取时间*/
		Date date = new Date();
		System.out.println("当前日期"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date));
		// Calendar.add rolls over months and years, so adding 30 days near a month's end lands in
		// the next month; a negative count moves backwards. showType 0 gives yyyy-MM-dd, any other
		// value adds HH:mm:ss.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		/*把日期往当前日期的后面加days天*/
		cal.add(Calendar.DATE, days);
		String getDate="";
		if(showType==0){
			getDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		}else{
			getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		}

		return getDate;
	}


}
