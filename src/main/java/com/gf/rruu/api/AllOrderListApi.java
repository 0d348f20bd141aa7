/*
 * Requests the full order list for a user with the given filter and option under the action
 * v8_get_my_order_list_all. On success it turns the decoded "orders" array into OrderBriefBean
 * objects in responseData, then notifies the listener whatever the outcome.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderListApi extends BaseApi {
	
	public void sendRequest(String userid,String filter,String option) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("userid", userid);
			json.put("filter", filter);
			json.put("option", option);
			entity = getPostEntity("v8_get_my_order_list_all", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}
	
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		// Must come before parseData because it sets the contentCode that parseData checks.
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}
	
	protected void parseData(JSONObject response) {
		if (contentCode == 0) {
			try {
				// A missing "orders" key or undecodable data throws JSONException, which is
				// caught. responseData then stays unchanged, but the listener is still notified.
				JSONArray arrayJson = getDataJson(response).getJSONArray("orders");
				// Can be null when the array is empty, and entries Gson cannot map are dropped.
				List<OrderBriefBean> list = parseJsonArray(arrayJson, OrderBriefBean.class);
				responseData=list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(apiListener!=null){
			apiListener.onApiResponse(AllOrderListApi.this);
		}
	}

}
