/*
 * Menu screen with two buttons: back closes it, and the other opens HuoyuVhcActivity.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.guangdong135.monitor.R;

public class HuoyuActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds this activity so the click handler can start the next screen from it.
	 */
	private Context context;
	private Button backbtn;
	private Button cheliangziliao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoyun);
		this.context=this;
		InitView();
	}
	public void InitView(){
		backbtn=(Button)findViewById(R.id.back_vhcinfo);
		cheliangziliao=(Button)findViewById(R.id.cheliangziliaoxinxi);
		backbtn.setOnClickListener(this);
		cheliangziliao.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_vhcinfo:
			finish();
			break;
		// Opens the vehicle screen on top of this one; this screen stays in the back stack.
		case R.id.cheliangziliaoxinxi:
			Intent intent=new Intent(context, HuoyuVhcActivity.class);
			context.startActivity(intent);
		}
	}
}
