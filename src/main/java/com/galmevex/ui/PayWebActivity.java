package com.galmevex.ui;

import com.galmevex.WebViewActivity;

/**
 * 乐圆充值网页(只加载充值页，支付由网页完成)
 */
public class PayWebActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return "https://www.shop.example/r/apps/h5/index.html#/recharge";
	}

	@Override
	protected String getTitleText() {
		return "乐圆充值";
	}
}
