/*
 * Retrieves a flat list of search strings for a city or country from v6_get_search_city_all. Each
 * id is sent only when it is non-empty, so the body may be an empty object. The reply's data is
 * read as a JSON array and copied element by element into a List<String> that becomes
 * responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySearchAllApi_V6 extends BaseApi {

	public void sendRequest(String city_id, String countryid) {

		StringEntity postData = null;

		try {
			JSONObject postJson = new JSONObject();
			if (StringUtils.isNotEmpty(city_id))
				postJson.put("city_id", city_id);
			if (StringUtils.isNotEmpty(countryid))
				postJson.put("countryid", countryid);

			postData = getPostEntity("v6_get_search_city_all", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData);

	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onApiSuccess(statusCode, headers, response);

		parseData(response);
	}

	protected void parseData(JSONObject response) {

		if (contentCode == 0) {

			try {

				JSONArray dataJsonArray = getDataJsonArray(response);
				List<String> getData = new ArrayList<String>();
				// When CollectionUtils finds the array empty, the loop is skipped and responseData
				// is an empty list, not null; for example data [] gives [], while data ["a","b"]
				// gives ["a","b"] in the same order.
				if (CollectionUtils.isNotEmpty(dataJsonArray)) {
					for (int i = 0; i < dataJsonArray.length(); i++) {
						String searchStr = dataJsonArray.getString(i);
						getData.add(searchStr);
					}
				}

				responseData = getData;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}

	}

}
