/*
 * Wraps a Baidu LocationClient that the constructor configures once: high-accuracy mode, GPS on,
 * bd09ll coordinates and full address info. Callers register listeners, then start and stop the
 * client through the matching methods. A null listener is skipped rather than passed on.
 */
package com.galmevex.location.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，封装百度 LocationClient
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		client.setLocOption(option);
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
