/*
 * Removes shopping-cart entries named by MarkIds via v8_del_shopCart and reports the server's
 * numeric Status. The user id comes from LoginMgr and the device id from DataMgr when the request
 * is built, so callers pass only MarkIds and mobile.
 */
package com.gf.rruu.api;

import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class DeleteShopCarApi extends BaseApi {

	public void sendRequest(String MarkIds, String mobile) {

		StringEntity postData = null;

		try {

			JSONObject postJson = new JSONObject();

			postJson.put("userid", LoginMgr.shareInstance().getUserId());
			postJson.put("devid", DataMgr.getInstance().getUUID());
			postJson.put("MarkIds", MarkIds);
			postJson.put("mobile", mobile);

			postData = getPostEntity("v8_del_shopCart", postJson.toString());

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

				JSONObject dataJson = getDataJson(response);
				// A missing Status gives -1, and any exception also sets -1, so -1 covers both an
				// incomplete reply and a failed parse. On a non-zero contentCode, responseData is
				// not set here at all.
				int Status = dataJson.optInt("Status", -1);
				responseData = Status;

			} catch (Exception e) {
				e.printStackTrace();
				responseData = -1;
			}

		}

		if (apiListener != null)
			apiListener.onApiResponse(this);

	}

}
