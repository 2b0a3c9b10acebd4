/*
 * Edits an existing user. The form is filled from a User passed in the launching Intent. The
 * client name comes from a shared client cache, and the client list is fetched if that cache is
 * empty. The user's group ids and names load on a worker thread, and the finish button stays
 * disabled until they arrive or groups are picked, because every save sends the current group id
 * list. Type, group and client are changed through three picker screens whose results are told
 * apart by result code in onActivityResult. Saving checks the fields, posts saveOrUpdateUser on a
 * worker thread and hands the reply text to the main-thread handler through static fields.
 */
package cn.lantaria.manage;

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
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.UserTypeShowActivity;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.User;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改用户信息
 * 			能够更改所属客户、所属分组、用户类型
 */
public class UserUpdateActivity extends Activity implements View.OnClickListener{
	/**
	 * ISLEVEL_1 becomes true only when the type picker returns -1; while it is true the save sends
	 * "0" for all three counts.
	 */
	private static boolean ISLEVEL_1=false,IS_UPDATE_SUC=false;	//判断是否为managerLevel_1类型;修改用户成功或失败
	/**
	 * USER_ID, USER_CLIENT_ID and USER_TYPE_ID are sent as id, cid and type by the save request.
	 * Being static, they keep their values between instances until onCreate or a picker result
	 * overwrites them.
	 */
	private static int USER_ID,USER_CLIENT_ID,USER_TYPE_ID,USER_GROUP_ID,vhcTypeId,backGroupId,deviceId;
	/**
	 * MSG is written by the save worker thread and read by handler case 0. USER_GROUP holds the
	 * comma-joined names of the user's current groups.
	 */
	private static String MSG="",USER_CLIENT_NAME,USER_GROUP;							//服务器返回消息提示
	/**
	 * Read by initMainView right after it is set, so the launching Intent must carry a User under
	 * "User".
	 */
	private static User UPDATE_USER;								//要更新的用户
	//----------------------------component view---------------------------------------
	private Button btnUserType,btnUserGroup,btnOwnClient,btn_back;	//用户类型按钮、用户分配的分组按钮、所属客户按钮、返回按钮
	private TextView tv_showOwnType,tv_showOwnnClient,tv_showOwnnGroup;	//显示用户类型、显示所属客户、显示用户分配到的分组
	private TextView tv_titles,btn_finish;	//显示标题
	private RelativeLayout rl001,rl002,rl003,rl_pwd,rl_twicePwd;
	private EditText etVhcCount,etGroupCount,etUserCount,etTwiceUserPwd,etUserPwd,etUserName;
	//-----------------------------other member--------------------------------------------------
	private static int REQUEST_CODE;				//跳转请求代码
	private int lastItem = -1;								//初始第一个被点击的项为-1
	private View oldView; 									//被点击的项
	Intent intentToManage =new Intent();						//跳转Intent
	/**
	 * Stays null until the user's group ids load or the group picker returns a choice. Each entry
	 * becomes one gid parameter on save.
	 */
	List<Integer> groupIntArray=null;
	private ProgressDialog pd;
	private Dialog dialog;
	/**
	 * Created on the main thread, so its messages run there. what 0 comes after a save: it closes
	 * the loading dialog and shows the reply kept in MSG.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					dialog.dismiss();
					new ToastThread(MSG, UserUpdateActivity.this, 1).start();
					break;
				case 1:
					getGroupData();	//获取分组数据
					break;
			}
		};
	};
	/**
	 * 显示用户所属分组
	 */
	Handler handlerGetGroup = new Handler(){
		// Runs after getGroupId has finished on its worker thread, whether the request worked or
		// not.
		public void handleMessage(Message msg) {
			tv_showOwnnGroup.setText(USER_GROUP);
			// Without the user's group ids a save would drop the groups, so it waits for a pick.
			if(groupIntArray==null){
				ToastUtils.show(UserUpdateActivity.this, "访问失败,请检查网络");
			} else {
				btn_finish.setEnabled(true);
			}
			// Re-enabled even after a failure, so the user can still choose groups by hand. Doing
			// so sets groupIntArray and enables saving.
			btnUserGroup.setEnabled(true);
		};
	};
	//创建主界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_user_add);
		// Falls back to -1 when the extra is missing.
		USER_ID=getIntent().getIntExtra("userId", -1);//获取用户ＩＤ
		UPDATE_USER=(User)getIntent().getSerializableExtra("User");//获取User对象
		initMainView();
		// Both buttons stay disabled until handlerGetGroup runs, so nothing can be saved or picked
		// before the group ids have been requested.
		btn_finish.setEnabled(false);
		btnUserGroup.setEnabled(false);
		getGroup();
		UtilData.ownGroupIds=new ArrayList<Integer>();
	}
	/**
	 * 初始控件方法
	 */
	private void initMainView(){
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_finish=(TextView)findViewById(R.id.btn_finish);
		btnUserType=(Button)findViewById(R.id.btnUserType);	//获取用户类型按钮id
		btnUserGroup=(Button)findViewById(R.id.btnUserGroup);//获取用户分配车辆分组按钮id
		btnOwnClient=(Button)findViewById(R.id.btnOwnClient);	//获取所属客户按钮
		btnUserType.setOnClickListener(this);//设置监听器
		btnUserGroup.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
		tv_titles=(TextView)findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.userUpdate));
		rl_pwd=(RelativeLayout)findViewById(R.id.rl_pwd);
		rl_twicePwd=(RelativeLayout)findViewById(R.id.rl_twicePwd);
		rl003=(RelativeLayout)findViewById(R.id.rl003);
		rl002=(RelativeLayout)findViewById(R.id.rl002);
		rl001=(RelativeLayout)findViewById(R.id.rl001);
		// Password rows are hidden because the update request sends no password.
		rl_pwd.setVisibility(View.GONE);
		rl_twicePwd.setVisibility(View.GONE);
		tv_showOwnType=(TextView)findViewById(R.id.tv_showOwnType);
		tv_showOwnnClient=(TextView)findViewById(R.id.tv_showOwnnClient);
		tv_showOwnnGroup=(TextView)findViewById(R.id.tv_showOwnnGroup);
		etVhcCount=(EditText)findViewById(R.id.etVhcCount);
		etGroupCount=(EditText)findViewById(R.id.etGroupCount);
		etUserCount=(EditText)findViewById(R.id.etUserCount);
		// The count fields cannot be focused by touch; they only show the counts stored on the
		// user.
		etUserCount.setFocusableInTouchMode(false);	//设置不可输入
		etGroupCount.setFocusableInTouchMode(false);	//设置不可输入
		etVhcCount.setFocusableInTouchMode(false);	//设置不可输入
		etTwiceUserPwd=(EditText)findViewById(R.id.etTwiceUserPwd);
		etUserPwd=(EditText)findViewById(R.id.etUserPwd);
		etUserName=(EditText)findViewById(R.id.etUserName);
		etVhcCount.setText(""+UPDATE_USER.getVhcCount());
		etGroupCount.setText(""+UPDATE_USER.getGroupCount());
		etUserCount.setText(""+UPDATE_USER.getUserCount());
		etUserName.setText(UPDATE_USER.getUserName());
		String typeName=null;
		int userTypeId;
		userTypeId=UPDATE_USER.getUserType();
		USER_TYPE_ID=userTypeId;
		// Reset on each open because the static value would otherwise carry over from the last
		// screen. An initial type of -1 still leaves this false.
		ISLEVEL_1=false;
		typeName="";
		// Type ids 1, 2 and -1 map to names. Any other id leaves the label empty, and Update then
		// refuses with userTypeEmpty until a type is picked.
		if(userTypeId==1){
			typeName=getResources().getString(R.string.managerLevel1);
		} else if(userTypeId==2) {
			typeName=getResources().getString(R.string.managerLevel2);
		} else if(userTypeId==-1){
			typeName=getResources().getString(R.string.managerLevel_1);
		}
		tv_showOwnType.setText(typeName);
		//获取所属客户ID并显示所属客户名
		USER_CLIENT_ID=UPDATE_USER.getClientID();
		USER_CLIENT_NAME=null;
		List<Client> clients=new ArrayList<Client>(UtilData.clients_all.values());
		if(clients.size() != 0){
			for(Client clien:clients){
				if(clien.getId()==USER_CLIENT_ID){
					USER_CLIENT_NAME=clien.getName();
				}
			}
			if(USER_CLIENT_NAME==null){
				USER_CLIENT_NAME="";
			} 
			tv_showOwnnClient.setText(""+USER_CLIENT_NAME);
		} else{
			// With an empty cache the list is fetched asynchronously, and the name is filled in
			// from its callback.
			getClientsData();
			clients=new ArrayList<Client>(UtilData.clients_all.values());
		}
		//注册监听器
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	/**
	 * 功能：获取客户端数据
	 */
	private void getClientsData(){
		// This request goes through xUtils HttpUtils with the EXData session values. The other
		// requests use UtilData.search.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version+"");
		params.addBodyParameter("method", "loadClients".trim());
		params.addBodyParameter("uid", EXData.uid+"".trim());
		params.addBodyParameter("key", EXData.key+"".trim());
		params.addBodyParameter("sid", EXData.sid+"".trim());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String arg1) {
				ToastUtils.show(UserUpdateActivity.this, "访问失败,请检查网络");
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				// A null body is ignored, and so is a reply whose success flag is false; the
				// client label stays as it was.
				if (result != null) {
					JSONObject json = HelpUtil.getJSONObject(result);
					try {
						boolean b = json.getBoolean("success");
						if (b) {
							JSONArray jsonArrayClient = json.getJSONArray("data");
							Client client;
							JSONObject everyJsonObject;
							// Each client is stored in UtilData.clients_all keyed by its id as a
							// string, so a repeated id replaces the earlier entry.
							for (int i = 0; i < jsonArrayClient.length(); i++) {
								everyJsonObject = jsonArrayClient.getJSONObject(i);
								client = new Client();
								// 将客户信息存入json信息中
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
								// The name lookup is redone after every stored client. The label
								// therefore settles on the user's client once that client has
								// arrived, and stays "" if it never does.
								List<Client> clients = new ArrayList<Client>(UtilData.clients_all.values());
								for(Client clien:clients){
									if(clien.getId()==USER_CLIENT_ID){
										USER_CLIENT_NAME=clien.getName();
									}
								}
								if(USER_CLIENT_NAME==null){
									USER_CLIENT_NAME="";
								} 
								tv_showOwnnClient.setText(""+USER_CLIENT_NAME);
							}
						}
					} catch (JSONException e) {
						// A bad or missing field stops the loop. Clients stored before it stay in
						// the cache.
						ToastUtils.show(UserUpdateActivity.this, "访问失败,请检查网络");
						return;
					}
				} 
			}
		});
	}
	/**
	 * 功能：业务逻辑处理
	 * ①逐一确定填写所有空间的信息
	 * ②收集信息
	 * ③上传等待服务器验证
	 * ④返回验证提示
	 */
	public void Update(){
		// Checks run in order and the first failure shows its toast and stops. Limits after
		// trimming are: name 1–16 chars, user count 1–8, group count 1–11, vehicle count 1–8, and
		// non-empty type and client labels. Counts are only length-checked, not parsed. For
		// example, a 17-char name gives userNameTooLang. The hidden count rows of a -1 type are
		// still checked, though the save then replaces their values with "0".
		String userName=etUserName.getText().toString().trim();
		if(userName.equals("")){
			new ToastThread(R.string.userNameEmpty, UserUpdateActivity.this, 1).start();
		} else if(userName.length()>16){
			new ToastThread(R.string.userNameTooLang, UserUpdateActivity.this, 1).start();
		} else {
			String userCount=etUserCount.getText().toString().trim();
			if(userCount.equals("")){
				new ToastThread(R.string.userCountEmpty, UserUpdateActivity.this, 1).start();
			} else if(userCount.length()>8){
				new ToastThread(R.string.userCountTooLang, UserUpdateActivity.this, 1).start();
			} else {
				String groupCount=etGroupCount.getText().toString().trim();
				if(groupCount.equals("")){
					new ToastThread(R.string.groupCountEmpty, UserUpdateActivity.this, 1).start();
				} else if(groupCount.length()>11){
					new ToastThread(R.string.groupCountTooLang, UserUpdateActivity.this, 1).start();
				} else {
					String vhcCount=etVhcCount.getText().toString().trim();
					if(vhcCount.equals("")){
						new ToastThread(R.string.vhcCountEmpty, UserUpdateActivity.this, 1).start();
					} else if(vhcCount.length()>8){
						new ToastThread(R.string.vhcCountTooLang, UserUpdateActivity.this, 1).start();
					} else {
						String userType=tv_showOwnType.getText().toString().trim();
						if(userType.equals("")){
							new ToastThread(R.string.userTypeEmpty, UserUpdateActivity.this, 1).start();
						} else {
							String ownClient=tv_showOwnnClient.getText().toString().trim();
							if(ownClient.equals("")){
								new ToastThread(R.string.ownClientEmpty, UserUpdateActivity.this, 1).start();
							} else {
								// Kept in a field so handler case 0 and onDestroy can dismiss it.
								dialog=UpdateUi.createLoadingDialog(UserUpdateActivity.this, getResources().getString(R.string.dataSumbit));
								dialog.show();
								new Thread(new Runnable() {	//提交更新用户信息请求
									@Override
									public void run() {
										// Runs off the main thread because UtilData.search blocks.
										// The handler message follows whatever the outcome, so the
										// dialog always closes.
										saveOrUpdateVehicle();	//保存或更改用户信息
										handler.sendEmptyMessage(0);
									}
								}).start();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 功能：服务器数据交互业务处理
	 */
	private void saveOrUpdateVehicle(){
		// Builds the request from the form and the static ids, then turns the reply into MSG.
		String ucount,gcount,vcount,name;
		ucount="0";gcount="0";vcount="0";
		// For a -1 type the counts stay "0" whatever the fields show.
		if(!ISLEVEL_1){
			vcount=etVhcCount.getText().toString().trim();
			ucount=etUserCount.getText().toString().trim();
			gcount=etGroupCount.getText().toString().trim();
		}
		name=etUserName.getText().toString().trim();
		List<NameValuePair>list=new ArrayList<NameValuePair>();	//申请参数列表
		list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
		list.add(new BasicNameValuePair("method", "saveOrUpdateUser"));
		list.add(new BasicNameValuePair("uid", ""+UtilData.id));
		list.add(new BasicNameValuePair("key", ""+UtilData.key));
		list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
		list.add(new BasicNameValuePair("name", name));
		list.add(new BasicNameValuePair("cid", ""+USER_CLIENT_ID));
		list.add(new BasicNameValuePair("ucount", ucount));
		list.add(new BasicNameValuePair("gcount", gcount));
		list.add(new BasicNameValuePair("vcount", vcount));
		list.add(new BasicNameValuePair("type", ""+USER_TYPE_ID));
		// One gid parameter per id. For example, [3,7] sends gid=3 and gid=7. With a null or empty
		// list no gid is sent at all.
		if (groupIntArray!=null && groupIntArray.size()!=0){
			for(int i=0;i<groupIntArray.size();i++){
				list.add(new BasicNameValuePair("gid", ""+String.valueOf(groupIntArray.get(i))));
			}
		}
		// id names the user being updated.
		list.add(new BasicNameValuePair("id", ""+USER_ID));
		String url="http://"+UtilData.address+":89/gpsonline/NBAPI";
		System.out.println( "修改用户url--"+url+"?"+"version="+UtilData.serverVersion+"&"
				+"method=saveOrUpdateUser"+"&"+"uid="+UtilData.id+"&"+
				"key=***"+"&"+"sid="+UtilData.serverId+"&"+
				"name="+name+"&"+"cid="+USER_CLIENT_ID+"&"+"ucount="+ucount+"&"+
				"gcount="+gcount+"&"+"vcount="+vcount+"&"+"type="+USER_TYPE_ID+"&"
				+"id="+USER_ID);
		String result = UtilData.search(list);
		// Preset so that a null reply still leaves a failure text for the handler to show.
		MSG=getResources().getString(R.string.updateUserFail);
		if(result != null){
			try {
				String msg="";
				String jsonstr=result.toString();
				JSONObject json;
				try {
					json = new JSONObject(jsonstr);
					boolean flag=json.getBoolean("success");
					// On success the result code 99 is set for the calling screen, and the
					// server's msg, if present, is appended to the success text.
					if(flag){//修改成功
						Intent intent = new Intent();
						setResult(99, intent);
						if(json.has("msg")){
							System.out.println("USERUPDATE.MSG_true"+msg);
							msg=json.getString("msg");
							if(msg=="" || msg==null){
								msg=getResources().getString(R.string.updateUserSucc);
							} else {
								msg=getResources().getString(R.string.updateUserSucc)+msg;
							}
						} else{
							msg=getResources().getString(R.string.updateUserSucc);
						}
						MSG=msg;
					} else {
						if(json.has("msg")){
							System.out.println("USERUPDATE.MSG_false"+msg);
							msg=json.getString("msg");
							if(msg=="" || msg==null){
								msg=getResources().getString(R.string.updateUserFail);
							} else {
								msg=getResources().getString(R.string.updateUserFail)+msg;
							}
						} else{
							msg=getResources().getString(R.string.updateUserFail);
						}
						MSG=msg;
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or has no success field, falls back to the
					// generic failure text.
					MSG=getResources().getString(R.string.updateUserFail);
				}
			} catch (Exception e) {
				IS_UPDATE_SUC=false;
				new ToastThread(R.string.updateUserFail, UserUpdateActivity.this, 1).start();
			}
		}
	}
	/**
	 * 获取用户所属分组
	 */
	public void getGroup(){
		// All exceptions are caught inside getGroupId, so the handler message is always sent and
		// the buttons always get re-enabled.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroupId();
				handlerGetGroup.sendEmptyMessage(0);
			}
		}).start();
		
	}
	/**
	 * 根据用户ID获取所属分组ID
	 */
	private void getGroupId(){
		// Fetches the user's group ids, then turns them into names using the group cache.
		try {
			// Reset first, so a failed request leaves an empty group label and no stale ids.
			UtilData.ownGroupIds=new ArrayList<Integer>();
			USER_GROUP="";
			List<NameValuePair> list = new ArrayList<NameValuePair>();	//设置请求参数
			list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
			list.add(new BasicNameValuePair("method", "loadGroupIDsByUserID"));
			list.add(new BasicNameValuePair("uid", ""+UtilData.id));
			list.add(new BasicNameValuePair("key", ""+UtilData.key));
			list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
			list.add(new BasicNameValuePair("suid", ""+USER_ID));
			String result = UtilData.search(list);	//向服务器发送请求
			
			String url="http://"+UtilData.address+":89/gpsonline/NBAPI";
			System.out.println( "url++"+"根据用户ID获取所属组ID"+url+ "?"+"version="+UtilData.serverVersion+"&"
					+"method=loadGroupIDsByUserID"+"&"+"uid="+UtilData.id+"&"+
					"key=***"+"&"+"sid="+UtilData.serverId+"&"+"suid="+USER_ID);
			// A null reply throws here. The catch below swallows it, groupIntArray stays null and
			// saving stays disabled.
			String jsonstr=result.toString();
			JSONObject jsonObj = new JSONObject(jsonstr);
			boolean isSuc= jsonObj.getBoolean("success");
			
			if(isSuc){
				JSONArray grouopIdsArray=jsonObj.getJSONArray("data");
				List<Integer> groupIdList=new ArrayList<Integer>();
				int gidIn;
				for(int i=0;i<grouopIdsArray.length();i++){
					gidIn=grouopIdsArray.getInt(i);
					groupIdList.add(gidIn);
				}
				UtilData.ownGroupIds=groupIdList;
				System.out.println("groupIdList"+groupIdList);
				Map<String, Group> vhc_group=UtilData.vhc_group;
				
				// If the group cache is empty it is filled synchronously on this same worker
				// thread before names are looked up.
				if(vhc_group.size()==0){
					getGroupData();
				}
				List<Group> groups=new ArrayList<Group>(UtilData.vhc_group.values());
				List<Group> showGroups=new ArrayList<Group>();
				// Ids are matched against the cache in server order. For example, ids [3,7] with
				// groups 3 "A" and 7 "B" give "A,B". An id not in the cache adds no name.
				for(int i=0;i<groupIdList.size();i++){
					int groupId=groupIdList.get(i);
					for(int j=0;j<groups.size();j++){
						Group g=groups.get(j);
						if(groupId==g.getId()){
							Group g1=groups.get(j);
							showGroups.add(g1);
						}
					}
				}
				for(int k=0;k<showGroups.size();k++){
					if (k<showGroups.size()-1){
						USER_GROUP=USER_GROUP+showGroups.get(k).getName()+",";
					}
					else{
						USER_GROUP=USER_GROUP+showGroups.get(k).getName();
					}
				}
				// Built only at the end, after the whole reply has parsed, so any earlier failure
				// leaves it null. Every returned id is kept, including ones with no cached name.
				groupIntArray=new ArrayList<Integer>();
				for(int j=0;j<groupIdList.size();j++){
					groupIntArray.add(j, groupIdList.get(j));
				}
			}
		} catch (Exception e) {
			System.out.println("获取数据失败");
		}
	}
	/**
	 * 获取分组信息
	 */
	private void getGroupData(){
		// Fills UtilData.vhc_group with id-to-name entries keyed by the id string. A failure is
		// only logged, and entries stored before it remain.
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();	//设置请求参数
			list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
			list.add(new BasicNameValuePair("method", "loadGroups"));
			list.add(new BasicNameValuePair("uid", ""+UtilData.id));
			list.add(new BasicNameValuePair("key", ""+UtilData.key));
			list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
			
			String result = UtilData.search(list);	//向服务器发送请求
			String jsonstr=result.toString();
			JSONObject jsonObj = new JSONObject(jsonstr);
			boolean isSuc= jsonObj.getBoolean("success");
			
			if(isSuc){
				JSONArray jsonArrayClient = jsonObj.getJSONArray("data");
				int groupId;
				String groupName;
				JSONObject everyJsonObject;
				Group gp;
				for(int i=0;i<jsonArrayClient.length();i++){
					everyJsonObject=jsonArrayClient.getJSONObject(i);	//序号为i的分组
					groupId=everyJsonObject.getInt("id");
					groupName=everyJsonObject.getString("groupName");
					gp=new Group();
					gp.setName(groupName);
					gp.setId(groupId);	//组的ID主键
					UtilData.vhc_group.put(String.valueOf(groupId), gp);
				}
			}
		} catch (Exception e) {
			System.out.println("获取数据失败");
		}
	}
	//按键选择
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the screen without saving.
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;
			default:
				break;
				
		}
		return super.onKeyDown(keyCode, event);
		
	}

	@Override
	public void onClick(View v) {
		// Each picker is opened with the same request code. Its answer comes back through
		// onActivityResult.
		switch(v.getId()){
			case R.id.btnUserType:	//跳转级别等级选择界面
				Intent intentToType=new Intent(UserUpdateActivity.this, UserTypeShowActivity.class);
				startActivityForResult(intentToType, REQUEST_CODE);
				break;
			case R.id.btnUserGroup:	//跳转分配到的分组的显示、分配到的分组的修改
				Intent intentToGroup=new Intent(UserUpdateActivity.this, GroupShowActivity.class);
				startActivityForResult(intentToGroup, REQUEST_CODE);
				break;
			case R.id.btnOwnClient:	//跳转所属客户显示与修改
				Intent intentToDev=new Intent(UserUpdateActivity.this, ClientShowActivity.class);
				startActivityForResult(intentToDev, REQUEST_CODE);
				break;
			case R.id.btn_finish://完成按钮
				Update();
				break;
			case R.id.btn_back:	//返回按钮
				finish();
				break;
			default:
				break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three pickers share the same request code, so resultCode selects the branch.
		if(requestCode == REQUEST_CODE){
			int clientNum,typeNum;
			String typeName,clientName;
			String showGroups;
			switch(resultCode){	//根据不同的返回码来进行相应的处理
				case 333://分配到的分组返回处理
					System.out.println("分组返回处理请求");
					// The group picker leaves its choice in UtilData.groupChecked. If nothing is
					// checked, the old label and ids are kept.
					if(UtilData.groupChecked.size()==0){
						tv_showOwnnGroup.setText(USER_GROUP);
					} else {
						//获取选中的分组数据
						List<String> groupStringArray=new ArrayList<>();
						for(int i=0;i<UtilData.groupChecked.size();i++){
							GroupInUser group=UtilData.groupChecked.get(i);
							groupStringArray.add(i, group.getName());
						}
						// The chosen ids replace the loaded ones, are shared through
						// UtilData.ownGroupIds and unlock saving. For example, checked
						// {5,"A"},{9,"B"} shows "A,B" and later sends gid 5 and 9.
						groupIntArray=new ArrayList<Integer>();
						for(int j=0;j<UtilData.groupChecked.size();j++){
							GroupInUser group=UtilData.groupChecked.get(j);
							groupIntArray.add(j, group.getId());
						}
						UtilData.ownGroupIds=groupIntArray;
						btn_finish.setEnabled(true);
						showGroups="";
						for(int k=0;k<groupStringArray.size();k++){
							if (k<groupStringArray.size()-1){
								showGroups+=groupStringArray.get(k)+",";
							}
							else{
								showGroups+=groupStringArray.get(k);
							}
						}
						tv_showOwnnGroup.setText(showGroups);
					}
					break;
				case 222://用户等级显示处理请求
					// A missing extra gives type 0. Type -1 hides the three count rows and makes
					// the save send zero counts.
					typeNum=data.getIntExtra("IntentPutLevel", 0);
					typeName=data.getStringExtra("typeName");
					USER_TYPE_ID=typeNum;
					tv_showOwnType.setText(typeName);
					if(typeNum==-1){
						ISLEVEL_1=true;
						rl001.setVisibility(View.GONE);
						rl002.setVisibility(View.GONE);
						rl003.setVisibility(View.GONE);
					} else {
						ISLEVEL_1=false;
						rl001.setVisibility(View.VISIBLE);
						rl002.setVisibility(View.VISIBLE);
						rl003.setVisibility(View.VISIBLE);
					}
					break;
				case 99://所属客户处理返回处理
					// A missing extra gives client id 0.
					clientNum=data.getIntExtra("clientId", 0);
					clientName=data.getStringExtra("clientName");
					USER_CLIENT_ID=clientNum;
					tv_showOwnnClient.setText(clientName);
					break;
				default:
					break;
			}
		}
	}
	//手机界面生命周期
	 protected void onStart() {  
		 super.onStart(); 
	 }   
	 protected void onRestart() {  
	        super.onRestart();  
	    }  
	 @Override  
    protected void onResume() {  
        super.onResume();  
     }  
	 protected void onPause() {  
		 super.onPause();  
	 }
     protected void onStop() {  
    	 super.onStop();  
     }  
     protected void onDestroy() {  
    	 super.onDestroy();
		// The loading dialog is dismissed so it does not outlive this screen's window.
		if (dialog != null) {
	    	dialog.dismiss();
		}
     }  
}
