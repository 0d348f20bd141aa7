/*
 * Requests a grouped list of points of interest and turns the reply into a PlayPoiBean, or builds
 * the same bean from an embedded sample. sendRequest packs four string parameters into a JSON body
 * named "v10_get_must_list" and passes it to the inherited postStringData. onApiSuccess overrides
 * the base hook and hands the reply to parseData. parseData stores the bean in the inherited
 * responseData field only when contentCode is 0, then notifies apiListener, so a caller sets the
 * listener before sending and reads responseData in the callback. getData skips the network and
 * returns a bean directly.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.PlayPoiBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseApi for the HTTP calls, the JSON helpers and the shared fields contentCode,
 * responseData and apiListener, none of which is declared here. One instance keeps the bean from
 * its latest successful parse until another parse replaces it.
 */
public class PlayPoiApi extends BaseApi {

    /**
     * Every argument is put as given, with no empty check. On Android, org.json's put removes the
     * key when the value is null, so a null argument is left out of the body instead of being sent
     * as JSON null. For example, sendRequest("5", "1", null, "2") sends only bourn_id, poi_type
     * and sort.
     */
    public void sendRequest(String bourn_id  , String poi_type , String point , String sort) {
        // Declared outside the try so it is still in scope at postStringData; it stays null if
        // anything in the try throws.
        StringEntity postEntity = null;

        try {
            // put with a non-null literal key and a String value cannot throw, so an exception
            // caught below can only come from getPostEntity.
            JSONObject jsonObject = new JSONObject();
            // Key order carries no meaning in a JSON object; only the key names have to match what
            // the server reads.
            jsonObject.put("bourn_id", bourn_id);
            jsonObject.put("poi_type", poi_type);
            jsonObject.put("point", point);
            jsonObject.put("sort", sort);
            // getPostEntity receives the request name and the serialized body together and builds
            // the entity that postStringData sends.
            postEntity = getPostEntity("v10_get_must_list", jsonObject.toString());
        } catch (Exception e) {
            // The failure is only printed and is not reported to apiListener; control falls
            // through to postStringData.
            e.printStackTrace();
        }

        // Reached on both paths, so after a failed build it receives null; whether that sends
        // anything or notifies the listener is decided in the inherited method.
        postStringData( postEntity);
    }

