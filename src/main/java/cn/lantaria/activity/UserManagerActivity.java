/*
 * Shows the logged-in account's name, server address, server name and account type, all taken from
 * EXData, and handles logout. The logout button opens a confirmation dialog. On OK it sends a
 * LoginOut request for the current account through ClearCid. It then runs CheckLogin for every
 * user saved in the local database; CheckLogin logs in as that user to obtain an id and then calls
 * ClearCid for it. Finally it turns off push, exits the registered activities, clears the static
 * data and opens LoginActivity. All HTTP calls are asynchronous, so their callbacks run after the
 * local state has been cleared.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.LoginActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class UserManagerActivity extends Activity{
	
	@ViewInject(R.id.loginname)
	private TextView loginname;
	@ViewInject(R.id.serverIP)
	private TextView serverIP;

	@ViewInject(R.id.usertype)
	private TextView usertype;

	@ViewInject(R.id.servername)
	private TextView servername;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		 // Fills the @ViewInject fields and binds the @OnClick methods; this must happen before
		 // the fields are used below.
		 ViewUtils.inject(this);
		 // Registration lets GlobalApplication.exit() during logout close this activity too.
		 GlobalApplication.addActivity(UserManagerActivity.this);
		 context=UserManagerActivity.this;
		loginname.setText(EXData.name);
		serverIP.setText(EXData.sip);
		// kind -1 and kind 0 get their own labels, and any other kind is shown as a personal user.
		// Under kind 0, a utype not listed in the switch leaves the layout's default text.
		if(EXData.kind == -1){
			usertype.setText("体验帐号");
		}else if(EXData.kind == 0){
			switch (EXData.utype) {
			case 0:
				usertype.setText("系统管理员");
				break;
			case 1:
				usertype.setText("一级管理员");
				break;
			case 2:
				usertype.setText("二级管理员");
				break;
			case 10:
				usertype.setText("演示帐号");	
				break;
			case -1:
				usertype.setText("普通管理员");
				break;
			default:
				break;
			}
		}else{
			usertype.setText("个人用户");		
		}
		servername.setText(EXData.sname);
	}
	
	@OnClick(R.id.fanhui)
	private void back(View v){
		finish();
	}
	@OnClick(R.id.zhuxiaoBtn)
	private void zhuxiaoBtn(View v) {
		queren();
	}
	/**
	 * show() is called before getWindow().setContentView, so the custom layout replaces the
	 * dialog's default content once its window exists.
	 */
	private void queren() {
		final AlertDialog dlg = new AlertDialog.Builder(UserManagerActivity.this).create();
		dlg.show();
		   
		Window window = dlg.getWindow();
		LayoutParams params = new LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height =LayoutParams.WRAP_CONTENT;
		window.setLayout(params.width, params.height);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name=(TextView)window.findViewById(R.id.show_message_name);
		show_message_name.setText(getResources().getString(R.string.exit));
		TextView show_message_content=(TextView)window.findViewById(R.id.show_message_content);
		show_message_content.setText(getResources().getString(R.string.isexit));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try{
				dlg.cancel();
				 // Accounts of any kind except 1 log out by uid with type 0; kind 1 logs out by
				 // vid with type 1.
				 if(EXData.kind != 1){
						ClearCid(EXData.uid, 0,
								UtilData.address);
					}else{
						ClearCid(EXData.vid, 1,
								UtilData.address);
					}
				 // Every saved account is logged in again only to obtain its server-side id, which
				 // CheckLogin then passes to ClearCid.
				 UserDAO useDAO = new UserDAO(new LantariaDB(context));
					List<User> qiyeusers = useDAO.selectAll();
					if (qiyeusers != null && qiyeusers.size() > 0) {
						for (User user : qiyeusers) {
							CheckLogin(user);
						}
					}
				// Runs right after the requests above are queued, without waiting for them.
				// ClearCid calls made later from CheckLogin callbacks read EXData.version and
				// clientid after clearData.
				PushManager.getInstance().turnOffPush(
						getApplicationContext());	
				UtilData.isDialogShowed = false;
				GlobalApplication.exit();
				EXData.clearData();
				UtilData.clearData();
				Intent intent = new Intent(UserManagerActivity.this, LoginActivity.class);
				// Any exception in this block ends the remaining logout steps silently.
				startActivity(intent);
				}catch(Exception ex){

				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Cancelling resets the shared dialog flag without logging out.
				UtilData.isDialogShowed = false;
			}
		});
	}
	
/**
 * Posts a LoginOut request to the NBAPI endpoint on port 89 of the given host, with a 10-second
 * timeout passed to HttpUtils. kind 0 sends the id as uid with type 0 and kind 1 sends it as vid
 * with type 1; any other kind posts an empty body. Responses and failures are ignored.
 */
protected void ClearCid(Integer id,Integer kind,String ip) {
		
		String url = "http://"+ip+":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		if(kind == 0){
			params.addBodyParameter("version",EXData.version+"");
			params.addBodyParameter("method","LoginOut");
			params.addBodyParameter("uid",id+"");
			params.addBodyParameter("clientid",EXData.clientid+"");
			params.addBodyParameter("m", 1+"");
			params.addBodyParameter("type", 0+"");
		}else if(kind == 1){
			params.addBodyParameter("version",EXData.version+"");
			params.addBodyParameter("method","LoginOut");
			params.addBodyParameter("vid",id+"");
			params.addBodyParameter("clientid",EXData.clientid+"");
			params.addBodyParameter("m", 1+"");
			params.addBodyParameter("type", 1+"");
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						
					}
		});
	}
/**
 * Logs in as a saved user on that user's own server to learn the account id, then logs that id out
 * through ClearCid. The key is an MD5 of a fixed prefix followed by the user name. A null user
 * sends nothing.
 */
protected void CheckLogin(User user) {	
	HttpUtils http = new HttpUtils(10000);
	if(user !=null){		
		String url = "http://"+(user.getServerIp())+":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		MD5 md5 = new MD5();
		String key = md5.md5String("LANTARIA_NBAPI" + user.getUserName());
		// Parameters are added only when UtilData.address is non-empty; otherwise the request is
		// still posted, but with no body.
		if(UtilData.address != null && !"".equals(UtilData.address)){
		params.addBodyParameter("version","2");
		// User type 0 uses the user login method, and every other type uses the vehicle login
		// method.
		if(user.getUserType() == 0){
			params.addBodyParameter("method","loginSystemInUser");
		}else{
			params.addBodyParameter("method","loginSystemInVehicle");
		}
		params.addBodyParameter("name", user.getUserName());
		params.addBodyParameter("pwd", user.getUserPass());
		params.addBodyParameter("key", key);
		params.addBodyParameter("m", "1");
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try{
			                JSONObject jsonObject=new JSONObject(response.result);
			        		// Both branches read the id from the "uid" key and act only on a
			        		// positive value. User types other than 0 and 1, and any parse error,
			        		// lead to no logout.
			        		if (user.getUserType() == 0) {
			        			int userid = HelpUtil.convertIntKey(jsonObject, "uid");
			        			if(userid >0){
			        				ClearCid(userid, 0, user.getServerIp());
			        			}
			        		} else if (user.getUserType() == 1) {
			        			int vid = HelpUtil.convertIntKey(jsonObject, "uid");
			        			if(vid>0){
			        				ClearCid(vid, 1, user.getServerIp());
			        			}
			        		}
						}catch(Exception e){
							
						}
					}
		});			
	}
	}

}
