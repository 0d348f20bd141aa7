/*
 * Builds a goods list query from fifteen string filters and posts it to v6_get_local_good_list.
 * The returned data object is parsed into a LocalGoodListBean for apiListener. Empty filters are
 * filled with defaults, so the server receives every key except keyword and goodids, which are
 * sent only when given.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.LocalGoodListBean;
import com.gf.rruu.utils.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalGoodListApi extends BaseApi {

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
     */
    public void sendRequest(String bigtype, String pageindex,
                            String cmdid, String poiid, String countryid,
                            String cityid, String latitude, String longitude,
                            String keyword, String sort, String booktype,
                            String playtype, String isconfirm, String contient, String goodids){
        // A value that StringUtils.isNotEmpty rejects becomes "0", except pageindex, which becomes
        // "1". Example: sendRequest("2", "", and empty strings for the rest) posts bigtype "2" and
        // pageindex "1". Every other defaulted key is "0", and keyword and goodids are absent.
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
                // Pages count from 1, so an empty page index asks for the first page.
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
                // Without a location both coordinates are sent as the string "0".
                json.put("latitude", "0");
            }

            if (StringUtils.isNotEmpty(longitude)) {
                json.put("longitude", longitude);
            } else {
                json.put("longitude", "0");
            }

            // keyword is left out entirely when empty instead of being sent as "0".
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

            // goodids is likewise left out when empty.
            if (StringUtils.isNotEmpty(goodids)) {
                json.put("goodids", goodids);
            }

            entity = getPostEntity("v6_get_local_good_list", json.toString());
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
        // Only JSONException is caught. A null result from parseJsonObject is stored in
        // responseData as is, and the listener is notified in every case.
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                LocalGoodListBean bean = parseJsonObject(dataJson.toString(), LocalGoodListBean.class);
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
