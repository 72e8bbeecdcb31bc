/*
 * Points the shared WebViewActivity at the recharge path under the application host and gives it a
 * title; payment happens inside that page.
 */
package com.galmevex.ui;

import com.galmevex.JMTApplication;
import com.galmevex.WebViewActivity;

/**
 * 乐圆充值网页(只加载充值页，支付由网页完成)
 */
public class PayWebActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return JMTApplication.getHost() + "/pay/recharge";
	}

	@Override
	protected String getTitleText() {
		return "乐圆充值";
	}
}
