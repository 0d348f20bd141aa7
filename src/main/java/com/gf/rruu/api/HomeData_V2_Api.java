/*
 * Requests one page of regional data for an area and parses the data object into HomeData_V2_Bean
 * for apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.HomeData_V2_Bean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class HomeData_V2_Api extends BaseApi {

    /**
     * All four values, including PageIndex, are sent as strings exactly as given.
     */
    public void sendRequest(String Area_id, String PageIndex, String VersionNo, String PushID){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("Area_id", Area_id);
            json.put("PageIndex", PageIndex);
            json.put("VersionNo", VersionNo);
            json.put("PushID", PushID);

            entity = getPostEntity("v3_get_regionalData_select", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        postStringData(entity);
    }

    @Override
    protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response){
        super.onApiSuccess(statusCode, headers, response);

        parseData(response);
    }

    protected void parseData(JSONObject response){
        // Only contentCode 0 yields a bean. Otherwise, or when parsing throws, responseData is
        // left untouched and the listener is still called.
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                HomeData_V2_Bean bean = parseJsonObject(dataJson.toString(), HomeData_V2_Bean.class);
                responseData = bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
