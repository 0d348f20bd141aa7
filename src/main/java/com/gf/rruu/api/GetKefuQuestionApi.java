/*
 * Loads customer-service question menus for a destination and parses them into a KefuQuestionBean.
 * sendRequest posts bourn_id to v10_get_kefu_question, and the reply flows through onApiSuccess
 * into parseData. getData skips the network and runs the same parse over a JSON literal embedded
 * in the method. Both paths leave the bean in responseData and call apiListener.onApiResponse, so
 * a listener handles them the same way.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.KefuQuestionBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客服问题列表API
 */
public class GetKefuQuestionApi extends BaseApi{

	public void sendRequest(String bourn_id){
		JSONObject jsonData = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// bourn_id is always put, even when empty; with org.json, putting a null value removes
			// the key rather than storing null.
			jsonData.put("bourn_id", bourn_id);
			stringEntity = getPostEntity("v10_get_kefu_question", jsonData.toString());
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

	/**
	 * Parsing runs only for contentCode 0; the listener call below happens for every reply so it
	 * can react to failures too.
	 */
	protected void parseData(JSONObject response) {
		if (contentCode == 0){
			try {
				JSONObject dataJson = getDataJson(response);
				KefuQuestionBean kefuQuestionBean = parseJsonObject(dataJson.toString(), KefuQuestionBean.class);
				responseData = kefuQuestionBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
	}
	
	/**
	 * Builds the response locally by parsing the literal below and setting responseCode 200 and
	 * contentCode 0, as a successful reply would. It then notifies the listener synchronously on
	 * the calling thread.
	 */
	public void getData(){
		/////数据
		try {
			// The literal has the shape of a reply's data object. bottomlist holds three menus,
			// each with a menu_name and three question entries of title and url. toplist holds six
			// entries, each with Xn_Kefu_Id, click_type, imgicon, typename and url.
			String jsonstr = "{\n" +
		        "        \"bottomlist\": [\n" +
		        "            {\n" +
		        "                \"menu_name\": \"国内电话\",\n" +
		        "                \"question\": [\n" +
		        "                    {\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"www.baidu.com\"\n" +
		        "                    },{\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"www.baidu.com\"\n" +
		        "                    },{\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"www.baidu.com\"\n" +
		        "                    }\n" +
		        "                ]\n" +
		        "            },{\n" +
		        "                \"menu_name\": \"国外紧急电话\",\n" +
		        "                \"question\": [\n" +
		        "                    {\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"www.baidu.com\"\n" +
		        "                    },{\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"www.baidu.com\"\n" +
		        "                    },{\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"www.baidu.com\"\n" +
		        "                    }\n" +
		        "                ]\n" +
		        "            },{\n" +
		        "                \"menu_name\": \"售后服务\",\n" +
		        "                \"question\": [\n" +
		        "                    {\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"http://www.baidu.com\"\n" +
		        "                    },{\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"http://www.baidu.com\"\n" +
		        "                    },{\n" +
		        "                        \"title\": \"客服电话及正确拨打方式（重要）\",\n" +
		        "                        \"url\": \"http://www.baidu.com\"\n" +
		        "                    }\n" +
		        "                ]\n" +
		        "            }\n" +
		        "        ],\n" +
		        "        \"toplist\": [\n" +
		        "            {\n" +
		        "                \"Xn_Kefu_Id\": \"YOUR_KEFU_ID\",\n" +
		        "                \"click_type\": \"1\",\n" +
		        "                \"imgicon\": \"icon路径\",\n" +
		        "                \"typename\": \"国内电话\",\n" +
		        "                \"url\": \"http://www.tour.example\"\n" +
		        "            },{\n" +
		        "                \"Xn_Kefu_Id\": \"YOUR_KEFU_ID\",\n" +
		        "                \"click_type\": \"1\",\n" +
		        "                \"imgicon\": \"icon路径\",\n" +
		        "                \"typename\": \"国外紧急电话\",\n" +
		        "                \"url\": \"http://www.tour.example\"\n" +
		        "            },{\n" +
		        "                \"Xn_Kefu_Id\": \"YOUR_KEFU_ID\",\n" +
		        "                \"click_type\": \"1\",\n" +
		        "                \"imgicon\": \"icon路径\",\n" +
		        "                \"typename\": \"售后服务\",\n" +
		        "                \"url\": \"http://www.tour.example\"\n" +
		        "            },{\n" +
		        "                \"Xn_Kefu_Id\": \"YOUR_KEFU_ID\",\n" +
		        "                \"click_type\": \"2\",\n" +
		        "                \"imgicon\": \"icon路径\",\n" +
		        "                \"typename\": \"定制服务\",\n" +
		        "                \"url\": \"http://www.tour.example\"\n" +
		        "            },{\n" +
		        "                \"Xn_Kefu_Id\": \"YOUR_KEFU_ID\",\n" +
		        "                \"click_type\": \"2\",\n" +
		        "                \"imgicon\": \"icon路径\",\n" +
		        "                \"typename\": \"境外租车\",\n" +
		        "                \"url\": \"http://www.tour.example\"\n" +
		        "            },{\n" +
		        "                \"Xn_Kefu_Id\": \"YOUR_KEFU_ID\",\n" +
		        "                \"click_type\": \"2\",\n" +
		        "                \"imgicon\": \"icon路径\",\n" +
		        "                \"typename\": \"海外接送机\",\n" +
		        "                \"url\": \"http://www.tour.example\"\n" +
		        "            }\n" +
		        "        ]\n" +
		        "    }";
			// The text is parsed into a JSONObject and then turned back into a string, so
			// malformed JSON fails here with a JSONException before parseJsonObject sees it.
			JSONObject dataJson = new JSONObject(jsonstr);
			KefuQuestionBean kefuQuestionBean = parseJsonObject(dataJson.toString(), KefuQuestionBean.class);
			responseData = kefuQuestionBean;
			responseCode = 200;
			contentCode = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			responseCode = 0;
			responseMessage = "请求数据失败";
		}
		// The listener runs on both the success and the failure path of getData.
		if (apiListener!=null){
			apiListener.onApiResponse(this);
		}
		
	}
}
