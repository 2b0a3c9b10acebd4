package cn.lantaria.util;

import android.app.ProgressDialog;
import android.os.Handler;

import cn.lantaria.ui.DialogThread;

/**
 * Sends the handler one message whose obj is the progress dialog, which the handler dismisses.
 */
public class ProgressThread extends DialogThread {

	public ProgressThread(Handler handler, ProgressDialog dialog) {
		super(handler, dialog);
	}
}
