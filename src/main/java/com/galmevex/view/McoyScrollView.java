/*
 * Adds nothing to ScrollView. Being a ScrollView is what lets McoyProductDetailInfoPage.isAtBottom
 * find and measure it.
 */
package com.galmevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 商品详情上部页的ScrollView（McoyProductDetailInfoPage 据它判断是否滚到底） */
public class McoyScrollView extends ScrollView {

	public McoyScrollView(Context context) {
		super(context);
	}

	public McoyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
