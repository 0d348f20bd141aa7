/*
 * Requests one play's itinerary view by play_id and turns the response into a PlayingBean, or
 * loads the same JSON shape from a bundled asset with getTestData. Both paths store the bean in
 * responseData first. collectPOIData then adds two flattened POI lists to that bean. Each path
 * ends by notifying apiListener whether or not parsing succeeded.
 */
package com.gf.rruu.api;

import android.content.Context;

import com.gf.rruu.bean.PlayingBean;
import com.gf.rruu.utils.CollectionUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPlayingApi extends BaseApi {

    /**
     * play_id is the only field in the request body.
     */
    public void sendRequest(String play_id){

        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("play_id", play_id);

            entity = getPostEntity("v10_get_playing_view", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        postStringData(entity);
    }

    @Override
    protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response){
        // The base handler runs before parseData, which then reads contentCode from the shared
        // fields.
        super.onApiSuccess(statusCode, headers, response);

        parseData(response);
    }

    protected void parseData(JSONObject response){
        // Only contentCode 0 is parsed. Otherwise responseData keeps its previous value, but the
        // listener below is still notified.
        if (contentCode == 0) {
            try {
                JSONObject dataJson = getDataJson(response);
                PlayingBean bean = parseJsonObject(dataJson.toString(), PlayingBean.class);
                // responseData is assigned before collectPOIData, so an exception while building
                // the POI lists still leaves the bean for the listener.
                responseData = bean;
                collectPOIData(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }

    public void getTestData(Context ctx){
        try{
            InputStream is  = ctx.getAssets().open("test_playing_data.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The asset bytes are decoded as GB2312, so the test file must be stored in that
            // charset.
            String text = new String(buffer, "GB2312");
            JSONObject response = new JSONObject(text);

            JSONObject dataJson = response.optJSONObject("data");
            PlayingBean bean = parseJsonObject(dataJson.toString(), PlayingBean.class);
            responseData = bean;

            // These values make the test data look like a successful server reply, so listeners
            // handle both paths the same way.
            responseCode = 200;
            contentCode = 0;

            collectPOIData(bean);
        }catch(Exception e){
            e.printStackTrace();
            // Any failure sets responseCode 0 and a fixed message. responseData may still hold a
            // bean if the exception came after it was assigned.
            responseCode = 0;
            responseMessage = "请求数据失败";
        }

        if (apiListener != null) {
            apiListener.onApiResponse(this);
        }
    }

    /**
     * Builds two lists. t_poi_list gets every POI whose entry has dtype "2", tagged with its day's
     * group id. t_map_poi_list gets the same POIs, with each day's POIs led by a header and
     * everything led by a fixed-label header with id 0 that starts selected. Example: days A (p,
     * q), B (none) and C (r) give t_poi_list [p, q, r] with ids 1, 1, 3. They give t_map_poi_list
     * [header 0, header A/1, p, q, header C/3, r].
     */
    private void collectPOIData(PlayingBean bean) {
        if (bean != null) {
            List<PlayingBean.PlayPOIBean> showList = new ArrayList<>();
            List<PlayingBean.PlayPOIBean> mapList = new ArrayList<>();

            List<PlayingBean.PlayDayListBean> dayList = bean.play_daylist;
            if (CollectionUtils.isNotEmpty(dayList)) {
                // group_id counts days from 1 and also advances for days without POIs, so ids
                // follow day position, not header count.
                int group_id = 1;
                for (PlayingBean.PlayDayListBean dayItem : dayList) {
                    List<PlayingBean.PlayPOIBean> tempList = new ArrayList<>();
                    List<PlayingBean.PlayDayBean> playDay = dayItem.play_day;
                    if (CollectionUtils.isNotEmpty(playDay)) {
                        for (PlayingBean.PlayDayBean dayBean : playDay) {
                            if (dayBean != null && dayBean.dtype.equals("2") && dayBean.play_poi != null) {
                                dayBean.play_poi.t_group_id = group_id;
                                showList.add(dayBean.play_poi);
                                tempList.add(dayBean.play_poi);
                            }
                        }
                    }

                    // each non-empty day gets a group header entry in front
                    if (tempList.size() > 0) {
                        PlayingBean.PlayPOIBean temp = new PlayingBean.PlayPOIBean();
                        temp.t_is_group = true;
                        temp.t_group_name = dayItem.daynameleft;
                        temp.t_group_id = group_id;
                        tempList.add(0, temp);
                    }

                    mapList.addAll(tempList);
                    group_id++;
                }

                // This overall header is added only when the day list is non-empty; otherwise both
                // lists end up empty.
                PlayingBean.PlayPOIBean temp = new PlayingBean.PlayPOIBean();
                temp.t_is_group = true;
                temp.t_group_name = "全部";
                temp.t_group_id = 0;
                temp.t_selected = true;
                mapList.add(0, temp);
            }

            // With a non-null bean both lists are replaced, even when they are empty.
            bean.t_poi_list = showList;
            bean.t_map_poi_list = mapList;
        }
    }

}
