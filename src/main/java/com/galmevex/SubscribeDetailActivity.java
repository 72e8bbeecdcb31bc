/*
 * Shows one subscription message of a company: the company name, title, date and HTML body.
 * onCreate reads the company and message ids from the intent, and init runs the service call on a
 * background task. A successful result is copied into the string fields and announced to handler
 * with what 1, which fills the text views and renders the body in the WebView. An
 * UndeclaredThrowableException posts what 8082 instead, which shows an error toast. The fields
 * must be set before the message is sent, because handleMessage reads them rather than the
 * message.
 */
package com.galmevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.CompanyRssMessageResult;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParserException;

public class SubscribeDetailActivity extends Activity {

	private TextView tv_company_name, tv_message_title, tv_date;// 公司名,标题,日期
	private Long companyId; // 公司Id
	private Long messageId;// 信息Id
	private String company_name, message_title, dateString;
	private WebView web;
	private String webString;
	/**
	 * Created on the main thread at construction, so its messages run on the UI thread even when
	 * sent from doInBackground.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			//赋值
			if (msg.what == 1) {
				tv_company_name.setText(company_name);
				tv_message_title.setText(message_title);
				// The date and the company name share one line, separated by a fixed run of
				// spaces.
				tv_date.setText(dateString + "            " + company_name);

				// Wraps webString in a full page whose onload script sets every img to 90% width
				// and absolute position, with its left offset set to half the leftover width. For
				// example, a 360px-wide document and a 324px-wide image give left = 18px plus the
				// horizontal scroll offset.
				String data = "<!doctype html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"msapplication-tap-highlight\" content=\"no\" /><meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1, width=device-width, height=device-height, target-densitydpi=device-dpi\" /><script>\n    window.onload=function()\n\t{\n\t\tvar aImg=document.getElementsByTagName('img');\n\t\t for(var i=0;i<aImg.length;i++){\n\t\t\t\t aImg[i].style.width=90+\"%\";\n        aImg[i].style.left=(document.documentElement.clientWidth-aImg[i].offsetWidth)/2+document.documentElement.scrollLeft+\"px\";\n\t\t\t\t\taImg[i].style.position=\"absolute\";\t\t\t }\n\t   \t\n   }\n</script></head><body style=\"background-color: #fff;\">" + webString + "</body></html>";
				WebSettings s = web.getSettings();
				// JavaScript must be enabled for the onload image script to run.
				s.setJavaScriptEnabled(true);
				web.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Links are loaded in this same WebView, and returning true tells WebView
						// the host has handled the navigation.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						// Cancelling aborts any load that hits a certificate error instead of
						// proceeding with it.
						handler.cancel();
					}
				});
				// With a null base URL, relative image paths can't resolve, so this path prefix is
				// rewritten to an absolute one before loading.
				data = data.replace("/r/_TONG_RSS_IMGS/imgs/", "https://www.shop-portal.example/r/_TONG_RSS_IMGS/imgs/");
				web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			} else if (msg.what == 8082) {
				Toast.makeText(SubscribeDetailActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView adds the content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscrible_detail);
		// Missing extras become 0 and are boxed into the Long fields.
		companyId = getIntent().getLongExtra("companyId", 0); //得到门店Id
		messageId = getIntent().getLongExtra("messageId", 0); //得到信息Id
		initView();
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		init();//网络请求
	}

	@Override
	protected void onPause() {
		// Applies the back transition whenever the activity pauses, not only when the back button
		// finishes it.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	public void initView() {
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		web = (WebView) findViewById(R.id.v_web);
	}

	public void init() {
		new AsyncTask<Void, Void, CompanyRssMessageResult>() {
			@Override
			protected CompanyRssMessageResult doInBackground(Void... params) {
				CompanyRssMessageResult result = null;
				try {
					JMTApplication application = (JMTApplication) getApplication();
					// IOException and XmlPullParserException are only logged and leave result
					// null, so onPostExecute does nothing for them.
					result = application.getJjudService().userComapnyDiscount(companyId, messageId);//加载数据
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanyRssMessageResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						//不失败,得到数据
						company_name = result.getCompanyMessageInfo().getCompanyName();
						message_title = result.getCompanyMessageInfo().getTitle();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// The operate date is formatted as yyyy-MM-dd.
						dateString = sdf.format(result.getCompanyMessageInfo().getOperateDate());
						webString = result.getCompanyMessageInfo().getContent();
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// Message what 2 has no case in handleMessage, so an unsuccessful result
						// leaves the views unset.
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}.execute();
	}
}
