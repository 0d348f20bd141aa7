/*
 * Fetches destination data for a point and a bourn id from v10_get_bourn and parses it into a
 * DestinationBean_V10. parseData fills in a starting point from the GPS city name when the reply
 * has none. getTestData builds the same kind of result from a bundled asset instead of the
 * network. Both paths end by notifying apiListener.
 */
package com.gf.rruu.api;

import android.content.Context;

import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDestinationApi_V10 extends BaseApi{

	public void sendRequest(String point,String bourn_id){
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			jsonData.put("point", point);
			jsonData.put("bourn_id", bourn_id);
			stringEntity = getPostEntity("v10_get_bourn", jsonData.toString());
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
				DestinationBean_V10 destinationBean = parseJsonObject(dataJson.toString(), DestinationBean_V10.class);
				// 当所在城市没有起始点是,把城市名称拿出来作为起始点
				if (destinationBean != null){
					// The new entry gets gps_city_name as its name and a null bourn_id; a reply
					// with neither sea_bourn nor a city name keeps sea_bourn null.
					if (destinationBean.sea_bourn == null && StringUtils.isNotEmpty(destinationBean.gps_city_name)){
						destinationBean.sea_bourn = new DestinationBean_V10.DestinationBournBean();
						destinationBean.sea_bourn.bourn_name = destinationBean.gps_city_name;
						destinationBean.sea_bourn.bourn_id = null;
					}
				}
				responseData = destinationBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
	
	public void getTestData(Context context){
		try {
			// 测试数据
			InputStream inputStream = context.getAssets().open("test_destination_data.txt");
			// The whole asset is read with a single read call into a buffer sized by available(),
			// then decoded as GB2312 before JSON parsing.
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			inputStream.close();
			String jsonstr = new String(buffer, "GB2312");
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONObject dataJson = jsonObject.optJSONObject("data");
			DestinationBean_V10 destinationBean = parseJsonObject(dataJson.toString(), DestinationBean_V10.class);
			responseData = destinationBean;
			// Setting responseCode 200 and contentCode 0 makes the result look like a successful
			// server reply to the listener. On any exception, responseCode becomes 0 and a failure
			// message is set instead.
			responseCode = 200;
			contentCode = 0;
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = 0;
			responseMessage = "请求数据失败";
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
	
	
}
