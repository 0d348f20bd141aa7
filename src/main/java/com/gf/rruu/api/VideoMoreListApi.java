/*
 * Pages through more videos from v3_get_MoreVideo, given a video id list and a page index. It
 * parses the data array into HomeData_V2_TapedBean items and publishes them as responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.HomeData_V2_Bean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoMoreListApi extends BaseApi{
	

	public void sendRequest(String VideoIdList,String PageIndex) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("VideoIdList", VideoIdList);
			// PageIndex is sent as a string, matching its parameter type, so the caller formats
			// the number.
			json.put("PageIndex", PageIndex);
			entity = getPostEntity("v3_get_MoreVideo", json.toString());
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
				// The data here is an array, read with getDataJsonArray rather than getDataJson as
				// in the requests that return an object.
				JSONArray jsonArray = getDataJsonArray(response);
				List<HomeData_V2_Bean.HomeData_V2_TapedBean> responseBean = parseJsonArray(jsonArray, HomeData_V2_Bean.HomeData_V2_TapedBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
