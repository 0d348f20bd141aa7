/*
 * Submits feedback: sendRequest adds the device UUID from DataMgr to the caller's userid and
 * content, and posts them to set_my_feedback.
 */
package com.gf.rruu.api;

import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Sends the text written on the feedback screen (MoreFeedbackActivity). Nothing is read from the
 * reply.
 */
public class MoreFeedbackApi extends BaseApi {

	public void sendRequest(String userid, String content) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("userid", userid);
			json.put("content", content);
			entity = getPostEntity("set_my_feedback", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);

		// The listener is called straight after super.onApiSuccess, with no contentCode check in
		// this class, so callers must read contentCode for the outcome.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
