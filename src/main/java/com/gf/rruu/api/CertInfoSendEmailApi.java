/*
 * Asks the server to email an order's cert to the given address: sendRequest posts userid, email
 * and orderid to set_my_cert_email, and parseData keeps the returned result string as responseData
 * when contentCode is 0.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CertInfoSendEmailApi extends BaseApi {

	public void sendRequest(String userid,String email,String orderid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("email", email);
			json.put("orderid", orderid);
			entity = getPostEntity("set_my_cert_email", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	protected void parseData(JSONObject response) {
		if (contentCode == 0) {
			try {
				JSONObject jsonData = getDataJson(response);
				// getString throws when result is missing, which the catch swallows, so
				// responseData stays unset while the listener is still called.
				String result = jsonData.getString("result");
				responseData = result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
