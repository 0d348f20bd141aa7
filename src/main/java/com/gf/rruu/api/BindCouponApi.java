/*
 * Binds a discount code to a user through the set_bind_discount_code action and returns the user's
 * discount list. sendRequest builds the JSON body, wraps it with getPostEntity and posts it. On
 * success the base handler runs first; parseData then reads contentCode and the discounts array,
 * stores the parsed list in responseData and notifies the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MyCouponBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCouponApi extends BaseApi {

	public void sendRequest(String userid, String dcode, String travelid, String traveldate, String norminfo) {

		StringEntity postData = null;

		try {

			JSONObject postJson = new JSONObject();

			postJson.put("userid", userid);
			postJson.put("dcode", dcode);

			// travelid, traveldate and norminfo are optional: each key is sent only when its value
			// is non-empty, so a null or "" argument leaves that key out of the body.
			if (StringUtils.isNotEmpty(travelid))
				postJson.put("travelid", travelid);

			if (StringUtils.isNotEmpty(traveldate))
				postJson.put("traveldate", traveldate);

			if (StringUtils.isNotEmpty(norminfo))
				postJson.put("norminfo", norminfo);

			postData = getPostEntity("set_bind_discount_code", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData);
	}

	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onApiSuccess(statusCode, headers, response);

		parseData(response);

	}

	protected void parseData(JSONObject response) {

		// contentCode 0 marks a usable reply; any other code skips parsing and leaves responseData
		// as it was, but the listener below is still called.
		if (contentCode == 0) {

			try {

				JSONObject dataJson = getDataJson(response);

				JSONArray typeListJson = dataJson.getJSONArray("discounts");
				List<MyCouponBean> typelistData = parseJsonArray(typeListJson, MyCouponBean.class);
				responseData = typelistData;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
