/*
 * Looks up points of interest in a city. sendRequest posts the city id, type id and keyword to
 * get_poi_list. onApiSuccess passes the reply to parseData, which maps the data array to a
 * POIListBean list in responseData and then notifies the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.POIListBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the POIs of a city by type, filtered by keyword, as a list of POIListBean.
 */
public class POIListApi extends BaseApi {

	public void sendRequest(String city_id, String type_id, String keyword) {

		StringEntity postData = null;
		try {

			JSONObject postJson = new JSONObject();
			postJson.put("city_id", city_id);
			postJson.put("type_id", type_id);
			// JSONObject.put with a null value removes the key, so a null keyword is simply not
			// sent.
			postJson.put("keyword", keyword);
			postData = getPostEntity("get_poi_list", postJson.toString());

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

		if (contentCode == 0) {

			try {

				JSONArray dataJson = getDataJsonArray(response);

				List<POIListBean> poiList = parseJsonArray(dataJson, POIListBean.class);

				responseData = poiList;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Called in every outcome, including a nonzero contentCode.
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
