/*
 * Requests one page of the home product list from v10_get_index_prolist and parses the reply's
 * data object into a MainHomeBean_V10.MainHomeProAdvBean_V10. sendRequest posts the four string
 * parameters; onApiSuccess runs the base handler and then parseData, which stores the bean in
 * responseData and always notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MainHomeBean_V10;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class GetIndexProlistApi_V10 extends BaseApi{

	public void sendRequest(String booktype,String bourn_id,String pageindex,String sort){
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			jsonData.put("booktype", booktype);
			jsonData.put("bourn_id", bourn_id);
			// pageindex and sort go to the server as strings exactly as passed; no paging
			// arithmetic is done here.
			jsonData.put("pageindex", pageindex);
			jsonData.put("sort", sort);
			stringEntity = getPostEntity("v10_get_index_prolist", jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null stringEntity, left by a failure above, is still handed to postStringData.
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
				MainHomeBean_V10.MainHomeProAdvBean_V10 proAdvBean = parseJsonObject(dataJson.toString(), MainHomeBean_V10.MainHomeProAdvBean_V10.class);
				responseData = proAdvBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
}
