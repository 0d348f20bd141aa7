/*
 * Fetches one live room's details. sendRequest posts RoomCode, the logged-in user id from LoginMgr
 * and, when given, a device id to v6_get_live_info. parseData turns the data object into a
 * LiveBean in responseData, and the listener is then called.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LiveBean;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 直播详情：直播状态、播放地址、聊天室、历史消息、推荐视频
 */
public class LiveApi extends BaseApi {

	/**
	 * @param RoomCode 直播Code
	 * @param devid 未登录时的设备ID，已登录时为空
	 */
	public void sendRequest(String RoomCode, String devid) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("RoomCode", RoomCode);
			// The user id is read from LoginMgr here rather than taken from the caller, and
			// String.valueOf turns it into text.
			json.put("userid", String.valueOf(LoginMgr.shareInstance().getUserId()));
			// devid is added only when StringUtils.isNotEmpty accepts it.
			if (StringUtils.isNotEmpty(devid)) {
				json.put("devid", devid);
			}
			entity = getPostEntity("v6_get_live_info", json.toString());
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
				LiveBean bean = parseJsonObject(jsonData.toString(), LiveBean.class);
				responseData = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
