package cn.lantaria.ui;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

/**
 * 
 * 类描述:多线程方式显示toast提示框
 */
public class ToastThread extends Thread {
	private String msg;
	private Activity activity; 
	private int length = 0;//显示时长
	
	/**
	 * 构造函数
	 * @param msg 文本信息
	 * @param activity 需要显示toast提示框的 activity
	 */
	public ToastThread(int msg, Activity activity) {
		this.msg = activity.getResources().getString(msg);
		this.activity = activity;
	}
	
	/**
	 * 构造函数
	 * @param msg 文本信息
	 * @param activity 需要显示toast提示框的 activity
	 * @param length 显示时长
	 */
	public ToastThread(int msg, Activity activity, int length) {
		this.msg = activity.getResources().getString(msg);
		this.activity = activity;
		this.length = length;
	}
	
	/**
	 * 构造函数
	 * @param msg 文本信息
	 * @param activity 需要显示toast提示框的 activity
	 */
	public ToastThread(String msg, Activity activity) {
		this.msg = msg;
		this.activity = activity;
	}
	
	/**
	 * 构造函数
	 * @param msg 文本信息
	 * @param activity 需要显示toast提示框的 activity
	 * @param length 显示时长
	 */
	public ToastThread(String msg, Activity activity, int length) {
		this.msg = msg;
		this.activity = activity;
		this.length = length;
	}
	
	@Override
	public void run() {
		// A plain thread has no Looper. prepare() gives it one, as a toast made off the main thread
		// needs it; showToast hands the toast to the main thread, so this looper has nothing left to
		// handle: it quits, loop() returns at once and the thread ends.
		Looper.prepare();
		UpdateUi.showToast(activity, msg, length);
		Looper.myLooper().quit();
		Looper.loop();
	}
}
