/*
 * Posts one car-rental city query and hands the result to the listener. onApiSuccess runs the base
 * handling first and then parseData, which fills responseData only when contentCode is 0. The
 * listener is told in every case, so it checks responseData itself.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Loads the car-rental cities: type "0" all groups, "1"/"2" the cities of one country
 * (country_id), "3" the cities matching key. responseData becomes a CarRentalBean.
 */
public class CarRentalCityApi extends BaseApi {

	public void sendRequest(String type, String country_id, String key) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();
			postJson.put("type", type);
			postJson.put("country_id", country_id);
			// org.json drops a key whose value is null, so a null country_id or key is left out of
			// the body.
			postJson.put("key", key);
			postData = getPostEntity("get_rental_city_list", postJson.toString());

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

				CarRentalBean carRentalBean = parseJsonObject(dataJson.toString(), CarRentalBean.class);

				responseData = carRentalBean;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
