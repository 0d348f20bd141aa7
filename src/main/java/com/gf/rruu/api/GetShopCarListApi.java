/*
 * Fetches the logged-in user's cart and converts its ShopCartModels array into a list of
 * ShopCarBean. That list is set as responseData before apiListener is notified.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.ShopCarBean;
import com.gf.rruu.mgr.LoginMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShopCarListApi extends BaseApi {

    public void sendRequest(){
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            // Only the user id is sent here; no device id is added.
            json.put("userid", LoginMgr.shareInstance().getUserId());

            entity = getPostEntity("v8_get_shopCart", json.toString());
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
                // getJSONArray throws when ShopCartModels is absent. The catch below absorbs it,
                // responseData stays unchanged, and the listener is still called.
                JSONArray carArray = dataJson.getJSONArray("ShopCartModels");

                List<ShopCarBean> bean = parseJsonArray(carArray, ShopCarBean.class);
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
