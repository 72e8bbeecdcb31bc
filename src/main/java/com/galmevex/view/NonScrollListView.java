/*
 * Measures a ListView tall enough for all its rows, so it never scrolls itself.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 不滚动的ListView（放在ScrollView里）：按全部行的高度测量 */
public class NonScrollListView extends ListView {

	public NonScrollListView(Context context) {
		super(context);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two so it fits in the size bits of a measure spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
