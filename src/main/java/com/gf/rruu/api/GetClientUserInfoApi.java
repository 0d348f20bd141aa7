/*
 * Fetches the client's user record. sendRequest posts the caller's ids together with the device
 * UUID from DataMgr to get_client_user_info. Once contentCode is 0, parseData maps the data object
 * to a UserInfoBean in responseData. The listener is told after every successful HTTP reply,
 * whatever contentCode was.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 获取客户端用户信息：已登录返回该用户的信息，未登录时服务端按设备分配临时用户id
 */
public class GetClientUserInfoApi extends BaseApi {

	/**
	 * q_devid为V6之前保存的设备id，为null时不发送
	 */
	public void sendRequest(String userid, String q_devid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("devid", DataMgr.getInstance().getUUID());
			// org.json drops a key whose value is null, which is how a null q_devid ends up absent
			// from the body.
			json.put("q_devid", q_devid);
			entity = getPostEntity("get_client_user_info", json.toString());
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
				// The data object is turned back into text because parseJsonObject is given a
				// string here.
				responseData = parseJsonObject(dataJson.toString(), UserInfoBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null) {
			apiListener.onApiResponse(this);
		}
	}
}
