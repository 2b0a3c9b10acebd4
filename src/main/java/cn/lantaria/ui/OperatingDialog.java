/*
 * Wraps a ProgressDialog whose message comes from a string resource id or a plain string, and
 * which is cancelable unless setCancel(false) is called. show and close act on that one dialog;
 * close dismisses it and drops the reference.
 */
package cn.lantaria.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * 类描述：操作提示框
 *
 */
public class OperatingDialog {
	private ProgressDialog dialog = null;
	private boolean isCancel = true;/*是否可以取消默认可以*/ 

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param msg
	 */
	public OperatingDialog(Context activity, int msg) {
		dialog = new ProgressDialog(activity);
		// The int form looks msg up as a string resource, so it must be a valid resource id.
		String message = activity.getResources().getString(msg);
		dialog.setMessage(message);
		dialog.setCancelable(isCancel);
	}
	
	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param msg
	 */
	public OperatingDialog(Context activity, String msg) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancel);
	}
	
	/**
	 * 设置信息内容
	 * 
	 * @param msg
	 *            信息内容
	 */
	public void setMsg(String msg) {
		dialog.setMessage(msg);
	}

	/**
	 * 设置提示信息是否可以取消(默认可以)
	 * 
	 * @param isCancel
	 *            是否可以取消
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if (dialog != null) {
			dialog.setCancelable(isCancel);
		}
	}
	
	/**
	 * 显示
	 * 
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 关闭
	 * 
	 */
	public void close() {
		if (dialog != null) {
			dialog.dismiss();
			// After this, show, setCancel and close find null and do nothing.
			dialog = null;
		}
	}
}
