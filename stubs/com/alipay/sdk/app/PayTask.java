// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): billing is not available here, so
// every payment answers unpaid (resultStatus 6001), never success (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "The payment service is not available here.");
		result.put("result", "");
		return result;
	}

	public String getVersion() {
		return "stand-in";
	}
}
