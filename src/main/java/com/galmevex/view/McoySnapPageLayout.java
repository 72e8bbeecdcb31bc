/*
 * Stacks two full-size pages vertically and switches between them by scrolling its own content. A
 * drag starts only for a mostly vertical move past the touch slop in the allowed direction. That
 * means upward on page 0 when the top page is at its bottom, or downward on page 1 when the bottom
 * page is at its top. During the drag, scrollY follows the finger. On release, a Scroller animates
 * to the chosen page through computeScroll. No drag can start until setSnapPages has supplied both
 * pages.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 上下两页的翻页布局：上页滚到底后继续上拉翻到下页，下页在顶部时下拉翻回上页。
 */
public class McoySnapPageLayout extends ViewGroup {

	public static interface McoySnapPage {
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}

	private McoySnapPage mTopPage;
	private McoySnapPage mBottomPage;
	/**
	 * 0 is the top page and 1 the bottom page. The resting scroll position is mCurrentPage *
	 * height.
	 */
	private int mCurrentPage = 0;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mStartScrollY;
	private boolean mDragging;

	public McoySnapPageLayout(Context context) {
		this(context, null);
	}

	public McoySnapPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSnapPages(McoySnapPage topPage, McoySnapPage bottomPage) {
		mTopPage = topPage;
		mBottomPage = bottomPage;
		removeAllViews();
		addView(topPage.getRootView());
		addView(bottomPage.getRootView());
		mCurrentPage = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i fills rows i*h to (i+1)*h, so the bottom page waits just below the visible
			// area.
			getChildAt(i).layout(0, i * h, w, (i + 1) * h);
		}
		// This re-snaps to the current page after a size change. It is skipped during a drag or an
		// animation, where the snap would make the content jump.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(0, mCurrentPage * h);
		}
	}

	private void checkStartDrag(MotionEvent ev) {
		if (mTopPage == null || mBottomPage == null) {
			return;
		}
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if ((mCurrentPage == 0 && dy < 0 && mTopPage.isAtBottom())
					|| (mCurrentPage == 1 && dy > 0 && mBottomPage.isAtTop())) {
				mDragging = true;
				// The drag is measured from this point, so the distance already moved within the
				// slop does not make the content jump.
				mDownY = ev.getY();
				mStartScrollY = getScrollY();
			}
		}
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mStartScrollY = getScrollY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			break;
		}
		// Returning true takes over the gesture: the child receives ACTION_CANCEL, and later
		// events arrive at onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				int y = mStartScrollY - (int) (ev.getY() - mDownY);
				// The value is clamped to the two rest positions, 0 and height. For example,
				// starting at 0 with the finger 150 px up gives scrollY 150.
				scrollTo(0, Math.max(0, Math.min(y, getHeight())));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				float dy = ev.getY() - mDownY;
				// The page changes only past a fifth of the height. On a 1000 px view, releasing
				// 250 px up from page 0 goes to page 1, while 150 px springs back.
				if (mCurrentPage == 0 && dy < -getHeight() / 5) {
					mCurrentPage = 1;
				} else if (mCurrentPage == 1 && dy > getHeight() / 5) {
					mCurrentPage = 0;
				}
				int target = mCurrentPage * getHeight();
				mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 400);
				invalidate();
			}
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** 在页面的View树里找第一个指定类型的View（广度优先，含根） */
	static <V extends View> V findFirst(View root, Class<V> type) {
		LinkedList<View> queue = new LinkedList<View>();
		queue.add(root);
		while (!queue.isEmpty()) {
			View v = queue.removeFirst();
			if (type.isInstance(v)) {
				return type.cast(v);
			}
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				for (int i = 0; i < group.getChildCount(); i++) {
					queue.add(group.getChildAt(i));
				}
			}
		}
		return null;
	}
}
