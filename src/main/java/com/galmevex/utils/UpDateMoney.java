/*
 * Refreshes the current user's GoldMi balance in the background. doInBackground asks the service
 * for user info off the main thread, and onPostExecute, on the main thread, copies the returned
 * GoldMi value into the user held by SingleManager.
 */
package com.galmevex.utils;

import android.app.Activity;
import android.os.AsyncTask;

import cn.melvoto.api.jjud.result.UserInfoResult;

import com.galmevex.JMTApplication;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class UpDateMoney {

	public final static void updateMoney(final Activity activity) {
		new AsyncTask<Void, Void, UserInfoResult>() {

			@Override
			protected UserInfoResult doInBackground(Void... params) {
				UserInfoResult userInfoResult = null;
				try {
					JMTApplication jmtApplication = new JMTApplication();
					userInfoResult = jmtApplication.getJjudService()
							.getUserInfo();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					e.printStackTrace();
				}
				// Any caught exception leaves this null, which onPostExecute skips, so the stored
				// balance stays as it was.
				return userInfoResult;
			}

			@Override
			protected void onPostExecute(UserInfoResult result) {
				if (result != null && result.isSuccess()) {
					SingleManager
							.getInstance()
							.getCurrentUser()
							.setGoldMi(
									result.getUserInfo().getGoldMi()
											.toString());
				}
			}
		}.execute();
	}

}
