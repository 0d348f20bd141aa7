/*
 * Loads the airport list for a shuttle outset type from get_shuttle_select. parseData reads the
 * select array into TransferAirportBean items and orders each item's city list. It then publishes
 * the list as responseData and notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.TransferAirportBean;
import com.gf.rruu.bean.TransferAirportCityBean;
import com.gf.rruu.utils.CollectionUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferAirportApi extends BaseApi {
	

	public void sendRequest(String type) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("outset_type", type);
			entity = getPostEntity("get_shuttle_select", json.toString());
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
				// getJSONArray throws if select is missing or is not an array, which jumps
				// straight to the catch.
				JSONArray jsonArray = jsonData.getJSONArray("select");
				List<TransferAirportBean> responseBean = parseJsonArray(jsonArray, TransferAirportBean.class);
				
				// sort each airport's cities by their index letter
				if (CollectionUtils.isNotEmpty(responseBean)) {
					for (TransferAirportBean bean : responseBean) {
						// Null or single-entry city lists are skipped, since they need no
						// ordering.
						if (CollectionUtils.isNotEmpty(bean.list) && bean.list.size() > 1) {
							Collections.sort(bean.list, new Comparator<TransferAirportCityBean>() {
								@Override
								public int compare(TransferAirportCityBean arg0, TransferAirportCityBean arg1) {
									// Cities that share a city_char keep their server order,
									// because Collections.sort is stable; for example S, B, S
									// sorts to B, S, S. A null city_char in arg0 throws here, and
									// the outer catch then leaves responseData unassigned.
									return arg0.city_char.compareTo(arg1.city_char);
								}
							});
						}
					}
				}
				
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
