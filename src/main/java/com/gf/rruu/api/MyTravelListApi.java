/*
 * Loads the signed-in user's travel list, taking the userid from LoginMgr and the device id from
 * DataMgr rather than from the caller. When the content code is 0, it maps the data object onto a
 * MyTravelBean as responseData. The listener is notified after each onApiSuccess, even if mapping
 * threw.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.DateUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class MyTravelListApi extends BaseApi{
	
	public void sendRequest()
	{
		StringEntity entity = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("userid", LoginMgr.shareInstance().getUserId());
			json.put("devid", DataMgr.getInstance().getUUID());
			// The date field is today's date from the device clock in yyyy-MM-dd form.
			String now = DateUtils.convertToDate2(System.currentTimeMillis(),
					"yyyy-MM-dd");
			json.put("date", now);
			
			entity = getPostEntity("v7_get_my_travel_list_test", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		postStringData(entity);
	}
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	protected void parseData(JSONObject response) {
		if(contentCode == 0)
		{
			try {
				JSONObject dataJson = getDataJson(response);
				MyTravelBean myTravelBean = parseJsonObject(dataJson.toString(), MyTravelBean.class);
				responseData = myTravelBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(MyTravelListApi.this);
		}
	}

}
