/*
 * Gets the weather entries for one city from get_city_weather_list, parses the data array into a
 * list of WeatherBean held in responseData, then notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.WeatherBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherListApi extends BaseApi {
	

	public void sendRequest(String city_id) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("city_id", city_id);
			entity = getPostEntity("get_city_weather_list", json.toString());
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
				// The data is read as an array via getDataJsonArray. Any exception while reading
				// or mapping it is printed and leaves responseData unassigned, though the listener
				// below still fires.
				JSONArray jsonArray = getDataJsonArray(response);
				List<WeatherBean> responseBean = parseJsonArray(jsonArray, WeatherBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
