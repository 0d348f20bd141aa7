/*
 * Fetches one page of personal recommendations for a user on this device. The response's data
 * array is parsed into a list of MainHomePerRecomBean_V6 for apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePersonalPageApi_V6 extends BaseApi {

    public void sendRequest(String PageIndex, String UserId, String AppCountryID){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("PageIndex", PageIndex);
            // The caller's UserId goes under the lowercase key userid. The device UUID comes from
            // DataMgr, not from the caller.
            json.put("userid", UserId);
            json.put("devid", DataMgr.getInstance().getUUID());
            json.put("AppCountryID", AppCountryID);

            entity = getPostEntity("v6_PersonalRecomByPage", json.toString());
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
                JSONArray dataArray = getDataJsonArray(response);
                List<MainHomeBean_V6.MainHomePerRecomBean_V6> list = parseJsonArray(dataArray, MainHomeBean_V6.MainHomePerRecomBean_V6.class);
                responseData = list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
