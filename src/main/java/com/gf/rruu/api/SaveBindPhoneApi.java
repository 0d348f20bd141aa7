/*
 * Binds a phone number to the user with a verification code. sendRequest posts the user id, mobile
 * and validate to set_bind_phone. parseData stores the data object's "result" string in
 * responseData and then notifies the listener.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 用短信验证码给用户绑定手机号；成功时responseData为"success"
 */
public class SaveBindPhoneApi extends BaseApi {

	public void sendRequest(String userid, String mobile, String validate) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("mobile", mobile);
			// validate carries the code as typed; it is not checked here.
			json.put("validate", validate);
			entity = getPostEntity("set_bind_phone", json.toString());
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
				// getString throws when "result" is missing; the exception is caught below and
				// responseData stays unset.
				responseData = jsonData.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
