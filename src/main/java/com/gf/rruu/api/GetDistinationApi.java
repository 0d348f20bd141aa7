/*
 * Fetches the destination list. sendRequest posts a type value to get_target_list, and
 * onApiSuccess forwards the reply to parseData. parseData reads the data array into a list of
 * DistinationBean in responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.DistinationBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取目的地列表（各区域及其国家/城市）
 */
public class GetDistinationApi extends BaseApi {

	public void sendRequest(String type) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			entity = getPostEntity("get_target_list", json.toString());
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
				// Any parse exception is printed and swallowed, and control still reaches the
				// listener call below.
				JSONArray dataArray = getDataJsonArray(response);
				responseData = parseJsonArray(dataArray, DistinationBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
