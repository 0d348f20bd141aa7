/*
 * Fetches a point of interest's details by poi_id from get_view_point_info, and on content code 0
 * maps the data object onto a POIDetailBean. poi_play_time is then rebuilt by hand from its short,
 * middle and long keys, replacing whatever the generic mapper put there. The listener is notified
 * afterwards in every case.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.POIDetailBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class POIDetailApi extends BaseApi {

	public void sendRequest(String poi_id) {
		StringEntity entity = null;

		try {
			JSONObject json = new JSONObject();
			json.put("poi_id", poi_id);

			entity = getPostEntity("get_view_point_info", json.toString());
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
			try {
				JSONObject dataJson = getDataJson(response);

				POIDetailBean poiDetailBean =
						parseJsonObject(dataJson.toString(), POIDetailBean.class);

				if (poiDetailBean != null) {
					// When poi_play_time is absent, the mapped value is left as it is. A key
					// missing inside it becomes "".
					JSONObject json = dataJson.optJSONObject("poi_play_time");
					if (json != null) {
						// short and long are Java keywords, hence the underscored field names; the
						// JSON keys are copied across one by one.
						POIDetailBean.POIDetailPlayTimeBean playTimeBean = new POIDetailBean.POIDetailPlayTimeBean();
						playTimeBean._short = json.optString("short", "");
						playTimeBean._middle = json.optString("middle", "");
						playTimeBean._long = json.optString("long", "");
						poiDetailBean.poi_play_time = playTimeBean;
					}
				}

				responseData = poiDetailBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (apiListener != null) {
			apiListener.onApiResponse(POIDetailApi.this);
		}
	}

}
