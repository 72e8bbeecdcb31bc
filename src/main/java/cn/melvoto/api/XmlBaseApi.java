/*
 * Variant of BaseApi that returns responses as XML pull parsers instead of JSON. _doGet and
 * _doPost run the request with a handler that throws for status codes of 300 or above and
 * otherwise returns the body as a logged string. doGetXml and doPostXml wrap that string in a new
 * parser from a shared static factory. The returned parser is ready for ActionResult.parse.
 */
package cn.melvoto.api;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlBaseApi extends BaseApi{
	/**
	 * Static, so all instances share one factory, created by whichever constructor first finds it
	 * null.
	 */
	protected static XmlPullParserFactory pullParserFactory;
	
	public XmlBaseApi() {
		if(pullParserFactory == null){
			try {
				pullParserFactory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}
	public XmlBaseApi(HttpClient httpClient) {
		super(httpClient);
		if(pullParserFactory == null){
			try {
				pullParserFactory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Each call makes a fresh parser over the whole string, so parsers are not shared between
	 * requests.
	 */
	protected XmlPullParser getXmlPullParser(String document) throws IOException, XmlPullParserException{
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		xmlPullParser.setInput(new StringReader(document));
		return xmlPullParser;
	}
	
	protected XmlPullParser doGetXml(String url) throws IOException, XmlPullParserException{
		return getXmlPullParser(_doGet(url));
	}
	
	protected XmlPullParser doPostXml(String url,Map<String, Object> params) throws IOException, XmlPullParserException{
		return getXmlPullParser(_doPost(url, params));
	}
	
	protected String _doGet(String url) throws IOException{
		HttpGet httpget = new HttpGet(url);
		setHeaders(httpget);
        return httpClient.execute(httpget, httpEntityResponseHandler);
	}
	/**
	 * Builds the same UTF-8 form body as BaseApi.doPost but returns the raw body text instead of
	 * JSON.
	 */
	protected String _doPost(String url,Map<String, Object> params) throws IOException{
		
		HttpPost httpPost = new HttpPost(url);
		
		List <NameValuePair> formparams = new ArrayList<NameValuePair>(); 
		for(Iterator<String > iter = params.keySet().iterator();iter.hasNext();){
			String key = iter.next();
			Object v = params.get(key);
			formparams.add(new BasicNameValuePair(key, String.valueOf(v)));
		}
		UrlEncodedFormEntity entity = null;
		try{
			entity = new UrlEncodedFormEntity(formparams, encoding);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpPost.setEntity(entity);
		setHeaders(httpPost);
		return httpClient.execute(httpPost, httpEntityResponseHandler);
		
		
	}
	
	private ResponseHandler<String> httpEntityResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			StatusLine statusLine = response.getStatusLine();
			// Any 3xx, 4xx or 5xx status, e.g. 302 or 404, becomes an HttpResponseException
			// carrying the code and reason; 200 passes through.
			if (statusLine.getStatusCode() >= 300) {
				throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
            }
			// UTF-8 is used only when the response does not declare its own charset.
			String result = EntityUtils.toString(response.getEntity(), encoding);
			logger.info(result);
			return result;
		}
	};
}
