/*
 * Finishes the activity after five minutes without a call to onActivity; the constructor starts
 * this countdown, onActivity restarts it and shutdown cancels it.
 */
package com.galmevex.utils.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/** 扫描界面5分钟无操作则关闭 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler();
	private final Runnable finisher = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Dropping the queued finisher first makes the delay count from the latest call.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
