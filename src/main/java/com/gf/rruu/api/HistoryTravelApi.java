/*
 * Fetches one page of the current user's past trips, identified by user id and device UUID. The
 * play_old array from the response is parsed into a list of HistoryTravelBean for apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.HistoryTravelBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryTravelApi extends BaseApi{

    public void sendRequest(int page){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("userid", LoginMgr.shareInstance().getUserId());
            json.put("devid", DataMgr.getInstance().getUUID());
            // page is put into the body as a number, not a string like the ids.
            json.put("page", page);

            entity = getPostEntity("v7_get_my_travel_history", json.toString());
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
                JSONObject dataJson = getDataJson(response);
                // getJSONArray throws JSONException when play_old is missing. The catch below
                // absorbs it, so responseData keeps its previous value and the listener is still
                // notified.
                JSONArray playArray = dataJson.getJSONArray("play_old");
                if (playArray != null) {
                    List<HistoryTravelBean> list = parseJsonArray(playArray, HistoryTravelBean.class);
                    responseData = list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
