/*
 * Asks the server for its update flag with check_update_flag, sending an empty JSON body. When
 * contentCode is 0, the data object is mapped to a CheckUpdateFlagBean and stored in responseData.
 * The listener is called whether or not that step succeeded.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CheckUpdateFlagBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class CheckUpdateFlagApi extends BaseApi {

	public void sendRequest() {

		StringEntity postData = null;
		try {
			JSONObject postJson = new JSONObject();
			postData = getPostEntity("check_update_flag", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData);

	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onApiSuccess(statusCode, headers, response);

		parseData(response);
	}

	protected void parseData(JSONObject response) {

		// On a non-zero code or a failed mapping, responseData keeps whatever value it held before
		// this reply.
		if (contentCode == 0) {

			try {

				final JSONObject dataJson = getDataJson(response);

				CheckUpdateFlagBean checkUpdateFlagBean = parseJsonObject(dataJson.toString(), CheckUpdateFlagBean.class);

				responseData = checkUpdateFlagBean;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
