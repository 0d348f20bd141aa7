/*
 * Marks one message as read or deletes it. sendRequest posts the type and message id to
 * set_my_message. parseData stores the data object's "result" string in responseData before
 * calling the listener.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 更新一条消息：type "0"标为已读，"1"删除；成功时responseData为"success"
 */
public class MyMessageUpdateApi extends BaseApi {

	public void sendRequest(String type, String msgid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			// The request key is "msg_id", although the parameter is named msgid.
			json.put("msg_id", msgid);
			entity = getPostEntity("set_my_message", json.toString());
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
				// Unlike optString, getString throws when "result" is missing; the catch below
				// prints it and leaves responseData unset here.
				responseData = jsonData.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
