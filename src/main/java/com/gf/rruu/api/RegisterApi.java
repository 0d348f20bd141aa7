/*
 * Registers a mobile user by posting the validation code, mobile number, processed password,
 * modify flag and device UUID to rruu_user_regist_v2. On success, parseData saves the returned
 * signature under userSig in shared preferences. It then builds a UserInfoBean from userinfo, with
 * UserRatings taken from the data level, sets it as responseData and notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.Algorithm;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 */
public class RegisterApi extends BaseApi {

	public void sendRequest( String validate, String mobile,String password,String modify) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("validate", validate);
			json.put("mobile", mobile);
			// The password key carries the result of Algorithm.getMD5, not the raw argument.
			json.put("password", Algorithm.getMD5(password));
			json.put("modify", modify);
			json.put("devid", DataMgr.getInstance().getUUID());
			entity = getPostEntity("rruu_user_regist_v2", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);

		parseData(response);
	}

	protected void parseData(JSONObject response) {
		if (contentCode == 0) {
			try {
				JSONObject jsonData = getDataJson(response);
				JSONObject userinfo = jsonData.getJSONObject("userinfo");
				// Sig is saved before userinfo is mapped. If a later step throws a JSONException,
				// for example when getString finds no UserRatings key, userSig is already stored
				// but responseData stays unassigned.
				String Sig = jsonData.getString("Sig");
				PreferenceHelper.saveToSharedPreferences("userSig", Sig);
				UserInfoBean bean = parseJsonObject(userinfo.toString(),UserInfoBean.class);
				// UserRatings is read from the data object, not from userinfo, and it overwrites
				// whatever the mapped bean held.
				bean.UserRatings = jsonData.getString("UserRatings");
                responseData = bean;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
