/*
 * Fetches the start page images. sendRequest posts an empty body to get_start_page. parseData maps
 * the data array to a StartPageBean list in responseData and then calls the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.StartPageBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取启动页图片列表；请求体为空的JSON对象
 */
public class StartPageApi extends BaseApi {

	public void sendRequest() {
		StringEntity entity = null;
		try {
			// An empty JSONObject serialises to {}, which is the body sent.
			JSONObject json = new JSONObject();
			entity = getPostEntity("get_start_page", json.toString());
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
				JSONArray dataArray = getDataJsonArray(response);
				responseData = parseJsonArray(dataArray, StartPageBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached even when the list was not parsed.
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
