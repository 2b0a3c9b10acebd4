/*
 * Screen whose only behaviour is a back button that closes it.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.guangdong135.monitor.R;

public class HuoyuVhcActivity extends Activity implements View.OnClickListener {
	private Context context;
	private Button backbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoyuncheliang);
		this.context=this;
		InitView();
	}
	public void InitView(){
		// The id back_vhcinfo is looked up in this screen's own layout, activity_huoyuncheliang.
		backbtn=(Button)findViewById(R.id.back_vhcinfo);
		backbtn.setOnClickListener(this);
	}
	/**
	 * Clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_vhcinfo:
			finish();
			break;
		}
		
	}
	
}
