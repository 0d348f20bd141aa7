/*
 * Loads a page of local-play or search-result goods. sendRequest copies the filter fields of a
 * LocalGoodRequestBean into a JSON body for v10_get_local_good_list, and parseData turns the
 * reply's data object into a LocalGoodListBean_V10. When parsing yields null, it stores an empty
 * bean instead, and it catches only JSONException. The listener is called after every HTTP
 * success.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LocalGoodListBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当地玩乐 / 搜索结果 商品列表【v10版】，请求参数来自 LocalGoodRequestBean
 */
public class LocalGoodListApi_V10 extends BaseApi {

    public void sendRequest(LocalGoodRequestBean reqBean) {
        StringEntity entity = null;
        try {
            // org.json removes a key when it is put with null, so every null field of reqBean is
            // left out of the body, not only keyword.
            JSONObject json = new JSONObject();
            json.put("bigtype", reqBean.bigtype);
            json.put("contient", reqBean.contient);
            json.put("countryid", reqBean.countryid);
            json.put("bourn_id", reqBean.bourn_id);
            json.put("playtype", reqBean.playtype);
            json.put("booktype", reqBean.booktype);
            json.put("buttime", reqBean.buttime);
            json.put("isconfirm", reqBean.isconfirm);
            // null 时不发送
            json.put("keyword", reqBean.keyword);
            json.put("poiid", reqBean.poiid);
            json.put("sort", reqBean.sort);
            json.put("ISRelatedInquiries", reqBean.ISRelatedInquiries);
            json.put("cityid", reqBean.cityid);
            json.put("cmdid", reqBean.cmdid);
            json.put("goodids", reqBean.goodids);
            json.put("latitude", reqBean.latitude);
            json.put("longitude", reqBean.longitude);
            // pageindex is converted to text; for example, page 2 is sent as "2".
            json.put("pageindex", String.valueOf(reqBean.pageindex));
            entity = getPostEntity("v10_get_local_good_list", json.toString());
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
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                LocalGoodListBean_V10 bean = parseJsonObject(dataJson.toString(), LocalGoodListBean_V10.class);
                // 调用方直接读取字段，解析失败时给空对象
                if (bean == null) {
                    bean = new LocalGoodListBean_V10();
                }
                responseData = bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
