package com.gf.rruu.api;

import com.gf.rruu.utils.CollectionUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索关键字提示
 */
public class CitySearchWordHintApi extends BaseApi {

	/**
	 * Scopes the hints by bourn_id and uses the v10_get_search_word_hint action.
	 */
	public void sendRequest(String bourn_id, String key_word) {

		StringEntity postData = null;

		try {

			JSONObject postJson = new JSONObject();

			postJson.put("bourn_id", bourn_id);
			postJson.put("key_word", key_word);
			postData = getPostEntity("v10_get_search_word_hint", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData);

	}

	/**
	 * Scopes the hints by countryid instead and uses v6_get_search_word_hint. Both senders share
	 * the parseData below, so both replies are read as a data array of strings.
	 */
	public void sendRequest2(String countryid, String key_word) {
		
		StringEntity postData = null;
		
		try {
			
			JSONObject postJson = new JSONObject();
			
			postJson.put("countryid", countryid);
			postJson.put("key_word", key_word);
			postData = getPostEntity("v6_get_search_word_hint", postJson.toString());
			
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
				// An empty array by CollectionUtils' test skips the loop and yields an empty list;
				// otherwise each element is added in server order, so ["a","b"] becomes the list
				// a, b.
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
