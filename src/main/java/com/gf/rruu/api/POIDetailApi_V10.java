/*
 * Loads point-of-interest details for the v10 action and prepares them for display: the data
 * object is mapped onto a POIDetailBean_V10, and buildTempData then flattens its grouped products
 * into t_product_list. The data can come from the server through onApiSuccess and parseData, from
 * a JSON file on disk through getFileData, or from the test_poi_data.txt asset through
 * getTestData. The two local loaders set responseCode and contentCode themselves, as 200 and 0 on
 * success or responseCode 0 with a message on failure. Each path ends by notifying apiListener.
 */
package com.gf.rruu.api;

import android.content.Context;

import com.gf.rruu.bean.POIDetailBean_V10;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.utils.CollectionUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class POIDetailApi_V10 extends BaseApi {

    public void sendRequest(String poi_id) {
        StringEntity entity = null;

        try {
            JSONObject json = new JSONObject();
            json.put("poi_id", poi_id);

            entity = getPostEntity("v10_get_view_point_info", json.toString());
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

                POIDetailBean_V10 poiDetailBean =
                        parseJsonObject(dataJson.toString(), POIDetailBean_V10.class);

                // responseData is assigned before buildTempData runs, so if flattening throws, the
                // listener still receives the mapped bean, possibly with a partly filled
                // t_product_list.
                responseData = poiDetailBean;
                buildTempData(poiDetailBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(POIDetailApi_V10.this);
        }
    }

    public void getFileData(String filePath) {
        try {
            File f = new File(filePath);
            InputStream is = new FileInputStream(f);
            // The file is read with one read call into a buffer sized by available(), then decoded
            // as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String data = new String(buffer,"UTF8");

            JSONObject json = new JSONObject(data);
            // The file is treated like a full server reply and only its data member is mapped; if
            // data is missing, toString on null throws and control lands in the failure branch.
            JSONObject dataJson = json.optJSONObject("data");
            POIDetailBean_V10 poiDetailBean =
                    parseJsonObject(dataJson.toString(), POIDetailBean_V10.class);

            responseData = poiDetailBean;
            // These codes make a local load look like a successful server reply to the listener.
            responseCode = 200;
            contentCode = 0;

            buildTempData(poiDetailBean);
        } catch (Exception e) {
            e.printStackTrace();

            // On failure only responseCode and the message are set, so responseData and
            // contentCode keep any earlier values.
            responseCode = 0;
            responseMessage = "请求数据失败";
        }

        if (apiListener != null) {
            apiListener.onApiResponse(POIDetailApi_V10.this);
        }
    }


    public void getTestData(Context ctx) {
        try {
            InputStream is = ctx.getAssets().open("test_poi_data.txt");
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The asset is decoded as GB2312, unlike getFileData, which uses UTF-8.
            String data = new String(buffer,"GB2312");

            JSONObject json = new JSONObject(data);
            JSONObject dataJson = json.optJSONObject("data");
            POIDetailBean_V10 poiDetailBean =
                    parseJsonObject(dataJson.toString(), POIDetailBean_V10.class);

            responseData = poiDetailBean;
            responseCode = 200;
            contentCode = 0;

            buildTempData(poiDetailBean);
        } catch (Exception e) {
            e.printStackTrace();

            responseCode = 0;
            responseMessage = "请求数据失败";
        }

        if (apiListener != null) {
            apiListener.onApiResponse(POIDetailApi_V10.this);
        }
    }


    // Flattens the grouped products of poi_about into one list; the first item of each
    // group carries the group name and the last one flags "show more" when the group has more.
    private void buildTempData(POIDetailBean_V10 poiBean) {
        if (poiBean != null) {
            // t_product_list is replaced with a new empty list on every call. A bean with no
            // poi_about, or with only empty prolists, therefore ends with an empty list, not null.
            poiBean.t_product_list = new ArrayList<>();

            if (CollectionUtils.isNotEmpty(poiBean.poi_about)) {
                for (POIDetailBean_V10.POIAboutBean aboutBean: poiBean.poi_about ) {
                    if (CollectionUtils.isNotEmpty(aboutBean.prolist)) {
                        // index restarts at 0 for each group, so the first and last checks below
                        // apply per group, not across the whole list.
                        int index = 0;
                        for (ProductBean pBean: aboutBean.prolist) {
                            POIDetailBean_V10.TempProductBean tProductBean = new POIDetailBean_V10.TempProductBean();

                            // Example: a group with hasmore "1" and three products yields indexes
                            // 0, 1 and 2. Only index 0 gets typeName as t_group_name, and only
                            // index 2 gets t_show_more true. With a single product, that one item
                            // gets both.
                            if (index == 0) {
                                tProductBean.t_group_name = aboutBean.typeName;
                            }
                            else {
                                tProductBean.t_group_name = "";
                            }

                            tProductBean.t_poi_id = poiBean.poi_id;
                            tProductBean.t_product_type = aboutBean.ptype;
                            // t_category_name carries the typeName on every item, unlike
                            // t_group_name, which is blank after the first.
                            tProductBean.t_category_name = aboutBean.typeName;

                            if (index == (aboutBean.prolist.size()-1)
                                    && "1".equals(aboutBean.hasmore)) {
                                tProductBean.t_show_more = true;
                            }
                            else {
                                tProductBean.t_show_more = false;
                            }


                            tProductBean.IsBigSale = pBean.IsBigSale;
                            tProductBean.IsConfirm = pBean.IsConfirm;
                            tProductBean.IsHaveVideo = pBean.IsHaveVideo;
                            tProductBean.NowPrice = pBean.NowPrice;
                            tProductBean.OrgPrice = pBean.OrgPrice;
                            tProductBean.Title = pBean.Title;
                            tProductBean.TravelID = pBean.TravelID;
                            tProductBean.ViewImage = pBean.ViewImage;
                            tProductBean.buytime = pBean.buytime;
                            tProductBean.salenum = pBean.salenum;

                            // A fresh ScoreBean is always set, so Score is never null on a
                            // flattened item. Without a source score, its img and point keep their
                            // defaults.
                            ProductBean.ScoreBean scoreBean = new ProductBean.ScoreBean();
                            if (pBean.Score != null) {
                                scoreBean.img = pBean.Score.img;
                                scoreBean.point = pBean.Score.point;
                            }

                            tProductBean.Score = scoreBean;

                            // Labels are copied into new objects rather than shared with the
                            // source product, and a null or empty source list gives an empty list.
                            List<ProductBean.ProLables> proLables = new ArrayList<>();
                            if (CollectionUtils.isNotEmpty(pBean.pro_lables)) {
                                for (ProductBean.ProLables proLable: pBean.pro_lables ) {
                                    ProductBean.ProLables lable = new ProductBean.ProLables();
                                    lable.labletxt = proLable.labletxt;
                                    lable.labletype = proLable.labletype;
                                    proLables.add(lable);
                                }
                            }

                            tProductBean.pro_lables = proLables;

                            poiBean.t_product_list.add(tProductBean);
                            index++;
                        }
                    }
                }
            }
        }
    }
}
