/*
 * Loads one country's booking home page. sendRequest posts CountryID to get_country_home_data. On
 * an HTTP success, parseData converts the data object into a CountryHomeDataBean held in
 * responseData, and then the listener is called.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CountryHomeDataBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 获取某个国家的预订首页数据
 */
public class GetCountryHomeDataApi extends BaseApi {

	public void sendRequest(String CountryID) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("CountryID", CountryID);
			entity = getPostEntity("get_country_home_data", json.toString());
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
		// Only a zero contentCode is parsed. Otherwise this method does not assign responseData,
		// but the listener below still fires, so callers must check the code themselves.
		if (contentCode == 0) {
			try {
				JSONObject dataJson = getDataJson(response);
				responseData = parseJsonObject(dataJson.toString(), CountryHomeDataBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
