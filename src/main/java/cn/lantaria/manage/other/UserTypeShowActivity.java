/*
 * Offers the user levels 2 and -1 as tappable rows, shown according to UtilData.userType, and
 * returns the tapped level to the caller. initMainView chooses which rows are visible and
 * clickable; onClick finishes with result 222, putting the level in IntentPutLevel and its
 * localized label in typeName.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

public class UserTypeShowActivity extends Activity implements android.view.View.OnClickListener {
	
	private static int REQUEST_CODE;
	
	private Button btn_back;
	private TextView manage_title;
	private RelativeLayout rl_level2,rl_level_1;
	private Dialog dialog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_usertype);
		initMainView();
	}
	private void initMainView(){
		btn_back=(Button) findViewById(R.id.btn_back);
		rl_level2=(RelativeLayout) findViewById(R.id.rl_level2);
		rl_level_1=(RelativeLayout) findViewById(R.id.rl_level_1);
		// userType 2 shows only the level -1 row; -1 hides both rows, leaving only the back
		// button; any other value shows both.
		if(UtilData.userType==2){
			rl_level2.setVisibility(View.GONE);
			rl_level_1.setOnClickListener(this);
		}else if(UtilData.userType==-1){
			System.out.println("进入判断");
			rl_level2.setVisibility(View.GONE);
			rl_level_1.setVisibility(View.GONE);
		}else{
			rl_level2.setVisibility(View.VISIBLE);
			rl_level_1.setVisibility(View.VISIBLE);
			rl_level2.setOnClickListener(this);
			rl_level_1.setOnClickListener(this);
		}
		btn_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Built on every click but filled and returned only for the two level rows.
		Intent theIntent=new Intent();
		switch(v.getId()){
			case R.id.btn_back:
				// The back button finishes without setting a result.
				finish();
				overridePendingTransition(0,R.anim.pull_left_in);
			break;
			case R.id.rl_level2:
				// Level 2 goes back with its label read from the string resources.
				theIntent.putExtra("IntentPutLevel", 2);
				theIntent.putExtra("typeName", getResources().getString(R.string.managerLevel2));
				setResult(222,theIntent);
				finish();
				overridePendingTransition(0,R.anim.pull_left_in);
			break;
			case R.id.rl_level_1:
				// Level -1 goes back the same way with its own label.
				theIntent.putExtra("IntentPutLevel", -1);
				theIntent.putExtra("typeName", getResources().getString(R.string.managerLevel_1));
				setResult(222,theIntent);
				finish();
				overridePendingTransition(0,R.anim.pull_left_in);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
				// The back key finishes with the same exit animation, and the event is still
				// passed on to super.
				finish();
				overridePendingTransition(0,R.anim.pull_left_in);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
}
