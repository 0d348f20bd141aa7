/*
 * Fetches attachment input data for one order of a user from get_my_order_affix_info and parses it
 * into an OrderAffixInfoBean. parseData first maps the data object onto the bean. It then walks
 * the raw orderinfo inputs again to copy each attach default into default1, and finally stores the
 * bean and notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.OrderAffixInfoBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderAffixInfoApi extends BaseApi{

	public void sendRequest(String userid,String orderid) {
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			jsonData.put("userid", userid);
			jsonData.put("orderid", orderid);
			stringEntity = getPostEntity("get_my_order_affix_info", jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(stringEntity);
	}
	
	@Override
	protected void onApiSuccess(int statusCode, Header[] headers,JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);
		parseData(response);
	}
	
	protected void parseData(JSONObject response) {
		if (contentCode == 0){
			try {
				JSONObject dataJson = getDataJson(response);
				OrderAffixInfoBean orderAffixInfoBean = parseJsonObject(dataJson.toString(), OrderAffixInfoBean.class);
				
				JSONObject orderJson = dataJson.getJSONObject("orderinfo");
				// getString returns the JSON text of the inputs value, which is re-parsed as an
				// array below; a missing key throws JSONException and leaves responseData unset.
				String inputs = orderJson.getString("inputs");
				
				// "default" 是关键字，手动把附件默认值写入 default1
				JSONArray jsonArray = new JSONArray(inputs);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String names = obj.getString("names");
					JSONArray jsonArray2 = new JSONArray(names);
					// An input with an empty names array is skipped, so its attach items keep
					// whatever default1 the bean parse gave them.
					if(jsonArray2.length()>0){
						String attach = jsonArray2.getJSONObject(0).getString("attach");
						JSONArray jsonArray3 = new JSONArray(attach);
						for (int j = 0; j < jsonArray3.length(); j++) {
							String str = jsonArray3.getJSONObject(j).getString("default");
							// Indices i and j must line up between the raw arrays and the bean
							// lists, and only the first names entry of each input is copied.
							// Example: input 0 with three attach items copies their defaults into
							// names[0].attach[0] through [2].
							orderAffixInfoBean.orderinfo.inputs.get(i).names.get(0).attach.get(j).default1 = str;
						}
					}
				}
				responseData = orderAffixInfoBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
	
	
}
