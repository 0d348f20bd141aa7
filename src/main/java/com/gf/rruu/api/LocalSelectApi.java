/*
 * Fetches the filter options for the local-play and search pages. Both sendRequest forms end in
 * the two-argument one, which builds a body of optional countryids and issearch and posts it to
 * get_local_select. parseData maps the data object to a LocalBean in responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LocalBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 当地玩乐 / 搜索结果的筛选数据（目的地、排序、预订类型、出票时间、商品类型）
 */
public class LocalSelectApi extends BaseApi {

	public void sendRequest(String countryids) {
		// issearch is null here, and org.json never keeps a null value, so this form never sends
		// the search flag.
		sendRequest(countryids, null);
	}

	/**
	 * @param issearch "1" 搜索结果页的筛选
	 */
	public void sendRequest(String countryids, String issearch) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// With both arguments null, the posted body is "{}".
			if (StringUtils.isNotEmpty(countryids)) {
				json.put("countryids", countryids);
			}
			if (StringUtils.isNotEmpty(issearch)) {
				json.put("issearch", issearch);
			}
			entity = getPostEntity("get_local_select", json.toString());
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
