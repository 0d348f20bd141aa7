/*
 * Loads a city's home-page content through get_city_home_index and returns it as a CityHomeBean in
 * responseData. city_id is optional: a null or empty id leaves the key out, so the request body is
 * then an empty object.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CityHomeBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CityHomeApi extends BaseApi {

	public void sendRequest(String city_id) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();
			if (StringUtils.isNotEmpty(city_id))
				postJson.put("city_id", city_id);

			postData = getPostEntity("get_city_home_index", postJson.toString());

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

		// Only a zero contentCode leads to mapping; otherwise the listener is told about the reply
		// with responseData unchanged.
		if (contentCode == 0) {

			try {

				JSONObject dataJson = getDataJson(response);

				CityHomeBean cityHomeBean = parseJsonObject(dataJson.toString(), CityHomeBean.class);

				responseData = cityHomeBean;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
