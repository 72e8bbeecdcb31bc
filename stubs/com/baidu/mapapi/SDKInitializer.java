// Stand-in for the Baidu Map SDK (com.baidu.mapapi) SDKInitializer, which is not served by any registry.
// The stand-in map needs no set-up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Call order does not matter here, unlike the real SDK, which must be initialized before any
	 * MapView is made.
	 */
	public static void initialize(Context context) {
	}
}
