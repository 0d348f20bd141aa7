/*
 * Submits a car booking with the renter's details through save_vechile_book. sendRequest puts the
 * thirteen arguments into the body as given, adds this device's UUID from DataMgr as devid, and
 * posts it. The data object of a successful reply becomes a CarRentalInfoSaveResultBean in
 * responseData before the listener is called.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalInfoSaveResultBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CarRentalInfoSaveApi extends BaseApi {

	public void sendRequest(String userid, String car_id, String equip_ids, String flight_no, String china_name, String surn_name,
			String given_name, String mobile, String email, String age, String memo, String pay_ment, String sex) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			// No key here is checked for emptiness; an empty string is sent as is, while a null
			// value makes org.json's put drop that key from the body.
			postJson.put("userid", userid);
			postJson.put("devid", DataMgr.getInstance().getUUID());
			postJson.put("car_id", car_id);
			postJson.put("equip_ids", equip_ids);
			postJson.put("flight_no", flight_no);
			postJson.put("china_name", china_name);
			postJson.put("surn_name", surn_name);
			postJson.put("given_name", given_name);
			postJson.put("mobile", mobile);
			postJson.put("email", email);
			postJson.put("age", age);
			postJson.put("memo", memo);
			postJson.put("pay_ment", pay_ment);
			postJson.put("sex", sex);

			postData = getPostEntity("save_vechile_book", postJson.toString());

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

				// If mapping fails, the exception is printed, responseData keeps its earlier
				// value, and the listener is still notified below.
				CarRentalInfoSaveResultBean carRentalInfoSaveResultBean = parseJsonObject(dataJson.toString(),
						CarRentalInfoSaveResultBean.class);
				responseData = carRentalInfoSaveResultBean;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
