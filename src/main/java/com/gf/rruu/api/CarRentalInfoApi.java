/*
 * Requests details for one car with get_vechile_info, sending car_id. On contentCode 0 the data
 * object is mapped onto a CarRentalInfoBean and stored in responseData. The listener is notified
 * either way, and any parsing exception is only printed.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalInfoBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CarRentalInfoApi extends BaseApi {

	public void sendRequest(String car_id) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			postJson.put("car_id", car_id);
			postData = getPostEntity("get_vechile_info", postJson.toString());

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

				// The data object is turned back into text with toString before it is handed to
				// parseJsonObject for mapping.
				CarRentalInfoBean carRentalInfoBean = parseJsonObject(dataJson.toString(), CarRentalInfoBean.class);
				responseData = carRentalInfoBean;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
