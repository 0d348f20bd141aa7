/*
 * Runs a keyword search within a city and type via get_search_city_list and maps the reply onto a
 * CitySearchListBean for responseData. The three arguments are sent as given.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CitySearchListBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CitySearchListApi extends BaseApi {

	public void sendRequest(String city_id, String key_word, String type_id) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			postJson.put("city_id", city_id);
			postJson.put("key_word", key_word);
			postJson.put("type_id", type_id);

			// pageindex is fixed at "0" and sent as a string, so every call asks for the same
			// page; no argument lets a caller request another.
			postJson.put("pageindex", "0");

			postData = getPostEntity("get_search_city_list", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData);
	}

	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onApiSuccess(statusCode, headers, response);

		parseData(response);
	}

	protected void parseData(JSONObject response) {

		if (contentCode == 0) {

			try {

				JSONObject dataJson = getDataJson(response);

				CitySearchListBean citySearchListBean = parseJsonObject(dataJson.toString(), CitySearchListBean.class);

				responseData = citySearchListBean;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
