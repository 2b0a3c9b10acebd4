/*
 * Turns horizontal flings into page turns on a ViewFlipper, keeping an index that a TextView shows
 * as "position/picCount". Only onFling acts: a move of over 50 pixels along x sets the in and out
 * animations and moves the flipper, unless the index is already at a bound, in which case it
 * returns false.
 */
package cn.lantaria.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class MyOnGestureListener implements GestureDetector.OnGestureListener {
	TextView textView;
	ViewFlipper viewFlipper;
	int picCount;
	int position;
	@SuppressWarnings("javadoc")
	final int FLIP_INSTANCE = 50;
	/**
	 * The constructor replaces this array with the caller's array, which needs at least four
	 * entries: 0 and 1 are used for a left swipe, 2 and 3 for a right swipe.
	 */
	Animation[] animations = new Animation[4];

	/**
	 * @param viewFlipper 滑动组件
	 * @param textView 显示图片当前索引
	 * @param picCount 图片张数
	 */
	public MyOnGestureListener(ViewFlipper viewFlipper,Animation[] animations,
			TextView textView, int picCount) {
		this.textView = textView;
		this.picCount = picCount;
		this.viewFlipper = viewFlipper;
		this.animations = animations;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// 判断是否为向左翻页动作,是则切换到下一张图
		if (e1.getX() - e2.getX() > FLIP_INSTANCE) {
			viewFlipper.setInAnimation(animations[0]);
			viewFlipper.setOutAnimation(animations[1]);
			// 判断是否到图片的边界,到了最后一张,不响应用户
			if (position >= picCount)
				result = false;
			else {
				// position starts at 0 and left swipes can raise it to picCount, so with 5
				// pictures the label runs from 0/5 up to 5/5.
				position++;
				viewFlipper.showPrevious();
				textView.setText(position + "/" + picCount);
				result = true;
			}
			// 判断是否为向右翻页动作,是则切换到上一张图
		} else if (e2.getX() - e1.getX() > FLIP_INSTANCE) {
			viewFlipper.setInAnimation(animations[2]);
			viewFlipper.setOutAnimation(animations[3]);
			// 判断是否到图片的边界,到了第一张,不响应用户
			if (position <= 0)
				result = false;
			else {
				position--;
				viewFlipper.showNext();
				textView.setText(position + "/" + picCount);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
