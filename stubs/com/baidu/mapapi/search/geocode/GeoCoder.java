// Stand-in for the Baidu Map SDK (com.baidu.mapapi) GeoCoder, a geocoding service not served by any registry.
// Answers from a setting or a small table instead of a server:
//  - System property "baidu.stub.geocode.<address>" = "lat,lng" places that exact address;
//  - else the first city of CITIES named in the address, else the one named in the query's city;
//  - else no location (getLocation() == null), as for an address that cannot be found.
// The project calls geocode() before setOnGetGeoCodeResultListener(), so the answer is posted to the main
// Looper and reaches whichever listener is set by then.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	/** 城市 -> 坐标；秦皇岛用代码里的默认点（ChooseAddressMapActivity） */
	private static final Object[][] CITIES = {
			{ "秦皇岛", new LatLng(39.942808, 119.605034) },
			{ "北京", new LatLng(39.9042, 116.4074) },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(locate(option.city, option.address));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private static LatLng locate(String city, String address) {
		if (address == null || address.trim().length() == 0) {
			return null;
		}
		String setting = System.getProperty("baidu.stub.geocode." + address);
		if (setting != null) {
			String[] latLng = setting.split(",");
			return new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
		}
		for (Object[] entry : CITIES) {
			if (address.contains((String) entry[0])) {
				return (LatLng) entry[1];
			}
		}
		for (Object[] entry : CITIES) {
			if (city != null && city.contains((String) entry[0])) {
				return (LatLng) entry[1];
			}
		}
		return null;
	}
}
