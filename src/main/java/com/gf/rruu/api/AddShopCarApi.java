/*
 * Posts a shopping-cart entry under the action v8_set_shopCart, combining the caller's arguments
 * with the logged-in user id and the device id. On success it stores the returned CartNum in
 * responseData and then notifies the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class AddShopCarApi extends BaseApi {
	
	public void sendRequest(String NormId,String TravelDate,String TravelDateEnd,String Travelid,String mobile) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", LoginMgr.shareInstance().getUserId());
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("NormId", NormId);
			json.put("TravelDate", TravelDate);
			json.put("TravelDateEnd", TravelDateEnd);
			json.put("Travelid", Travelid);
			json.put("mobile", mobile);
			entity = getPostEntity("v8_set_shopCart", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}
	
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		// Runs first so contentCode is set from the response before parseData reads it.
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}
	
	protected void parseData(JSONObject response) {
		if (contentCode == 0) {
			try {
				// Defaults to -1 when CartNum is absent. If contentCode is not 0, responseData is
				// left as it was, yet the listener below is still called.
				int CartNum= getDataJson(response).optInt("CartNum", -1);
				responseData=CartNum;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(apiListener!=null){
			apiListener.onApiResponse(AddShopCarApi.this);
		}
	}

}
