/*
 * Screen that creates a group owned by a chosen client. initMainView fills the form defaults: an
 * empty name and owner, and 10 for both the user and vehicle counts. The owner button opens
 * ClientShowActivity for a result, and a reply with code 99 stores the client id in ownClientId
 * and shows the client's name. The finish button runs Update, which validates the form and runs
 * groupAdd on a worker thread behind a loading dialog. On success groupAdd stores a new
 * GroupInUser and a new Group in UtilData's two maps, sets result 99 and raises addSucceeded. The
 * handler reads that flag to reset the form and ask whether to add another group.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.pojo.Group;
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

/**
 * 集团添加UI界面
 */
public class GroupAddActivity extends Activity implements View.OnClickListener {

	private static // 集团Id
	int groupId;
	private static // 集团名
	String group_name;
	private static // 车辆数
	String group_vhcCount;
	private static // 用户数
	String group_userCount;

	private ProgressDialog pd;

	private Button btn_back; // 返回按钮
	private TextView btn_finish; // 完成按钮
	private TextView tv_titles; // Activity标题
	// 输入控件
	private EditText etGroupName;
	private EditText etVhcCount;
	private EditText etClientCount;
	private TextView tv_showOwnClient;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	private int lastItem = -1;

	private View oldView;

	// 请求码
	private static int REQUEST_CODE;

	private Button btnOwnClient;

	private Dialog dialog = null;

	Intent intentToManage = new Intent();

