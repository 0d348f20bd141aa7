/*
 * Saves the contact and phone code of a shuttle order entry. sendRequest posts the user id, order
 * id, serial id, contact and PhoneCode to set_my_shuttle_contact. parseData maps the data object
 * to an OrderSaveContactBean in responseData and then calls the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.OrderSaveContactBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class SetShuttleOrderContactApi extends BaseApi {

	public void sendRequest(String userid,String orderid,String serialid,String contact,String PhoneCode) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("orderid", orderid);
			json.put("serialid", serialid);
			json.put("contact", contact);
			json.put("PhoneCode", PhoneCode);
			// The body matches SetOrderContactApi key for key; only the method name sent differs.
			entity = getPostEntity("set_my_shuttle_contact", json.toString());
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
				// A nonzero contentCode skips this step, and any exception is printed, leaving
				// responseData unset by this call.
				OrderSaveContactBean responseBean = parseJsonObject(jsonData.toString(), OrderSaveContactBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
