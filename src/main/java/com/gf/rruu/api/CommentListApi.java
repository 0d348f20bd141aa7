/*
 * Sends one page request and hands the decoded page to the listener: onApiSuccess runs the base
 * handling, then parseData maps the data object to a CommentListBean when contentCode is 0.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CommentListBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * One page of reviews of a product, POI or car (type_id). responseData becomes a CommentListBean.
 */
public class CommentListApi extends BaseApi {

	public void sendRequest(String target_id, String type_id, String page) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("target_id", target_id);
			json.put("type_id", type_id);
			// page is sent as a string, just as the caller passes it.
			json.put("page", page);
			entity = getPostEntity("get_comment_list", json.toString());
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
				responseData = parseJsonObject(dataJson.toString(), CommentListBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called on every response, parsed or not, so the listener checks responseData itself.
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
