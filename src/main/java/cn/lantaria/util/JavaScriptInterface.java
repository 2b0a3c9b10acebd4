/*
 * Holds an activity and a target activity class; startDetail launches that class for result with
 * the given id and type, a fixed whitch of -1, then a left-push transition.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.content.Intent;

import cn.guangdong135.monitor.R;

public class JavaScriptInterface {
	private Activity context = null;
	private Class<? extends Activity> clazz = null;
	
	public JavaScriptInterface(Activity context,Class<? extends Activity> clazz){
		this.context = context;
		this.clazz = clazz;
	}
	
	public void startDetail(int id,int type){
		System.out.println("JS Call Java Interface...");
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("whitch", -1);
		intent.setClass(context, clazz);
		// Request code 1 identifies this launch in the calling activity's onActivityResult.
		context.startActivityForResult(intent, 1);//启动Activity
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
