/*
 * Requests a WeChat Pay signature for an order and turns the reply into a WeiXinPaySignBean.
 * sendRequest builds a JSON body with the order and serial ids and posts it under the action name
 * "weixin_pay_sign_order". When the base class reports success, onApiSuccess hands the reply to
 * parseData. parseData fills responseData only when contentCode is 0, then notifies apiListener
 * either way.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.WeiXinPaySignBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/** 
* @ClassName: WeiXinPaySignApi 
* @Description: <br/>微信支付签名   
*/
public class WeiXinPaySignApi extends BaseApi {

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}

	// {"appid":"","partnerid":"","prepayid":"","package":"","noncestr":"","timestamp":"","sign":"","money":""}
	protected void parseData(JSONObject response) {
		// A non-zero contentCode skips parsing and leaves responseData as it was, but the listener
		// below is still called.
		if (contentCode == 0) {
			try {
				JSONObject dataJson = getDataJson(response);
				WeiXinPaySignBean bean = new WeiXinPaySignBean();
				// optString with an empty default turns any absent key into an empty value rather
				// than null.
				bean.appid = dataJson.optString("appid", "");
				bean.partnerid = dataJson.optString("partnerid", "");
				bean.prepayid = dataJson.optString("prepayid", "");
				// The reply's "package" key goes into _package because package is a Java keyword.
				bean._package = dataJson.optString("package", "");
				bean.noncestr = dataJson.optString("noncestr", "");
				bean.timestamp = dataJson.optString("timestamp", "");
				bean.sign = dataJson.optString("sign", "");
				bean.money = dataJson.optString("money", "");
				// responseData is assigned only after every field is read, so an exception above
				// leaves it unassigned.
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This runs whether or not parsing succeeded, so the listener must check the result
		// itself.
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}

	public void sendRequest(String orderid,String serialid) {

		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("orderid", orderid);
			json.put("serialid", serialid);
			entity = getPostEntity("weixin_pay_sign_order", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData( entity);
	}

}
