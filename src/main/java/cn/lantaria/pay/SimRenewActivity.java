/*
 * Screen for topping up a vehicle's SIM card. onCreate wires the buttons, then InitData reads the
 * Vehicle passed as the "vehicle" intent extra, shows its mobile number and asks the server for
 * the amount due. The pay button relies on the request, flag and money fields that the query
 * callback fills. It posts the amount and SIM number to a second endpoint, whose "data" string is
 * handed to PayTask.payV2 on a worker thread. mHandler then turns the result map into a success or
 * failure toast on the main thread.
 */
package cn.lantaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SimRenewActivity extends Activity implements View.OnClickListener {
	private Button btnpay;
	private Button ex_fankhui_backBtn;
	private TextView simnumber;
	private TextView refrashmoney;
	private TextView simmoney;
	private Context context;
	private Vehicle vehicle;
	/**
	 * Becomes true after the first successful HTTP response and is never reset, so a later refresh
	 * leaves it true even if that query fails.
	 */
	private boolean request = false;
	private double money = 0;
	private boolean  flag;
	
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_renew);
		context = this;
		InitView();
		InitData();
	}

	private void InitView() {
		btnpay = (Button) findViewById(R.id.btnpay);
		btnpay.setOnClickListener(this);
		
		simnumber = (TextView) findViewById(R.id.simnumber);
		simmoney = (TextView) findViewById(R.id.simmoney);
		refrashmoney = (TextView) findViewById(R.id.refrashmoney);
		refrashmoney.setOnClickListener(this);
		
		ex_fankhui_backBtn = (Button) findViewById(R.id.ex_fankhui_backBtn);
		ex_fankhui_backBtn.setOnClickListener(this);

	}

	private void InitData() {
		this.vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle");
		// With no vehicle or no mobile number, nothing is sent and request stays false, so the pay
		// button only shows the querying-amount toast.
		if(vehicle==null || (vehicle!=null && vehicle.getMobile()==null)){
			
		}else{
		// xUtils' task controller posts the runnable to the UI thread.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				simnumber.setText(vehicle.getMobile());
			}
		});
		String url = "http://pay-service.example:8089/etm/public/pkprc.action";
		HttpUtils http = new HttpUtils(60000);
		RequestParams params = new RequestParams();
		// The body is built by string concatenation. Mobile "139" with client id "7" gives
		// {"simids":"139","cltid":7}, while a null or empty client id gives {"simids":"139"}.
		String json = "{\"simids\":\"" + vehicle.getMobile() + "\"";
		if (vehicle.getClientId() != null) {
			if (!vehicle.getClientId().equals(""))
				json += ",\"cltid\":" + vehicle.getClientId() + "}";
			else
				json += "}";
		} else
			json += "}";
		params.addBodyParameter("json", json);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						// Set before parsing, so a response with flag false or with unparseable
						// JSON still counts as a completed query.
						request = true;
						JSONObject jsonObject = HelpUtil.getJSONObject(result);
						try {
							flag = jsonObject.getBoolean("flag");
							if(flag){
								money = HelpUtil.convertDoubleKey(jsonObject, "data");
								// Amounts below 0.1 only raise a toast: the pay button is enabled
								// only in the other branch, and money keeps the low value.
								if(money<0.1){
									ToastUtils.show(context, "金额不能为空或零");
								}else{
									x.task().post(new Runnable() {
										@Override
										public void run() {
											simmoney.setText(money+"");
											btnpay.setEnabled(true);
										}
									});
								}
							}else{
								ToastUtils.show(context, "提示:获取金额信息失败");
							}
						} catch (JSONException e) {
						}
					}
				});
		}
	}

	private void simdata(){
		String url = "http://pay-service.example:8089/etm/zhifu/android_data.action";
		HttpUtils http = new HttpUtils(60000);
		RequestParams params = new RequestParams();
		// The amount is sent as Java's double text, for example "30.0" rather than "30".
		params.addBodyParameter("m", money+"");
		params.addBodyParameter("sim", vehicle.getMobile());
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
System.out.println(result);
						JSONObject jsonObject = HelpUtil.getJSONObject(result);
						try {
							if(jsonObject.getBoolean("flag")){
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										try {
										PayTask alipay = new PayTask(SimRenewActivity.this);
										// payV2 blocks until the payment flow ends, so it runs on
										// payThread. The result map is passed to mHandler so that
										// the toast is shown on the main thread.
										Map<String, String> result = alipay.payV2(jsonObject.getString("data"), true);
										Log.i("msp", result.toString());

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
										} catch (Exception e) {
										}
									}
								};

								// 必须异步调用
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

	/**
	 * Created on the main thread while the activity is being constructed, so it handles messages
	 * on the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Only SDK_PAY_FLAG messages are handled; messages with any other what value
					// are ignored.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					System.out.println(resultStatus);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(SimRenewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SimRenewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Shows the payment SDK's version string as a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ex_fankhui_backBtn:
			finish();
			break;
		case R.id.refrashmoney:
			// Re-runs the full query, which also re-posts the SIM number to the text view.
			InitData();
			break;
		case R.id.btnpay:
			if(request){
				// Payment proceeds only after a successful query with flag true, and only when
				// both text views are non-blank once spaces are removed. Otherwise the
				// not-this-device's-SIM toast is shown.
				if(flag && vehicle!=null && !simmoney.getText().toString().replace(" ", "").equals("") && !simnumber.getText().toString().replace(" ", "").equals("")){
					try{
						// The amount is read back from the text view instead of taken from money.
						// A parse failure shows the payment-failed toast instead of calling
						// simdata.
						Double m  = Double.valueOf(simmoney.getText().toString());
						money = m;
					simdata();
					}catch(Exception e){
						ToastUtils.show(context, "支付失败");
					}
				}else{
					Toast.makeText(this, "非本台sim卡", 2000).show();
				}
			}else{
				Toast.makeText(this, "正在查询金额", 2000).show();
			}
			break;
		default:
			break;
		}
	}
}
