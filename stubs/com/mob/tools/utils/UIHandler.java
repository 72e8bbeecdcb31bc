// Stand-in for MobTools (com.mob.tools, shipped with ShareSDK) UIHandler, which is not served by any registry.
// sendMessage hands the message to the callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
