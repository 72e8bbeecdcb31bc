/*
 * Lays out visible children left to right, and starts a new line when the next child, counted with
 * its margins, would pass the right padding edge. onMeasure measures every visible child first.
 * measureLines then replays the wrapping to add up line heights and find the widest line. onLayout
 * hands its bounds to layoutLines, which places the children with the same break rule. The two
 * helpers must keep that rule in step, or the measured size and the placement will disagree.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 流式布局：子View从左到右排，一行放不下就换行（支持 margin） */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// This must run before measureLines, which reads only measured sizes. A used width
				// and height of zero give each child the whole parent spec.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		int[] size = measureLines(this, widthMeasureSpec);
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutLines(this, l, r);
	}

	/** 子View（已量过）一行行排开后 group 要的宽、高（含 padding） */
	public static int[] measureLines(ViewGroup group, int widthMeasureSpec) {
		// An UNSPECIFIED width means there is no limit, so every child stays on one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - group.getPaddingLeft() - group.getPaddingRight();
		int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test lets a child wider than the line sit alone, instead of
			// leaving an empty line before it. For example, with a limit of 300 and children 120,
			// 120 and 100 wide, the third makes 340 > 300. Line one is then 240 wide and the third
			// child opens line two.
			if (lineWidth > 0 && lineWidth + cw > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		width = Math.max(width, lineWidth);
		height += lineHeight;
		return new int[] { width + group.getPaddingLeft() + group.getPaddingRight(),
				height + group.getPaddingTop() + group.getPaddingBottom() };
	}

	/** 把子View从左到右摆进 group，放不下就换行 */
	public static void layoutLines(ViewGroup group, int l, int r) {
		int maxRight = r - l - group.getPaddingRight();
		int x = group.getPaddingLeft();
		int y = group.getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > group.getPaddingLeft() && x + cw > maxRight) {
				x = group.getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Other params fail this check, so addView converts them with generateLayoutParams. That
		// keeps the MarginLayoutParams casts in the two static helpers valid.
		return p instanceof MarginLayoutParams;
	}
}
