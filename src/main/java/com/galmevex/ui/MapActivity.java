/*
 * Shows one address on a Baidu map. onCreate reads the "address" intent extra and passes it to
 * getDis, which geocodes it; when a location comes back, the map animates to it and a marker is
 * dropped there. The MapView's lifecycle is driven by forwarding onPause, onResume and onDestroy
 * to it.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galmevex.R;

public class MapActivity extends Activity {
	private MapView mMapView;
	private String address;
	private LocationClient mLocationClient;
	private BaiduMap mBaiduMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_address_map);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// mBaiduMap must be set before getDis runs, because the geocode callback uses it to move
		// the map and add the marker.
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		// A missing extra gives null, which is passed straight into the geocode request.
		address = getIntent().getStringExtra("address");
		getDis(address);
		
		ViewGroup cancel = (ViewGroup) findViewById(R.id.btnCancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The map view's pause, resume and destroy calls are forwarded here so that it follows the
		// activity's lifecycle.
		mMapView.onPause();
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	/**
	 * Geocodes the address within one fixed city. The result arrives later in the listener, and
	 * reverse-geocode results are ignored.
	 */
	public void getDis(String address){     
		// 新建地理编码对象  
		  GeoCoder mSearch = GeoCoder.newInstance();  
		        // 发起地理编码请求  
		  mSearch.geocode(new GeoCodeOption()  
		 .city("秦皇岛")  
		 .address(address)); 
		  mSearch.setOnGetGeoCodeResultListener(
				  new OnGetGeoCoderResultListener(){    
						@Override  
				        public void onGetGeoCodeResult(GeoCodeResult result) {  
							 LatLng ll = result.getLocation(); 
							 // A lookup that finds nothing yields no location, and then the map is
							 // left unchanged.
							 if(ll != null){
								 
					            // Zoom level 19 frames the point closely, and the marker is placed
					            // at the same coordinates.
					            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(ll, 19);  
					            mBaiduMap.animateMapStatus(u2);  
									//构建Marker图标  
								BitmapDescriptor bitmap = BitmapDescriptorFactory  
								.fromResource(R.drawable.map_marker);  
								//构建MarkerOption，用于在地图上添加Marker  
								OverlayOptions option = new MarkerOptions()  
								 .icon(bitmap)  
								 .position(ll);  
								//在地图上添加Marker，并显示  
								Marker maker =  (Marker) mBaiduMap.addOverlay(option); 
							 }
					 
				        }
				        @Override  
				        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
				        }  
				    });  
	}
	
}
