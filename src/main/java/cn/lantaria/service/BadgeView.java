/*
 * The constructor styles a hidden red rounded label and, when the target has a parent, puts a
 * FrameLayout in the target's place and stacks the target and the label inside it.
 * setBadgePosition later moves the label through its FrameLayout params; callers set the text and
 * call show.
 */
package cn.lantaria.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count label drawn over a target view: the target is wrapped in a FrameLayout that also
 * holds this TextView. Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		// Sizes are given in dp and multiplied by density, e.g. a 10 dp corner is 30 px at density
		// 3.
		float dp = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(10 * dp);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding((int) (6 * dp), 0, (int) (6 * dp), 0);
		setVisibility(View.GONE);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		// The target must already be attached; without a parent nothing is wrapped, only the
		// params are set, and the label still has to be added somewhere.
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			if (targetLp == null) {
				targetLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// The container takes the target's old index and params, so the parent's layout is
			// unchanged while the target fills the container.
			parent.addView(container, index, targetLp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, lp);
		} else {
			setLayoutParams(lp);
		}
	}

	public void setBadgePosition(int position) {
		int gravity;
		// Position 2 and any unknown value fall back to top right.
		switch (position) {
		case 1: gravity = Gravity.TOP | Gravity.LEFT; break;
		case 3: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
		case 4: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
		case 5: gravity = Gravity.CENTER; break;
		default: gravity = Gravity.TOP | Gravity.RIGHT; break;
		}
		// Outside a FrameLayout the call changes nothing.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.gravity = gravity;
			setLayoutParams(lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
