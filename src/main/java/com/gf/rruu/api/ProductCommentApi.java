package com.gf.rruu.api;

import android.graphics.Bitmap;
import android.util.Base64;

import com.gf.rruu.common.BitmapHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a review (text, score and photos) of an order or a POI. Each photo is read from its local
 * path, scaled down to fit 800 x 800, and sent as Base64 JPEG in "imgs". Nothing is read from the
 * reply.
 */
public class ProductCommentApi extends BaseApi {

	public void sendRequest(String typeid, String userid, String orderid, String travelid, String comment, String score,
			List<String> imageList) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("typeid", typeid);
			json.put("userid", userid);
			json.put("orderid", orderid);
			json.put("travelid", travelid);
			json.put("comment", comment);
			json.put("score", score);
			JSONArray imgs = new JSONArray();
			if (imageList != null) {
				for (String path : imageList) {
					Bitmap bitmap = BitmapHelper.decodeBitmap(path, 800, 800);
					if (bitmap != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						imgs.put(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
					}
				}
			}
			json.put("imgs", imgs);
			entity = getPostEntity("set_my_comment", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postStringData(entity);
	}

	@Override
	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onApiSuccess(statusCode, headers, response);

		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
