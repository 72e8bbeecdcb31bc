/*
 * Stores and reads a logged-in flag in the application's shared preferences; it reads false until
 * set, and setLogin commits synchronously.
 */
package com.galmevex;

public class LoginChecker
{
	public static String _LOGIN_FLAG = "_LOGIN_FLAG";
	
	public static boolean isLogined()
	{
		JMTApplication app = JMTApplication.getInstance();
		return app.getSharedPreferences().getBoolean(_LOGIN_FLAG, false);
	}
	
	public static void setLogin(boolean flag)
	{
		JMTApplication app = JMTApplication.getInstance();
		app.getSharedPreferences().edit().putBoolean(_LOGIN_FLAG, flag).commit();
	} 

}
