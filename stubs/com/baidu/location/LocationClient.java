// Stand-in for the Baidu Location SDK (com.baidu.location) LocationClient, a device position service not served
// by any registry. Each start() posts one fix to the main Looper for every registered listener; stop() drops a
// fix not yet delivered. The fix comes from System properties, defaulting to 杭州 (the seed's city, near its merchants):
//   baidu.stub.latitude (30.2700), baidu.stub.longitude (120.1600), baidu.stub.city (杭州市),
//   baidu.stub.locType (161, a network fix; 167 is what the project treats as a failed fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("baidu.stub.latitude", "30.2700")),
						Double.parseDouble(System.getProperty("baidu.stub.longitude", "120.1600")),
						40.0f,
						Integer.parseInt(System.getProperty("baidu.stub.locType", "161")),
						System.getProperty("baidu.stub.city", "杭州市"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
