/*
 * Collects feedback (title, phone, content and a qq field) and posts it to the server. onCreate
 * sets the layout, injects the annotated view fields and then wires the two buttons, in that
 * order, since the fields are null before injection. submitSugg checks that all four inputs are
 * non-blank, shows a loading dialog and POSTs the form together with identity fields picked from
 * EXData.kind. A reply whose "flag" is true shows a success toast and closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lantaria.data.EXData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 信息反馈
 */
public class EXFanKuiActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ex_fankhui_backBtn)
	private Button ex_fankhui_backBtn;
	@ViewInject(R.id.etSugtitle)
	private EditText etSugtitle=null;
	@ViewInject(R.id.etSugtel) 
	private EditText etSugtel=null;
	@ViewInject(R.id.etSugcontent)
	private EditText etSugcontent=null;
	@ViewInject(R.id.etqq)
	private EditText etqq=null;
	@ViewInject(R.id.btnSubmit)
	private Button btnSubmit=null;
	
	/**
	 * Loading dialog for the request in progress; both callbacks dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_fan_kui);
		// Must come after setContentView, because injection looks the views up in the layout that
		// was set.
		ViewUtils.inject(this); // 注入view和事件
		// 初始化
		initData();
	}

	private void initData() {
		ex_fankhui_backBtn.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_fankhui_backBtn:
			finish();
			break;
		case R.id.btnSubmit:
			submitSugg();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送请求，提交建议
	 */
	private void submitSugg() {
		String title = etSugtitle.getText().toString();
		String content = etSugcontent.getText().toString();
		String phone = etSugtel.getText().toString();
		String qqString=etqq.getText().toString();
		// Validation shows its own toast, so an invalid form returns without contacting the
		// server.
		if (!validata(title, phone, content,qqString))
			return;
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(
				R.string.dataSumbit));
		dialog.show();
		String sugUrl = "http://app.vendor.example/manager/suggestionAction_saveSuggestion.action";
		HttpUtils httpUtils = new HttpUtils();
		// A 30000 ms socket timeout, that is 30 seconds, before the failure callback runs.
		httpUtils.configSoTimeout(30000);
		RequestParams params = new RequestParams();

		// Title, phone and qq are sent trimmed, but content is sent exactly as typed.
		params.addBodyParameter("form.title", title.trim());
		params.addBodyParameter("form.content", content);
		params.addBodyParameter("form.phone", phone.trim());
		params.addBodyParameter("form.type", "2");
		params.addBodyParameter("form.qq", qqString.trim());
		params.addBodyParameter("form.code", -1 + "");

		// A kind of -1 sends server and user ids of "0". Otherwise the server id is sent, plus the
		// user id for kind 0 or the vehicle id for kind 1. Any other kind sends only the server
		// id.
		if (EXData.kind == -1) {
			params.addBodyParameter("form.serverId", 0 + "".trim());
			params.addBodyParameter("form.userId", 0 + "".trim());
		} else {
			params.addBodyParameter("form.serverId", EXData.sid + "".trim());
			if (EXData.kind == 0) {
				params.addBodyParameter("form.userId", EXData.uid + "".trim());
			} else if (EXData.kind == 1) {
				params.addBodyParameter("form.vehicleId", EXData.vid + "".trim());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, sugUrl, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The dialog is closed first on both paths, so it never outlives the
						// request.
						dialog.dismiss();
						ToastUtils.show(EXFanKuiActivity.this,
								getResources().getString(R.string.requestback));
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						String jsonStr = responseInfo.result;
						if (jsonStr != null) {
							JSONObject jsonObject = HelpUtil.getJSONObject(jsonStr);
							try {
								// A false or missing flag leaves the screen open with no message;
								// a missing key is only printed.
								if (jsonObject.getBoolean("flag")) {
									ToastUtils
											.show(EXFanKuiActivity.this,
													getResources()
															.getString(
																	R.string.fankuisuccess));
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Fields are checked in the order title, phone, content, qq, and only the first blank one is
	 * reported. For example, title "A" with a phone of spaces gives the inputContact toast and
	 * false.
	 */
	private boolean validata(String title, String phone, String content,String qq) {
		boolean result = false;

		if (title != null && !"".equals(title.trim())) {
			if (phone != null && !("".equals(phone.trim()))) {
				if (content != null && !("".equals(content.trim()))) {
					if(qq != null && !("".equals(qq.trim()))){
						result = true;
					}else{
						// A blank qq reports the same inputContent message as blank content.
						UpdateUi.showToast(EXFanKuiActivity.this,R.string.inputContent, 0);
					}
				} else {
					UpdateUi.showToast(EXFanKuiActivity.this,R.string.inputContent, 0);
				}
			} else {
				UpdateUi.showToast(EXFanKuiActivity.this,R.string.inputContact, 0);
			}
		} else {
			UpdateUi.showToast(EXFanKuiActivity.this,R.string.inputTitel, 0);
		}
		return result;
	}

}
