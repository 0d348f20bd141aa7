/*
 * Asks the server to prepare an order for a product and a chosen date or date range, then parses
 * the reply into a ProductOrderConfirmBean with phone-code data attached. Two sendRequest
 * overloads build the "init_product_order" body and differ only in the end-date key. parseData
 * reads the orderinfo object and attaches the optional PhoneCode list and PickPhoneCode entry. It
 * then publishes the bean in responseData and notifies apiListener.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductOrderConfirmApi extends BaseApi {

    public void sendRequest(String userid, String travelid, String traveldate, String norminfo , String SecKillId) {
        StringEntity postEntity = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("devid", DataMgr.getInstance().getUUID());
            jsonObject.put("travelid", travelid);
            jsonObject.put("traveldate", traveldate);
            // norminfo is added only when non-empty. The other keys are always put, so a null
            // argument drops its key under org.json's put semantics.
            if(StringUtils.isNotEmpty(norminfo)) {
                jsonObject.put("norminfo", norminfo);
            }
            jsonObject.put("SecKillId", SecKillId);
            postEntity = getPostEntity("init_product_order", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        postStringData(postEntity);
    }

    /**
     * Range variant: stadate goes under the same traveldate key as the single-date overload, and
     * enddate adds traveledate.
     */
    public void sendRequest(String userid, String travelid, String stadate, String enddate, String norminfo , String SecKillId){
        StringEntity postEntity = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("devid", DataMgr.getInstance().getUUID());
            jsonObject.put("travelid", travelid);
            jsonObject.put("traveldate", stadate);
            jsonObject.put("traveledate", enddate);
            if(StringUtils.isNotEmpty(norminfo)) {
                jsonObject.put("norminfo", norminfo);
            }
            jsonObject.put("SecKillId", SecKillId);
            postEntity = getPostEntity("init_product_order", jsonObject.toString());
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
                JSONObject data = getDataJson(response);
                // orderinfo is required: getJSONObject throws if it is absent, the catch below
                // swallows the exception, and responseData keeps its earlier value.
                JSONObject dataJson = data.getJSONObject("orderinfo");


                ProductOrderConfirmBean responseBean = parseJsonObject( dataJson.toString(), ProductOrderConfirmBean.class);

                // PhoneCode and PickPhoneCode are optional. When present they are parsed
                // separately, because the bean is built from orderinfo alone and does not contain
                // them.
                if(data.has("PhoneCode")) {
                    JSONArray array = data.getJSONArray("PhoneCode");
                    List<PhoneCodeBean> list = parseJsonArray(array, PhoneCodeBean.class);
                    // If responseBean is null, the parsed list is discarded and responseData is
                    // set to null below.
                    if (responseBean != null) {
                        responseBean.PhoneCode = list;
                    }

                }

                if(data.has("PickPhoneCode")) {
                    JSONObject dataObject = data.getJSONObject("PickPhoneCode");
                    PhoneCodeBean bean = parseJsonObject(dataObject.toString() , PhoneCodeBean.class);

                    if (responseBean != null) {
                        responseBean.PickPhoneCode = bean;
                    }

                }

                this.responseData = responseBean;

            }catch(Exception e2){
                e2.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }

}
