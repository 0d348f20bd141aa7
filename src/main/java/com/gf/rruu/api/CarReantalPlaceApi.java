/*
 * Fetches the car-rental pick-up places for one city with get_city_rental_pick. city_id is put
 * into the body as given. When contentCode is 0, the pick_list array is parsed into
 * CarRentalPlaceDataBean items and stored as responseData. The listener is notified in every case.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalPlaceDataBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarReantalPlaceApi extends BaseApi {

	public void sendRequest(String city_id) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();
			postJson.put("city_id", city_id);

			postData = getPostEntity("get_city_rental_pick", postJson.toString());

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

				// getJSONArray throws if pick_list is absent; the catch below then leaves
				// responseData unset while the listener still runs.
				JSONArray ticketTypeJson = dataJson.getJSONArray("pick_list");

				List<CarRentalPlaceDataBean> carRentalPlaceDataBeans = null;
				carRentalPlaceDataBeans = parseJsonArray(ticketTypeJson, CarRentalPlaceDataBean.class);
				responseData = carRentalPlaceDataBeans;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}

}
