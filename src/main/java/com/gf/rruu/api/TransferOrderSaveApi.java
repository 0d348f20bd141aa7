/*
 * Saves a shuttle order through save_flight_order. sendRequest posts the user id, device UUID,
 * outset type, airport, date and suitinfo, plus flight number, hotel name and address, memo,
 * contact and phone code. A successful reply's data object is mapped into a
 * TransferOrderSaveResultBean in responseData before apiListener is notified.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.TransferOrderSaveResultBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class TransferOrderSaveApi extends BaseApi{
	

	/**
	 * The eleven String parameters are matched by position only, so a swapped pair such as
	 * hotel_name and hotel_addr still compiles and is sent under the wrong keys.
	 */
	public void sendRequest(String userid, String outset_type,String airport_id,String outset_date,String suitinfo,String flight_no,String hotel_name,String hotel_addr,String memo, String contact, String PhoneCode)  {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// devid is read from DataMgr at call time rather than taken as a parameter.
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("outset_type", outset_type);
			json.put("airport_id", airport_id);
			json.put("outset_date", outset_date);
			json.put("suitinfo", suitinfo);
			json.put("flight_no", flight_no);
			json.put("hotel_name", hotel_name);
			json.put("hotel_addr", hotel_addr);
			json.put("memo", memo);
			json.put("contact", contact);
			json.put("PhoneCode", PhoneCode);
			entity = getPostEntity("save_flight_order", json.toString());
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
				TransferOrderSaveResultBean responseBean = parseJsonObject(jsonData.toString(), TransferOrderSaveResultBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
