/*
 * Asks v8_init_ProductOrderList for the order listing built from the given cart ids and mark ids
 * for a user. It maps the data object into a ShoppingCartOrderBean held in responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.ShoppingCartOrderBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class ShoppingCartOrderApi extends BaseApi{
	

	/**
	 * The parameter order is cart ids, mark ids, then user id; the other requests in this package
	 * that take userid put it first.
	 */
	public void sendRequest(String Cart_ids, String MarkIds,String userid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("Cart_ids", Cart_ids);
			json.put("MarkIds", MarkIds);
			json.put("userid", userid);
			entity = getPostEntity("v8_init_ProductOrderList", json.toString());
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
		// Only a zero contentCode triggers mapping. The listener below is called in every case.
		if (contentCode == 0) {
			try {
				JSONObject jsonData = getDataJson(response);
				ShoppingCartOrderBean responseBean = parseJsonObject(jsonData.toString(), ShoppingCartOrderBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
