/*
 * Loads the flash-sale list for a user and destination. sendRequest posts userid and bourn_id to
 * get_seckill_list. parseData reads the data array into a List of LimitKillListBean stored in
 * responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LimitKillListBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时秒杀：按场次分组的秒杀商品
 */
public class LimitKillApi extends BaseApi {

	public void sendRequest(String userid, String bourn_id) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("bourn_id", bourn_id);
			entity = getPostEntity("get_seckill_list", json.toString());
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
				// The data is read as an array here, not an object. If getDataJsonArray or the
				// list parse throws, the error is printed and responseData is not assigned.
				JSONArray jsonArray = getDataJsonArray(response);
				List<LimitKillListBean> responseBean = parseJsonArray(jsonArray, LimitKillListBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
