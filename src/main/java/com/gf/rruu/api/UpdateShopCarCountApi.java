/*
 * Updates shopping-cart entries for the logged-in user through v8_Update_shopCart and reports the
 * server's Status integer as responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class UpdateShopCarCountApi extends BaseApi{
	

	public void sendRequest(String MarkIds, String mobile) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// userid and devid are looked up from LoginMgr and DataMgr at call time; they are not
			// passed in.
			json.put("userid", LoginMgr.shareInstance().getUserId());
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("MarkIds", MarkIds);
			json.put("mobile", mobile);
			entity = getPostEntity("v8_Update_shopCart", json.toString());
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
				// optInt returns -1 when Status is absent or not numeric, and it coerces numeric
				// strings, so "1" becomes 1. The catch also stores -1, so whenever contentCode is
				// 0, responseData ends up an Integer.
				int Status = jsonData.optInt("Status", -1);
				responseData = Status;
			} catch (Exception e) {
				responseData = -1;
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
