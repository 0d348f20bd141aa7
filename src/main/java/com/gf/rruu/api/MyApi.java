/*
 * Fetches a user's home-center data by posting the userid to get_my_home_center, and on content
 * code 0 maps the whole data object onto a MyCenterBean stored as responseData. onApiSuccess runs
 * the base handler first, then parseData, which notifies the listener in every case.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MyCenterBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class MyApi extends BaseApi{
	
	public void sendRequest(String userid)
	{
		StringEntity entity = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);

			entity = getPostEntity("get_my_home_center", json.toString());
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
				MyCenterBean myCenterBean = parseJsonObject(dataJson.toString(), MyCenterBean.class);
				responseData = myCenterBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(MyApi.this);
		}
	}
}
