/*
 * Each setter replaces one pane, adds it at alignWidth (the centre pane at full width) and
 * reapplies visibility from currentTab, which starts at 1 so the centre shows first. The show
 * methods change currentTab and reapply visibility.
 */
package cn.lantaria.tool.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a left, a centre and a right pane; exactly one of them is visible at a time.
 * getCurrentTab(): 0 left, 1 centre, 2 right.
 */
public class SlidingMenu extends FrameLayout {

	private View leftView, centerView, rightView;
	/**
	 * Set it before setLeftView or setRightView, because putPane reads it when a pane is added; a
	 * later change does not resize panes already added.
	 */
	private int alignWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int currentTab = 1;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Width of the side panes (the code passes the screen width). */
	public void setAlignScreenWidth(int width) {
		this.alignWidth = width;
	}

	public void setLeftView(View view, int shadowWidth) {
		leftView = putPane(leftView, view, alignWidth);
		update();
	}

	public void setRightView(View view) {
		rightView = putPane(rightView, view, alignWidth);
		update();
	}

	public void setCenterView(View view) {
		centerView = putPane(centerView, view, ViewGroup.LayoutParams.MATCH_PARENT);
		update();
	}

	private View putPane(View old, View view, int width) {
		if (old != null) {
			// Removing the previous pane first keeps one view per slot when a setter is called
			// again.
			removeView(old);
		}
		addView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void showRightView() {
		currentTab = 2;
		update();
	}

	public void showCenterView() {
		currentTab = 1;
		update();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	private void update() {
		show(leftView, currentTab == 0);
		show(centerView, currentTab == 1);
		show(rightView, currentTab == 2);
	}

	private void show(View view, boolean visible) {
		if (view != null) {
			// GONE rather than INVISIBLE, so hidden panes take no layout space.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
