/*
 * Loads the continent and country lists for the destination picker: sendRequest posts an empty
 * JSON object to v6_get_country_select, and parseData turns the data array into a list of
 * ChooseContinentBean_V6 for responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.ChooseContinentBean_V6;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择目的地：大洲及其国家列表【v6版】
 */
public class ChooseCountryApi_V6 extends BaseApi {

	public void sendRequest() {
		StringEntity entity = null;
		try {
			// The endpoint takes no parameters, so the body is just {}.
			JSONObject json = new JSONObject();
			entity = getPostEntity("v6_get_country_select", json.toString());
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
				List<ChooseContinentBean_V6> responseBean = parseJsonArray(jsonArray, ChooseContinentBean_V6.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called even when contentCode is not 0 or parsing failed.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
