/*
 * Downloads a file from a URL into a given local path and reports the outcome, progress and byte
 * count to apiListener. sendRequest builds an anonymous DownloadMapHandler bound to the target
 * file and starts a GET with it. setCancel, setPause and setDownUrl all act on that handler, so
 * they need sendRequest to have run first; before that, fileHandler is null.
 */
package com.gf.rruu.api;

import com.gf.rruu.common.DownloadMapHandler;
import com.gf.rruu.log.MyLog;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class DownloadMapApi extends BaseFileApi{
	
	private DownloadMapHandler fileHandler;
	/**
	 * Time of the last progress report in milliseconds; it starts at 0, so the first progress
	 * callback always passes the 300 ms throttle.
	 */
	private long updateTime;
	
	public void sendRequest(String url,String fielPath) {
		File cacheFile = new File(fielPath);
		
		fileHandler = new DownloadMapHandler(cacheFile){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				MyLog.i("----------> onFailure");
				responseCode = statusCode;
				responseMessage = "下载地图失败";
				if (apiListener!=null){
					apiListener.onApiResponse(DownloadMapApi.this);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				MyLog.i("----------> onSuccess");
				responseCode = statusCode;
				responseMessage = "下载地图成功";
				responseData = file;
				if (apiListener!=null){
					apiListener.onApiResponse(DownloadMapApi.this);
				}
			}

			@Override
			public void onProgress(long count, long total) {
				if (apiListener!=null){
					if (System.currentTimeMillis()-updateTime>300l){
						
						updateTime = System.currentTimeMillis();
						// Example: count 512 of total 2048 gives 51200/2048 = 25. If total is 0,
						// the float division yields infinity (or NaN when count is also 0), which
						// the cast turns into Integer.MAX_VALUE (or 0).
						apiListener.onFileProgress((int)(count*100.0f/total));
						apiListener.onFileSize(count);
					}
				}
			}

			@Override
			public void onFinish() {
				MyLog.i("----------> onFinish");	
			}

			@Override
			public void onCancel() {
				MyLog.i("----------> onCancel");
			}
		};
		
		// This must come after fileHandler is assigned above, because setDownUrl calls into the
		// handler.
		setDownUrl(url);
		client.get(null,url,null,fileHandler);
	}
	
	public void setCancel(){
		fileHandler.cancel();
	}
    public void setPause(boolean isPause){
    	fileHandler.pause(isPause);
    }

    public void setDownUrl(String str){
		fileHandler.setDownUrl(str);
	}
    
}
