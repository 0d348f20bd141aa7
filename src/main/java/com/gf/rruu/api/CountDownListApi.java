/*
 * Loads the limited-time offer list: sendRequest posts an empty JSON object to get_countdown_list,
 * and parseData turns the data array into a list of CountDownListBean kept as responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CountDownListBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时特惠：按分类（hots_name）分组的倒计时商品
 */
public class CountDownListApi extends BaseApi {

	public void sendRequest() {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			entity = getPostEntity("get_countdown_list", json.toString());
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
				// Only read when contentCode is 0; a failure in reading or mapping the array is
				// caught and leaves responseData unset.
				JSONArray jsonArray = getDataJsonArray(response);
				List<CountDownListBean> responseBean = parseJsonArray(jsonArray, CountDownListBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The listener hears about every response.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
