/*
 * Loads the car-rental filter options from get_vehicle_select and keeps them for the rest of the
 * app. parseData moves JSON parsing onto a new Thread and fills a CarRentalBean with four typed
 * lists plus the select groups. It stores that bean in the CarRentalMgr singleton and exposes only
 * the select list as responseData. On both the success and the non-zero code paths the listener is
 * called back through the handler, so it runs on the handler's thread rather than on the worker
 * thread.
 */
package com.gf.rruu.api;

import android.os.Handler;

import com.gf.rruu.bean.CarRentalAutoTypeBean;
import com.gf.rruu.bean.CarRentalBean;
import com.gf.rruu.bean.CarRentalDataBean;
import com.gf.rruu.bean.CarRentalPaytypeBean;
import com.gf.rruu.bean.CarRentalSeatTypeBean;
import com.gf.rruu.bean.CarRentalTypeListBean;
import com.gf.rruu.mgr.CarRentalMgr;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRentalApi extends BaseApi {

	public void sendRequest() {

		StringEntity postData = null;
		try {

			// The body is an empty JSON object; only the action name tells the server what to
			// return.
			JSONObject postJson = new JSONObject();

			postData = getPostEntity("get_vehicle_select", postJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		postStringData(postData);
	}

	protected void onApiSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onApiSuccess(statusCode, headers, response);

		parseData(response);
	}

	protected void parseData(final JSONObject response) {

		if (contentCode == 0) {
			// parse off the main thread, then notify the listener through the handler
			new Thread() {
				@Override
				public void run() {

					try {

						final JSONObject dataJson = getDataJson(response);

						final CarRentalBean data = new CarRentalBean();

						data.typelist = parseJsonArray(dataJson.getJSONArray("typelist"), CarRentalTypeListBean.class);

						data.autotype = parseJsonArray(dataJson.getJSONArray("autotype"), CarRentalAutoTypeBean.class);

						data.seattype = parseJsonArray(dataJson.getJSONArray("seattype"), CarRentalSeatTypeBean.class);

						data.paytype = parseJsonArray(dataJson.getJSONArray("paytype"), CarRentalPaytypeBean.class);

						// Each select entry keeps its raw "list" JSON in arrayJson while its list
						// field starts empty, so turning those items into objects is left to
						// whoever reads the bean later.
						data.select = new ArrayList<CarRentalDataBean>();
						JSONArray selectMgrs = dataJson.getJSONArray("select");

						if (selectMgrs != null) {

							for (int i = 0; i < selectMgrs.length(); i++) {

								JSONObject selectMgrJson = selectMgrs.getJSONObject(i);

								CarRentalDataBean carRentalDataBean = new CarRentalDataBean();
								carRentalDataBean.id = selectMgrJson.optString("id");
								carRentalDataBean.name = selectMgrJson.optString("name");
								carRentalDataBean.type = selectMgrJson.optString("type");
								carRentalDataBean.list = new ArrayList<>();

								carRentalDataBean.arrayJson = selectMgrJson.getJSONArray("list");

								data.select.add(carRentalDataBean);

							}
						}

						// The shared bean is replaced only after every array above has parsed; a
						// JSONException earlier skips both this and responseData, yet the listener
						// is still posted.
						CarRentalMgr.shareInstance().carRentalBean = data;

						responseData = data.select;

					} catch (JSONException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (apiListener != null) {
								apiListener.onApiResponse(CarRentalApi.this);
							}
						}
					});
				}
			}.start();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (apiListener != null) {
						apiListener.onApiResponse(CarRentalApi.this);
					}
				}
			});
		}
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, and that is the
	 * thread where the posted listener callbacks run.
	 */
	private Handler handler = new Handler();
}
