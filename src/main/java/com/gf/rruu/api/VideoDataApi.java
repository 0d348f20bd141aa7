/*
 * Fetches the details of one video by its code. sendRequest posts VideoCode to v3_get_video_data.
 * parseData maps the data object to a VideoDataBean in responseData and then notifies the
 * listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.VideoDataBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 视频详情：播放地址、行程、商品、评论、聊天室信息
 */
public class VideoDataApi extends BaseApi {

	public void sendRequest(String VideoCode) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// The key keeps the capitalised spelling "VideoCode"; JSON keys are case-sensitive.
			json.put("VideoCode", VideoCode);
			entity = getPostEntity("v3_get_video_data", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	protected void parseData(JSONObject response) {
		if (contentCode == 0) {
			try {
				JSONObject jsonData = getDataJson(response);
				// A nonzero contentCode or an exception leaves responseData unset by this call,
				// and the listener still runs.
				VideoDataBean bean = parseJsonObject(jsonData.toString(), VideoDataBean.class);
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
