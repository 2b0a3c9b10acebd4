/*
 * Lets the signed-in account change its password. A click on the finish control runs Update, which
 * checks the three inputs on the UI thread; only when all pass does it show a loading dialog and
 * start a worker thread. The worker calls pwdModify, which posts the request through
 * UtilData.search, records the outcome in IS_UPDATE_SUC and then sends an empty message to
 * handler. Back on the UI thread, the handler closes the loading dialog and closes the screen only
 * after a success, so a failed attempt leaves the inputs in place for another try.
 */
package cn.lantaria.layout.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends Activity implements OnClickListener {
	private View oldView;
	private static int REQUEST_CODE = 0;
	private ProgressDialog pd;
	private Button btn_back;
	private TextView btn_finish;
	private TextView tv_titles;
	private EditText etOldPwd;
	private EditText etNewPwd_1;
	private EditText etNewPwd_2;
	private int lastItem = -1;
	private Dialog dialog = null;
	/**
	 * Written by pwdModify on the worker thread and read by handler after the worker's message
	 * arrives; true only after the server reported success. It is not reset before a new attempt,
	 * but every path through pwdModify sets it.
	 */
	private boolean IS_UPDATE_SUC;
	GroupInUser theGroup = new GroupInUser();
	 Intent intentToManage = new Intent();

	// Runs on the UI thread once the password request has finished
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// dialog is the one Update created just before starting the worker, so it is set
			// whenever this message arrives.
			dialog.dismiss();
			if (IS_UPDATE_SUC) {
				// Lowers the shared flag that showChooseDialog raises, before the screen closes.
				UtilData.isDialogShowed = false;
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_pwdmodify);
		initMainView();
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd_1 = (EditText) findViewById(R.id.etNewPwd_1);
		etNewPwd_2 = (EditText) findViewById(R.id.etNewPwd_2);	
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	/**
	 * Checks in order: old password non-empty, first new password non-empty and at least 6
	 * characters after trimming, confirmation non-empty and at least 6, then both new values
	 * equal. The first failed check shows its toast and stops. For example, new values "abcdef"
	 * and "abcdeg" pass both length checks and fail only at the equality test.
	 */
	public void Update() {
			if (etOldPwd.getText().toString().trim().equals("")) {//原始密码不能为空
				new ToastThread(R.string.oldPwdEmpty, ModifyPwdActivity.this, 1)
						.start();
			} else {
				String etNewPwd1 = etNewPwd_1.getText().toString().trim();
				if (etNewPwd1.equals("")) {//新始密码1不能为空
					new ToastThread(R.string.newPwdEmpty_1,
							ModifyPwdActivity.this, 1).start();
				} else {
					if (etNewPwd1.length() < 6) {
						new ToastThread(R.string.PWDTooShort, ModifyPwdActivity.this, 1).start();
					}else{
						String etNewPwd2 = etNewPwd_2.getText().toString().trim();
						if (etNewPwd2.equals("")) {//新密码2不能为空
							new ToastThread(R.string.newPwdEmpty_2,
									ModifyPwdActivity.this, 1).start();
						} else {
							if (etNewPwd2.length() < 6) {
								new ToastThread(R.string.PWDTooShort,
										ModifyPwdActivity.this, 1).start();
							} else {
								if (!etNewPwd2.equals(etNewPwd1)) {//新密码与确认密码要相同
									new ToastThread(R.string.twicePWDNotSame,
											ModifyPwdActivity.this, 1).start();
								} else {
									// The request starts only after the dialog is shown, and the
									// worker's message to handler is what dismisses it.
									dialog = UpdateUi.createLoadingDialog(
											ModifyPwdActivity.this, getResources()
													.getString(R.string.logining));
									dialog.show();
									new Thread(new Runnable() {
										public void run() {
											pwdModify();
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
	 * Runs on the worker thread. Re-reads and trims the three fields, so the server receives the
	 * same values Update validated, including both new passwords.
	 */
	private void pwdModify() {
		String pwd =etOldPwd.getText().toString().trim();
		String newPwd1=etNewPwd_1.getText().toString().trim();
		String newPwd2=etNewPwd_2.getText().toString().trim();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
		// A personal login selects the vehicle variant of the call and identifies itself by vid;
		// otherwise the user variant with uid is sent.
		if(!UtilData.isPersonalLogined){
			list.add(new BasicNameValuePair("method", "modifyPassByUser"));
		}else{
			list.add(new BasicNameValuePair("method",  "modifyPassByVehicle"));
		}
		if(!UtilData.isPersonalLogined){
			list.add(new BasicNameValuePair("uid", ""+UtilData.id));
		}else{
			list.add(new BasicNameValuePair("vid", ""+UtilData.vid));
		}
		list.add(new BasicNameValuePair("key", ""+UtilData.key));
		list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
		list.add(new BasicNameValuePair("pwd", ""+pwd));
		list.add(new BasicNameValuePair("newPwd1", ""+newPwd1));
		list.add(new BasicNameValuePair("newPwd2", ""+newPwd2));
		// A null result is treated as a network failure. Text that is not a JSON object, or that
		// lacks a boolean success, counts as a failed change.
		String result = UtilData.search(list);

		try {
			if (result != null) {
				String jsonstr = result.toString();
				try {
					JSONObject json = new JSONObject(jsonstr);
					boolean flag = json.getBoolean("success");
					if (flag) {
						new ToastThread(getResources().getString(R.string.mdfPwdSuc), ModifyPwdActivity.this, 1).start();
						IS_UPDATE_SUC = true;
					} else {
						if(json.has("msg")){
							String msg = json.getString("msg");
							// An empty server message gets the local failure text appended, so ""
							// becomes just that text.
							if(msg==null||msg.isEmpty()){
								msg+=getResources().getString(R.string.mdfPwdFail );
							}
							new ToastThread(msg, ModifyPwdActivity.this, 1)
							.start();
						}else{
							new ToastThread(getResources().getString(R.string.mdfPwdFail), ModifyPwdActivity.this, 1)
							.start();
						}
						
						IS_UPDATE_SUC = false;
					}
				} catch (JSONException e) {
					IS_UPDATE_SUC = false;
					new ToastThread(R.string.mdfPwdFail, ModifyPwdActivity.this, 1).start();
				}
			} else {
				IS_UPDATE_SUC = false;
				new ToastThread(R.string.networkError, ModifyPwdActivity.this, 1)
						.start();
			}
		} catch (Exception e) {
			IS_UPDATE_SUC = false;
			new ToastThread(R.string.mdfPwdFail, ModifyPwdActivity.this, 1).start();
		}
	}

	/**
	 * Back finishes the screen and still passes the key on to the default handling.
	 */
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_finish:
			Update();
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			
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
		// dialog stays null until Update passes validation, so a screen closed before any request
		// has nothing to dismiss.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * Shows a two-button dialog with the given title and text and raises UtilData.isDialogShowed
	 * while it is open. OK clears all three inputs and keeps the screen; cancel closes the dialog
	 * and finishes the screen; both buttons lower the flag again.
	 */
	public void showChooseDialog(Activity activity, String title,
			String content) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(
				activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView)window.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		TextView show_message_content = (TextView)window.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				dlg.cancel();
				etOldPwd.setText("");
				etNewPwd_1.setText("");
				etNewPwd_2.setText("");
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
				finish();
			}
		});

	}
}
