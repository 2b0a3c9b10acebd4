package cn.lantaria.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

/**
 * Once the dialog is up, hands the work over to the handler: one message whose obj is the dialog.
 */
public class DialogThread extends Thread {
	private Handler handler;
	private Dialog dialog;

	public DialogThread(Handler handler, Dialog dialog) {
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
