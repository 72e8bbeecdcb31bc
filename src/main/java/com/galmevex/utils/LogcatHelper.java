/*
 * init stores the path of the app's external files directory in PATH_LOGCAT, falling back to
 * internal storage when there is none. init must run before the field is read.
 */
package com.galmevex.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的本地文件目录（在 Application 中初始化）
 */
public class LogcatHelper {

	public static String PATH_LOGCAT;

	public static void init(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		PATH_LOGCAT = dir.getAbsolutePath();
	}
}
