/*
 * Posts a user id and order id to v7_set_Reminder. A successful reply's data object is mapped to a
 * SetReminderBean and stored in responseData, and apiListener is told in either case.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.SetReminderBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class SetReminderApi extends BaseApi{
	

	public void sendRequest(String userid,String orderid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// The order id is sent under the capitalised key Orderid, not under the parameter's
			// lowercase spelling.
			json.put("Orderid", orderid);
			entity = getPostEntity("v7_set_Reminder", json.toString());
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
				SetReminderBean responseBean = parseJsonObject(jsonData.toString(), SetReminderBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs whether or not contentCode was 0, so listeners must check the outcome rather
		// than assume responseData is fresh.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
