/*
 * Shows one text page with the SIM details of the vehicle in the "vehicle" extra. Without a
 * vehicle, a notice is shown instead.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.guangdong135.monitor.R;

/**
 * SIM lookup: the SIM facts of the "vehicle" extra (card number, terminal, owner, expiry).
 */
public class SimSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_show);
		((TextView) findViewById(R.id.show_title)).setText("SIM卡查询");
		findViewById(R.id.show_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Vehicle vhc = (Vehicle) getIntent().getSerializableExtra("vehicle");
		TextView text = (TextView) findViewById(R.id.show_text);
		if (vhc == null) {
			text.setText("没有选择车辆");
			return;
		}
		// The mobile number is preferred when it is non-empty; otherwise the sim field is used.
		String sim = vhc.getMobile() != null && vhc.getMobile().length() > 0 ? vhc.getMobile() : vhc.getSim();
		String type = "";
		if (vhc.getMobileId() != null) {
			// Looks up a string resource named after the type id (id 3 gives "mobileType3"). The
			// raw number is shown if no such resource exists.
			int res = getResources().getIdentifier("mobileType" + vhc.getMobileId(), "string", getPackageName());
			type = res != 0 ? getString(res) : String.valueOf(vhc.getMobileId());
		}
		// Zero or negative days are shown as expired.
		int days = vhc.getOverdueDays();
		text.setText("车辆：" + vhc.getName()
				+ "\nSIM卡号：" + value(sim)
				+ "\n终端号：" + value(vhc.getGprs())
				+ "\n终端类型：" + type
				+ "\n车主：" + value(vhc.getOwner())
				+ "\n联系电话：" + value(vhc.getPhone())
				+ "\n服务期：" + (days > 0 ? "剩余" + days + "天" : "已过期"));
	}

	/**
	 * Keeps "null" out of the text.
	 */
	private static String value(String s) {
		return s == null ? "" : s;
	}
}
