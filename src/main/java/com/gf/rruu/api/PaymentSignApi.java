/*
 * Asks the server to sign a payment by posting the order id, pay type and serial id to
 * sign_pay_order_text. It then maps the data object of a content-code-0 reply onto a
 * PaymentSignBean held as responseData. The base handler in onApiSuccess runs before parseData,
 * and the listener is called afterwards whether or not the mapping succeeded.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.PaymentSignBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class PaymentSignApi extends BaseApi{
    public void sendRequest(String orderid, String paytype, String serialid) {
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();

            json.put("orderid", orderid);
            json.put("paytype", paytype);
            json.put("serialid", serialid);

            entity = getPostEntity("sign_pay_order_text", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        postStringData(entity);
    }

    @Override
    protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onApiSuccess(statusCode, headers, response);
        parseData(response);
    }

    protected void parseData(JSONObject response) {
        // With any content code other than 0, no parsing happens and the listener is still
        // notified, so callers read the codes on this object to tell the outcomes apart.
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                PaymentSignBean bean = parseJsonObject(dataJson.toString(), PaymentSignBean.class);
                responseData = bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (apiListener != null) {
            apiListener.onApiResponse(PaymentSignApi.this);
        }
    }
}
