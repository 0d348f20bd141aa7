/*
 * Logs a user in by posting the device id, mobile number and password to rruu_user_login_v2. When
 * the reply's content code is 0, it turns the data object into a UserInfoBean held as responseData
 * and stores side values: the Sig string in shared preferences, and the notice flag and message
 * count in static DataMgr fields. onApiSuccess runs the base handler before parseData, and the
 * listener is told even when parsing failed.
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

public class LoginApi extends BaseApi{
		
	public void sendRequest(String mobile, String pwd) {
		StringEntity entity = null;

		try {
			JSONObject json = new JSONObject();
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("mobile", mobile);
			// The password goes out as the result of Algorithm.getMD5(pwd), not as typed.
			json.put("password", Algorithm.getMD5(pwd));

			entity = getPostEntity("rruu_user_login_v2", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	protected void parseData(JSONObject response) {

		if (contentCode == 0) {
			// A missing userinfo, Sig or UserRatings key leaves responseData unassigned, while a
			// missing notice_flag leaves responseData set but skips travel_count.
			try {
				JSONObject dataJson = getDataJson(response);
				
				JSONObject userinfoJson = dataJson.getJSONObject("userinfo");
				
				String sig = dataJson.getString("Sig");
				PreferenceHelper.saveToSharedPreferences("userSig", sig);
				
				UserInfoBean userInfoBean = parseJsonObject(userinfoJson.toString(), UserInfoBean.class);
				// UserRatings sits beside userinfo in the data object, not inside it, so it is
				// copied onto the bean by hand.
				userInfoBean.UserRatings = dataJson.getString("UserRatings");
				
				responseData = userInfoBean;
				
				DataMgr.travel_notice_flag = dataJson.getString("notice_flag");
				
				// msg_number arrives as a string; a non-number such as "" keeps travel_count's old
				// value without undoing the rest of the login result.
				try {
					DataMgr.travel_count = Integer.parseInt(dataJson.getString("msg_number"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(LoginApi.this);
		}
	}

}
