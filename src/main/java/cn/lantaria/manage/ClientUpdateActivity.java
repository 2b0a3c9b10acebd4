/*
 * Screen that edits an existing client's name, phone and address and saves them to the server.
 * onCreate copies the client id and the three strings from the launching Intent into static
 * fields, and initMainView puts the strings into the edit fields. Tapping the finish button runs
 * Update, which checks the inputs and, if they pass, shows a loading dialog and runs
 * spandTimeMethod on a new thread. That method sends the form with the client id through
 * UtilData.search, reports the reply by toasts and sets result code 99 on success. The handler
 * then dismisses the dialog on the main thread.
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
import android.widget.TextView;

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

/**
 * 客户编辑UI界面
 */
public class ClientUpdateActivity extends Activity implements View.OnClickListener {

	private static // 客户Id
	int clientId;
	private static // 客户名
	String client_name;
	private static // 客户电话
	String client_phone;
	private static // 客户地址
	String client_address;

	private ProgressDialog pd;

	private Button btn_back; // 返回按钮
	private TextView btn_finish; // 完成按钮
	private TextView tv_titles; // Activity标题
	// 输入控件
	private EditText etCompanyName;
	private EditText etPhone;
	private EditText etAddress;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	private int lastItem = -1;

	private View oldView;

	Intent intentToManage = new Intent();

	// 联网操作结束后关闭加载对话框
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
		}
	};
	private Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client_add);
		// 取选中客户的信息
		Intent intent = getIntent();
		// -1 is the fallback when the launching Intent carries no clientId; spandTimeMethod sends
		// whatever value is stored here as the id parameter.
		clientId = intent.getIntExtra("clientId", -1);
		client_name = intent.getStringExtra("client_name");
		client_phone = intent.getStringExtra("client_phone");
		client_address = intent.getStringExtra("client_address");
		initMainView();
	}

	// //////初始化界面元素//
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.clientUpdate));
		// 隐藏的textView
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView) findViewById(R.id.textView3);
		// 获取输入的信息
		etCompanyName = (EditText) findViewById(R.id.etCompanyName);
		etPhone= (EditText) findViewById(R.id.etPhone);
		etAddress = (EditText) findViewById(R.id.etAddress);
		
		//初始化控件
		etCompanyName.setText(client_name);
		etPhone.setText(client_phone);
		etAddress.setText(client_address);
		// 注册监听事件
		btn_back.setOnClickListener(this);
		this.btn_finish.setOnClickListener(this);
	}

	// 更新信息函数
	public void Update() {
		// 判断传过来的各输入的正确性
		// 客户名字
		String companyName = etCompanyName.getText().toString().trim();
		// Checks run in the order name, phone, address, and the first failure shows its toast and
		// returns before any dialog or thread exists. All checks use trimmed text, so a field
		// holding only spaces counts as empty. The limits are 16 characters for the name, 11 for
		// the phone and 50 for the address; for example, a 12-digit phone number is stopped by the
		// phone length check.
		if (companyName.equals("")) {
			new ToastThread(R.string.businessNameEmpty, this,
					1).start();
			return;
		}
		if (companyName.length() > 16) {
			new ToastThread(R.string.businessNameTooLang, this,
					1).start();
			return;
		}
		// 电话号码
		String phone = etPhone.getText().toString().trim();
		if (phone.equals("")) {
			new ToastThread(R.string.phoneEmpty, this,
					1).start();
			return;
		}
		if (phone.length() > 11) {
			new ToastThread(R.string.pboneTooLang, this,
					1).start();
			return;
		}
		// 地址
		String address = etAddress.getText().toString().trim();
		if (address.equals("")) {
			new ToastThread(R.string.addressEmpty, this,
					1).start();
			return;
		}
		if (address.length() > 50) {
			new ToastThread(R.string.addressTooLang, this,
					1).start();
			return;
		}

		// The dialog is stored in the field before the worker starts because the handler dismisses
		// that same field when the message arrives.
		dialog = UpdateUi
				.createLoadingDialog(this, this.getResources().getString(
						R.string.dataSumbit));
		// 显示加载对话框
		dialog.show();

		// 开启子线程进行联网操作
		new Thread(new Runnable() {
			// This runs off the main thread. spandTimeMethod catches its own exceptions, so the
			// message that closes the dialog is still sent after a failed request.
			public void run() {
				spandTimeMethod();
				// 通知异步任务结束
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	// 更新客户信息的联网操作方法
	private void spandTimeMethod() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion + ""));
		list.add(new BasicNameValuePair("method", "saveOrUpdateClient"));
		list.add(new BasicNameValuePair("uid", UtilData.id + ""));
		list.add(new BasicNameValuePair("key", UtilData.key + ""));
		list.add(new BasicNameValuePair("sid", UtilData.serverId + ""));
		// The values are read and trimmed again from the edit fields on this worker thread; they
		// are not passed in from Update.
		list.add(new BasicNameValuePair("name", etCompanyName.getText().toString().trim()));
		list.add(new BasicNameValuePair("phone", etPhone.getText().toString().trim()));
		list.add(new BasicNameValuePair("address", etAddress.getText().toString().trim()));
		list.add(new BasicNameValuePair("id", clientId + ""));// 选中客户的Id值
		String result = UtilData.search(list);
		try {
			// A null result falls through with no toast, and the loading dialog is still dismissed
			// by the handler.
			if (result != null) {
				// 取得响应转换成String
				String jsonstr = result.toString();
				try {
					JSONObject json = new JSONObject(jsonstr);
					boolean flag = json.getBoolean("success");
					if (flag) {
						// 提示修改成功并设置返回结果
						new ToastThread(R.string.updateClientSucc, this,
								1).start();
						Intent intent = new Intent();
						// Code 99 with an empty Intent is what the caller receives once this
						// screen finishes; setResult alone does not close the screen.
						setResult(99, intent);
					} else {
						if (json.has("msg")) {
							String msg = json.getString("msg");
							// An empty msg becomes the generic failure text. If the reply has no
							// msg key at all, no toast is shown.
							if ("".equals(msg)) {
								msg += (getResources().getString(R.string.updateClientFail) + "");
							}
							new ToastThread(msg, this, 1)
									.start();
						}
					}
				} catch (JSONException e) {
					// A body that does not parse as expected calls UtilData.login() and stores its
					// result, then shows the generic failure toast so the user can submit again.
					UtilData.loginResult = UtilData.login();
					new ToastThread(R.string.updateClientFail, this,
							1).start();
				}
			}
		} catch (Exception e) {
			new ToastThread(R.string.updateClientFail, this,
					1).start();
		}
	}


	/**
	 * 按下手机键响应的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and still passes the event on to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();// 点击后退按钮销毁该Activity
			break;
		case R.id.btn_finish:
			// 校验输入后进行更新信息联网操作
			Update();
			break;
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
		// The dialog is null until the first submit passes validation, so it is dismissed only if
		// one was created.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
