/*
 * Fetches traffic selection data from get_traffic_select, optionally narrowed to the given country
 * ids, and parses the data object into a LocalBean for apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LocalBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class TrafficSelectApi extends BaseApi {


	public void sendRequest(String countryids) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// When StringUtils.isNotEmpty rejects countryids, the key is left out and the body
			// becomes the empty object {}, so a blank filter is never sent as an empty value.
			if (StringUtils.isNotEmpty(countryids)) { 
				json.put("countryids", countryids);
			}
			entity = getPostEntity("get_traffic_select", json.toString());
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
                // LocalBean is the same target type TravelSelectApi uses, so both selection
                // replies share one shape on the client.
                LocalBean bean = parseJsonObject(jsonData.toString(), LocalBean.class);
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
