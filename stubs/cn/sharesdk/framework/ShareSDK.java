// Stand-in for ShareSDK (cn.sharesdk), a sharing/sign-in service not served by any registry.
// Shares nothing: initSDK does nothing and getPlatform hands out a Platform whose share() reports an error.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
