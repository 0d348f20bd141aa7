/*
 * Submits a cart order to v8_save_my_product_order. sendRequest sends cart and mark ids, contact,
 * id card, attachments, memos, discount, fund, seckill id and phone code, together with the device
 * UUID. A successful reply's data object becomes a SaveProductOrderResultBean in responseData, and
 * apiListener is notified afterwards.
 */
package com.gf.rruu.api;

import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.mgr.DataMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class ShopOrderSaveApi extends BaseApi{
	

	/**
	 * All eleven parameters are Strings, so swapping two positional arguments still compiles. The
	 * key order below also differs from the parameter order.
	 */
	public void sendRequest(String userid, String Cart_ids,String MarkIds,String idcard,String contact,String attachs,String memos, String discount,  String fund,String SecKillId ,String PhoneCode) {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("Cart_ids", Cart_ids);
			json.put("MarkIds", MarkIds);
			json.put("PhoneCode", PhoneCode);
			json.put("SecKillId", SecKillId);
			json.put("attachs", attachs);
			json.put("contact", contact);
			// devid is not a parameter; it is read from the DataMgr singleton on each call.
			json.put("devid", DataMgr.getInstance().getUUID());
			json.put("discount", discount);
			json.put("fund", fund);
			json.put("idcard", idcard);
			json.put("memos", memos);
			entity = getPostEntity("v8_save_my_product_order", json.toString());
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
				JSONObject jsonData = getDataJson(response);
				SaveProductOrderResultBean responseBean = parseJsonObject(jsonData.toString(), SaveProductOrderResultBean.class);
				responseData = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiListener != null)
			apiListener.onApiResponse(this);
	}

}
