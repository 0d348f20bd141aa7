/*
 * Loads the user's messages of one type. sendRequest posts the user id and msg_type to
 * get_my_message_list. parseData reads the data array, maps each entry to MyMessageBean, stores
 * the list in responseData and then calls the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MyMessageBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的消息列表（订单消息msg_type "2"、出行通知"3"等）
 */
public class MyMessageApi extends BaseApi {

	/**
	 * msg_type为"0"时取全部类型
	 */
	public void sendRequest(String userid, String msg_type) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("msg_type", msg_type);
			entity = getPostEntity("get_my_message_list", json.toString());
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
				// Here the data is read directly as an array, not as an object holding a named
				// list.
				JSONArray dataArray = getDataJsonArray(response);
				responseData = parseJsonArray(dataArray, MyMessageBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
