/*
 * Converts an HTTP response into a JSONObject through HttpClient's ResponseHandler contract. The
 * status line is checked first, and only then is the body read as text in BaseApi.encoding and
 * parsed. Each failure surfaces as an exception, never as a null result.
 */
package cn.melvoto.api;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把返回内容转成 JSONObject
 */
public class JSONResponseHandler implements ResponseHandler<JSONObject> {

	@Override
	public JSONObject handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		StatusLine statusLine = response.getStatusLine();
		// Any status of 300 or above throws before the body is read, so 302 counts as a failure
		// just as 404 or 500 does. The exception carries both the code and the reason phrase.
		if (statusLine.getStatusCode() >= 300) {
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		// The charset comes from the static BaseApi.encoding, so changing it there changes how
		// every handled body is decoded.
		String result = EntityUtils.toString(response.getEntity(), BaseApi.encoding);
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			throw new ClientProtocolException(e);
		}
	}
}
