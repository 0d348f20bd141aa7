/*
 * Posts an airport id and outset date to send_airport_data, maps the returned data object into a
 * TransferDistinationBean, then notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.TransferDistinationBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class TransferDistSendApi extends BaseApi{
	

	public void sendRequest(String airport_id, String outset_date) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("airport_id", airport_id);
			json.put("outset_date", outset_date);
			// The body and parsing match TransferDistPickupApi, which calls meet_airport_data
			// instead; both produce a TransferDistinationBean.
			entity = getPostEntity("send_airport_data", json.toString());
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
				TransferDistinationBean responseBean = parseJsonObject(jsonData.toString(), TransferDistinationBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The listener runs on every success callback. On a nonzero contentCode or a parse
		// failure, responseData is not set here.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
