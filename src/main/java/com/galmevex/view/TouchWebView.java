/*
 * Adds nothing to WebView. Being a WebView is what lets McoyProductContentPage.isAtTop find it and
 * check whether its scrollY is 0.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 图文详情的WebView（McoySnapPageLayout 底部页），触摸处理由调用方的 OnTouchListener 完成 */
public class TouchWebView extends WebView {

	public TouchWebView(Context context) {
		super(context);
	}

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
