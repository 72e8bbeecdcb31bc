/*
 * Saves and reads small values in private SharedPreferences files: a first-run flag in
 * "first_pref", and the login phone and password in the "login" file. Each setter writes one key,
 * and the getters read the same "login" keys back, returning "-1" when nothing has been stored.
 */
package com.galmevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储经常要使用的数据
 */
public class GetSomeData {
	/**
	 * 记录已完成首次运行
	 */
	public static void setFirst(Context context) {
		SharedPreferences sp = context.getSharedPreferences("first_pref",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", false);
		// commit() writes synchronously, so the value is saved before this method returns.
		editor.commit();
	}

	/**
	 * 存储用户登录名(手机号)
	 */
	public static void setLogin(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences("login",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("phone", phone);
		editor.commit();
	}

	/**
	 * 存储用户登录密码
	 */
	public static void setLoginPass(Context context, String pass) {
		SharedPreferences sp = context.getSharedPreferences("login",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pass", pass);
		editor.commit();
	}

	/**
	 * 获取存储的用户登录名(手机号)，未存储时返回 "-1"
	 */
	public static String getLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login",
				context.MODE_PRIVATE);
		String phone = sp.getString("phone", "-1");
		return phone;
	}

	/**
	 * 获取存储的用户登录密码，未存储时返回 "-1"
	 */
	public static String getPass(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login",
				context.MODE_PRIVATE);
		String pass = sp.getString("pass", "-1");
		return pass;
	}

}
