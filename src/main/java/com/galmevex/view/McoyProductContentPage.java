/*
 * The lower page for McoySnapPageLayout. It allows a drag back to the upper page only when the
 * first WebView under the root is scrolled to its top, or when there is no WebView.
 */
package com.galmevex.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/** McoySnapPageLayout 的下页（图文详情WebView）：WebView 在顶部时可翻回上页 */
public class McoyProductContentPage implements McoySnapPageLayout.McoySnapPage {

	private View rootView;

	public McoyProductContentPage(Context context, View rootView) {
		this.rootView = rootView;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		WebView web = McoySnapPageLayout.findFirst(rootView, WebView.class);
		return web == null || web.getScrollY() == 0;
	}

	@Override
	public boolean isAtBottom() {
		// This is always true; the layout only ever asks the lower page isAtTop.
		return true;
	}
}
