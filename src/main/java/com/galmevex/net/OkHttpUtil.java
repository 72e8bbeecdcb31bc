package com.galmevex.net;

/**
 * 网络会话信息
 */
public class OkHttpUtil {

	/**
	 * 会话 cookie 的值
	 */
	public static String Seisson;
}
