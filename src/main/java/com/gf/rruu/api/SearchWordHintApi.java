/*
 * Fetches search suggestions for a keyword and a bourn_id. sendRequest posts both values to
 * v10_get_search_hint. parseData maps the data object to a single SearchWordHintBean in
 * responseData and then calls the listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.SearchWordHintBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 搜索提示：相关产品名称及相关目的地【v10版】
 */
public class SearchWordHintApi extends BaseApi {

	public void sendRequest(String bourn_id, String key_word) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("bourn_id", bourn_id);
			json.put("key_word", key_word);
			entity = getPostEntity("v10_get_search_hint", json.toString());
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
				// The whole data object becomes one bean. A nonzero contentCode or a parse error
				// leaves responseData unset here, but the listener is still told.
				SearchWordHintBean bean = parseJsonObject(jsonData.toString(), SearchWordHintBean.class);
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
