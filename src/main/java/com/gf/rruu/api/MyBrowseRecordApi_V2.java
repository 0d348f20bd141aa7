/*
 * Loads one page of the user's browsing history. userid and page go to v6_get_my_browse_record.
 * parseData reads the products array inside the data object into a List of ProductBean stored in
 * responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.ProductBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录，按页获取（page从1开始）
 */
public class MyBrowseRecordApi_V2 extends BaseApi {

	public void sendRequest(String userid, String page) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("page", page);
			entity = getPostEntity("v6_get_my_browse_record", json.toString());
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
				// getJSONArray throws JSONException if products is missing or not an array; the
				// exception is printed and responseData is not assigned.
				JSONArray arrayJson = getDataJson(response).getJSONArray("products");
				List<ProductBean> list = parseJsonArray(arrayJson, ProductBean.class);
				responseData = list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This is reached on every HTTP success, parsed or not.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
