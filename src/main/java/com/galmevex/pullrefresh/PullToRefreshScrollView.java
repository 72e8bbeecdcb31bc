/*
 * Pull-to-refresh wrapper around a ScrollView with the R.id.scrollview id. A pull down is ready at
 * scrollY 0, and a pull up is ready once the view is scrolled to the bottom of its first child.
 * The addView override moves children declared inside it in XML into the inner ScrollView.
 */
package com.galmevex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galmevex.R;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(R.id.scrollview);
		return sv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// Example: a 1500px child in a 1000px view is at the end once scrollY reaches 500. With no
		// child, a pull up is always allowed.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}

	/** XML里写在本View内的子View放进内部的ScrollView */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Once the inner ScrollView exists, added children go into it, and a ScrollView accepts
		// only one direct child.
		if (getRefreshableView() != null) {
			getRefreshableView().addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}
}
