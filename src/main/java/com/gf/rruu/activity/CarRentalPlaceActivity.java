/*
 * Lets the user pick a car rental place in one city: the left list shows groups and the right list
 * shows the places in the selected group. getData fetches the data for the city_id from the
 * intent. On success, the left adapter is filled and changePlace shows the selected group's
 * data_list on the right. Tapping a place stores it in the shared CarRentalMgr according to
 * car_rental_type, sets select to 1 and finishes, which also makes CarRentalMoreCityActivity close
 * on resume.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalPlaceLeftViewAdapter;
import com.gf.rruu.adapter.CarRentalPlaceRightListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CarReantalPlaceApi;
import com.gf.rruu.bean.CarRentalPlaceDataBean;
import com.gf.rruu.bean.CarRentalPlanListDataBean;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CarRentalPlaceActivity extends BaseActivity {

	private ListView leftListView;
	private CarRentalPlaceLeftViewAdapter leftAdapter;
	private ListView rightListView;
	private CarRentalPlaceRightListAdapter rightAdapter;
	private List<CarRentalPlaceDataBean> dataList;
	private String city_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_place);
		initTopBar(getString(R.string.car_rental_place));
		if (getIntent() != null && getIntent().getExtras() != null) {
			city_id = getIntent().getExtras().getString("city_id", "0");
		} else {
			city_id = "0";
		}
		initView();
		getData();
		MobclickAgent.onEvent(this, "car_rental_city_place_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "car_rental_city_place_view", "租车城市地点页", DataMgr.getEventLabelMap());
	}

	private void initView() {
		leftListView = (ListView) findView(R.id.leftListView);
		rightListView = (ListView) findViewById(R.id.rightListView);

		leftAdapter = new CarRentalPlaceLeftViewAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the group that is already selected does nothing, so the right list is
				// not rebuilt.
				if (leftAdapter.getSelectedIndex() != position) {
					leftAdapter.setSelectedIndex(position);
					leftAdapter.notifyDataSetChanged();
					changePlace(position);
				}
			}
		});
	}

	private void getData() {
		showWaitingDialog(mContext);
		CarReantalPlaceApi api = new CarReantalPlaceApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				// The dialog is dismissed before branching, so every kind of reply closes it.
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataList = (List<CarRentalPlaceDataBean>) api.responseData;
						if (dataList != null && !dataList.isEmpty()) {
							leftAdapter.setDataList(dataList);
							leftAdapter.notifyDataSetChanged();
							// Shows the right list for whatever index the left adapter currently
							// reports as selected.
							changePlace(leftAdapter.getSelectedIndex());
						}

					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(city_id);
	}

	/**
	 * The first call creates the right adapter; later calls swap its data. The listener is
	 * replaced each time, and it reads the selected index at tap time, so it follows the current
	 * group.
	 */
	private void changePlace(int index) {
		if (rightAdapter == null) {
			rightAdapter = new CarRentalPlaceRightListAdapter(mContext,
					dataList.get(index).data_list);
			rightListView.setAdapter(rightAdapter);
		} else {
			rightAdapter.setDataList(dataList.get(index).data_list);
			rightAdapter.notifyDataSetChanged();
		}
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarRentalPlanListDataBean bean = dataList.get(
						leftAdapter.getSelectedIndex()).data_list.get(position);
				// Type 0 sets the pick-up place and clears any drop-off place; type 1 sets only
				// the drop-off place. Any other type stores nothing but still sets select and
				// finishes.
				if (CarRentalMgr.shareInstance().car_rental_type == 0) {
					CarRentalMgr.shareInstance().pickCarRentalPlace = bean;
					CarRentalMgr.shareInstance().dropCarRentalPlace = null;
				}
				if (CarRentalMgr.shareInstance().car_rental_type == 1) {
					CarRentalMgr.shareInstance().dropCarRentalPlace = bean;
				}
				CarRentalMgr.shareInstance().select = 1;
				finish();
			}
		});
	}
}
