/*
 * Fetches the user's coupon list. sendRequest posts the user id to get_my_discount_list, and when
 * the reply arrives onApiSuccess hands it to parseData. parseData turns the "discounts" array
 * inside the data object into CouponBean items, stores them in responseData, and then notifies the
 * listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CouponBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券：所有未使用、已过期、已使用的优惠券（dis_type "0"/"1"/"2"）
 */
public class MyCouponApi extends BaseApi {

	public void sendRequest(String userid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			entity = getPostEntity("get_my_discount_list", json.toString());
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
		// Parsing runs only when contentCode is zero; any other code skips it, but the listener
		// below is still called.
		if (contentCode == 0) {
			try {
				// A missing "discounts" key throws JSONException, which is printed, and
				// responseData is not set by this call.
				JSONArray arrayJson = getDataJson(response).getJSONArray("discounts");
				List<CouponBean> list = parseJsonArray(arrayJson, CouponBean.class);
				responseData = list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The listener is told in every case, so it sees the reply whether parsing ran, was
		// skipped or failed.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
