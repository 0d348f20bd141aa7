/*
 * Posts six caller-supplied strings as a JSON body to v6_get_local_good_price and turns a
 * successful reply's data object into a ProductSuitBean. sendRequest builds and posts the body.
 * onApiSuccess passes the reply to parseData, which stores the bean in responseData and then
 * notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.ProductSuitBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class ProductSuitPriceApi extends BaseApi{
	

	public void sendRequest(String userid, String travelid,String countryid,String start_date,String get_flag,String SecKillId) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("travelid", travelid);
			json.put("countryid", countryid);
			json.put("start_date", start_date);
			json.put("get_flag", get_flag);
			json.put("SecKillId", SecKillId);
			// A null argument drops its key from the body, because org.json's put removes the
			// mapping when the value is null.
			entity = getPostEntity("v6_get_local_good_price", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the body throws, the trace is printed and this call still runs with entity
		// left null.
		postStringData(entity);
	}
	
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}
	

	protected void parseData(JSONObject response) {
		// contentCode is never assigned in this class, so it comes from base-class state; the
		// super call runs before parseData.
		if (contentCode == 0) {
			try {
				JSONObject jsonData = getDataJson(response);
				ProductSuitBean responseBean = parseJsonObject(jsonData.toString(), ProductSuitBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
