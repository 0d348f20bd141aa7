/*
 * Shows a city guide whose HTML comes from the server, in a WebView. fetchData reads the city,
 * type and item ids from the extras, with an empty string for any missing key, and does nothing
 * when there are no extras. On success the callback titles the top bar with big_name and renders
 * html_data.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CityRaidersApi;
import com.gf.rruu.bean.CityRaidersBean;
import com.gf.rruu.utils.ToastUtils;

/**
 * 城市攻略
 */
public class CityRaidersActivity extends BaseActivity {
	private WebView webview;
	private CityRaidersBean raiders;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_raider);
		initTopBar("");
		initView();
		fetchData();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initView() {
		webview = (WebView) findView(R.id.webview);
		// JavaScript is enabled, and the page is laid out at its own wide viewport, then zoomed
		// out to fit the screen width.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
	}

	/**
	 * 城市攻略
	 */
	private void fetchData() {
		if(getIntent().getExtras() != null) {
			String city_id = getIntent().getExtras().getString("city_id", "");
			String type_id = getIntent().getExtras().getString("Type_ID", "");
			String item_id = getIntent().getExtras().getString("Item_ID", "");
			showWaitingDialog(mContext);
			CityRaidersApi api = new CityRaidersApi();
			api.apiListener = new BaseApi.APIListener() {
				@Override
				public void onApiResponse(BaseApi api) {
					dismissWaitingDialog();
					if(api.responseCode == 200) {
						if(api.contentCode == 0) {
							raiders = (CityRaidersBean) api.responseData;
							if(raiders != null) {
								topNavBarTitle.setText(raiders.big_name);
								// With a null base URL the HTML string is loaded directly as UTF-8
								// text, with no page address behind it.
								webview.loadDataWithBaseURL(null, raiders.html_data, "text/html", "utf-8", null);
							}
						} else {
							ToastUtils.show(mContext, api.contentMesage);
						}
					} else {
						ToastUtils.show(mContext, api.responseMessage);
					}
				}
			};
			api.sendRequest(city_id, type_id, item_id);
		}
	}
}
