/*
 * Loads the region home page and parses it into MainHomeBean_V6. Its MustTravel list is then
 * rebuilt by hand from Recommends.WillTravelsPoi. notice_flag and msg_number are copied into
 * static DataMgr fields, which other code can read after this call. apiListener is notified at the
 * end in every case.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataApi_V6 extends BaseApi{

    public void sendRequest(String CountriesID, String UserId, String AppCountryID){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("UserId", UserId);
            json.put("CountriesID", CountriesID);
            json.put("AppCountryID", AppCountryID);
            // SystemType is fixed at "2" for every request.
            json.put("SystemType", "2");
            entity = getPostEntity("v6_RegionHome", json.toString());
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
                MainHomeBean_V6 bean = parseJsonObject(dataJson.toString(), MainHomeBean_V6.class);
                if (bean != null) {
                    List<MainHomeBean_V6.MainHomeRecommendBean_V6> listR = new ArrayList<>();
                    // MustTravel is replaced before Recommends is read, so anything
                    // parseJsonObject put there is discarded. The list is filled only from
                    // WillTravelsPoi.
                    bean.MustTravel = listR;

                    JSONObject obj = dataJson.getJSONObject("Recommends");
                    if (obj != null) {
                        JSONArray jsonArray = obj.getJSONArray("WillTravelsPoi");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                MainHomeBean_V6.MainHomeRecommendBean_V6 item = new MainHomeBean_V6.MainHomeRecommendBean_V6();
                                // Missing fields become empty strings rather than null.
                                item.Code = jo.optString("Code", "");
                                item.Description = jo.optString("Description", "");
                                item.PicType = jo.optString("PicType", "");
                                item.PicUrl = jo.optString("PicUrl", "");
                                item.Title = jo.optString("Title", "");
                                listR.add(item);
                            }
                        }
                    }
                }

                // responseData is set before the DataMgr reads, so a missing notice_flag still
                // leaves the bean for the listener. A missing Recommends object throws earlier and
                // skips this assignment.
                responseData = bean;
                DataMgr.travel_notice_flag = dataJson.getString("notice_flag");
                try {
                    // msg_number arrives as a string. A non-numeric value is logged and
                    // travel_count keeps its old value, while notice_flag, set just above, is
                    // kept.
                    DataMgr.travel_count = Integer.parseInt(dataJson.getString("msg_number"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
