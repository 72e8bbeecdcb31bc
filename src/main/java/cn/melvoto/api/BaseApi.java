/*
 * Base for HTTP API clients. It sends form-encoded POSTs or plain GETs through the HttpClient
 * given to the constructor and adds fixed headers to each request. The response is handed to
 * JSONResponseHandler and the result is returned as a JSONObject. httpClient must be set before
 * doPost or doGet is called.
 */
package cn.melvoto.api;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 接口基类
 */
public class BaseApi {
	public final static String encoding = "utf-8";
	
	/**
	 * 默认的httpClient
	 */
	protected HttpClient httpClient;
	protected Logger logger = Logger.getLogger(BaseApi.class);
	
	public BaseApi() {
	}
	
	public BaseApi(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
	/**
	 * 提交表单
	 */
	protected JSONObject doPost(String url,Map<String, Object> params) throws IOException{
		
		HttpPost httpPost = new HttpPost(url);
		
		List <NameValuePair> formparams = new ArrayList<NameValuePair>(); 
		for(Iterator<String > iter = params.keySet().iterator();iter.hasNext();){
			String key = iter.next();
			Object v = params.get(key);
			// String.valueOf turns a null value into the text "null"; pairs follow the map's key
			// iteration order.
			formparams.add(new BasicNameValuePair(key, String.valueOf(v)));
		}
		UrlEncodedFormEntity entity = null;
		try{
			entity = new UrlEncodedFormEntity(formparams, encoding);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpPost.setEntity(entity);
		// Headers are added after the body is set and before execute, so subclasses overriding
		// setHeaders affect every request.
		setHeaders(httpPost);
		// The handler's result is cast to JSONObject; IOException from the call propagates to the
		// caller.
		return (JSONObject) httpClient.execute(httpPost, new JSONResponseHandler());
		
		
	}
	
	
	protected JSONObject doGet(String url) throws IOException{
		HttpGet httpget = new HttpGet(url);
		setHeaders(httpget);
        return (JSONObject) httpClient.execute(httpget, new JSONResponseHandler());
	}
	
	/**
	 * Called for every GET and POST; overriding it changes headers for all requests.
	 */
	protected void setHeaders(HttpRequestBase request){
		//设置客户端类型 为安卓用户
		request.addHeader("DeviceType", "ANDROID");
		//设置请求的接受语言
		request.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
	}

}
