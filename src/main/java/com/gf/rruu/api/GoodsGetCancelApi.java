/*
 * Loads cancel data for an order from an endpoint the caller names. The action argument is used
 * directly as the API name, and userid and orderid form the body. The reply's data object is
 * parsed into a GoodsGetCancelBean.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.GoodsGetCancelBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class GoodsGetCancelApi extends BaseApi {

	public void sendRequest(String userid,String orderid,String action) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("orderid", orderid);
			// action stands in place of a fixed API name, so this class can serve any endpoint the
			// caller passes that takes userid and orderid.
			entity = getPostEntity(action, json.toString());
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
				GoodsGetCancelBean responseBean = parseJsonObject(jsonData.toString(), GoodsGetCancelBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
