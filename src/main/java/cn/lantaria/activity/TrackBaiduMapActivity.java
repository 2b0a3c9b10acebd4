/*
 * Initialises the Baidu map SDK, inflates the track layout and reads the vehicle id, vehicle name
 * and playback type from the launching intent. It then turns the playback type into two flags,
 * isPoint and isAllTrack.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.guangdong135.monitor.R;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.ViewUtils;

public class TrackBaiduMapActivity extends Activity {
	private int vhcId = -1;
	private String vhcName = null;
	private int playBackType = -1;

	private boolean isPoint;
	private boolean isAllTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before setContentView inflates a layout containing its
		// map views.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.vhc_track);
		 ViewUtils.inject(this);

		Intent intent = getIntent();
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		playBackType = intent.getIntExtra("playBackType", -1);

		// Type 0 sets point mode and type 1 clears both flags. Type 2 sets isAllTrack but leaves
		// isPoint as it was, and any other value keeps both flags false.
		if (playBackType == 0) {
			isPoint = true;
			isAllTrack = false;
		} else if (playBackType == 1) {
			isPoint = false;
			isAllTrack = false;
		} else if (playBackType == 2) {
			isAllTrack = true;
		}

	}
}
