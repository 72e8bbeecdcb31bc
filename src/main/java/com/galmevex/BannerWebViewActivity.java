/*
 * Shows a web page whose address comes from the "url" intent extra, under an empty title.
 */
package com.galmevex;

/**
 * 首页Banner/活动网页，地址由 "url" 传入
 */
public class BannerWebViewActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected String getTitleText() {
		return "";
	}
}
