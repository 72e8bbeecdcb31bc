/*
 * Shows a map centred on a geocoded address, next to one of two prize panels chosen by the TYPE
 * extra. For the TAKE panel it also fetches a pickup code once a payment password has been
 * entered. onCreate copies the intent extras into fields, starts geocoding, then binds the views;
 * the geocoder callback later moves the map and places a marker. Tapping the code view opens the
 * inherited password popup, and isInputFinish starts initData when input is complete. The
 * background request reports back through handler, which updates the code view or shows a toast.
 */
package com.galmevex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.CodeResult;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmevex.base.PaymentActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class ChooseAddressMapActivity extends PaymentActivity {
	private String address;
	
	/**
	 * Selects the panel in initView: "LINGJIANG" shows the prize summary and "TAKE" shows the
	 * pickup panel; null, empty or any other value leaves both panels as the layout defines them.
	 */
	private String type; //地图类型
	
	private String goodsImg;
	private String companyName;
	private String phasegoodsName;
	private String phasePrice;
	/**
	 * Defaults to 0 when the intent has no myCount extra, and is shown with the same currency
	 * suffix as the price.
	 */
	private int myCount;
	private String phaseCode;
	private String orderId;
	
	private ImageView good_img;
	private TextView sponsor;
	private TextView goodsName;
	private TextView price;
	private TextView tou;
	private TextView tv_code;
	private LinearLayout ll_lingjiang;
	private String takeGoodsImg;
	private String takeGoodsName;
	private String takeGoodsPrice;
	
	private ImageView take_img;
	private TextView take_code;
	private LinearLayout ll_take;
	private TextView take_price;
	private TextView hint;
	private TextView takegoods_name;
	
	private MapView bmapView;
	private BaiduMap baiduMap;
	GeoCoder mSearch;  //检索模块，地理编码，反地理编码
	
	/**
	 * Written by onPostExecute on the main thread just before message 1 is sent, and read by
	 * handler to fill take_code.
	 */
	private String takeCode;
	
	/**
	 * Runs on the main thread, so results from the background task reach the views through here.
	 * What 1 means a code was issued: the code view is disabled so further taps no longer open the
	 * password popup, and it shows the code. What 2 means the server returned an unsuccessful
	 * result, which is reported as a wrong password. Both cases call resetPaymentParams; NET_ERROR
	 * only shows a toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				take_code.setEnabled(false);
				take_code.setText("领取码："+takeCode);
				take_code.setBackgroundColor(getResources().getColor(R.color.black));
				resetPaymentParams();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "交易密码错误", Toast.LENGTH_SHORT).show();
				resetPaymentParams();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_chooseaddress);
		type = getIntent().getStringExtra("TYPE");
		address = getIntent().getStringExtra("address");
		context = this;
		
		goodsImg = getIntent().getStringExtra("goodsImg");
		companyName = getIntent().getStringExtra("companyName");
		phasegoodsName = getIntent().getStringExtra("goodsName");
		phasePrice = getIntent().getStringExtra("phasePrice");
		myCount = getIntent().getIntExtra("myCount", 0);
		phaseCode = getIntent().getStringExtra("phaseCode");
		orderId = getIntent().getStringExtra("orderId");
		
		takeGoodsImg = getIntent().getStringExtra("takeGoodsImg");
		takeGoodsName = getIntent().getStringExtra("takeGoodsName");
		takeGoodsPrice = getIntent().getStringExtra("takeGoodsPrice");
		
		bmapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = bmapView.getMap();
		bmapView.showScaleControl(false);
		bmapView.showZoomControls(false);
		bmapView.removeViewAt(1);
		
		// Geocoding starts before the views are bound; its result arrives later and only uses
		// baiduMap, which is already assigned above.
		getDis(address); //定位
		
		initView();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		bmapView.onDestroy();
		// mSearch is assigned in getDis, which onCreate calls, so it is set by the time the
		// activity is destroyed.
		mSearch.destroy();
	}
	

	@Override
	public void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		ll_lingjiang = (LinearLayout) findViewById(R.id.ll_lingjiang);
		good_img = (ImageView) findViewById(R.id.good_img);
		sponsor = (TextView) findViewById(R.id.sponsor);
		goodsName = (TextView) findViewById(R.id.goodsName);
		price = (TextView) findViewById(R.id.price);
		tou = (TextView) findViewById(R.id.tou);
		tv_code = (TextView) findViewById(R.id.tv_code);
		
		ll_take = (LinearLayout) findViewById(R.id.ll_take);
		take_img = (ImageView) findViewById(R.id.take_img);
		takegoods_name = (TextView) findViewById(R.id.takegoods_name);
		take_price = (TextView) findViewById(R.id.take_price);
		hint = (TextView) findViewById(R.id.hint);
		take_code = (TextView) findViewById(R.id.take_code);
		
		// A null or empty type leaves both panels untouched.
		if(!"".equals(type) && type != null){
			if("LINGJIANG".equals(type)){
				ll_lingjiang.setVisibility(View.VISIBLE);
				ll_take.setVisibility(View.GONE);
				// The image path from the intent is appended to a fixed host. Memory and disk
				// caching are both off, so each visit reloads the image, and img_temp is shown if
				// loading fails.
				Glide.with(getApplicationContext()).load("https://www.shop.example"+goodsImg)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.error(R.drawable.img_temp)
				.into(good_img);
				sponsor.setText(companyName);
				goodsName.setText(phasegoodsName);
				price.setText(phasePrice+"乐圆");
				tou.setText(myCount+"乐圆");
				tv_code.setText("云兑码："+phaseCode);
			}else if("TAKE".equals(type)){
				ll_take.setVisibility(View.VISIBLE);
				ll_lingjiang.setVisibility(View.GONE);
				Glide.with(getApplicationContext()).load("https://www.shop.example"+takeGoodsImg)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.error(R.drawable.img_temp)
				.into(take_img);
				takegoods_name.setText(takeGoodsName);
				take_price.setText(takeGoodsPrice);
				// Quotes the same address that getDis geocodes as the pickup place.
				hint.setText("请凭借此领取码尽快到【"+address+"】领取您的奖品，感谢您的参与！");
				// Only the TAKE panel wires a click on the code view; after a code is issued,
				// handler disables it.
				take_code.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//输入交易密码
						showPasswdPopWindow();
					}
				});
			}
			
		}
	}

	@Override
	public void isInputFinish(String position) {
		super.isInputFinish(position);
		// index is kept by PaymentActivity, and the request is sent only when it equals 6, so
		// input below that count does nothing here.
		if(index == 6){
			//发建立领取订单请求
			initData();
		}
	}
	@Override
	public void initData() {
		// doInBackground makes the service call off the main thread; onPostExecute then runs on
		// the main thread and forwards the outcome to handler as message 1 or 2.
		new AsyncTask<Void, Void, CodeResult>() {

			@Override
			protected CodeResult doInBackground(Void... params) {
				CodeResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().getOrderTakeCode(Long.valueOf(orderId), paymentPwd);
				} catch (IOException | XmlPullParserException e) {
				} catch (UndeclaredThrowableException e){
					Message message = new Message();
		   			message.what = NET_ERROR;
		   			handler.sendMessage(message);
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(CodeResult result) {
				// A null result means the call threw, so no further message is sent.
				if(result != null){
					if(result.isSuccess()){
						takeCode = result.getCode();
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.execute();
		
	}

	/**
	 * 根据地址定位并在地图上添加标记
	 * @param address
	 *            地址
	 */
	public void getDis(String address) {
		// Each call creates a new GeoCoder and stores it in mSearch; the query pairs address with
		// a fixed city name.
		mSearch = GeoCoder.newInstance();
		mSearch.geocode(new GeoCodeOption().city("秦皇岛").address(address));
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				// 地理编码查询地理位置
				LatLng resultlatLng = geoCodeResult.getLocation();
				// If the address is found, the map animates to it at zoom 16 and a map_marker icon
				// is placed there. If not, the map animates to a fixed coordinate at the wider
				// zoom 13 and no marker is placed.
				if (resultlatLng != null) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(resultlatLng, 16);
					baiduMap.animateMapStatus(u);
					// 构建Marker图标
					System.out.println(resultlatLng);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
					// 构建MarkerOption，用于在地图上添加Marker
					MarkerOptions option = new MarkerOptions().icon(bitmap).position(resultlatLng);
					// 在地图上添加Marker，并显示
					Marker marker = (Marker) baiduMap.addOverlay(option);
				} else {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.942808, 119.605034), 13);
					baiduMap.animateMapStatus(u);
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
	}
}
