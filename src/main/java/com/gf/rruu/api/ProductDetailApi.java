/*
 * Fetches one product's detail by travel id and stores the reply as a ProductDetailBean in
 * responseData. sendRequest posts "v10_get_product_detail" with the device id from DataMgr.
 * onApiSuccess hands the reply to parseData, which parses only when contentCode is 0 and then
 * notifies apiListener either way.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class ProductDetailApi extends BaseApi {

    public void sendRequest( String travelid, String userid , String SecKillId ) {
        StringEntity postEntity = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("travelid", travelid);
            jsonObject.put("devid", DataMgr.getInstance().getUUID());
            // userid is sent only when non-empty, so a request without a user omits the key rather
            // than sending an empty value.
            if(StringUtils.isNotEmpty(userid)){
                jsonObject.put("userid", userid);
            }
            jsonObject.put("SecKillId", SecKillId);
            postEntity = getPostEntity("v10_get_product_detail", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        postStringData(postEntity);
    }

    @Override
    protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onApiSuccess(statusCode, headers, response);
        parseData(response);
    }

    protected void parseData(JSONObject response) {
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                ProductDetailBean responseBean = parseJsonObject(dataJson.toString(), ProductDetailBean.class);
                this.responseData = responseBean;

            }catch(Exception e2){
                // Any Exception is caught, so a parse failure leaves responseData unchanged and
                // still reaches the listener.
                e2.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
    
}
