/*
 * Pages through more or past live videos. sendRequest posts MoreType and PageIndex as strings to
 * v6_get_more_live. parseData reads the data array into a List of MoreLiveBean held in
 * responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MoreLiveBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多直播 / 往期直播 列表（分页）
 */
public class LiveMoreApi extends BaseApi {

	/**
	 * @param MoreType "2" 往期直播，其他 更多视频
	 * @param PageIndex 页码，从1开始
	 */
	public void sendRequest(String MoreType, String PageIndex) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("MoreType", MoreType);
			// PageIndex stays a string: a caller on page 3 passes "3", and nothing here checks the
			// 1-based start.
			json.put("PageIndex", PageIndex);
			entity = getPostEntity("v6_get_more_live", json.toString());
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
				JSONArray jsonArray = getDataJsonArray(response);
				// Nothing here appends to earlier pages; each reply replaces responseData with a
				// new list.
				List<MoreLiveBean> responseBean = parseJsonArray(jsonArray, MoreLiveBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