    @Override
    protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Keep this call first: contentCode, which parseData tests, is never assigned in this
        // class, so any value it holds for this reply has to come from inherited code before
        // parsing starts.
        super.onApiSuccess(statusCode, headers, response);
        // This is the only route into parseData in this class, so the listener call there happens
        // only for replies that reach onApiSuccess.
        parseData(response);
    }

    /**
     * Protected, so a subclass can override or reuse it. responseData is written only on the
     * success path. On a non-zero code or a JSONException it keeps whatever an earlier call on
     * this instance stored, so a reused instance still holds the previous bean after a failed
     * reply.
     */
    protected void parseData(JSONObject response){
        // Zero is the only code treated as success. A reply with contentCode 1, say, skips parsing
        // entirely, leaves responseData as it was and still reaches the listener below.
        if( contentCode == 0 ){
            // The try covers payload extraction, parsing and the assignment, so a JSONException at
            // any of them leaves responseData as it was.
            try {
                // getDataJson pulls the payload object out of the full reply and is the source of
                // the checked JSONException caught below. getData calls parseJsonObject with no
                // try block, which Java would reject if that method threw a checked exception.
                JSONObject dataJson = getDataJson(response);

                // The payload object is turned back into text because parseJsonObject takes a JSON
                // string and the target class; getData makes the same call on the sample.
                PlayPoiBean responseBean = parseJsonObject(dataJson.toString(), PlayPoiBean.class);

                // Reached only when both calls above return normally; a JSONException jumps past
                // it, so responseData is never set from a failed read.
                this.responseData = responseBean;
            }catch (JSONException e2){
                // A missing or unreadable payload is printed and swallowed, and the method carries
                // on to the listener call.
                e2.printStackTrace();
            }
        }
        // Runs whether or not parsing happened, so the callback has to check the outcome itself
        // instead of assuming responseData is fresh.
        if( apiListener != null ){
            // Passes this instance, so the callback reads the result from the same object that
            // sent the request.
            apiListener.onApiResponse(this);
        }
    }

    // Builds the bean from built-in sample data instead of a server response.
    public PlayPoiBean getData(){
        // The sample has two top-level keys. map holds three strings: mapsize, mapurl and mapcode.
        // poilist is an array of four groups whose poi_type runs "1" to "4"; each group has a
        // display name in poi_typename, a poi array and total_num "20". Every group lists fewer
        // than twenty entries (the first has eight, the second and fourth one each), so total_num
        // does not match the array length and cannot be used to size it.
        String dataJson = "{\n" +
                "        \"map\": {\n" +
                "            \"mapsize\": \"5271552\",\n" +
                "            \"mapurl\": \"http://203.0.113.10:9001/Map/OCE/AU/AUCITY06.zip\",\n" +
                "            \"mapcode\": \"mapcode\"\n" +
                "        },\n" +
                "        \"poilist\": [\n" +
                "            {\n" +
                "                \"poi\": [\n" +
                "                    {\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u96621\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u96622\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u96623\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u96624\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u96625\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"poi_type\": \"1\",\n" +
                "                \"poi_typename\": \"\u666f\u70b9\",\n" +
                "                \"total_num\": \"20\"\n" +
                "            },{\n" +
                "                \"poi\": [\n" +
                "                    {\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"2km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.8640370741,151.2080097198\",\n" +
                "                        \"poi_mark\": \"0\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\u6d4b\u8bd5\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"poi_type\": \"2\",\n" +
                "                \"poi_typename\": \"\u6d3b\u52a8\",\n" +
                "                \"total_num\": \"20\"\n" +
                "            },{\n" +
                "                \"poi\": [\n" +
                "                     {\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    },{\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"1km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.856897, 151.215279\",\n" +
                "                        \"poi_mark\": \"1\",\n" +
                "                        \"poi_must\": \"1\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"poi_type\": \"3\",\n" +
                "                \"poi_typename\": \"\u7f8e\u98df\",\n" +
                "                \"total_num\": \"20\"\n" +
                "            },{\n" +
                "                \"poi\": [\n" +
                "                    {\n" +
                "                        \"buytime\": \"\u53ef\u9884\u8ba2\u65f6\u95f4\",\n" +
                "                        \"poi_distance\": \"4km\",\n" +
                "                        \"poi_gonum\": \"66\",\n" +
                "                        \"poi_id\": \"1\",\n" +
                "                        \"poi_img\": \"http://pic.example/img/pic/20150104/20150104135056486.jpg\",\n" +
                "                        \"poi_location\": \"-33.8716983155,151.2066793442\",\n" +
                "                        \"poi_mark\": \"0\",\n" +
                "                        \"poi_must\": \"0\",\n" +
                "                        \"poi_score\": \"5.0\",\n" +
                "                        \"poi_sort\": \"1\",\n" +
                "                        \"poi_title_cn\": \"\u6089\u5c3c\u6b4c\u5267\u9662\",\n" +
                "                        \"poi_title_en\": \"Sydney Opera House\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"poi_type\": \"4\",\n" +
                "                \"poi_typename\": \"\u8d2d\u7269\",\n" +
                "                \"total_num\": \"20\"\n" +
                "            }\n" +
                "        ]\n" +
                "    }";

        // dataJson is already a String, so toString returns it unchanged. Each POI entry in the
        // sample uses the same keys. All values are JSON strings, numbers included: for example
        // poi_score "5.0", poi_gonum "66" and poi_distance "1km" with its unit attached.
        // poi_location holds two numbers in one string, written both with and without a space
        // after the comma, e.g. "-33.856897, 151.215279" and "-33.8640370741,151.2080097198".
        PlayPoiBean responseBean = parseJsonObject(dataJson.toString(), PlayPoiBean.class);

        // Unlike parseData, this path has no contentCode check, no responseData assignment and no
        // listener call; the bean goes straight back to the caller on the calling thread. poi_id
        // is "1" in every entry, so entries cannot be told apart by id. poi_mark and poi_must are
        // "1" except in the second group, where poi_mark is "0", and in the fourth, where both are
        // "0".
        return responseBean;
    }
}
