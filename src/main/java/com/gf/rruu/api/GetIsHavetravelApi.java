/*
 * Asks v7_get_isHavetravel about one order and parses the reply's data object into a
 * HaveTravelBean stored in responseData. sendRequest posts the request; onApiSuccess runs the base
 * handler and then parseData, which notifies apiListener even when contentCode is not 0.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.HaveTravelBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class GetIsHavetravelApi extends BaseApi{

	public void sendRequest(String orderid){
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The key is spelled Orderid with a capital O, unlike the lowercase keys in the other
			// requests.
			jsonData.put("Orderid", orderid);
			stringEntity = getPostEntity("v7_get_isHavetravel", jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(stringEntity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}
	
	protected void parseData(JSONObject response) {
		if (contentCode == 0){
			try {
				JSONObject dataJson = getDataJson(response);
				HaveTravelBean haveTravelBean = parseJsonObject(dataJson.toString(), HaveTravelBean.class);
				responseData = haveTravelBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
	
}
