/*
 * Asks the server for a car's booking details with book_vechile_info. The body carries the user,
 * the device UUID, the car, and the chosen cover, equipment and rate codes. On contentCode 0 the
 * data object becomes a CarRentalInfoComfirmBean in responseData, and the listener is notified in
 * every case.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalInfoComfirmBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CarRetalInfoConfirmApi extends BaseApi {

	public void sendRequest(String userid, String car_id, String cover_ids, String equip_ids, String rate_code) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			postJson.put("userid", userid);
			// devid is read from DataMgr each time a request is built rather than passed in, so
			// callers only supply the user and booking choices.
			postJson.put("devid", DataMgr.getInstance().getUUID());
			postJson.put("car_id", car_id);
			postJson.put("cover_ids", cover_ids);
			postJson.put("equip_ids", equip_ids);
			postJson.put("rate_code", rate_code);
			postData = getPostEntity("book_vechile_info", postJson.toString());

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

				CarRentalInfoComfirmBean carRentalInfoComfirmBean = parseJsonObject(dataJson.toString(),
						CarRentalInfoComfirmBean.class);
				responseData = carRentalInfoComfirmBean;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
