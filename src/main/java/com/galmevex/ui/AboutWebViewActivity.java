/*
 * WebViewActivity page titled About Us whose address comes from the "url" Intent extra.
 */
package com.galmevex.ui;

import com.galmevex.WebViewActivity;

/**
 * 关于我们网页，地址由 "url" 传入
 */
public class AboutWebViewActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected String getTitleText() {
		return "关于我们";
	}
}
