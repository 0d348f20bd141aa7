/*
 * Fetches guide information for a city, narrowed by type_id and item_id, via
 * get_city_raiders_info. The reply's data object is mapped onto a CityRaidersBean for
 * responseData, and the listener is notified afterwards.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CityRaidersBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CityRaidersApi extends BaseApi {

	public void sendRequest(String city_id, String type_id, String item_id) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			// All three ids are put without emptiness checks; org.json drops a key whose value is
			// null, so a null argument is simply absent from the body.
			postJson.put("city_id", city_id);
			postJson.put("type_id", type_id);
			postJson.put("item_id", item_id);
			postData = getPostEntity("get_city_raiders_info", postJson.toString());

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

				CityRaidersBean cityRaidersBean = parseJsonObject(dataJson.toString(), CityRaidersBean.class);

				responseData = cityRaidersBean;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
