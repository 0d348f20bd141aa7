/*
 * Loads the hot search words for one destination: sendRequest posts bourn_id to
 * v10_get_search_city_all, and parseData copies each string of the data array into a List<String>
 * kept as responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.utils.CollectionUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目的地的热门搜索词【v10版】。data 是字符串数组
 */
public class CitySearchAllApi_V10 extends BaseApi {

	public void sendRequest(String bourn_id) {
		StringEntity postData = null;
		try {
			JSONObject postJson = new JSONObject();
			postJson.put("bourn_id", bourn_id);
			postData = getPostEntity("v10_get_search_city_all", postJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(postData);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	protected void parseData(JSONObject response) {
		if (contentCode == 0) {
			try {
				JSONArray dataJsonArray = getDataJsonArray(response);
				// Built before the emptiness check, so an empty data array yields an empty list
				// rather than null; a data array ["a", "b"] yields ["a", "b"].
				List<String> getData = new ArrayList<String>();
				if (CollectionUtils.isNotEmpty(dataJsonArray)) {
					for (int i = 0; i < dataJsonArray.length(); i++) {
						// getString also turns non-string elements, such as a number, into their
						// text.
						getData.add(dataJsonArray.getString(i));
					}
				}
				responseData = getData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}

}
