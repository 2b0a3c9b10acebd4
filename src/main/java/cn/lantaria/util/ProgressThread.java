package cn.lantaria.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Sends the handler one message whose obj is the progress dialog, which the handler dismisses.
 */
public class ProgressThread extends Thread {
	private Handler handler;
	private ProgressDialog dialog;

	public ProgressThread(Handler handler, ProgressDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.obj = dialog;
		handler.sendMessage(msg);
	}
}
