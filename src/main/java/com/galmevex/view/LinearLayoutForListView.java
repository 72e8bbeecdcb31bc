/*
 * A vertical LinearLayout that shows every adapter row at once. setAdapter builds each row with no
 * convertView and no parent and appends it.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/** 用竖直LinearLayout代替ListView（放在列表行里）：setAdapter 时把每一行的View加进来 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Existing children are not removed, so each call appends its rows after them.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, null));
		}
	}
}
