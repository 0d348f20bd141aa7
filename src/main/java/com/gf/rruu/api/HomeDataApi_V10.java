/*
 * Loads the home page for a chosen destination: userid and bourn_id go to v10_get_home_index.
 * parseData stores a MainHomeBean_V10 in responseData and copies two fields of the data object
 * into static DataMgr fields that other code can read. The listener is called last.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MainHomeBean_V10;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 获取所选目的地的首页数据；同时更新DataMgr的行程提醒标识和行程消息数
 */
public class HomeDataApi_V10 extends BaseApi {

	public void sendRequest(String userid, String bourn_id) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("bourn_id", bourn_id);
			entity = getPostEntity("v10_get_home_index", json.toString());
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
				JSONObject dataJson = getDataJson(response);
				responseData = parseJsonObject(dataJson.toString(), MainHomeBean_V10.class);
				// These lines run only after the bean parsed without throwing. Missing keys give
				// "0" and 0, and a non-numeric msg_number also yields 0.
				DataMgr.travel_notice_flag = dataJson.optString("notice_flag", "0");
				DataMgr.travel_count = dataJson.optInt("msg_number", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