	GroupInUser theGroup = new GroupInUser();
	// Set by groupAdd when the server stored the group.
	private volatile boolean addSucceeded;
	// 联网操作结束后重置输入并询问是否继续添加
	Handler handler = new Handler() {
		// Runs after every groupAdd call. It dismisses the dialog and, only when the group was
		// added, restores the form defaults and, while the screen is open, asks whether to add
		// another group.
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (!addSucceeded || isFinishing()) {
				return;
			}
			etGroupName.setText("");
			tv_showOwnClient.setText("");
			etClientCount.setText("10");
			etVhcCount.setText("10");
			showChooseDialog(
					GroupAddActivity.this,
					getResources()
							.getString(R.string.AddSuccess),
					getResources().getString(R.string.isContinueAdd));
		}
	};
	/**
	 * Set only in onActivityResult and 0 until a client is picked. Because the field is static, it
	 * keeps the last choice across instances of this screen.
	 */
	private static int ownClientId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_group_add);
		Intent intent = getIntent();
		groupId = intent.getIntExtra("groupId", -1);
		group_name = intent.getStringExtra("group_name");
		group_vhcCount = intent.getStringExtra("group_vhcCount");
		group_userCount = intent.getStringExtra("group_userCount");
		initMainView();
	}

	/**
	 * 初始化控件并设置添加集团的默认信息
	 */
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		btnOwnClient = (Button) findViewById(R.id.btnOwnClient);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.groupAdd));
		// 隐藏的textView
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView) findViewById(R.id.textView3);
		// 获取输入的信息
		tv_showOwnClient = (TextView) findViewById(R.id.tv_showOwnClient);
		etGroupName = (EditText) findViewById(R.id.etGroupName);
		etClientCount = (EditText) findViewById(R.id.etClientCount);
		etVhcCount = (EditText) findViewById(R.id.etVhcCount);

		// 初始化控件
		etGroupName.setText("");
		tv_showOwnClient.setText("");
		etClientCount.setText("10");
		etVhcCount.setText("10");

		// 注册监听事件
		btn_back.setOnClickListener(this);
		this.btn_finish.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
	}

	// 添加前查输入信息是否真确
	public void Update() {
		// 判断传过来的各输入的正确性
		// 集团名字
		String companyName = etGroupName.getText().toString().trim();
		if (companyName.equals("")) {
			new ToastThread(R.string.groupNameEmpty, this,
					1).start();
			return;
		}
		if (companyName.length() > 16) {
			new ToastThread(R.string.groupNameTooLang, this,
					1).start();
			return;
		}
		// 用户数
		String userCount = etClientCount.getText().toString().trim();
		// The user and vehicle counts are checked only for length, up to 11 and 10 characters.
		// They are sent to the server as the raw trimmed text.
		if (userCount.length() > 11) {
			new ToastThread(R.string.userCountTooLang, this,
					1).start();
			return;
		}
		// 车辆数
		String vhcCount = etVhcCount.getText().toString().trim();
		if (vhcCount.length() > 10) {
			new ToastThread(R.string.vhcCountTooLang, this,
					1).start();
			return;
		}
		// 所有者
		if (tv_showOwnClient.getText().toString().equals("")) {
			new ToastThread(R.string.ownClientEmpty, this,
					1).start();
			return;
		}

		dialog = UpdateUi.createLoadingDialog(this,
				this.getResources().getString(R.string.logining));
		// 显示加载对话框
		dialog.show();

		// 开启子线程进行联网操作
		new Thread(new Runnable() {
			public void run() {
				groupAdd();
				// 通知异步任务结束
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 添加集团的联网操作方法 成功后将新集团存入集团列表和树形列表 失败则提示服务端返回的信息
	 */
	private void groupAdd() {
		// Cleared before every request so the handler cannot act on a success left over from an
		// earlier add. It is written here on the worker thread and read by the handler on the main
		// thread.
		addSucceeded = false;
		String groupName = etGroupName.getText().toString().trim();
		String ucount = etClientCount.getText().toString().trim();
		String vcount = etVhcCount.getText().toString().trim();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", UtilData.serverVersion + ""));
		list.add(new BasicNameValuePair("method", "saveOrUpdateGroup"));
		list.add(new BasicNameValuePair("uid", UtilData.id + ""));
		list.add(new BasicNameValuePair("key", UtilData.key + ""));
		list.add(new BasicNameValuePair("sid", UtilData.serverId + ""));
		list.add(new BasicNameValuePair("name", groupName));
		list.add(new BasicNameValuePair("ucount",ucount+""));
		list.add(new BasicNameValuePair("vcount",vcount+""));
		list.add(new BasicNameValuePair("cid", ownClientId + ""));// 集团所有者的Id值
		// The url is used only to build the log line below; the request itself goes through
		// UtilData.search with the list above.
		String url="http://"+UtilData.address+":89/gpsonline/NBAPI";
		System.out.println("url++++++"+url+"?version="+UtilData.serverVersion+"&"+
							 "method=saveOrUpdateGroup"+"&"+
							 "uid="+UtilData.id+"&"+
							 "key=***"+"&"+
							 "sid="+UtilData.serverId+"&"+
							 "name="+groupName+"&"+
							 "ucount="+ucount+"&"+
							 "vcount="+vcount+"&"+
							 "cid="+ownClientId);
		String result = UtilData.search(list);
		try {
			if (result != null) {
				// 取得响应转换成String
				String jsonstr = result.toString();
				try {
					// A parse error or a missing success field throws JSONException, which the
					// inner catch reports with the generic add-failure toast.
					JSONObject json = new JSONObject(jsonstr);
					boolean flag = json.getBoolean("success");
					if (flag) {
						//创建POJO对象

						GroupInUser theGroup=new GroupInUser();
						Group theTreeGroup=new Group();
						
						// data must carry integer id, ucount, vcount and cid and a string name.
						// Any missing field throws JSONException into the same catch.
						JSONObject everyJsonObject=json.getJSONObject("data");
						int groupId=everyJsonObject.getInt("id");
						String gname=everyJsonObject.getString("name");
						int uc=everyJsonObject.getInt("ucount");
						int vc=everyJsonObject.getInt("vcount");
						int cid=everyJsonObject.getInt("cid");
						theGroup.setId(groupId);
						theGroup.setName(gname);
						theGroup.setUserCount(uc);
						theGroup.setVhcCount(vc);
						theGroup.setClientId(cid);

						theTreeGroup.setId(groupId);
						theTreeGroup.setName(gname);
						// A newly created group starts in the tree map with 0 in total and 0
						// online.
						theTreeGroup.setTotal(0);
						theTreeGroup.setOnlines(0);

						// Both maps are keyed by the id as text, for example id 42 is stored under
						// "42". A put with an existing key replaces the earlier entry.
						UtilData.GroupInUsers.put(String.valueOf(groupId)
								, theGroup);

						
						UtilData.vhc_group.put(String.valueOf(groupId)
								, theTreeGroup);

						System.out.println("theTreeGroup.name"+theTreeGroup.getName());
						// 设置返回结果
						Intent intent = new Intent();
						setResult(99, intent);
						// This is set as the last step, so a JSONException anywhere in reading
						// data leaves it false and the handler skips the reset and the continue
						// prompt.
						addSucceeded = true;
					} else {
						if (json.has("msg")) {
							String msg = json.getString("msg");
							// An empty msg becomes the generic add-failure text. When the reply
							// has no msg key, nothing is shown and addSucceeded stays false.
							if (msg == null || msg.equals("")) {
								msg += (getResources().getString(
										R.string.addGroupFail) + "");
							}
							new ToastThread(msg, this, 1)
									.start();
						}
					}
				} catch (JSONException e) {
					new ToastThread(R.string.addGroupFail, this, 1)
							.start();
				}
			} else {
				// A null result from UtilData.search also ends in the generic add-failure toast.
				new ToastThread(R.string.addGroupFail, this, 1)
						.start();
			}
		} catch (Exception e) {
			new ToastThread(R.string.addGroupFail, this, 1)
					.start();
		}
	}

	/**
	 * 按下手机键响应的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		case R.id.btnOwnClient:// 显示选中集团所有者的按钮事件
			// 新建一个Intent用于跳到所有者选择界面
			Intent intentToAdd = new Intent(this, ClientShowActivity.class);
			// 通过startActivityForResult方法调用
			// 此方法等被调用的界面finish后会返还值 所以由此方法跳转后调用的界面需要执行setResult方法
			startActivityForResult(intentToAdd, REQUEST_CODE);
			break;
		case R.id.btn_finish:
			// 校验输入后进行添加信息联网操作
			Update();
			break;
		}
	}

	@Override
	/**
	 * startActivityForResult后返回的情况相对应
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing assigns REQUEST_CODE, so this check and the startActivityForResult call in
		// onClick both use the default value 0. Only code 99 updates the owner, and it reads
		// clientName and clientId from data. Any other code, such as the picker being closed
		// without a choice, keeps the previous owner.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 99:
				String ownClient = data.getStringExtra("clientName");
				int clientId = data.getIntExtra("clientId", -1);
				ownClientId=clientId;
				tv_showOwnClient.setText(ownClient);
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
		// The dialog stays null if no submit ever passed validation, so it is dismissed only when
		// one was created.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showChooseDialog(Activity activity, String title,
			String content) {
		// UtilData.isDialogShowed stays true while this prompt is open, and both buttons clear it
		// before or after closing the dialog.
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		// 确认按钮：关闭对话框继续添加
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		// 为title赋值
		TextView show_message_name = (TextView) window
				.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		// 为内容赋值
		TextView show_message_content = (TextView) window
				.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
		// Continue: the form was already reset by the handler, so closing the dialog leaves an
		// empty form ready for the next group.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				dlg.cancel();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		// 取消按钮：关闭对话框并结束该Activity
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
				finish();
			}
		});
	}
}
