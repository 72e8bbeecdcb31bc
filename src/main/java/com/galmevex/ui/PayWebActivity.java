package com.galmevex.ui;

import com.galmevex.WebViewActivity;
import com.galmevex.net.IPUtil;

/**
 * 乐圆充值网页(只加载充值页，支付由网页完成)
 */
public class PayWebActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return System.getProperty("galmevex.host", IPUtil.IP) + "/pay/recharge";
	}

	@Override
	protected String getTitleText() {
		return "乐圆充值";
	}
}
