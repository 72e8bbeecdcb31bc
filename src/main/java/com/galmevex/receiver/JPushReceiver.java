package com.galmevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.melvoto.api.jjud.result.UserInfoResult;
import cn.jpush.android.api.JPushInterface;

import com.galmevex.JMTApplication;
import com.galmevex.TuiSongMsgActivity;
import com.galmevex.bean.ConAT;
import com.galmevex.bean.TuiSongMsgBean;
import com.galmevex.service.TuiSongMsgService;
import com.galmevex.ui.LoginActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class JPushReceiver extends BroadcastReceiver {

	private DbUtils db;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Fetched on every broadcast, because a receiver instance lives only for one onReceive.
		db = JMTApplication.getDb(context);

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 接收通知
			Intent mIntent = new Intent(context, TuiSongMsgService.class);
			context.startService(mIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 点击通知
			Bundle mBundle = new Bundle();

			try {
				// The last stored message is treated as the opened one, whichever notification was
				// actually tapped.
				List<TuiSongMsgBean> mBeans = db.findAll(Selector
						.from(TuiSongMsgBean.class));
				if (mBeans == null || mBeans.isEmpty()) {
					// With no stored messages there is nothing to open, so the tap is ignored.
					return;
				}
				long ID = mBeans.get(mBeans.size() - 1).getComId();

				List<ConAT> mAts = db.findAll(Selector.from(ConAT.class));
				// Each match deletes the whole ConAT table and rewrites it from mAts; ConAT
				// content holds the message id.
				for (int m = 0; m < mAts.size(); m++) {
					if (ID == mAts.get(m).getContent()) {
						mAts.get(m).setChick(true);
						db.deleteAll(ConAT.class);
						db.saveAll(mAts);
					}
				}

				Intent mIntent = new Intent(context, TuiSongMsgActivity.class);
				mIntent.putExtra("ID", ID);
				mIntent.putExtra("where", "jpush");
				// mBundle is empty, so this adds no extras.
				mIntent.putExtras(mBundle);
				// Required when starting an activity from a receiver context.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			} catch (DbException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 透传消息
			String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				String string = new JSONObject(message).optString("type");
				if ("LOGIN".equals(string)) {
					new AsyncTask<Void, Void, UserInfoResult>() {

						@Override
						protected UserInfoResult doInBackground(Void... params) {
							UserInfoResult myCompanyResult = null;
							try {
								// A new JMTApplication instance is used here, not the running
								// application object.
								JMTApplication s = new JMTApplication();
								myCompanyResult = s.getJjudService()
										.getUserInfo();
							} catch (IOException e1) {
							} catch (XmlPullParserException e1) {
							} catch (UndeclaredThrowableException e) {
								// An empty alias clears this device's alias, so alias-targeted
								// pushes stop reaching it.
								JPushInterface.setAlias(context, "", null);
							}
							return myCompanyResult;
						}

						@Override
						protected void onPostExecute(UserInfoResult result) {
							// A null result from an I/O or parse failure leaves the session alone;
							// only an explicit failure flags a login from elsewhere.
							if (result != null) {
								if (!result.isSuccess()) {
									JPushInterface.setAlias(context, "", null);
									LoginActivity.ortherLogin = true;
								}
							}
						}
					}.execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
