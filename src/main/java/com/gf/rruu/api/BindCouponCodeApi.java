/*
 * Binds a discount, identified by did, to a user via v3_set_bind_discount_code and reports the
 * server's "result" string. Request building, posting and the parse-then-notify flow follow the
 * same pattern as the other API classes here.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class BindCouponCodeApi extends BaseApi {

	public void sendRequest(String userid, String did) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();

			postJson.put("userid", userid);
			postJson.put("did", did);
			postData = getPostEntity("v3_set_bind_discount_code", postJson.toString());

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
				// A missing "result" key yields "" rather than an exception, so the listener sees
				// an empty string in that case.
				final String success = dataJson.optString("result", "");
				responseData = success;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
