// Stand-in for the JPush push service (cn.jpush.android), which is not served by any registry.
// No pushes arrive: init and setAlias do nothing. The ACTION_* strings are the broadcast actions the manifest's
// receiver registers; EXTRA_EXTRA is the extras key of a custom message's JSON payload.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	/** 绑定别名（手机号）；"" 为解除。项目传入的 callback 总是 null */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}
}
