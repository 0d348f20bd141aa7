/*
 * Sets or clears a reminder for the item given by ID. sendRequest posts ID, user id and IsReMind
 * to set_seckill_remind. No data is read from the reply: onApiSuccess only notifies the listener,
 * so this class never sets responseData.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 秒杀开抢提醒（设置 / 取消）
 */
public class SetSpikeRemindApi extends BaseApi {

	/**
	 * @param IsReMind "1" 提醒 "0" 不提醒
	 */
	public void sendRequest(String ID, String userid, String IsReMind) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("ID", ID);
			json.put("userid", userid);
			json.put("IsReMind", IsReMind);
			entity = getPostEntity("set_seckill_remind", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		// The listener is called without checking contentCode, so it decides whether the call
		// succeeded.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
