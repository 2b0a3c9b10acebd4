/*
 * Shows the activity_exdriver_add layout only; it reads no input and registers no listeners.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.guangdong135.monitor.R;

public class EXDriverAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exdriver_add);
	}

}
