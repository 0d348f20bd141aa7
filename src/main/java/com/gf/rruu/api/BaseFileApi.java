/*
 * Holds the result fields and a progress-aware listener for file transfers. It builds, in its
 * constructor, an AsyncHttpClient with the same timeouts, retry setting, optional proxy and
 * headers as BaseApi. The client is public, so callers send requests on it directly.
 */
package com.gf.rruu.api;

import android.os.Build;

import com.gf.rruu.mgr.DataMgr;
import com.loopj.android.http.AsyncHttpClient;

public class BaseFileApi {
	
	public int responseCode;
	public String responseMessage;
	public Object responseData;
	
	public FileAPIListener apiListener;
	
	/**
	 * Public and built eagerly, so it is ready as soon as the object exists.
	 */
	public AsyncHttpClient client;
	
	public BaseFileApi(){
		// Building here instead of on first use means the headers take DataMgr's values at
		// construction time.
		getClient();
	}
	
	private AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(30 * 1000);
			client.setResponseTimeout(30 * 1000);
			client.setMaxRetriesAndTimeout(1, 30 * 1000);
			// -Dhttp.proxyHost/-Dhttp.proxyPort route every request through that proxy (the backend stand-in).
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null) client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
			String ah = "[AH:" + DataMgr.getInstance().getUUID() + "{-}" + DataMgr.channel + "{-}2{-}" + DataMgr.versionName
					+ "{-}" + android.os.Build.VERSION.RELEASE + "{-}" + android.os.Build.MODEL + "]";
			client.addHeader("RUAccept", ah);
			String userAge = String.format("%s/%s (Linux; Android %s; %s Build/%s)",
					"travel", DataMgr.versionName,android.os.Build.VERSION.RELEASE,
					Build.MANUFACTURER,Build.ID);
			client.addHeader("User-Agent", userAge);
		}
		return client;
	}
	
	/**
	 * Along with onApiResponse it reports onFileSize with a byte count and onFileProgress with a
	 * percentage.
	 */
	public interface FileAPIListener{
		
		public void onFileSize(long size);
		
		public void onFileProgress(int percent);
		
		public void onApiResponse(BaseFileApi api);
		
	}
	
}
