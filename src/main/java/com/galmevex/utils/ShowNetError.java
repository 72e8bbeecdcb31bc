/*
 * Turns the "errorMessages" object of a server JSON reply into handler messages: for each key it
 * takes the first string of that key's array and posts it with what set to ERROR.
 */
package com.galmevex.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNetError {
	public static final int ERROR = 1;

	public static void showErrorMessage(JSONObject json, Handler handler) {
		JSONObject errors = null;
		try {
			errors = json.getJSONObject("errorMessages");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (errors == null) {
			// With no "errorMessages" object, nothing is posted.
			return;
		}
		for (Iterator<?> it = errors.keys(); it.hasNext();) {
			String key = (String) it.next();
			String errormessage = errors.optJSONArray(key).optString(0);
			if (!StringUtils.isEmpty(errormessage)) {
				Message message = new Message();
				message.what = ERROR;
				message.obj = errormessage;
				handler.sendMessage(message);
			}
		}
	}
}
