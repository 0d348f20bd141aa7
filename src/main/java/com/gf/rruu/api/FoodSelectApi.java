/*
 * Posts an optional country id string to get_delicacy_select and parses the reply's data object
 * into a LocalBean held in responseData. onApiSuccess runs the base handler before parseData, and
 * parseData notifies the listener whether or not contentCode was 0.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LocalBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 选美食城市
 */
public class FoodSelectApi extends BaseApi{

	public void sendRequest(String countryids){
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// countryids is sent only when StringUtils.isNotEmpty accepts it; otherwise the
			// request body is an empty object.
			if (StringUtils.isNotEmpty(countryids)){
				jsonData.put("countryids", countryids);
			}
			stringEntity = getPostEntity("get_delicacy_select", jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(stringEntity);
	}
	
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}
	
	protected void parseData(JSONObject response) {
		if (contentCode == 0){
			try {
				JSONObject dataJson = getDataJson(response);
				LocalBean localBean = parseJsonObject(dataJson.toString(), LocalBean.class);
				responseData = localBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
}
