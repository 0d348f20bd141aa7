/*
 * Adds or removes a product in the user's favorites. sendRequest posts the user id, travel id and
 * type to set_my_favorite. parseData keeps the data object's "result" string in responseData and
 * then notifies the listener.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Adds ("1") or removes ("0") a product from the user's favorites. responseData becomes the
 * server's "result" string ("success").
 */
public class MyFavoriteSetApi extends BaseApi {

	public void sendRequest(String userid, String travelid, String type) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("travelid", travelid);
			json.put("type", type);
			entity = getPostEntity("set_my_favorite", json.toString());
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
				// optString returns "" when "result" is absent, so a missing key gives an empty
				// string instead of an exception.
				responseData = jsonData.optString("result", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whatever contentCode was, so the listener has to judge success itself.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
