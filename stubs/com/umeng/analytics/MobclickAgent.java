// Stand-in for Umeng analytics (com.umeng.analytics), which is not served by any registry.
// Records nothing: the session calls this project makes from BaseActivity do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
