/*
 * Lets the user type text and post it to the server as a "notice" request. Pressing submit first
 * checks the server version kept in GlobalApplication against a fixed minimum, then requires
 * non-blank text. It shows a loading dialog and sends a POST with the session fields from EXData.
 * The callback closes the dialog and, on a success flag, toasts and closes the screen. Otherwise
 * it toasts an error.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lantaria.application.GlobalApplication;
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

public class GongGaoActivity extends Activity implements  View.OnClickListener{

	
	@ViewInject(R.id.btn_back)
	private Button btn_back;
    @ViewInject(R.id.btn_sub)
    private Button btn_sub;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    /**
     * Kept as a field so the asynchronous callbacks can dismiss it; each submit replaces it.
     */
    private Dialog dialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_gao);
		
		ViewUtils.inject(this);
		btn_back.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		
	}

	/**
	 * Returns true without adding items, so the menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sub:
			// Servers reporting a version below this minimum get a toast instead of a request.
			if(GlobalApplication.getInstance().gpsonline_ver >= 20150428){
				sendGongGao();
			}else{
				ToastUtils.show(this, getResources().getString(R.string.serverVersionLow));
			}
			break;

		default:
			break;
		}
	}

	private void sendGongGao() {
		String content=et_content.getText().toString();
		if(validata(content)){
			 dialog =UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
			dialog.show();
			
			// Endpoint is fixed at port 89 on the host held in EXData.sip.
			String url= "http://"+EXData.sip+":89/gpsonline/NBAPI";
			
			HttpUtils http = new HttpUtils();
			// Socket timeout of 30000 ms (30 s); after it the failure callback runs.
			http.configSoTimeout(30000);
			RequestParams params = new RequestParams();
			// All parameters go in the form body; the numeric fields are turned into strings by
			// concatenation with "".
			params.addBodyParameter("version", "" + EXData.version);
			params.addBodyParameter("method", "notice");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("sid", "" + EXData.sid);
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("content", content);
			

			http.send(HttpRequest.HttpMethod.POST,
					url, params, new RequestCallBack<String>() {

						// Network or HTTP failure: close the dialog and show the generic error
						// toast; the screen stays open so the text can be resent.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							ToastUtils.show(GongGaoActivity.this, getResources().getString(R.string.requestback));
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							dialog.dismiss();
							String result = res.result;
							// A null body only closes the dialog, with no toast.
							if (result != null) {
								JSONObject jsonObject = HelpUtil
										.getJSONObject(result);

								try {
									// A response without a boolean "success" key throws
									// JSONException, which is printed; no toast is shown and the
									// screen stays open.
									if (jsonObject.getBoolean("success")) {
										ToastUtils.show(GongGaoActivity.this, getResources().getString(R.string.gonggaosuccess));
										finish();
									}else{
										ToastUtils.show(GongGaoActivity.this, getResources().getString(R.string.requestback));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
	
	/**
	 * Rejects null, empty or whitespace-only text (for example "   ") with a toast and returns
	 * false; otherwise returns true.
	 */
	private boolean validata(String content){
		if(content==null||"".equals(content.trim())){
			UpdateUi.showToast(this, R.string.inputContent, 0);
			return false;
		}
		return true;
	}
}
