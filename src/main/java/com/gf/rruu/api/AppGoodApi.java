/*
 * Fetches the app-exclusive product list with an empty JSON payload under the action
 * v3_get_exclusive_good. It then maps the decoded "products" array to HomeGoodAppBean objects in
 * responseData and notifies the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.HomeGoodAppBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  	[首页] App专享
 */
public class AppGoodApi extends BaseApi {

	public void sendRequest() {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// The payload "{}" still goes through getPostEntity, so it is Base64-encoded and
			// signed like any other request.
			entity = getPostEntity("v3_get_exclusive_good", json.toString());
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
				// Any parsing exception is caught, which leaves responseData as it was before the
				// listener is called.
				JSONArray array = getDataJson(response).getJSONArray("products");
				List<HomeGoodAppBean> bean = parseJsonArray(array, HomeGoodAppBean.class);
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(apiListener!=null){
			apiListener.onApiResponse(AppGoodApi.this);
		}
	}
	
}
