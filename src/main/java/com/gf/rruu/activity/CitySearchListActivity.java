/*
 * Shows search results for a keyword within one city as an always-expanded grouped list. onCreate
 * reads the city id, city name and keyword from the extras and shows the name and keyword in views
 * that cannot be edited. fetchData then requests the results and passes a non-null result to
 * setData, which builds the adapter and expands every group. Request errors appear only as toasts,
 * and the cancel text closes the screen.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CitySearchListExpandAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CitySearchListApi;
import com.gf.rruu.bean.CitySearchListBean;
import com.gf.rruu.utils.ToastUtils;

/**
 * 搜索结果列表页
 */
public class CitySearchListActivity extends BaseActivity {
	private EditText etSearch;
	private TextView tvCancel,tvTargetCity;
	private ExpandableListView expandListView;
	private CitySearchListBean searchResult;
	
	private String cityId, cityName, keyword; //城市ID，城市名，关键字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_search_list);
		// The fields stay null when there are no extras; missing keys give empty strings instead.
		if(getIntent().getExtras() != null) {
			cityId = getIntent().getExtras().getString("city_id", "");
			cityName = getIntent().getExtras().getString("City_Name", "");
			keyword = getIntent().getExtras().getString("Key_Word", "");
		}
		initView();
		fetchData();
	}

	private void initView() {
		etSearch = (EditText) findView(R.id.etSearch);
		tvCancel = (TextView) findView(R.id.tvCancel);
		tvTargetCity = (TextView) findView(R.id.tvTargetCity);
		expandListView = (ExpandableListView) findView(R.id.expandListView);
		
		tvTargetCity.setText(cityName);
		etSearch.setText(keyword);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CitySearchListActivity.this.finish();
			}
		});
		
		// Consuming every touch keeps the keyword box from gaining focus or opening the keyboard,
		// so it only displays the searched word.
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}
	
	private void setData() {
		CitySearchListExpandAdapter adapter = new CitySearchListExpandAdapter(mContext, searchResult);
		expandListView.setAdapter(adapter);
		// Group clicks are swallowed, so the expanded groups stay open.
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,long arg3) {
				return true;
			}
		});
		for(int i = 0; i < adapter.getGroupCount(); i++){
			expandListView.expandGroup(i);
		}
	}
	
	/**
	 * 城市搜索结果
	 */
	private void fetchData() {
		showWaitingDialog(mContext);
		CitySearchListApi api = new CitySearchListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						searchResult = (CitySearchListBean) api.responseData;
						if(searchResult != null) {
							setData();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// The city id and keyword come straight from the extras, and the third argument is always
		// "0".
		api.sendRequest(cityId, keyword, "0");
	}
}
