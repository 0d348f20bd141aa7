/*
 * Turns a latitude and longitude into a place short name through a public geocoding JSON service.
 * sendRequest issues a GET. onApiSuccess sets the response and content codes from the reply's
 * status field itself, without calling the base handler. parseData then scans the results for
 * locality and country components and puts the chosen name in responseData.
 */
package com.gf.rruu.api;

import com.gf.rruu.log.MyLog;
import com.gf.rruu.utils.CollectionUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationNameApi extends BaseApi{
	
	public void sendRequest(double latitude, double longitude) {
		// 固定使用英文区域格式，保证坐标小数点为"."
		String url = String.format(Locale.ENGLISH, "http://maps.google.cn/maps/api/geocode/json?latlng=%f,%f&language=CN", latitude,longitude);
		getStringData(url);
		MyLog.i(url);
	}
	
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		this.responseCode = statusCode;
		this.responseMessage = "Success";
		// A missing status defaults to a single quote, which is not OK, so contentCode becomes -1
		// and parsing is skipped.
		String status = response.optString("status", "'");
		if(status.equals("OK")){
			this.contentCode = 0;
			this.contentMesage = "Success";
		}else{
			this.contentCode = -1;
			this.contentMesage = "未能获取位置信息";
		}
		MyLog.i(response.toString());
		parseData(response);
	}
	
	protected void parseData(JSONObject response) {
		if (contentCode==0){
			try {
				String locationName = "";
				String locationCountry = "";
				boolean find = false;
				// getJSONArray throws when results or a nested key is missing; the catch below
				// then leaves responseData unset, though the listener is still called.
				JSONArray resultArray = response.getJSONArray("results");
				if (CollectionUtils.isNotEmpty(resultArray)){
					// Results are scanned in order, and the loop stops after the first result in
					// which a locality was found; if no result has one, the name stays empty.
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject jsonObject = resultArray.getJSONObject(i);
						if (jsonObject!=null){
							JSONArray address_components = jsonObject.getJSONArray("address_components");
							if (CollectionUtils.isNotEmpty(address_components)){
								for (int j = 0; j < address_components.length(); j++) {
									JSONObject obj = address_components.getJSONObject(j);
									if (obj!=null){
										JSONArray typeArray = obj.getJSONArray("types");
										if (CollectionUtils.isNotEmpty(typeArray)){
											for (int k = 0; k < typeArray.length(); k++) {
												if (typeArray.get(k).equals("locality")) {
													locationName = obj.getString("short_name");
													find = true;
												}
											}
											for (int k = 0; k < typeArray.length(); k++) {
												if (typeArray.get(k).equals("country")) {
													locationCountry = obj.getString("short_name");
												}
											}
											// locationCountry carries over between components, so
											// once a CN country component is seen, this component
											// and every later one set the name to CN. Example:
											// locality Paris then country FR gives Paris; locality
											// X then country CN gives CN.
											if (locationCountry.equals("CN")) {
												locationName = "CN";
											}
										}
									}
								}
							}
						}
						if (find) break;
					}
				}
				responseData = locationName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
	
}
