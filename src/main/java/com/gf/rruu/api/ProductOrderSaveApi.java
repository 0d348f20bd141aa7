/*
 * Submits a completed product order and parses the server's answer into a
 * SaveProductOrderResultBean. Two sendRequest overloads post "save_my_product_order"; the longer
 * one adds an end date and an idcard value. Both put every field unconditionally, alongside the
 * device id from DataMgr. onApiSuccess forwards the reply to parseData, which fills responseData
 * only when contentCode is 0 and notifies apiListener either way.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class ProductOrderSaveApi extends BaseApi {

    /**
     * Nothing here is filtered by emptiness, unlike the confirm request: an empty string is sent
     * as an empty value, while a null argument is dropped because org.json's put removes the key
     * for null.
     */
    public void sendRequest(String userid, String travelid, String traveldate, String norminfo, String contact,String attachs,String memos,String discount,String fund, String SecKillId, String PhoneCode) {
        StringEntity postEntity = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("devid", DataMgr.getInstance().getUUID());
            jsonObject.put("travelid", travelid);
            jsonObject.put("traveldate", traveldate);
            jsonObject.put("norminfo", norminfo);
            jsonObject.put("contact", contact);
            jsonObject.put("attachs", attachs);
            jsonObject.put("memos", memos);
            jsonObject.put("discount", discount);
            jsonObject.put("fund", fund);
            jsonObject.put("SecKillId", SecKillId);
            jsonObject.put("PhoneCode", PhoneCode);

            // Writes the full request body, contact and attachment fields included, to the log
            // before the entity is built.
            MyLog.i(">>>>>>>>>>> "+jsonObject.toString());

            postEntity = getPostEntity("save_my_product_order", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        postStringData(postEntity);
    }

    /**
     * enddate goes under traveledate and idcard under its own key; everything else matches the
     * shorter overload.
     */
    public void sendRequest(String userid, String travelid, String traveldate, String enddate, String idcard, String norminfo, String contact,String attachs,String memos,String discount,String fund, String SecKillId, String PhoneCode) {
        StringEntity postEntity = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("devid", DataMgr.getInstance().getUUID());
            jsonObject.put("travelid", travelid);
            jsonObject.put("traveldate", traveldate);
            jsonObject.put("traveledate", enddate);
            jsonObject.put("idcard", idcard);
            jsonObject.put("norminfo", norminfo);
            jsonObject.put("contact", contact);
            jsonObject.put("attachs", attachs);
            jsonObject.put("memos", memos);
            jsonObject.put("discount", discount);
            jsonObject.put("fund", fund);
            jsonObject.put("SecKillId", SecKillId);
            jsonObject.put("PhoneCode", PhoneCode);

            MyLog.i(">>>>>>>>>>> "+jsonObject.toString());

            postEntity = getPostEntity("save_my_product_order", jsonObject.toString());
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

    /**
     * Any Exception is caught, so a malformed payload only prints a trace. The listener is still
     * called and has to check responseData, which may still hold a result from an earlier request
     * on this instance.
     */
    protected void parseData(JSONObject response) {
        if (contentCode == 0) {
            try {
                JSONObject dataJSON = getDataJson(response);

                SaveProductOrderResultBean responseBean = parseJsonObject(dataJSON.toString(), SaveProductOrderResultBean.class);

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
