/*
 * The upper page for McoySnapPageLayout. It lets a pull upward move to the lower page once the
 * first ScrollView under the root is scrolled to its end, or when there is none.
 */
package com.galmevex.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/** McoySnapPageLayout 的上页（商品信息）：页内的ScrollView滚到底时可翻到下页 */
public class McoyProductDetailInfoPage implements McoySnapPageLayout.McoySnapPage {

	private View rootView;

	public McoyProductDetailInfoPage(Context context, View rootView) {
		this.rootView = rootView;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		return true;
	}

	@Override
	public boolean isAtBottom() {
		ScrollView sv = McoySnapPageLayout.findFirst(rootView, ScrollView.class);
		if (sv == null || sv.getChildAt(0) == null) {
			return true;
		}
		// The end is reached when scrollY plus the visible height covers the content height. For
		// example, 600 + 800 >= 1400 counts as the end.
		return sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
	}
}
