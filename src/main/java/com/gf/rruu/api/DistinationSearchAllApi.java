/*
 * Sends a search word to get_search_target_all and turns the reply's data array into a list of
 * DistinationSearchBean kept in responseData. sendRequest posts the body; on success onApiSuccess
 * runs the base handler first and then parseData, which reads contentCode and finally notifies
 * apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.DistinationSearchBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索全部行程栏目
 *
 */
public class DistinationSearchAllApi extends BaseApi{

	public void sendRequest(String word){
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The word key is added only when StringUtils.isNotBlank accepts it; otherwise an
			// empty JSON object is posted.
			if (StringUtils.isNotBlank(word)){
				jsonData.put("word", word);
			}
			stringEntity = getPostEntity("get_search_target_all", jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the entity threw, stringEntity is still null here and is passed on as is.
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
				JSONArray listJson = getDataJsonArray(response);
				List<DistinationSearchBean> list =  parseJsonArray(listJson, DistinationSearchBean.class);
				responseData = list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The listener is called whether or not parsing ran, so it has to check contentCode and
		// responseData itself.
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
}
