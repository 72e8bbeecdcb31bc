/*
 * Wraps any adapter so that each row becomes a MenuRow. The adapter's view fills the row's width,
 * and a strip of menu buttons is laid out just past its right edge. trackSwipe is called from both
 * onInterceptTouchEvent and onTouchEvent. It turns a mostly horizontal drag into scrollX on the
 * touched row, clamped between 0 and the menu width, and on release snaps the row fully open or
 * shut. mOpenRow remembers the open row, and the next touch on another row or on empty space
 * closes it.
 */
package com.galmevex.utils.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 左滑显示菜单的ListView：每一行右侧放 SwipeMenuCreator 创建的菜单，左滑露出，点菜单项回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private final int mTouchSlop;
	/**
	 * Touch state lives on the list, not on the rows. mTouchRow is the row under the last
	 * ACTION_DOWN and mStartScroll is its scrollX at that moment. mSwiping turns true once the
	 * drag passes the slop.
	 */
	private float mDownX, mDownY;
	private int mStartScroll;
	private boolean mSwiping;
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Items, ids and counts are forwarded unchanged, so positions mean the same as in the
		// given adapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true from the intercept sends the touched child a cancel. The rest of the
		// gesture then goes to onTouchEvent, which calls trackSwipe again.
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 处理横向滑动，返回true表示事件已被滑动菜单消费 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position, but getChildAt needs an index among the
			// visible children, hence the subtraction. Children that are not MenuRow, such as
			// headers, cannot be swiped.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// A touch on another row, or outside any row, closes the open row at once.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			// Starting from the row's current scroll lets a drag on an open row carry on from
			// fully open.
			mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
			// ACTION_DOWN is never consumed, so the ListView still gets it for clicks and
			// scrolling.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mTouchRow == null) {
				return false;
			}
			float dx = ev.getX() - mDownX;
			if (!mSwiping) {
				// The drag becomes a swipe only when horizontal travel exceeds both the slop and
				// the vertical travel. Otherwise the move is passed on, so vertical scrolling
				// still works.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
					mSwiping = true;
					// Resetting the origin drops the slop distance, so the row starts moving from
					// where the swipe was recognised instead of jumping.
					mDownX = ev.getX();
					dx = 0;
					// 取消ListView自己的按下/点击状态
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else {
					return false;
				}
			}
			// Dragging left makes dx negative and the scroll larger. With menu width 200 and a
			// start of 0, a finger 120 px left of the new origin gives 120. At 300 px left the
			// scroll clamps to 200, and a rightward drag from closed clamps to 0.
			int x = (int) (mStartScroll - dx);
			mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.getMenuWidth())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				// The row snaps by halfway. With menu width 200, a scroll of 120 opens fully to
				// 200 and 80 closes to 0. A zero-width menu always closes.
				boolean open = mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2;
				mTouchRow.scrollTo(open ? mTouchRow.getMenuWidth() : 0, 0);
				mOpenRow = open ? mTouchRow : null;
				return true;
			}
			// A release without a swipe is not consumed, so normal item clicks still fire.
			return false;
		}
		return false;
	}

	/** 一行：内容View + 右侧菜单（内容宽度之外，左滑露出） */
	private class MenuRow extends ViewGroup {

		private View content;
		private LinearLayout menuView;
		private SwipeMenu menu;
		private int position;

		/**
		 * Content is child 0 and the menu strip is child 1. Each item gets a TextView with its
		 * background, its icon above the title, white centred text and its width.
		 */
		MenuRow(Context context, View content, SwipeMenu menu) {
			super(context);
			this.content = content;
			this.menu = menu;
			addView(content);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(context);
				tv.setBackgroundDrawable(item.getBackground());
				tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
				tv.setText(item.getTitle());
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index);
						}
						scrollTo(0, 0);
						if (mOpenRow == MenuRow.this) {
							mOpenRow = null;
						}
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		/**
		 * Sum of the item widths in pixels. Widths of 120 and 80 give 200; no items give 0.
		 */
		int getMenuWidth() {
			int w = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				w += item.getWidth();
			}
			return w;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// A fixed pixel height in the content's layout params is used exactly. wrap_content,
			// match_parent or missing params measure the content unconstrained.
			int hs = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
			int h = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l;
			int h = b - t;
			content.layout(0, 0, w, h);
			// The menu is placed from x = w to w plus the menu width, just off the right edge. A
			// scrollX equal to the menu width therefore shows all of it.
			menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
		}
	}

	/** 把用户的Adapter的每一行包进 MenuRow */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			// If the wrapped adapter returns a different view, a new row and menu are built.
			// create receives only the menu, not the position.
			if (row == null || content != row.content) {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), content, menu);
			} else {
				// A reused row may still be scrolled from its previous item, so it is closed. If
				// it was the open row, that reference is cleared.
				row.scrollTo(0, 0);
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			}
			// position is updated on every bind, so menu clicks report the position now shown
			// rather than the one the row was built for.
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
