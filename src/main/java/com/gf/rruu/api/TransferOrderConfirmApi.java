/*
 * Submits shuttle flight details to submit_flight_info, combining the caller's user id, outset
 * type, airport id, date and suitinfo with the device UUID. It parses the reply into a
 * TransferOrderConfirmBean for apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.TransferOrderConfirmBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class TransferOrderConfirmApi extends BaseApi{
	

	public void sendRequest(String userid, String outset_type,String airport_id,String outset_date,String suitinfo)  {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// devid comes from the DataMgr singleton, not from the caller. TransferOrderSaveApi
			// sends these same six keys and adds flight, hotel, memo and contact fields.
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("outset_type", outset_type);
			json.put("airport_id", airport_id);
			json.put("outset_date", outset_date);
			// suitinfo is sent as a single string; any structure inside it is built by the caller.
			json.put("suitinfo", suitinfo);
			entity = getPostEntity("submit_flight_info", json.toString());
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
				TransferOrderConfirmBean responseBean = parseJsonObject(jsonData.toString(), TransferOrderConfirmBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
