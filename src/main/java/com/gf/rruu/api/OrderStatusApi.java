/*
 * Fetches the status entries of one order. sendRequest posts the user id, type id and order id to
 * get_my_order_status. parseData maps the data array to a list of OrderStatusBean in responseData
 * and then notifies the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.OrderStatusBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStatusApi extends BaseApi {

	public void sendRequest(String userid,String typeid,String orderid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// typeid is forwarded as given; it is not checked here.
			json.put("typeid", typeid);
			json.put("orderid", orderid);
			entity = getPostEntity("get_my_order_status", json.toString());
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
				// The data is read as an array, so the result is a list, not a single bean.
				JSONArray jsonArray = getDataJsonArray(response);
				List<OrderStatusBean> responseBean = parseJsonArray(jsonArray, OrderStatusBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached after a success, a skipped parse or a caught exception alike.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
