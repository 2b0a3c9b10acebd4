package cn.lantaria.util;

import android.content.Context;
import android.widget.Toast;

import cn.lantaria.ui.UpdateUi;

/**
 * Short toasts, safe from worker threads.
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		UpdateUi.showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/** Shows the number itself (the callers pass ids such as a track line id, not resources). */
	public static void show(Context context, int value) {
		show(context, String.valueOf(value));
	}

	public static void show(Context context, String msg, int duration) {
		UpdateUi.showToast(context, msg, duration);
	}
}
