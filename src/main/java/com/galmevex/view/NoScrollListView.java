/*
 * Forwards both constructors to NonScrollListView and adds no behaviour of its own.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;

/** 不滚动的ListView（同 NonScrollListView） */
public class NoScrollListView extends NonScrollListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
