/*
 * A horizontal strip of text tabs for a ViewPager. setViewPager registers this view as the pager's
 * page-change listener, removing it from any previous pager. It then builds one clickable TextView
 * per adapter page inside an inner LinearLayout. Clicking a tab sets the pager's current item.
 * onPageSelected marks the matching tab selected and bold, and scrolls the strip to centre it.
 * With no adapter there are no tabs.
 */
package com.galmevex.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签指示器：ViewPager 的每个 getPageTitle 一个 TextView 页签，点页签切换页面，页面切换时选中对应页签。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != view) {
			if (mViewPager != null) {
				mViewPager.removeOnPageChangeListener(this);
			}
			mViewPager = view;
			mViewPager.addOnPageChangeListener(this);
		}
		// This runs even when the pager is unchanged, so calling setViewPager again picks up a
		// replaced adapter or changed titles.
		buildTabs();
	}

	/** 按 adapter 重建页签（再次 setViewPager 时 adapter 可能已换） */
	private void buildTabs() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null title gives an empty tab rather than no tab.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selectTab(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void selectTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				final View selectedTab = tab;
				// This is posted rather than run now, since newly added tabs have no left or width
				// until they are laid out. For example, in a 400-wide strip, a tab at left 500
				// that is 100 wide scrolls to 500 - 150 = 350, which centres it.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
