/*
 * Searches destinations by keyword. sendRequest posts the key to v10_get_search_bourn. When a
 * reply arrives, onApiSuccess hands it to parseData, which turns the data array into a list of
 * DestinationSearchBean in responseData and then tells the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.DestinationSearchBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按关键字搜索目的地
 */
public class DestinationSearchApi_V10 extends BaseApi {

	public void sendRequest(String key) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("key", key);
			entity = getPostEntity("v10_get_search_bourn", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a failure above, in which case it receives a null entity.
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
				JSONArray dataArray = getDataJsonArray(response);
				responseData = parseJsonArray(dataArray, DestinationSearchBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
