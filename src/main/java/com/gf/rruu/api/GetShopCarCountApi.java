/*
 * Asks the server how many items are in the cart for the logged-in user and this device. The count
 * goes into responseData as an Integer before apiListener is notified.
 */
package com.gf.rruu.api;

import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class GetShopCarCountApi extends BaseApi {

    public void sendRequest(){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("userid", LoginMgr.shareInstance().getUserId());
            json.put("devid", DataMgr.getInstance().getUUID());

            entity = getPostEntity("v8_get_shopCartNum", json.toString());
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
                // A missing Num field reads as 0.
                int Num = dataJson.optInt("Num", 0);
                responseData = Num;
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure also reports 0, so a successful reply always yields a number. A
                // non-zero contentCode leaves responseData untouched.
                responseData = 0;
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
