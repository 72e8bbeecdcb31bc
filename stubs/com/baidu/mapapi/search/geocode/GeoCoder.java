// Stand-in for the Baidu Map SDK (com.baidu.mapapi) GeoCoder, a geocoding service not served by any registry.
// Answers from a setting or a small table instead of a server:
//  - System property "baidu.stub.geocode.<address>" = "lat,lng" places that exact address;
//  - else the first place of PLACES (the seed's addresses, stubs/stubserver/seed.txt) named in the address;
//  - else no location (getLocation() == null), as for an address that cannot be found. The query's city is not used.
// The project calls geocode() before setOnGetGeoCodeResultListener(), so the answer is posted to the main
// Looper and reaches whichever listener is set by then.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	/** 地点 -> 坐标：种子数据里商家、分店的地址（杭州），坐标同种子 */
	private static final Object[][] PLACES = {
			{ "文三路120号", new LatLng(30.2801, 120.1301) },
			{ "湖滨路18号", new LatLng(30.2588, 120.1633) },
			{ "河坊街66号", new LatLng(30.2455, 120.1702) },
			{ "中山中路99号", new LatLng(30.2490, 120.1690) },
			{ "莫干山路200号", new LatLng(30.2920, 120.1488) },
			{ "古墩路88号", new LatLng(30.2950, 120.1010) },
			{ "江南大道500号", new LatLng(30.2100, 120.2101) },
			{ "市心路10号", new LatLng(30.1820, 120.2640) },
			{ "武林路30号", new LatLng(30.2760, 120.1650) },
			{ "西溪路500号", new LatLng(30.2650, 120.1200) },
			{ "各移动营业厅", new LatLng(30.2741, 120.1551) },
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
		final GeoCodeResult result = new GeoCodeResult(locate(option.address));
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

	private static LatLng locate(String address) {
		if (address == null || address.trim().length() == 0) {
			return null;
		}
		String setting = System.getProperty("baidu.stub.geocode." + address);
		if (setting != null) {
			// A setting with no comma or a non-number throws here, instead of giving no location.
			String[] latLng = setting.split(",");
			return new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
		}
		for (Object[] entry : PLACES) {
			if (address.contains((String) entry[0])) {
				return (LatLng) entry[1];
			}
		}
		return null;
	}
}
