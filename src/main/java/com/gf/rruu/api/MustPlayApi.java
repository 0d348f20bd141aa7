/*
 * Loads must-see sights. sendRequest posts one code value to v6_get_must_travel, and onApiSuccess
 * hands the reply to parseData. parseData maps the data object to a MustPlayBean in responseData
 * before calling the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MustPlayBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 必游景点：国家/地区分类及其必游景点
 */
public class MustPlayApi extends BaseApi {

	/**
	 * @param code 国家ID，或分类的 RecomCode
	 */
	public void sendRequest(String code) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// The same key carries either kind of code, and the request does not say which kind it
			// is.
			json.put("code", code);
			entity = getPostEntity("v6_get_must_travel", json.toString());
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
				MustPlayBean bean = parseJsonObject(jsonData.toString(), MustPlayBean.class);
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
