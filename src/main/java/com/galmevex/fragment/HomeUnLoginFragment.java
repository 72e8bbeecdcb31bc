/*
 * Home screen for users who are not logged in: a banner carousel with indicator dots and links to
 * login and an info page, or a no-network panel. Each onResume checks connectivity and, if
 * connected, fetches the banners on a background AsyncTask. onPostExecute builds ImageViews into
 * mImageViewList, sets homeAdapter and jumps near the middle of a long virtual page range, so
 * swiping works both ways. A Handler started in initView advances the pager every 3 seconds until
 * onDestroyView clears it, and tapping a banner routes by URL pattern to a store, detail, topic or
 * web screen.
 */
package com.galmevex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvoto.api.jjud.bean.Banner;
import cn.melvoto.api.jjud.result.BannerResult;

import com.bumptech.glide.Glide;
import com.galmevex.BannerWebViewActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.StoreAllActivity;
import com.galmevex.WebViewActivity;
import com.galmevex.base.BaseFragment;
import com.galmevex.ui.DuiHuanShopActivity;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.ZhuoJiangShopActivity;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.BannerViewPager;
import com.galmevex.view.FixedSpeedScroller;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class HomeUnLoginFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private TextView tv_fragnulogin_login;
	private TextView tv_fragnulogin_what;
	private LinearLayout ll_unLogin_noNet;
	private LinearLayout ll_unlogin_pointgroup;
	private LinearLayout unLogin_home_ll;
	private View v_unlogin_greypoint;
	private Button btn_reConnectNet;
	private BannerViewPager vp_unlogin_home;
	private jjudAlertDialog alertDialog;
	private int width;
	private List<Banner> bannerList = new ArrayList<Banner>();
	private ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
	private String bannerType = "MOVETYPE_APP";
	private boolean aDFlag = true;
	/**
	 * Handler message codes: INDEXGOODS shows the pager, and ADV advances the carousel.
	 */
	public static final int INDEXGOODS = 1;
	public static final int ADV = 2;

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onDestroyView() {
		// Drops the pending ADV message so the self-repeating timer stops driving the pager once
		// its views are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_unlogin_home, null);
		tv_fragnulogin_login = (TextView) view.findViewById(R.id.tv_fragnulogin_login);
		tv_fragnulogin_what = (TextView) view.findViewById(R.id.tv_fragnulogin_what);
		unLogin_home_ll = (LinearLayout) view.findViewById(R.id.unLogin_home_ll);
		ll_unLogin_noNet = (LinearLayout) view.findViewById(R.id.ll_unLogin_noNet);
		btn_reConnectNet = (Button) view.findViewById(R.id.btn_reConnectNet);
		tv_fragnulogin_login.setOnClickListener(this);
		tv_fragnulogin_what.setOnClickListener(this);
		btn_reConnectNet.setOnClickListener(this);

		v_unlogin_greypoint = view.findViewById(R.id.v_unlogin_greypoint);
		vp_unlogin_home = (BannerViewPager) view.findViewById(R.id.vp_unlogin_home);
		// Scales the pager height to the full screen width while keeping the test banner
		// drawable's ratio. A 720×300 drawable on a 1080-wide screen gives 300*1080/720 = 450. The
		// code multiplies before it divides, so integer precision is kept.
		RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) vp_unlogin_home.getLayoutParams();
		ls.height = getResources().getDrawable(R.drawable.test_banner).getIntrinsicHeight();
		ls.width = getResources().getDrawable(R.drawable.test_banner).getIntrinsicWidth();
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();
		ls.height = ls.height * windowWidth / ls.width;

		vp_unlogin_home.setLayoutParams(ls);
		vp_unlogin_home.setMinimumHeight(ls.height);
		//控制viewpager滑动速度
		try {
			// Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller that
			// uses an accelerating interpolator and a 300 ms duration. If the field cannot be set,
			// the stack trace is printed and the default scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller as = new FixedSpeedScroller(vp_unlogin_home.getContext(), new AccelerateInterpolator());
			field.set(vp_unlogin_home, as);
			as.setmDuration(300);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//广告的定时轮播
		Message msg = Message.obtain();
		msg.what = ADV;
		// Starts the carousel timer. handleMessage re-posts ADV each time it runs, so this one
		// send drives the rotation from then on.
		handler.sendEmptyMessageDelayed(ADV, 3000);
		ll_unlogin_pointgroup = (LinearLayout) view.findViewById(R.id.ll_unlogin_pointgroup);
		return view;

	}

	@Override
	public void initData() {
			ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						ll_unLogin_noNet.setVisibility(View.GONE);
						unLogin_home_ll.setVisibility(View.VISIBLE);
						getViewPagerData();
						unLogin_home_ll.setVisibility(View.GONE);
					}
				} else {
					ll_unLogin_noNet.setVisibility(View.VISIBLE);
				}
			}
		}

		public void getViewPagerData(){
			new AsyncTask<Void, Void, BannerResult>(){

				@Override
				protected BannerResult doInBackground(Void... params) {
					BannerResult result = null;
					try {
						JMTApplication s = ((JMTApplication) getActivity().getApplication());
						// Any of the three caught exceptions leaves result null, and onPostExecute
						// then leaves the pager as it was.
						result = s.getJjudService().getNotLoginBanner();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}catch (UndeclaredThrowableException e){

					}
					return result;
				}
				@Override
				protected void onPostExecute(BannerResult result) {
					// Only a successful, non-empty banner list replaces bannerList and rebuilds
					// the pages; any other result keeps the previous content.
					if (result != null && result.isSuccess() && result.getBannerList().size() != 0 ) {
						bannerList = result.getBannerList();
						initPagerViews();
						vp_unlogin_home.setAdapter(homeAdapter);//viewpager设置适配器
						if (bannerList.size() > 1)
							//为了让viewpager在正中间位置
							vp_unlogin_home.setCurrentItem(32767/2 - (32767/2 %bannerList.size()));
						vp_unlogin_home.setOnPageChangeListener(new advPageListener());
					}
				}
			}.execute();
	}

	/**
	 * Rebuilds mImageViewList and the dots from bannerList. A single banner gets one view and no
	 * dots.
	 */
	private void initPagerViews() {
		mImageViewList.clear();
		if (bannerList.size() == 1) {
			v_unlogin_greypoint.setVisibility(View.GONE);
			for (int i = 0; i < bannerList.size(); i++) {
				ImageView image = new ImageView(view.getContext());
				Glide.with(getActivity().getApplicationContext()).load("https://www.mall.example" + bannerList.get(i).getImg()).
						skipMemoryCache(true).into(image);
				mImageViewList.add(image);
			}
		} else {
			v_unlogin_greypoint.setVisibility(View.VISIBLE);
			// Two banners produce four views (banners 0, 1, 0, 1), because instantiateItem moves a
			// view out of its old parent. With only two views, the pages on both sides of the
			// current one would share a single ImageView. Three or more banners already give
			// distinct neighbours by modulo.
			for (int i = 0; i < (bannerList.size() == 2 ? 4 : bannerList.size()); i++) {
				ImageView image = new ImageView(view.getContext());
				try {
					Glide.with(getActivity().getApplicationContext()).load("https://www.mall.example" + bannerList.get(i % bannerList.size()).getImg()).
							skipMemoryCache(true).into(image);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				mImageViewList.add(image);
			}
			ll_unlogin_pointgroup.removeAllViews();
			for (int i = 0; i < bannerList.size(); i++) {
				//创建轮播点
				View point = new View(view.getContext());
				point.setBackgroundResource(R.drawable.shape_advpoint_grey);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(getActivity().getApplicationContext(), 5),
						DensityUtil.dip2px(getActivity().getApplicationContext(), 5));
				// Spaces each dot after the first. The 15 is raw pixels, while the 5 dp dot size
				// is converted through DensityUtil.
				if (i > 0) {
					params.leftMargin = 15;
				}

				point.setLayoutParams(params);
				ll_unlogin_pointgroup.addView(point);
			}

		}


	}

	//实现广告的自动轮播
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INDEXGOODS:
					vp_unlogin_home.setVisibility(view.VISIBLE);
					break;
				case ADV:
					// With more than one banner the pager moves to the next virtual page; with one
					// banner it stays on page 0. Each run posts ADV again after 3000 ms.
					int currentItem = vp_unlogin_home.getCurrentItem();
					if(bannerList.size()>1){
						currentItem++;
					}else{
						currentItem = 0;
					}
					vp_unlogin_home.setCurrentItem(currentItem);

					handler.sendEmptyMessageDelayed(ADV, 3000);
					break;
			}

		}
	};
	//为viewpager适配内容
	PagerAdapter homeAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// An empty list still yields one page so the placeholder can show. One banner gives a
			// single page, and two or more give Short.MAX_VALUE pages that map back onto the
			// banners by modulo.
			if(bannerList.size()==0){
				return 1;
			}else if(bannerList.size()==1){
				return bannerList.size();
			}else {
				return Short.MAX_VALUE;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// Before banners load, each page gets its own new placeholder ImageView.
			if (mImageViewList.size() == 0) {
				view = new ImageView(HomeUnLoginFragment.this.view.getContext());
				((ImageView) view).setBackgroundDrawable(getResources().getDrawable(R.drawable.img_default));
				container.addView(view);
				return view;
			} else {
				// The view index uses mImageViewList's size (4 for two banners), while the click
				// target uses bannerList's size, and both land on the same banner. With two
				// banners, position 16383 gives view 3 (banner 1) and bannerList index 1.
				view = mImageViewList.get(position % mImageViewList.size());
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						toPagerItemDetail("https://www.shop.example" + bannerList.get(position % bannerList.size()).getImgUrl());
					}
				});
				// A reused view may still be attached from another position. It is detached first,
				// because addView rejects a child that already has a parent.
				ViewParent vp = view.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(view);
				}
				container.addView(view);
				return view;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 不需要销毁
		}
	};


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tv_fragnulogin_login:
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_reConnectNet:
				initData();
				break;
			case R.id.tv_fragnulogin_what:
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);
				break;
		}
	}
	//点击跳轉
	public void toPagerItemDetail(String url) {
		// The checks run in order, and the first substring match wins. The id is the piece after
		// the first "=", so a link ending "company_index.htm?id=12" opens the store screen with 12
		// as a long. Detail ids go out as strings and topic ids as ints; any other URL opens in
		// the banner web view.
		if(url.contains("company_index.htm")){
			String[] id = url.split("=");
			startActivity(new Intent(getActivity(),StoreAllActivity.class).putExtra("id", Long.valueOf(id[1])));
			getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
		}else if(url.contains("phase_detail.htm")){
			String[] id = url.split("=");
			startActivity(new Intent(getActivity(),MyParkDetail.class).putExtra("id", id[1]));
			getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
		}else if(url.contains("exchange_detail.htm")){
			String[] id = url.split("=");
			startActivity(new Intent(getActivity(),ExchangeGoodsDetailActivity.class).putExtra("goodsId",id[1]));
			getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
		}else if(url.contains("phase_topic.htm")){
			String[] id = url.split("=");
			Intent intent = new Intent(getActivity(), ZhuoJiangShopActivity.class);
			intent.putExtra("id", Integer.valueOf(id[1]));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
		}else if(url.contains("exchange_topic.htm")){
			String[] id = url.split("=");
			Intent intent = new Intent(getActivity(), DuiHuanShopActivity.class);
			intent.putExtra("id", Integer.valueOf(id[1]));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
		}else{
			startActivity(new Intent(getActivity(), BannerWebViewActivity.class).putExtra("url", url));
		}
	}

	//广告点的变化
	class advPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < ll_unlogin_pointgroup.getChildCount(); i++) {
				View dotIv = ll_unlogin_pointgroup.getChildAt(i);
				// There is one dot per banner, not per view, so the position is reduced modulo
				// bannerList's size. With two banners, pages 16382 and 16383 light dots 0 and 1.
				if (i == (position % bannerList.size())) {
					dotIv.setBackgroundResource(R.drawable.shape_advpoint_white);
				} else {
					dotIv.setBackgroundResource(R.drawable.shape_advpoint_grey);
				}
			}
		}
	}
}
