/*
 * Forwards both constructors to NonScrollGridView and adds no behaviour of its own.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;

/** 不滚动的GridView（同 NonScrollGridView） */
public class NoScroolGridView extends NonScrollGridView {

	public NoScroolGridView(Context context) {
		super(context);
	}

	public NoScroolGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
