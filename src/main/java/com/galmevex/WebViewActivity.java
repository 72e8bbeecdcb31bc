/*
 * Displays a web page in a WebView. onCreate calls initView and then initData, which in turn call
 * getTitleText and getUrl, so subclasses change the page and title by overriding those two.
 * JavaScript is on and zoom is off. Links open in the same view, the back key walks page history
 * before leaving, and SSL errors cancel loading.
 */
package com.galmevex;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;

/**
 * 网页界面：未登录首页"这是什么"说明页；
 * 也是Banner/关于我们/充值等网页界面的父类(子类给出地址和标题)
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Protected so subclasses can reach the loaded page.
	 */
	protected WebView webview;
	private LinearLayout ll_goback;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
		initData();
	}

	/** 要加载的地址 */
	protected String getUrl() {
		// Default page: the about_url string resource appended to the base address.
		return "https://www.shop.example" + getResources().getString(R.string.about_url);
	}

	/** 标题 */
	protected String getTitleText() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// getTitleText runs here during onCreate, so an override must not rely on fields set
		// later.
		tv_title.setText(getTitleText());
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Wide viewport plus overview mode scales pages laid out for wider screens to fit the
		// device width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every clicked link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// cancel refuses to proceed past any certificate error, so that resource does not
				// load.
				handler.cancel();
			}
		});
	}

	@Override
	public void initData() {
		String url = getUrl();
		// A null or empty address loads nothing, as when BannerWebViewActivity starts without
		// "url".
		if (url != null && !"".equals(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history; only on the first page does it fall through to
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			// Called right after finish so the back animation plays while the screen closes.
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		}
	}
}
