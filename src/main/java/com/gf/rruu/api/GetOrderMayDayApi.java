/*
 * Requests the mayday data of an order for a given date. userid, orderid and date are posted to
 * get_my_order_mayday, and the reply's data object becomes an OrderMayDayBean in responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.OrderMayDayBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class GetOrderMayDayApi extends BaseApi {

	public void sendRequest(String userid,String orderid,String date) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("orderid", orderid);
			// date is passed through as the caller's string; no format is checked here.
			json.put("date", date);
			entity = getPostEntity("get_my_order_mayday", json.toString());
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
				OrderMayDayBean responseBean = parseJsonObject(jsonData.toString(), OrderMayDayBean.class);
				// A parse failure is printed and leaves responseData unassigned here, yet the
				// listener still runs.
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
