/*
 * Shows a section's web page in a WebView and turns links and script calls from that page into
 * native screen navigation. The page path and title come from the intent; the page loads only when
 * the full link uses https on the shop host. Links the page follows stay in the view if they pass
 * the same check; any other link goes to the system. Script calls on the "myjump" bridge choose a
 * screen by flag, and the "banner" flag hands its data to toPagerItemDetail, which routes "jmt:"
 * links by their path segments. A second tap within 500 ms of the last one is dropped.
 */
package com.galmevex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.PacketActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.ui.StoreDetailActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

/**
 * 板块推荐界面
 */
public class PlateActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_smalleat_goback;
	private TextView tv_platename;
	private WebView wv_plate;
	private String url;
	private String name;
	/**
	 * Kept as a field so the dialog's own login click listener can reach it and dismiss it after
	 * starting the login screen.
	 */
	private jjudAlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plate);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_smalleat_goback = (LinearLayout) findViewById(R.id.ll_smalleat_goback);
		ll_smalleat_goback.setOnClickListener(this);
		wv_plate = (WebView) findViewById(R.id.wv_plate);
		Intent intent = getIntent();
		// Both extras are read here rather than in initData, because the title and the start
		// address are used further down in this method.
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		tv_platename = (TextView) findViewById(R.id.tv_platename);
		tv_platename.setText(name);
		//设置webview的属性
		WebSettings settings = wv_plate.getSettings();
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
		// With this mode, cached copies are used whenever present, even if they are stale, and the
		// network is used only when nothing is cached.
		wv_plate.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存
		wv_plate.getSettings().setSupportZoom(false); //不支持缩放
		wv_plate.getSettings().setBuiltInZoomControls(false); //关闭内置的缩放控件
		wv_plate.getSettings().setUseWideViewPort(true); //设置显示比例超出部分自适应
		wv_plate.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_plate.getSettings().setLoadWithOverviewMode(true);
		// Page script calls this object as myjump.jump(data, flag); see JumpActivity for the flags
		// it handles.
		wv_plate.addJavascriptInterface(new JumpActivity(), "myjump");
		// The url extra is a path appended straight after the host, so it has to start with "/".
		// For example, "/a/b" gives the shop host and loads, while text without a leading slash
		// joins onto the host name, fails isShopUrl, and leaves the view blank.
		String startUrl = "https://www.shop.example" + url;
		if (isShopUrl(startUrl)) {
			wv_plate.loadUrl(startUrl);
		}
		wv_plate.setWebViewClient(new WebViewClient() {  
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        if (isShopUrl(url)) {
		            view.loadUrl(url);
		        } else {
		            // If no installed app can open the link, the exception is swallowed and the
		            // tap has no effect.
		            try {
		                PlateActivity.this.startActivity(new Intent(
		                        Intent.ACTION_VIEW, Uri.parse(url)));
		            } catch (ActivityNotFoundException e) {
		            }
		        }
		        return true;  
		    }  
		    @Override
		    public void onReceivedSslError(WebView view,
		            SslErrorHandler handler, SslError error) {
		        // Cancelling stops any page whose certificate check fails instead of continuing
		        // with it.
		        handler.cancel();
		    }
		});

	}

	/**
	 * Accepts a link only if its scheme is https and its host is exactly the shop host, ignoring
	 * case. Null, http, other hosts and subdomains all give false.
	 */
	private static boolean isShopUrl(String link) {
		if (link == null) {
			return false;
		}
		Uri uri = Uri.parse(link);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "www.shop.example".equalsIgnoreCase(uri.getHost());
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_smalleat_goback:
			finish();
			// Called after finish so that the back animation is used for this screen's exit.
			this.overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		}

	}

	/**
	 * Time of the last ACTION_UP, in milliseconds. Starting at 0 lets the first tap through.
	 */
	long preTouchTime = 0;

	// 两次抬起间隔不超过500毫秒时忽略本次触摸
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			long currentTouchTime = System.currentTimeMillis();
			if (currentTouchTime - preTouchTime <= 500) {
				// The time is updated even when the tap is dropped, so a burst keeps being
				// dropped. For example, ups at 0, 300 and 700 ms drop the second and third taps,
				// and an up at 1300 ms passes. Only the up event is consumed; down and move events
				// still reach the views.
				preTouchTime = currentTouchTime;
				return true;
			}
			preTouchTime = currentTouchTime;
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Bridge object exposed to page script. Each known flag opens one screen with the forward
	 * animation, and any other flag does nothing.
	 */
	public class JumpActivity {  
		 
	    @JavascriptInterface
	    public void jump(final String data,String flag) {
	    	if("phaseGoodsDetail".equals(flag)){
	    		Intent intent = new Intent(PlateActivity.this, MyParkDetail.class);
				intent.putExtra("id", data);
				PlateActivity.this.startActivity(intent);
				PlateActivity.this.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
	    	}else if("ExchangeGoodsDetail".equals(flag)){
	    		Intent intent = new Intent(PlateActivity.this,
						ExchangeGoodsDetailActivity.class);
				
				PlateActivity.this.startActivity(intent.putExtra("goodsId", data));
				PlateActivity.this.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
	    	}else if("COMPANY".equals(flag)){
	    		// This flag ignores data and opens the merchant search screen with an empty query.
	    		Intent intent;
	    		intent = new Intent(PlateActivity.this,
						SearchDetailActivity.class);
				intent.putExtra("type", "商家");
				intent.putExtra("search_string", "");
				PlateActivity.this.startActivity(intent);
				PlateActivity.this.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
	    	}else if("MyIndexPhaseConcernCompanyDetail".equals(flag)){
	    		// data has to be a decimal number here; otherwise Long.valueOf throws
	    		// NumberFormatException.
	    		PlateActivity.this.startActivity(new Intent(PlateActivity.this,
						StoreAllActivity.class).putExtra("id",
								Long.valueOf(data).longValue()));
	    		PlateActivity.this.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
	    	}else if("banner".equals(flag)){
	    		// 桥接方法在 WebView 的线程上调用，登录提示框须在主线程上建
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				toPagerItemDetail(data);
	    			}
	    		});
	    	}

	    }  
	}

	public void toPagerItemDetail(String url) {
		String[] url2 = url.split(":");
		if ("jmt".equals(url2[0])) {
			String[] url3 = url.split("/");
			// function 事件
			
			if ("function".equals(url3[2])) {
				// A non-null, non-empty mobile number counts as being logged in. Without one, no
				// function screen opens and a login prompt is shown instead.
				if(SingleManager.getInstance().getCurrentUser()
						.getMobile()!=null&&!"".equals(SingleManager.getInstance().getCurrentUser()
								.getMobile())){
						if("pay".equals(url3[3])){
							this.startActivity(new Intent(PlateActivity.this,HomePayActivity.class));
							this.overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}else if("redpag".equals(url3[3])){
							this.startActivity(new Intent(this,
									PacketActivity.class));
							this.overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}else if("notbook".equals(url3[3])){//现金账本
							this.startActivity(new Intent(this,
							CashBookActivity.class));
							this.overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}else if("exchange".equals(url3[3])){
							this.startActivity(new Intent(this,
									CMPointInputActivity.class));
							this.overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}else if("recharge".equals(url3[3])){
							this.startActivity(new Intent(this,
									PayWebActivity.class));
							this.overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}
				}else{
					alertDialog = new jjudAlertDialog(PlateActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PlateActivity.this,
										LoginActivity.class);
								PlateActivity.this.startActivity(intent);
								alertDialog.dismiss();
							}
						}, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
				alertDialog.show();
				}
			} else if ("search".equals(url3[2])) {
				Intent intent;
				// Every search action except "all" opens the same detail search screen, differing
				// only in the type label and using an empty query.
				if ("all".equals(url3[3])) {
					this.startActivity(new Intent(this,
							HomeSearchActivity.class));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("exchangecode".equals(url3[3])) {
					intent = new Intent(PlateActivity.this,
							SearchDetailActivity.class);
					intent.putExtra("type", "云兑");
					intent.putExtra("search_string", "");
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("mall".equals(url3[3])) {
					intent = new Intent(PlateActivity.this,
							SearchDetailActivity.class);
					intent.putExtra("type", "商城");
					intent.putExtra("search_string", "");
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("business".equals(url3[3])) {
					intent = new Intent(PlateActivity.this,
							SearchDetailActivity.class);
					intent.putExtra("type", "商家");
					intent.putExtra("search_string", "");
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
			} else if ("exhibition".equals(url3[2])) {
				if ("smalleat".equals(url3[3])) {
					this.startActivity(new Intent(this,
							SmallEatActivity.class));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("ninechange".equals(url3[3])) {
					this.startActivity(new Intent(this,
							ExchangeNineActivity.class));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("businessactivities".equals(url3[3])) {
					this.startActivity(new Intent(this,
							StoreActiveActivity.class));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("clodechange".equals(url3[3])) {
					this.startActivity(new Intent(this,
							CloudExchangeActivity.class));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("integralcircle".equals(url3[3])) {
					Intent intent = new Intent(PlateActivity.this,
							FindLyListActivity.class);
					intent.putExtra("serachType", "INTERGRAL");
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("returncode".equals(url3[3])) {
					Intent intent = new Intent(PlateActivity.this,
							FindLyListActivity.class);
					intent.putExtra("serachType", "CONSUME");
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("leadcode".equals(url3[3])) {
					Intent intent = new Intent(PlateActivity.this,
							FindLyListActivity.class);
					intent.putExtra("serachType", "PACKET");
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
			} else if ("h5".equals(url3[2])) {
				Intent intent = new Intent(PlateActivity.this,
						PlateActivity.class);
				
				intent.putExtra("url", "/"+url3[3] + "/"+url3[4] + "/"+url3[5] + "/"+url3[6] + "/"+url3[7] + "/"+url3[8]);
				intent.putExtra("name", url3[9]);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
			} else if ("firstpager".equals(url3[2])) {
				// Each listed action simply closes this screen and returns to the one below it; an
				// unlisted action does nothing.
				if ("first".equals(url3[3])) {
					this.finish();
				} else if ("appliances".equals(url3[3])) {
					this.finish();
				} else if ("clothing".equals(url3[3])) {
					this.finish();
				} else if ("skin".equals(url3[3])) {
					this.finish();
				} else if ("baby".equals(url3[3])) {
					this.finish();
				} else if ("home".equals(url3[3])) {
					this.finish();
				} else if ("delicacy".equals(url3[3])) {
					this.finish();
				} else if ("travel".equals(url3[3])) {
					this.finish();
				} else if ("healthy".equals(url3[3])) {
					this.finish();
				}
			} else if ("fourplate".equals(url3[2])) {
				if ("firstpager".equals(url3[3])) {
					this.finish();
				} else if ("findcode".equals(url3[3])) {
					this.finish();
				} else if ("shopmall".equals(url3[3])) {
					this.finish();
				}
			} else if ("details".equals(url3[2])) {
				if ("commodity".equals(url3[3])) {
					// In this category, segment 4 carries the item id. It is passed as text for
					// commodity, cloud and businessdetails, and parsed to a long for activity and
					// businesspager.
					this.startActivity(new Intent(this,
							ExchangeGoodsDetailActivity.class).putExtra(
							"goodsId", url3[4]));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("cloud".equals(url3[3])) {
					Intent intent = new Intent(PlateActivity.this,
							MyParkDetail.class);
					intent.putExtra("id", url3[4]);
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				} else if ("businessdetails".equals(url3[3])) {
					this.startActivity(new Intent(this,
							StoreDetailActivity.class).putExtra("id",
							String.valueOf(url3[4])));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}else if ("activity".equals(url3[3])) {
					this.startActivity(new Intent(this,
							StoreActiveDetailActivity.class).putExtra("id",
							Long.valueOf(url3[4]).longValue()));
							this.overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
				}else if ("businesspager".equals(url3[3])) {
					this.startActivity(new Intent(this,
							StoreAllActivity.class).putExtra("id",
									Long.valueOf(url3[4]).longValue()));
					this.overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
			}
		} else {
			// Only the part before the first ":" is compared, so full https links open as they
			// are. Anything else, such as "/p/1", is treated as a path on the shop host.
			if ("https".equals(url2[0])) {
				this.startActivity(new Intent(this,
						BannerWebViewActivity.class)
						.putExtra("url",  url));
			} else {
				this.startActivity(new Intent(this,
						BannerWebViewActivity.class).putExtra("url",
						 "https://www.shop.example"+url));
			}
		}
	}
}
