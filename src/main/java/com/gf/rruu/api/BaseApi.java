/*
 * Base of the JSON request classes, holding a lazily built HTTP client and the public result
 * fields a listener reads. A subclass builds a JSONObject, wraps it with getPostEntity and sends
 * it with postStringData. The response handler routes a JSON object body to onApiSuccess and
 * anything else to onApiFailure. Subclasses override onApiSuccess to call super first, which
 * records errcode and errdesc, and then decode the Base64 "data" field with getDataJson. Each
 * request path ends with apiListener.onApiResponse, after which the caller inspects the fields.
 */
package com.gf.rruu.api;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import com.gf.rruu.common.Algorithm;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
	
	public int requestCode;
	public int requestType;
	/**
	 * HTTP status of the last response, set on both success and failure.
	 */
	public int responseCode;
	public String responseMessage;
	/**
	 * The body's errcode, 1 when absent; the subclasses shown treat 0 as success. onApiFailure
	 * leaves it untouched.
	 */
	public int contentCode;
	public String contentMesage;
	/**
	 * Filled only by a subclass's parseData; its type depends on the subclass, for example Integer
	 * or List.
	 */
	public Object responseData;
	
	/**
	 * Called once per completed request; when null, the results are just left in the fields.
	 */
	public APIListener apiListener;
	
	private AsyncHttpClient client;
	
	/**
	 * One Gson instance shared by every BaseApi for parsing and serialising.
	 */
	private static Gson gson=new Gson();
	
	/**
	 * Creates the client on first use, one per BaseApi instance. The headers are built from
	 * DataMgr values at that moment, so later changes to those values do not reach an existing
	 * client.
	 */
	protected AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(30 * 1000);
			client.setResponseTimeout(30 * 1000);
			// One retry, waiting 30 seconds before it.
			client.setMaxRetriesAndTimeout(1, 30 * 1000);
			// -Dhttp.proxyHost/-Dhttp.proxyPort route every request through that proxy (the backend stand-in).
			String proxyHost = System.getProperty("http.proxyHost");
			// Integer.getInteger falls back to 80 when http.proxyPort is unset or not an integer.
			if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
			// Fields are joined by "{-}" inside "[AH:…]", in this order: UUID, channel, the
			// literal 2, app version, Android release and device model.
			String ah = "[AH:" + DataMgr.getInstance().getUUID() + "{-}" + DataMgr.channel + "{-}2{-}" + DataMgr.versionName
					+ "{-}" + android.os.Build.VERSION.RELEASE + "{-}" + android.os.Build.MODEL + "]";
			client.addHeader("RUAccept", ah);
			// Produces e.g. "travel/<versionName> (Linux; Android <release>; <manufacturer>
			// Build/<build id>)".
			String userAge = String.format("%s/%s (Linux; Android %s; %s Build/%s)",
					"travel", DataMgr.versionName,android.os.Build.VERSION.RELEASE,
					Build.MANUFACTURER,Build.ID);
			client.addHeader("User-Agent", userAge);
		}
		return client;
	}
	
	protected void onApiFailure(int statusCode, Header[] headers, Throwable throwable) {
		responseCode=statusCode;
		// A 500 status or a null throwable gives the server-error text; any other failure gives
		// the network-failure text. Non-object bodies arrive here with a null throwable.
		responseMessage=statusCode==500||throwable==null?"服务器异常":"网络连接失败";
		if(apiListener!=null){
			apiListener.onApiResponse(BaseApi.this);
		}
	}
	
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		responseCode=statusCode;
		responseMessage="Success";
		// Missing errcode defaults to 1, so a body without it is not treated as success by
		// subclasses.
		contentCode=response.optInt("errcode", 1);
		contentMesage=response.optString("errdesc", "未知错误");
	}
	
	@SuppressLint("DefaultLocale")
	protected StringEntity getPostEntity(String action, String data) throws Exception{
		MyLog.i("action = " + action + "; post json: " + data);
		String postData = "action=" + action + "&data=" + URLEncoder.encode(Base64.encodeToString(data.toString().getBytes(), android.util.Base64.DEFAULT), "utf-8") + "&sign=" + Algorithm.getSignMD5(data);
		StringEntity entity = new StringEntity(postData, "utf-8");	
		return entity;
	}
	
	@SuppressLint("DefaultLocale")
	protected String getPostString(String action, String data) throws Exception {
		MyLog.i("action = " + action + "; post json: " + data);
		String postData = null;
		try {
			URLEncoder.encode(data,"utf-8");
			postData = "action=" + action + "&data=" + URLEncoder.encode(Base64.encodeToString(data.toString().getBytes(), android.util.Base64.DEFAULT), "utf-8") + "&sign=" + Algorithm.getSignMD5(data); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postData;
	}
	
	protected void postStringData(StringEntity entity) {
		// Posts to URLHelper.BaseURL as text/plain with no Android context. JSON object bodies
		// count as success; array or plain-text bodies go to onApiFailure with a null throwable.
		getClient().post(null, URLHelper.BaseURL, entity, "text/plain", new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				onApiSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				// A well-formed array body is reported as a failure, which onApiFailure labels
				// with the server-error text.
				onApiFailure(statusCode, headers, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				onApiFailure(statusCode, headers, null);
			}

		});
	}

	protected void postStringData(StringEntity entity,String url) {
		// Uses the same routing as the other postStringData but posts to URLHelper.CarRentalURL.
		getClient().post(null, URLHelper.CarRentalURL, entity, "text/plain", new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				onApiSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				onApiFailure(statusCode, headers, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				onApiFailure(statusCode, headers, null);
			}

		});
	}
	
	public void getStringData(String url) {
		// GET request to the given absolute URL, with the same success and failure routing as the
		// POST methods.
		getClient().get(url, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				onApiFailure(statusCode, headers, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				onApiSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				onApiFailure(statusCode, headers, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				onApiFailure(statusCode, headers, null);
			}

		});
	}

	protected JSONObject getDataJson(JSONObject dataJson) throws JSONException {
		// Throws JSONException if "data" is missing or its Base64-decoded text is not a JSON
		// object. The decoded bytes become text in the default charset.
		String result = dataJson.getString("data");
		String result1 = new String(Base64.decode(result.toString().getBytes(), Base64.DEFAULT));
		JSONObject dataJson1 = new JSONObject(result1);
		MyLog.i(dataJson1.toString());
		return dataJson1;
	}
	
	protected JSONArray getDataJsonArray(JSONObject dataJson) throws JSONException {
		// Same decoding, but the result must be a JSON array.
		String result = dataJson.getString("data");
		String result1 = new String(Base64.decode(result.toString().getBytes(), Base64.DEFAULT));
		JSONArray array=new JSONArray(result1);
		MyLog.i(array.toString());
		return array;
	}
	
	/**
	 * 泛型解析，返回任意对象
	 * @param jsonString
	 * @param cls
	 * @return
	 */
	public <T> T parseJsonObject(String jsonString, Class<T> cls) {  
	    // Returns null, after printing the stack trace, when Gson cannot map the text to cls.
	    T t = null;  
	    try {  
	        t = gson.fromJson(jsonString, cls);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return t;  
	}  
	
	protected <T>List<T> parseJsonArray(JSONArray array,Class<T> t) throws JSONException{
		List<T> list=null;
		// Returns null instead of an empty list when CollectionUtils.isNotEmpty rejects the array.
		// Elements Gson fails to map are skipped, so the list can be shorter than the array.
		if(CollectionUtils.isNotEmpty(array)){
			list=new ArrayList<T>();
			for(int i=0;i<array.length();i++){
				// Throws JSONException when an element is not a JSON object, which aborts the
				// whole parse.
				JSONObject json=array.getJSONObject(i);
				if(json!=null){
					T bean=parseJsonObject(json.toString(), t);
					if(bean!=null){
						list.add(bean);
					}
				}
			}
		}
		return list;
	}
	
	/**
     * 对象转Json格式字符串
     * @param t对象
     * @return String
     */
    public <T> String parseEntity2Json(T t) {    
        // Returns null when Gson serialisation throws.
        String json = null;    
        try {    
            json = gson.toJson(t);    
        } catch (Exception e) {    
            e.printStackTrace();    
        }    
        return json;    
    }  
    
	/**
	 * API请求监听器
	 *
	 */
	public interface APIListener {
		
		/**
		 * Receives the request instance itself; the listener reads responseCode, contentCode and
		 * responseData from it.
		 */
		public void onApiResponse(BaseApi api);
		
	}
	
}
