/*
 * Collects the fields for a new user account, validates them and submits them through
 * UtilData.search on a background thread, then reports the outcome on the UI thread through a
 * Handler. Three picker activities (user type, groups, client) return their choices to
 * onActivityResult, keyed by result codes 222, 333 and 99, which fill USER_TYPE_NUM, groupIntArray
 * and USER_CLIENT_ID for the request. A type of -1 sets ISLEVEL_1, which hides three rows, skips
 * the count checks and sends "0" for every count. The worker thread leaves its outcome in the
 * static IS_ADD_SUC and MSG, and the handler reads them only after the save has returned.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.UserTypeShowActivity;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.User;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserAddActivity extends Activity implements View.OnClickListener{

	private Button btn_back;
	private TextView btn_finish;
	private TextView tv_titles;
	/**
	 * rl001 to rl003 are the rows hidden or shown according to whether the chosen type is -1.
	 */
	private RelativeLayout rl_pwd,rl_twicePwd,rl003,rl002,rl001;
	private TextView tv_showOwnType,tv_showOwnnClient,tv_showOwnnGroup;
	private EditText etUserName,etUserPwd,etTwiceUserPwd,etUserCount,etGroupCount,etVhcCount;
	private TextView textView3;
	private Button btnUserType,btnUserGroup,btnOwnClient;
	/**
	 * Text put into the group label when the group picker returns with nothing checked.
	 */
	private static String USER_GROUP;
	
	
	/**
	 * Never assigned, so every picker is started with the default 0; replies are told apart by
	 * result code, not by request code.
	 */
	private static int REQUEST_CODE ;
	/**
	 * Level returned by the type picker and sent as "type"; -1 switches the form to ISLEVEL_1
	 * mode.
	 */
	private static int USER_TYPE_NUM;
	private Dialog dialog;
	
	private View oldView; 
	private int lastItem = -1;
	/**
	 * Client id sent as "cid"; it stays 0 until a client has been picked.
	 */
	private static int USER_CLIENT_ID;
	
	
	
	/**
	 * True only after the type picker returns -1; it then skips the count validation and sends "0"
	 * for all three counts.
	 */
	private boolean ISLEVEL_1 = false;
	/**
	 * Written by the worker in saveOrUpdateVehicle and read in handleMessage; being static, it is
	 * shared by every instance of this screen.
	 */
	private static boolean IS_ADD_SUC=false;
	private ProgressDialog pd;
	private static String MSG = "";
	
	private static int USER_GROUP_ID;
	Intent intentToManage = new Intent();
	/**
	 * Ids of the checked groups; each id becomes its own "gid" parameter in the request.
	 */
	List<Integer> groupIntArray = new ArrayList<Integer>();
	private static int USER_ID;
	private static User UPDATE_USER;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; the
	 * message itself is ignored and only IS_ADD_SUC and MSG decide what is shown.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
					if(IS_ADD_SUC==true)
					{
						etUserName.setText("");
						etVhcCount.setText("");
						etUserCount.setText("");
						etTwiceUserPwd.setText("");
						etUserPwd.setText("");
						tv_showOwnnClient.setText("");
						tv_showOwnType.setText("");
						tv_showOwnnGroup.setText("");
						// The field and the shared UtilData.ownGroupIds get one fresh list, so the
						// next submission sends no "gid" unless groups are picked again.
						UtilData.ownGroupIds = groupIntArray = new ArrayList<Integer>();
						// Skips attaching a dialog window to an activity that is already going
						// away.
						if(!isFinishing())
						showChooseDialog(UserAddActivity.this, getResources().getString(R.string.AddSuccess), MSG+"\n"+getResources().getString(R.string.isContinueAdd));
					}
					else
					{
						// On failure MSG holds the generic failure text, possibly followed by the
						// server's message.
						new ToastThread(MSG, UserAddActivity.this, 1).start();
					}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_user_add);
		initMainView();
		// Resets the shared group selection so ids left over from an earlier screen are not
		// reused.
		UtilData.ownGroupIds = new ArrayList<Integer>();
	}
	
	private void initMainView(){
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		btnUserType = (Button) findViewById(R.id.btnUserType);
		btnUserGroup = (Button) findViewById(R.id.btnUserGroup);
		btnOwnClient = (Button) findViewById(R.id.btnOwnClient);
		btnUserType.setOnClickListener(this);
		btnUserGroup.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.userAdd));
		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		rl_twicePwd = (RelativeLayout)findViewById(R.id.rl_twicePwd);
		rl003 = (RelativeLayout) findViewById(R.id.rl003);
		rl002 = (RelativeLayout) findViewById(R.id.rl002);
		rl001 = (RelativeLayout) findViewById(R.id.rl001);
		tv_showOwnType = (TextView) findViewById(R.id.tv_showOwnType);
		tv_showOwnnClient = (TextView) findViewById(R.id.tv_showOwnnClient);
		tv_showOwnnGroup = (TextView) findViewById(R.id.tv_showOwnnGroup);
		etVhcCount = (EditText) findViewById(R.id.etVhcCount);
		etGroupCount = (EditText) findViewById(R.id.etGroupCount);
		etUserCount = (EditText) findViewById(R.id.etUserCount);
		etTwiceUserPwd = (EditText) findViewById(R.id.etTwiceUserPwd);
		etUserPwd = (EditText) findViewById(R.id.etUserPwd);
		etUserName = (EditText) findViewById(R.id.etUserName);
		
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast, so nothing is
	 * sent. For example, an empty trimmed name gives userNameEmpty. Only when every check passes
	 * is the loading dialog shown and the save run on a new thread.
	 */
	public void Update(){
		//校验内容
		String userName = etUserName.getText().toString().trim();
		if(userName.equals("")){
			new ToastThread(R.string.userNameEmpty, UserAddActivity.this, 1).start();
			return ;
		}else if(userName.length() > 16) {
			new ToastThread(R.string.userNameTooLang, UserAddActivity.this, 1).start();
		
			return ;
		}
		String userPwd = etUserPwd.getText().toString().trim();
		if(userPwd.equals("")){
			new ToastThread(R.string.userPassEmpty, UserAddActivity.this, 1).start();
			return ;
		}else if(userPwd.length() > 16) {
			new ToastThread(R.string.PWDTooLang, UserAddActivity.this, 1).start();
			return ;
		}else if(userPwd.length() < 6){
			new ToastThread(R.string.PWDTooShort, UserAddActivity.this, 1).start();
			return ;
		}
		String twiceUserPwd = etTwiceUserPwd.getText().toString().trim();
		if(twiceUserPwd.equals("")){
			new ToastThread(R.string.twicePWDEmpty, UserAddActivity.this, 1).start();
			return ;
		}else if(!twiceUserPwd.equals(userPwd)){
			new ToastThread(R.string.twicePWDNotSame, UserAddActivity.this, 1).start();
			return ;
		}else if(twiceUserPwd.length() > 16) {
			new ToastThread(R.string.twicePWDTooLang, UserAddActivity.this, 1).start();
			return ;
		}
		// The counts are checked only by character length (user 8, group 11, vehicle 8), not by
		// numeric value.
		if(!ISLEVEL_1){
			String userCount = etUserCount.getText().toString().trim();
			if(userCount.equals("")){
				new ToastThread(R.string.userCountEmpty, UserAddActivity.this, 1).start();
				return ;
			}else if(userCount.length() > 8) {
				new ToastThread(R.string.userCountTooLang, UserAddActivity.this, 1).start();
				return ;
			}
			String groupCount = etGroupCount.getText().toString().trim();
			if(groupCount.equals("")){
				new ToastThread(R.string.groupCountEmpty, UserAddActivity.this, 1).start();
				return ;
			}else if(groupCount.length() > 11) {
				new ToastThread(R.string.groupCountTooLang, UserAddActivity.this, 1).start();
				return ;
			}
			String vhcCount = etVhcCount.getText().toString().trim();
			if(vhcCount.equals("")){
				new ToastThread(R.string.vhcCountEmpty, UserAddActivity.this, 1).start();
				return ;
			}else if(vhcCount.length() > 8) {
				new ToastThread(R.string.vhcCountTooLang, UserAddActivity.this, 1).start();
				return ;
			}
			String userType = tv_showOwnType.getText().toString().trim();
			if(userType.equals("")){
				new ToastThread(R.string.userTypeEmpty, UserAddActivity.this, 1).start();
				return ;
			}
			String client = tv_showOwnnClient.getText().toString().trim();
			if(client.equals("")){
				new ToastThread(R.string.ownClientEmpty, UserAddActivity.this, 1).start();
				return ;
			}
		}
		// Kept in a field so that onDestroy can dismiss it if the screen closes mid-request.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable(){
			public void run(){
				saveOrUpdateVehicle();
				// Sent only after saveOrUpdateVehicle returns, so the handler sees the final
				// IS_ADD_SUC and MSG.
				handler.sendEmptyMessage(0);
				
				if(dialog != null){
					dialog.dismiss();
				}
				
			}
		}).start();
	}
	
	/**
	 * Builds the parameter list, calls UtilData.search and parses the reply as JSON with a boolean
	 * "success" and an optional "msg". It sets IS_ADD_SUC, MSG and, on success, the activity
	 * result for the caller.
	 */
	private void saveOrUpdateVehicle(){
		//添加用户
		String vcount = "0";
		String ucount = "0";
		String gcount = "0";
		if (!ISLEVEL_1) {
		    vcount = etVhcCount.getText().toString().trim();
			ucount = etUserCount.getText().toString().trim();
			gcount = etGroupCount.getText().toString().trim();
		} 
		String name = etUserName.getText().toString().trim();
		String pwd = etUserPwd.getText().toString().trim();
		String repwd = etTwiceUserPwd.getText().toString().trim();
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion+""));
		list.add(new BasicNameValuePair("method", "saveOrUpdateUser"));
		list.add(new BasicNameValuePair("uid", UtilData.id+""));
		list.add(new BasicNameValuePair("key", UtilData.key+""));
		list.add(new BasicNameValuePair("sid", UtilData.serverId+""));
		list.add(new BasicNameValuePair("name", name));
		list.add(new BasicNameValuePair("cid", USER_CLIENT_ID+""));
		list.add(new BasicNameValuePair("ucount", ucount));
		list.add(new BasicNameValuePair("gcount", gcount));
		list.add(new BasicNameValuePair("vcount", vcount));
		list.add(new BasicNameValuePair("pwd", pwd));
		list.add(new BasicNameValuePair("repwd", repwd));
		list.add(new BasicNameValuePair("type", USER_TYPE_NUM+""));
        
		// An empty selection adds no "gid" at all; three groups add three "gid" pairs.
		if (groupIntArray.size() == 0||groupIntArray==null) {
			
		} else {
			for (int i = 0; i < groupIntArray.size(); i++) {
				list.add(new BasicNameValuePair("gid", String.valueOf(groupIntArray.get(i))+""));
			}
		}
		
		// Used here only for the log line; the request itself goes through UtilData.search(list).
		String url = "http://"+UtilData.address+":89/gpsonline/NBAPI";
		// 日志中不输出密钥和密码
		Log.i("TAG", url+"?"+"version="+UtilData.serverVersion+"&"+"method="+"saveOrUpdateUser"+"&"+
				"uid="+UtilData.id+"&"+"key="+"***"+
				"&"+"sid="+UtilData.serverId+"&"+"name="+name+
				"&"+"cid="+USER_CLIENT_ID+"&"+"ucount="+ucount+
				"&"+"gcount="+gcount+"&"+"vcount="+
				vcount+"&"+"pwd="+"***"+"&"+"repwd="+
				"***"+"&"+"type="+USER_TYPE_NUM);
		System.out.println("groupIntArray====="+groupIntArray);
		String result = UtilData.search(list);
		// Reset before parsing, so a null reply leaves a failure state and the generic failure
		// text for the handler.
		IS_ADD_SUC = false;
		MSG = getResources().getString(R.string.addUserFail);
		
		if(result != null){
			try{
				String jsonstr = result.toString();
				JSONObject json = new JSONObject(jsonstr);
				
				System.out.println("addUser.json"+json);
				
				boolean flag = json.getBoolean("success");
				if(flag){
					IS_ADD_SUC = true;
					Intent intent = new Intent();
					// Result code 100 tells the calling screen that a user was added.
					setResult(100,intent);
					// A server "msg" replaces MSG; without one MSG is "", so the dialog body
					// starts with a newline followed by the continue prompt.
					if(json.has("msg")){
				         String msg = json.getString("msg");
				         if(msg != "" && msg != null){
				         	MSG = msg;
				         }
				         
					}
					else{
						MSG = "";
					}
					
				}else{					
					// The server text is appended to the failure text: failure text "F" plus "X"
					// becomes "FX".
					if(json.has("msg")){
						String msg = json.getString("msg");
				         if(msg != "" && msg != null){
				         	msg = getResources().getString(R.string.addUserFail)+msg;
				         }else{
				        	msg = getResources().getString(R.string.addUserFail);
				         }
				         MSG = msg;
					}else{
						MSG = getResources().getString(R.string.addUserFail);
					}
					
					IS_ADD_SUC = false;
				}
			}catch(Exception e){
				new ToastThread(R.string.addUserFail, UserAddActivity.this, 1).start();
				IS_ADD_SUC = false;
			}
		}
	}
	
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
	
	//单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			Update();
			break;
		case R.id.btnUserType:
			Intent intentToType = new Intent(UserAddActivity.this, UserTypeShowActivity.class);
			// All three pickers share one request code; their replies are told apart by
			// resultCode.
			startActivityForResult(intentToType, REQUEST_CODE);
			break;
		case R.id.btnUserGroup:
			Intent intentToGroup = new Intent(UserAddActivity.this, GroupShowActivity.class);
			startActivityForResult(intentToGroup, REQUEST_CODE);
			break;
		case R.id.btnOwnClient:
			Intent intentToDev = new Intent(UserAddActivity.this, ClientShowActivity.class);
			startActivityForResult(intentToDev, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	//返回数据处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 222://权限类型返回
				// Falls back to 0 when the extra is missing, which keeps the rows visible.
				int typeNum = data.getIntExtra("IntentPutLevel", 0);
				String typeName = data.getStringExtra("typeName");
				USER_TYPE_NUM = typeNum;
				tv_showOwnType.setText(typeName);
				//类型为-1时隐藏下方内容，否则显示下方内容
				if (typeNum==-1) {
					ISLEVEL_1 = true;
					rl001.setVisibility(View.GONE);
					rl002.setVisibility(View.GONE);
					rl003.setVisibility(View.GONE);
				} else {
					ISLEVEL_1 = false;
					rl001.setVisibility(View.VISIBLE);
					rl002.setVisibility(View.VISIBLE);
					rl003.setVisibility(View.VISIBLE);
				}
				break;
			case 333://分组返回（展示）
				
				System.out.println("\u5206\u7ec4\u8fd4\u56de\u5904\u7406\u8bf7\u6c42");
				
				// With nothing checked, only the label changes; groupIntArray keeps the earlier
				// selection.
				if (UtilData.groupChecked.size()==0) {//如果没有选择任何分组
					tv_showOwnnGroup.setText(USER_GROUP);
				} else {
					
					List<String> groupStringArray = new ArrayList<String>();
					for (int i = 0; i < UtilData.groupChecked.size(); i++) {
						GroupInUser group = UtilData.groupChecked.get(i);
						groupStringArray.add(i, group.getName());
					}
					// A new list replaces the old one and is shared with UtilData.ownGroupIds.
					groupIntArray = new ArrayList<Integer>();  //组ID的存储
			        for (int i = 0; i < UtilData.groupChecked.size(); i++) {
						GroupInUser group = UtilData.groupChecked.get(i);
						groupIntArray.add(i,group.getId());
					}
                    UtilData.ownGroupIds = groupIntArray;
					String showGroups = "";
					// Joins names with commas and no trailing comma: A, B, C gives "A,B,C".
					for (int i = 0; i < groupStringArray.size(); i++) {
						if(i < (groupStringArray.size()-1)){
							showGroups = showGroups+groupStringArray.get(i)+",";
						}else{
							showGroups = showGroups+groupStringArray.get(i);
						}
					}
					tv_showOwnnGroup.setText(showGroups);
					
					
					 
				}
				
				
				break;
			case 99://客户返回查看
			
				// A missing extra gives client id 0.
				int clientNum = data.getIntExtra("clientId", 0);
				String clientName = data.getStringExtra("clientName");
				USER_CLIENT_ID=clientNum;
				tv_showOwnnClient.setText(clientName);
				break;
			default:
				break;
			}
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
		// Closes the loading dialog if the activity is destroyed while the worker is still
		// running.
		if(dialog != null){
			dialog.dismiss();
		}			
	}
	

	/**
	 * Shows a two-button dialog with a custom layout. The layout is set after show(), so it
	 * replaces the content the AlertDialog builds when first shown. UtilData.isDialogShowed is
	 * true while it is open. OK keeps the form open for another entry; cancel also finishes the
	 * activity.
	 */
	public void showChooseDialog(Activity activity, String title,
			String content) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		
		
		dlg.show();
		Window window = dlg.getWindow();
		// Full width, with height fitted to the content.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		window.setContentView(R.layout.shrew_choose_dialog);
		// 确定按钮
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView) window
				.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		TextView show_message_content = (TextView) window
				.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 关闭对话框，继续添加
				UtilData.isDialogShowed = false;
				dlg.cancel();
			}
		});
		// 关闭alert对话框架
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
				finish();
			}
		});
	}

}
