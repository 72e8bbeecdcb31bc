/*
 * Typed get and set helpers over one private preferences file named by SP_NAME, so any key written
 * here can be read back by the matching getter.
 */
package com.galmevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {

	public static final String SP_NAME = "user_Config";

	public static boolean getBoolean(Context ct, String key, boolean defaultValue) {
		SharedPreferences sp = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}
	
	public static void setBoolean(Context ct, String key, boolean value) {
		SharedPreferences sp = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit() blocks until the write is saved; the boolean it returns is ignored.
		sp.edit().putBoolean(key, value).commit();
	}

	public static String getString(Context ct, String key, String defaultStr) {
		SharedPreferences sp = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Returns defaultStr when the key was never set.
		return sp.getString(key, defaultStr);
	}
	
	public static void setString(Context ct, String key, String value) {
		SharedPreferences sp = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

}
