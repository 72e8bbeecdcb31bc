/*
 * Vertical LinearLayout that wraps one scrollable child created by the subclass and turns a
 * vertical drag past that child's top or bottom edge into a refresh callback.
 * onInterceptTouchEvent takes over the gesture once checkStartDrag sees a mostly vertical move
 * beyond the touch slop, in an allowed direction, at the matching edge. onTouchEvent then shifts
 * the child by half the drag, and a release past the trigger distance calls the listener.
 * mRefreshing blocks all gestures until onRefreshComplete runs.
 */
package com.galmevex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的基类：包住一个可刷新的View（ListView/GridView/ScrollView...）。
 * 可刷新View在顶部时向下拖动 -> onPullDownToRefresh；在底部时向上拖动 -> onPullUpToRefresh（按Mode允许的方向）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * Set when a refresh fires and cleared only by onRefreshComplete. While it is true, both touch
	 * handlers return false, so pulling stays off until that call.
	 */
	private boolean mRefreshing = false;

	private final int mTouchSlop;
	/**
	 * 40dp converted to pixels and compared against the halved drag distance, so the finger must
	 * travel about 80dp.
	 */
	private final float mTriggerDistance;
	private float mInitialX, mInitialY;
	private boolean mDragging = false;
	/**
	 * True for a pull down at the top. It picks the clamp in pullDistance and which listener
	 * method runs.
	 */
	private boolean mPullingStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		// The child is created inside the base constructor, so createRefreshableView runs before
		// any subclass field initialisers and must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新View是否已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新View是否已在底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	/** 本实现没有系统的越界拖动，只靠触摸拖动触发 */
	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	private boolean allowsStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean allowsEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	private void checkStartDrag(float x, float y) {
		float dy = y - mInitialY;
		float dx = x - mInitialX;
		// Example with a slop of 16: dy 30 and dx 10 starts a drag, but dy 30 and dx 40 does not,
		// because that move is more horizontal than vertical.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && allowsStart() && isReadyForPullStart()) {
				mDragging = true;
				mPullingStart = true;
				// Resetting the origin here makes the visible pull start from zero instead of
				// jumping by the slop.
				mInitialY = y;
			} else if (dy < 0 && allowsEnd() && isReadyForPullEnd()) {
				mDragging = true;
				mPullingStart = false;
				mInitialY = y;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev.getX(), ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the child, and the following
		// events go to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev.getX(), ev.getY());
			}
			if (mDragging) {
				mRefreshableView.setTranslationY(pullDistance(ev.getY()));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				float distance = Math.abs(pullDistance(ev.getY()));
				mRefreshableView.setTranslationY(0);
				// A cancel only resets the translation. A refresh fires only on a real release at
				// or beyond the threshold.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mTriggerDistance) {
					callRefreshListener();
				}
			}
			return true;
		}
		return false;
	}

	/** 拖动距离的一半（带阻力），下拉为正，上拉为负 */
	private float pullDistance(float y) {
		// Example: a finger 100px below the origin gives 50. While pulling down, moving back above
		// the origin clamps to 0 rather than going negative.
		float d = (y - mInitialY) / 2;
		return mPullingStart ? Math.max(0, d) : Math.min(0, d);
	}

	private void callRefreshListener() {
		mRefreshing = true;
		if (mOnRefreshListener2 != null) {
			if (mPullingStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** AbsListView 第一项完整可见（或没有数据） */
	static boolean isFirstItemVisible(AbsListView view) {
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		// The first row must sit at or below the top padding, so a partly scrolled-off first row
		// does not count as the top.
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getListPaddingTop();
	}

	/** AbsListView 最后一项完整可见（或没有数据） */
	static boolean isLastItemVisible(AbsListView view) {
		int count = view.getCount();
		if (count == 0 || view.getChildCount() == 0) {
			return true;
		}
		View last = view.getChildAt(view.getChildCount() - 1);
		return view.getLastVisiblePosition() == count - 1 && last.getBottom() <= view.getHeight() - view.getListPaddingBottom();
	}
}
