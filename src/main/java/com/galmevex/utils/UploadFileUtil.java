/*
 * Wraps a single static AsyncHttpClient shared by all instances. The constructor gives it a
 * persistent cookie store and then posts a login with the current user's mobile and password,
 * keeping the response headers in the static mheaders. upload posts a file as the multipart field
 * "file" to a given URL on the same client, so it reuses whatever cookies that login stored.
 */
package com.galmevex.utils;

import android.app.Activity;

import com.galmevex.bean.User;
import com.galmevex.net.IPUtil;
import com.galmevex.net.OkHttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class UploadFileUtil {
	
	private static Header[] mheaders;
	private Activity context;
	public static final AsyncHttpClient client = new AsyncHttpClient();
	public UploadFileUtil(Activity mContext) {
		this.context = mContext;
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				OkHttpUtil.Seisson);
		newCookie.setVersion(1);
		newCookie.setDomain("www.uploadhost.example");
		newCookie.setPath("/");
		// The client is static, so replacing its store here affects every UploadFileUtil instance.
		client.setCookieStore(myCookieStore);
		init();
	}

	private void init() {
		User user = SingleManager.getInstance().getCurrentUser();
		RequestParams params = new RequestParams();
		params.add("mobile", user.getMobile());
		params.add("passwd", user.getPasswd());
		params.add("DeviceType", "ANDROID");
		client.post(IPUtil.login, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println(response.toString());
				mheaders = headers;
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	public String upload(String url, File file) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		// put throws FileNotFoundException when the file cannot be opened, which is why upload
		// declares it.
		params.put("file", file);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println(response.toString());
				super.onSuccess(statusCode, headers, response);
			}
		});
		// The post is asynchronous, so this returns before any response arrives; the reply only
		// reaches the handler's onSuccess.
		return "";
	}
}
