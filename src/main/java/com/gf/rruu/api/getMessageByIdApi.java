/*
 * Loads older chat messages of a live room. sendRequest posts MessageId and ChatroomID to
 * v6_get_message_by_id. parseData maps the data array to a list of LiveBean.Message in
 * responseData and then notifies the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LiveBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间：加载更早的聊天消息（从 MessageId 之前开始）
 */
public class getMessageByIdApi extends BaseApi {

	/**
	 * The body has the same two keys as VideoMoreCommentApi; only the method name and the message
	 * bean differ.
	 */
	public void sendRequest(String MessageId, String ChatroomID) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("MessageId", MessageId);
			json.put("ChatroomID", ChatroomID);
			entity = getPostEntity("v6_get_message_by_id", json.toString());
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
				JSONArray jsonArray = getDataJsonArray(response);
				// Each array entry becomes a LiveBean.Message; a nonzero contentCode or a mapping
				// error leaves responseData unset by this call.
				List<LiveBean.Message> responseBean = parseJsonArray(jsonArray, LiveBean.Message.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
