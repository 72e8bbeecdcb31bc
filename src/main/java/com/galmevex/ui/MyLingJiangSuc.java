/*
 * Shows one LingJiang phase record: its fields arrive as intent extras, are copied into a
 * LingJiang.Phases object and are shown with fixed labels. The goods image is loaded with Glide
 * with no disk or memory caching, and img_temp is shown if loading fails. The take address is
 * geocoded to show its distance from the position stored on the application, and tapping that
 * distance opens a map for the address.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.bean.LingJiang;
import com.galmevex.utils.StringUtils;

import java.text.DecimalFormat;

import net.grobas.view.PolygonImageView;

public class MyLingJiangSuc extends Activity {
	private PolygonImageView imageView;
	private TextView publishtime,compny,shopname,tv_jia,tv_tou,tv_juli,zhuoma;//提货成功
	private TextView tv_addres;
	private LingJiang.Phases suc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_lingjiang_suc);
		LingJiang lingjiang = new LingJiang();
		// The fields are written into the phases object of a new LingJiang, so everything shown
		// comes from the intent extras.
		suc = lingjiang.phases;
		suc.publishDate= getIntent().getStringExtra("publishDate");
		suc.goodsName = getIntent().getStringExtra("goodsName");
		suc.phasePrice= getIntent().getStringExtra("phasePrice");
		suc.companyName = getIntent().getStringExtra("companyName");
		suc.takeAddress = getIntent().getStringExtra("takeAddress");
		suc.phaseCode = getIntent().getStringExtra("phaseCode");
		// myCount falls back to 0 when its extra is missing, while a missing string extra stays
		// null.
		suc.myCount = getIntent().getIntExtra("myCount", 0);
		suc.goodsImg = getIntent().getStringExtra("goodsImg");
		init();
	}

	private void init() {
		tv_juli = (TextView) findViewById(R.id.juli);
		publishtime = (TextView) findViewById(R.id.time);
		zhuoma = (TextView) findViewById(R.id.zhuoma);
		tv_addres = (TextView) findViewById(R.id.addres);
		compny = (TextView) findViewById(R.id.storename);
		shopname = (TextView) findViewById(R.id.shopname);
		tv_tou = (TextView) findViewById(R.id.textView2);
		tv_jia = (TextView) findViewById(R.id.textView1);
		imageView = (PolygonImageView) findViewById(R.id.iv_tu);
		
		publishtime.setText("揭晓时间："+suc.publishDate);
		shopname.setText(suc.goodsName);
		// Both numbers are passed to StringUtils.getJMTNum as strings; a missing price string
		// becomes the text "null" before formatting.
		tv_jia.setText(StringUtils.getJMTNum(""+suc.phasePrice));
		compny.setText("主办商家："+suc.companyName);
		tv_addres.setText("领奖地址："+suc.takeAddress);
		zhuoma.setText("云兑码 ："+suc.phaseCode);
		tv_tou.setText(StringUtils.getJMTNum(""+suc.myCount));
		// 使用Glide显示图片
		Glide.with(getApplicationContext()).load("https://www.app-share.example/" + suc.goodsImg)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.error(R.drawable.img_temp)
				.skipMemoryCache( true )
				.into(imageView);
		ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
			}
		});
		// Starts the distance lookup; tv_juli is filled in later by the geocoder callback.
		getDis(suc.takeAddress);
		tv_juli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyLingJiangSuc.this,MapActivity.class);
				intent.putExtra("address", suc.takeAddress);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
	}
	/**
	 * Geocodes the address within a fixed city and, in the callback, measures the straight-line
	 * distance from the application's stored latitude and longitude to the geocoded location.
	 */
	public void getDis(String address){
		GeoCoder mSearch= GeoCoder.newInstance();
		mSearch.geocode(new GeoCodeOption().city("秦皇岛").address(address));
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			// Reverse geocoding is never requested here, so this callback is left empty.
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				JMTApplication application = (JMTApplication) getApplication();
				// DistanceUtil returns metres, which the next lines turn into kilometres.
				double juli = DistanceUtil.getDistance(new LatLng(application.latitude, application.longitude),result.getLocation());
				// The pattern keeps one decimal and groups by thousands: 2345 m is shown as
				// "2.3km" and 1234567 m as "1,234.6km".
				DecimalFormat df=new DecimalFormat("#,###,###,##0.0");
				tv_juli.setText(df.format(juli/1000)+"km");
			}
		});
	}
}
