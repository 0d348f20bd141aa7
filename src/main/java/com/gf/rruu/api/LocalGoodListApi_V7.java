/*
 * Builds the same filter set as LocalGoodListApi plus an ISRelatedInquiries flag and posts it to
 * v7_get_local_good_list. The data object is parsed into a LocalGoodListBean for apiListener. On a
 * successful parse the bean is never null, because an empty one takes the place of a null result.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LocalGoodListBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalGoodListApi_V7 extends BaseApi {

    /**
     * 获取商品列表
     * @param bigtype 大分类
     * @param pageindex 页面，默认为1
     * @param cmdid 目的地ID
     * @param poiid POIID
     * @param countryid 国家
     * @param cityid 城市
     * @param latitude 纬度
     * @param longitude 经度
     * @param keyword 搜索关键字
     * @param sort 列表排序方式
     * @param booktype 预订类型
     * @param playtype 玩法类型
     * @param isconfirm 即时确认
     * @param contient 洲编号
     * @param goodids goodids
     * @param ISRelatedInquiries 是否是相关询价
     */
    public void sendRequest(String bigtype, String pageindex,
                            String cmdid, String poiid, String countryid,
                            String cityid, String latitude, String longitude,
                            String keyword, String sort, String booktype,
                            String playtype, String isconfirm, String contient,
                            String goodids, String ISRelatedInquiries){
        // Empty values get the same defaults: "0" for most keys and "1" for pageindex. Example:
        // sendRequest with pageindex "3", ISRelatedInquiries "1" and everything else empty posts
        // pageindex "3" and ISRelatedInquiries "1". Every other defaulted key is "0", with no
        // keyword or goodids.
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();

            if (StringUtils.isNotEmpty(bigtype)) {
                json.put("bigtype", bigtype);
            } else {
                json.put("bigtype", "0");
            }

            if (StringUtils.isNotEmpty(pageindex)) {
                json.put("pageindex", pageindex);
            } else {
                // An empty page index asks for page 1.
                json.put("pageindex", "1");
            }

            if (StringUtils.isNotEmpty(cmdid)) {
                json.put("cmdid", cmdid);
            } else {
                json.put("cmdid", "0");
            }

            if (StringUtils.isNotEmpty(poiid)) {
                json.put("poiid", poiid);
            } else {
                json.put("poiid", "0");
            }

            if (StringUtils.isNotEmpty(countryid)) {
                json.put("countryid", countryid);
            } else {
                json.put("countryid", "0");
            }

            if (StringUtils.isNotEmpty(cityid)) {
                json.put("cityid", cityid);
            } else {
                json.put("cityid", "0");
            }

            if (StringUtils.isNotEmpty(latitude)) {
                json.put("latitude", latitude);
            } else {
                json.put("latitude", "0");
            }

            if (StringUtils.isNotEmpty(longitude)) {
                json.put("longitude", longitude);
            } else {
                json.put("longitude", "0");
            }

            // keyword is omitted rather than defaulted when empty.
            if (StringUtils.isNotEmpty(keyword)) {
                json.put("keyword", keyword);
            }

            if (StringUtils.isNotEmpty(sort)) {
                json.put("sort", sort);
            } else {
                json.put("sort", "0");
            }

            if (StringUtils.isNotEmpty(booktype)) {
                json.put("booktype", booktype);
            } else {
                json.put("booktype", "0");
            }

            if (StringUtils.isNotEmpty(playtype)) {
                json.put("playtype", playtype);
            } else {
                json.put("playtype", "0");
            }

            if (StringUtils.isNotEmpty(isconfirm)) {
                json.put("isconfirm", isconfirm);
            } else {
                json.put("isconfirm", "0");
            }

            if (StringUtils.isNotEmpty(contient)) {
                json.put("contient", contient);
            } else {
                json.put("contient", "0");
            }

            // goodids is omitted rather than defaulted when empty.
            if (StringUtils.isNotEmpty(goodids)) {
                json.put("goodids", goodids);
            }

            // The related-inquiries flag defaults to "0" like the other filters.
            if (StringUtils.isNotEmpty(ISRelatedInquiries)) {
                json.put("ISRelatedInquiries", ISRelatedInquiries);
            } else {
                json.put("ISRelatedInquiries", "0");
            }

            entity = getPostEntity("v7_get_local_good_list", json.toString());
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
                LocalGoodListBean bean = parseJsonObject(dataJson.toString(), LocalGoodListBean.class);
                // The empty bean gives listeners a non-null object on a successful reply even when
                // parsing yields nothing.
                if (bean == null) {
                    bean = new LocalGoodListBean();
                }
                responseData = bean;
            } catch (JSONException e) {
                // Only JSONException is caught. responseData then keeps its previous value and the
                // listener below is still notified.
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }
}
