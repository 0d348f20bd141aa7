/*
 * Deletes one browsing record. userid and travelid are posted to del_my_browse_record. parseData
 * copies the result string from the data object into responseData.
 */
package com.gf.rruu.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 删除一条浏览记录；成功时responseData为"success"
 */
public class MyBrowseRecordDeleteApi extends BaseApi {

	public void sendRequest(String userid, String travelid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("travelid", travelid);
			entity = getPostEntity("del_my_browse_record", json.toString());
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
				// A missing result key makes getString throw; the catch prints it, and the
				// listener below is still called with responseData unassigned here.
				responseData = jsonData.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
