/*
 * Fetches launch ads for one destination. bourn_id plus a fixed SystemType go to
 * v6_get_launch_ads. parseData turns the reply's data object into a LaunchAdsBean in responseData
 * before calling the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LaunchAdsBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 获取所选目的地的启动广告
 */
public class LaunchAdsApi_V6 extends BaseApi {

	public void sendRequest(String bourn_id) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("bourn_id", bourn_id);
			// SystemType is always the string "2" here; callers cannot change it.
			json.put("SystemType", "2");
			entity = getPostEntity("v6_get_launch_ads", json.toString());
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
		// A contentCode other than 0 skips parsing only, not the listener.
		if (contentCode == 0) {
			try {
				JSONObject dataJson = getDataJson(response);
				responseData = parseJsonObject(dataJson.toString(), LaunchAdsBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
