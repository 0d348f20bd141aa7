/*
 * Sends pick-up and drop-off ids and dates for a car rental search. The data object is parsed into
 * a CarRentalSearchTypeBean and handed to apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.CarRentalSearchTypeBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class GetVechileInfoListApi extends BaseApi {

    /**
     * All four values are passed through as given, so any date format the server needs must come
     * from the caller.
     */
    public void sendRequest(String pick_id, String drop_id, String pick_date, String drop_date){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("pick_id", pick_id);
            json.put("drop_id", drop_id);
            json.put("pick_date", pick_date);
            json.put("drop_date", drop_date);

            entity = getPostEntity("get_vechile_info_list", json.toString());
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
        // A non-zero contentCode or a parse error leaves responseData as it was, and the listener
        // below is notified in every case.
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                CarRentalSearchTypeBean bean = parseJsonObject(dataJson.toString(), CarRentalSearchTypeBean.class);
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
