/*
 * Searches the car types available between a pick-up and a drop-off place over a date range via
 * search_city_pick_list. It is the only request in these classes posted to URLHelper.CarRentalURL
 * rather than through the one-argument postStringData. The reply's data object maps to a
 * CarRentalSearchTypeBean in responseData, and the listener is then notified.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalSearchTypeBean;
import com.gf.rruu.common.URLHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CarRentalSearchTypeApi extends BaseApi {

	public void sendRequest(String pick_id, String drop_id, String pick_date, String drop_date) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			// The four values are sent exactly as given, with no emptiness checks; the date format
			// is whatever the caller passes.
			postJson.put("pick_id", pick_id);
			postJson.put("drop_id", drop_id);
			postJson.put("pick_date", pick_date);
			postJson.put("drop_date", drop_date);
			postData = getPostEntity("search_city_pick_list", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData, URLHelper.CarRentalURL);
	}

	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onApiSuccess(statusCode, headers, response);

		parseData(response);
	}

	protected void parseData(JSONObject response) {

		if (contentCode == 0) {

			try {

				JSONObject dataJson = getDataJson(response);

				CarRentalSearchTypeBean carRentalSearchTypeBean = parseJsonObject(dataJson.toString(), CarRentalSearchTypeBean.class);
				responseData = carRentalSearchTypeBean;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}

}
