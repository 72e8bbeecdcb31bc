/*
 * A Scroller that runs every scroll for mDuration milliseconds, 1500 unless setmDuration changes
 * it, whatever duration the caller asks for.
 */
package com.galmevex.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** 固定时长的Scroller，反射替换 ViewPager 的 mScroller 以控制翻页速度 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 1500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}
}
