package cn.lantaria.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a view, shown below an anchor; the listener hears when it is dismissed.
 */
public class PopWindow {

	public interface AnimationDissmissListener {
		void onAnimationDissmissStart();
	}

	private final PopupWindow popupWindow;
	private AnimationDissmissListener dissmissListener;

	public PopWindow(Context context, View contentView) {
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dissmissListener != null) {
					dissmissListener.onAnimationDissmissStart();
				}
			}
		});
	}

	public void setAnimationDissmissListener(AnimationDissmissListener listener) {
		dissmissListener = listener;
	}

	/** Shows the window below the anchor, moved by x and y pixels. */
	public void show(View anchor, int x, int y) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchor, x, y);
		}
	}

	public void dissmiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
