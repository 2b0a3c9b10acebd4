/*
 * Collects a new client's name, phone and address and stores the client on the server. Update
 * validates the trimmed inputs on the UI thread; when they pass, it shows a loading dialog and
 * starts a worker that runs spandTimeMethod and then messages handler. spandTimeMethod posts the
 * saveOrUpdateClient request, adds the returned client to UtilData.clients_all, sets result code
 * 100 and raises addSucceeded; a failure only shows a toast. handler then closes the dialog and,
 * after a success, resets the form and offers to add another client, and the cancel button of that
 * offer ends the screen.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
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

import cn.lantaria.pojo.Client;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAddActivity extends Activity implements OnClickListener {
	private View oldView;
	private static int clientId = 0;
	private ProgressDialog pd;
	private Button btn_back;
	private TextView btn_finish;
	private TextView tv_titles;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private static String client_name;
	private static String client_phone;
	private static String client_address;
	private EditText etCompanyName;
	private EditText etPhone;
	private EditText etAddress;
	private int lastItem = -1;
	private Dialog dialog = null;
	 Intent intentToManage = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client_add);
		initMainView();
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.clientAdd));
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView) findViewById(R.id.textView3);	
		etCompanyName = (EditText) findViewById(R.id.etCompanyName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddress = (EditText) findViewById(R.id.etAddress);
		// Phone and address start as "--", which is non-empty and 2 characters long, so an
		// untouched form passes their checks and only the company name must be typed.
		etCompanyName.setText("");
		etPhone.setText("--");
		etAddress.setText("--");
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	/**
	 * Checks in order: company name non-empty and at most 16 characters, phone non-empty and at
	 * most 11, address non-empty and at most 50. The first failure shows its toast and no request
	 * is sent. For example, a 12-digit phone stops here with the phone-too-long toast before the
	 * address is looked at.
	 */
	public void Update() {
			String companyName = etCompanyName.getText().toString().trim();
			if (companyName.equals("")) {
				new ToastThread(R.string.businessNameEmpty, ClientAddActivity.this,
						1).start();
			} else {
				if (companyName.length() > 16) {
					new ToastThread(R.string.businessNameTooLang,
							ClientAddActivity.this, 1).start();
				} else {
					String phone = etPhone.getText().toString().trim();
					if (phone.equals("")) {
						new ToastThread(R.string.phoneEmpty,
								ClientAddActivity.this, 1).start();
					} else {
						if (phone.length() > 11) {
							new ToastThread(R.string.pboneTooLang,
									ClientAddActivity.this, 1).start();
						} else {
							String address = etAddress.getText().toString().trim();
							if (address.equals("")) {
								new ToastThread(R.string.addressEmpty,
										ClientAddActivity.this, 1).start();
							} else {
								if (address.length() > 50) {
									new ToastThread(R.string.addressTooLang,
											ClientAddActivity.this, 1).start();
								} else {
									// The dialog is created and shown before the worker starts;
									// handler dismisses it after every request, successful or not.
									dialog = UpdateUi.createLoadingDialog(
											ClientAddActivity.this, getResources()
													.getString(R.string.dataSumbit));
									dialog.show();
									new Thread(new Runnable() {
										public void run() {
											spandTimeMethod();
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

		// Set by spandTimeMethod when the server stored the client.
		private volatile boolean addSucceeded;

		/**
		 * Runs after every request. It dismisses the loading dialog and, only when the client was
		 * added, resets the fields to their initial values and, while the screen is open, asks
		 * whether to add another client.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();				
				if (!addSucceeded || isFinishing()) {
					return;
				}
				etCompanyName.setText("");
				etPhone.setText("--");
				etAddress.setText("--");
				showChooseDialog(ClientAddActivity.this, getResources().getString(R.string.AddSuccess), getResources().getString(R.string.isContinueAdd));
			}
		};

		/**
		 * Runs on the worker thread. It clears addSucceeded first, so a failed retry after an
		 * earlier success does not reset the form again. The trimmed fields are read once for the
		 * locally stored Client and again for the request parameters.
		 */
		private void spandTimeMethod() {
			addSucceeded = false;
			String compyname = etCompanyName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			String officeaddrs = etAddress.getText().toString().trim();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("version", ""+UtilData.serverVersion));
			list.add(new BasicNameValuePair("method", "saveOrUpdateClient"));
			list.add(new BasicNameValuePair("uid", ""+UtilData.id));
			list.add(new BasicNameValuePair("key", ""+UtilData.key));
			list.add(new BasicNameValuePair("sid", ""+UtilData.serverId));
			list.add(new BasicNameValuePair("name", etCompanyName.getText().toString().trim()));
			list.add(new BasicNameValuePair("phone", etPhone.getText().toString().trim()));
			list.add(new BasicNameValuePair("address", etAddress.getText().toString().trim()));
			String result = UtilData.search(list);
			// A null result from UtilData.search shows the generic add-failure toast and leaves
			// addSucceeded false.
			if (result != null) {
				String jsonstr = result.toString();
				try {
					JSONObject json = new JSONObject(jsonstr);
					boolean flag = json.getBoolean("success");
					if (flag) {
						Client client = new Client();
						// The new id comes from data.id in the reply. A success reply without that
						// object or field throws JSONException, which shows the failure toast and
						// leaves addSucceeded false, so nothing is stored.
						JSONObject everyJsonObject = json.getJSONObject("data");
						int clientId = everyJsonObject.getInt("id");
						client.setId(clientId);
						client.setName(compyname);
						client.setPhone(phone);
						client.setOfficeAddr(officeaddrs);
						// Entries are keyed by the id as a decimal string; for example, id 42 is
						// stored under "42".
						UtilData.clients_all.put(String.valueOf(clientId), client);
						Intent intent = new Intent();
						// Once any add in this screen succeeds, result code 100 stays set, so the
						// starter of this screen receives 100 when it later finishes, even if
						// later attempts fail.
						ClientAddActivity.this.setResult(100,intent);
						addSucceeded = true;
											
					} else {
						if(json.has("msg")){
							String msg = json.getString("msg");
							// An empty server message gets the local failure text appended, so ""
							// becomes just that text.
							if(msg.isEmpty()){
								msg += getResources().getString(R.string.addClientFail );
							}
							// For CN the server message is shown unchanged. For US and TW, two
							// fixed server messages are replaced with the localized msg1 and msg2
							// strings before being shown; any other message, and any other locale, shows it unchanged.
							if ("zh-CN".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())) {
								new ToastThread(msg, ClientAddActivity.this,
										1).start();
							} else if ("en-US".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())) {
								if (msg.equalsIgnoreCase("客户名称已存在!")) {
									msg =getResources().getString(R.string.msg1);
									new ToastThread(msg, ClientAddActivity.this,
											1).start();
								} else if (msg.equalsIgnoreCase("此组名已经存在请重新输入!")) {
									msg = getResources().getString(R.string.msg2);
									new ToastThread(msg, ClientAddActivity.this,
											1).start();
								} else {
									new ToastThread(msg, ClientAddActivity.this, 1).start();
								}
							} else if ("zh-TW".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())) {
								if (msg.equalsIgnoreCase("客户名称已存在!")) {
									msg = getResources().getString(R.string.msg1);
									new ToastThread(msg, ClientAddActivity.this,
											1).start();
								} else if (msg.equalsIgnoreCase("此组名已经存在请重新输入!")) {
									msg = getResources().getString(R.string.msg2);
									new ToastThread(msg, ClientAddActivity.this,
											1).start();
								} else {
									new ToastThread(msg, ClientAddActivity.this, 1).start();
								}
								
							} else {
								new ToastThread(msg, ClientAddActivity.this, 1).start();
							}
						} else {
							new ToastThread(R.string.addClientFail, ClientAddActivity.this, 1).start();
						}
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					new ToastThread(R.string.addClientFail, ClientAddActivity.this, 1).start();
				}
			} else {
				new ToastThread(R.string.addClientFail, ClientAddActivity.this, 1).start();
			}

		}

		/**
		 * Back finishes the screen, returning any result set by a successful add, and still passes
		 * the key on to the default handling.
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
	
		/**
		 * Raises UtilData.isDialogShowed while the dialog is open and lowers it on either button.
		 * OK only closes the dialog, leaving the form that handler already reset ready for the
		 * next client; cancel also finishes the screen.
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
			// dialog stays null until a submission passes validation, so there may be nothing to
			// dismiss.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

}
