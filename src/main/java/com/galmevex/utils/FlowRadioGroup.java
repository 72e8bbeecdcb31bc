/*
 * RadioGroup that wraps its children onto new lines. It measures each visible child itself, then
 * passes line breaking and placement to FlowLayout's static helpers. Checking behaviour stays
 * RadioGroup's.
 */
package com.galmevex.utils;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.galmevex.view.FlowLayout;

/** 流式排列（自动换行）的RadioGroup，选中逻辑沿用 RadioGroup */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each visible child is measured with zero used width and height, so each gets the full
		// parent spec, before measureLines runs. GONE children are skipped.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		int[] size = FlowLayout.measureLines(this, widthMeasureSpec);
		// resolveSize fits the needed size to the parent's spec. For example, a needed width of
		// 500 under AT_MOST 400 becomes 400.
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		FlowLayout.layoutLines(this, l, r);
	}
}
