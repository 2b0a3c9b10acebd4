/*
 * Shows the activity_exgui_ji_bao_biao layout as a screen, with no behavior of its own beyond
 * that.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.guangdong135.monitor.R;

public class EXGuiJiBaoBiaoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exgui_ji_bao_biao);
	}
}
