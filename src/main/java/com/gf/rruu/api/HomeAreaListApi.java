/*
 * Loads the area list with a request that has no parameters. The response's data array is parsed
 * into HomeAreaBean items and handed to apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.HomeAreaBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAreaListApi extends BaseApi {

    public void sendRequest(){
        StringEntity entity = null;
        try {
            // The endpoint takes no fields, so an empty JSON object is posted.
            JSONObject json = new JSONObject();

            entity = getPostEntity("v3_get_AreaList_select", json.toString());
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
        if (contentCode == 0) {
            try {
                // Here data is an array, so it is read with getDataJsonArray instead of
                // getDataJson.
                JSONArray dataArray = getDataJsonArray(response);
                List<HomeAreaBean> bean = parseJsonArray(dataArray, HomeAreaBean.class);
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
