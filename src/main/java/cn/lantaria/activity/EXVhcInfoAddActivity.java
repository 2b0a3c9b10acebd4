/*
 * Shows the activity_exvhc_info_add layout with no data loading and no listeners.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.guangdong135.monitor.R;

public class EXVhcInfoAddActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exvhc_info_add);
	}
}
