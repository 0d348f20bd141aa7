/*
 * Lists the airports passed in the "data" extra by the airport screen's search. On a tap, it
 * stores the choice in TransferMgr, clears the destination, place and suit, and returns RESULT_OK
 * so the calling screen finishes as well.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TransferAirportSearchAdapter;
import com.gf.rruu.bean.TransferAirportCityAirBean;
import com.gf.rruu.mgr.TransferMgr;

import java.util.List;

/**
 * 机场搜索结果
 */
public class TransferAirportSearchActivity extends BaseActivity {
	private List<TransferAirportCityAirBean> cityList;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_airport_search);
		initTopBar("机场搜索");

		if (getIntent() != null && getIntent().getExtras() != null) {
			// If the intent carries no extras, cityList stays null.
			cityList = (List<TransferAirportCityAirBean>) getIntent().getExtras()
					.getSerializable("data");
		}

		initView();
	}

	private void initView() {
		listview = (ListView) findView(R.id.listview);
		TransferAirportSearchAdapter adapter = new TransferAirportSearchAdapter(
				mContext);
		adapter.setDataList(cityList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap position indexes cityList directly. This relies on the adapter showing
				// the list in its given order.
				TransferAirportCityAirBean bean = cityList.get(position);
				TransferMgr.shareInstance().airport = bean;
				// 切换机场重置目的地和已选择的套餐
				TransferMgr.shareInstance().distination = null;
				TransferMgr.shareInstance().selectedPlace = null;
				TransferMgr.shareInstance().selectedSuit = null;
				setResult(RESULT_OK);
				finish();
			}
		});

	}
}
