/*
 * Requests a user's travel fund list with the device id and userid. On content code 0 it assembles
 * a MyTravelFundBean by hand from four summary strings and the fund_list array, which is mapped
 * into TravelFundBean items. The result becomes responseData, and the listener is notified whether
 * or not parsing worked.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MyTravelFundBean;
import com.gf.rruu.bean.TravelFundBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTravelFundApi extends BaseApi{
	public void sendRequest(String userid)
	{
		StringEntity entity = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("userid", userid);

			entity = getPostEntity("get_my_funding_list", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		postStringData(entity);
	}
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	protected void parseData(JSONObject response) {
		if(contentCode == 0)
		{
			try {
				JSONObject dataJson = getDataJson(response);
				// fund_list is required: if it is absent, the JSONException skips the whole bean.
				// The summary fields below instead fall back to "" through optString when their
				// keys are missing.
				JSONArray arrayJson = dataJson.getJSONArray("fund_list");
				
				MyTravelFundBean myTravelFundBean = new MyTravelFundBean();
				myTravelFundBean.fund_total = dataJson.optString("fund_total");
				myTravelFundBean.fund_expire = dataJson.optString("fund_expire");
				myTravelFundBean.expire_date = dataJson.optString("expire_date");
				myTravelFundBean.help_url = dataJson.optString("help_url");
				
				// The fund items are mapped straight from the JSONArray, while the summary fields
				// are set one by one rather than through the generic mapper.
				List<TravelFundBean> fundlist = parseJsonArray(arrayJson, TravelFundBean.class);
				myTravelFundBean.fundList = fundlist;
				responseData = myTravelFundBean;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		if (apiListener != null) {
			apiListener.onApiResponse(MyTravelFundApi.this);
		}
		
	}

}
