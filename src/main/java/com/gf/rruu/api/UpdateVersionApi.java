/*
 * Asks for the newest client version. sendRequest posts an empty body to get_update_version.
 * parseData maps the data object to one UpdateVersionBean in responseData and then notifies the
 * listener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.UpdateVersionBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 获取最新的客户端版本；请求体为空的JSON对象
 */
public class UpdateVersionApi extends BaseApi {

	public void sendRequest() {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			entity = getPostEntity("get_update_version", json.toString());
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
				JSONObject dataJson = getDataJson(response);
				// One bean, not a list; a parse failure is printed and leaves responseData unset
				// by this call.
				responseData = parseJsonObject(dataJson.toString(), UpdateVersionBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
