/*
 * Shows the cities of one country for car rental in a grid with group headers, next to a strip of
 * index letters. onCreate reads the country id, name and type from the intent, then getData
 * requests the city data. On a successful reply, rebuildData flattens the grouped cities into
 * cityList, showCityGridView binds the grid, and setRetrieveView builds the index strip, whose
 * taps scroll the grid through getCitySelection. Tapping a city opens CarRentalPlaceActivity; once
 * a place is picked there, the shared CarRentalMgr.select flag is 1 and onResume closes this
 * screen as well.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalListDist3Adapter;
import com.gf.rruu.adapter.CarRentalMoreCityRetrieveAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CarRentalCityApi;
import com.gf.rruu.bean.CarRentalBean;
import com.gf.rruu.bean.CarRentalCityListcBean;
import com.gf.rruu.bean.CarRentalDataBean;
import com.gf.rruu.bean.CarRentalSortChar;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarRentalMoreCityActivity extends BaseActivity {

	private LinearLayout llListView;
	private GridView retrieveView;
	private StickyGridHeadersGridView city_grid;
	private CarRentalBean dataBean;
	private List<CityBean> cityList;
	private List<CarRentalSortChar> listChar;
	private CarRentalMoreCityRetrieveAdapter adapter;
	private String country_id;
	private String country_name;
	private String country_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_more_city);

		if (getIntent() != null && getIntent().getExtras() != null) {
			// Missing extras fall back to "0" for all three values, which getData treats as no
			// particular country type.
			country_id = getIntent().getExtras().getString("Country_ID", "0");
			country_name = getIntent().getExtras().getString("Country_Name","0");
			country_type = (getIntent().getExtras().getString("Country_Type","0"));
		} else {
			country_id = "0";
			country_name = "0";
			country_type = "0";
		}
		initTopBar("更多" + country_name + "城市");
		initView();
		getData();
		MobclickAgent.onEvent(this, "car_rental_more_city_view",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "car_rental_more_city_view", "租车更多城市页",
				DataMgr.getEventLabelMap());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CarRentalPlaceActivity sets select to 1 after storing a chosen place, so returning here
		// finishes straight through to the previous screen.
		if (CarRentalMgr.shareInstance().select == 1) {
			finish();
		}
	}

	private void initView() {
		// Created once here; rebuildData only appends to it, so the list holds one response's
		// cities because getData runs once from onCreate.
		cityList = new ArrayList<CityBean>();
		llListView = (LinearLayout) findView(R.id.llListView);
		retrieveView = (GridView) findView(R.id.retrieveView);
		city_grid = (StickyGridHeadersGridView) findView(R.id.city_grid);
	}

	/**
	 * Only type "8" and "7" entries of dataBean.select are read, and only the city_listc groups of
	 * their first list element. Each city gets its group index as section and its position within
	 * that group as row. For example, groups of 3 and 2 cities give sections 0,0,0,1,1 and rows
	 * 0,1,2,0,1.
	 */
	private void rebuildData() {
		if (dataBean != null) {
			if (CollectionUtils.isNotEmpty(dataBean.select)) {
				for (int m = 0; m < dataBean.select.size(); m++) {
					CarRentalDataBean bean = dataBean.select.get(m);
					if (bean.type.equals("8") && CollectionUtils.isNotEmpty(bean.list) && CollectionUtils.isNotEmpty(bean.list.get(0).city_listc)) {
						List<CarRentalCityListcBean> groupList = bean.list.get(0).city_listc;
						if (CollectionUtils.isNotEmpty(groupList)) {
							for (int i = 0; i < groupList.size(); i++) {
								List<CityBean> list2 = groupList.get(i).citys;

								if (CollectionUtils.isNotEmpty(list2)) {
									for (int j = 0; j < list2.size(); j++) {
										CityBean city = list2.get(j);
										city.section = i;
										city.row = j;
										cityList.add(city);
									}
								}
							}
						}
					} else if(bean.type.equals("7") && CollectionUtils.isNotEmpty(bean.list) && CollectionUtils.isNotEmpty(bean.list.get(0).city_listc)){
						List<CarRentalCityListcBean> groupList = bean.list.get(0).city_listc;
						if (CollectionUtils.isNotEmpty(groupList)) {
							for (int i = 0; i < groupList.size(); i++) {
								List<CityBean> list2 = groupList.get(i).citys;

								if (CollectionUtils.isNotEmpty(list2)) {
									for (int j = 0; j < list2.size(); j++) {
										CityBean city = list2.get(j);
										city.section = i;
										city.row = j;
										cityList.add(city);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private void showCityGridView() {
		if (CollectionUtils.isNotEmpty(cityList)) {
			// The click handler uses the grid position directly as an index into cityList.
			CarRentalListDist3Adapter adapter = new CarRentalListDist3Adapter(mContext, null, cityList, "", 0.68f, false);
			city_grid.setAdapter(adapter);
			city_grid.setSelection(0);
			city_grid.setAreHeadersSticky(false);
			city_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Bundle b = new Bundle();
					b.putString("city_id", cityList.get(position).city_id);
					UIHelper.startActivity(mContext, CarRentalPlaceActivity.class, b);
				}
			});
		} else {
			// With no cities the grid still gets an adapter, but with no data and no click
			// listener.
			CarRentalListDist3Adapter adapter = new CarRentalListDist3Adapter(mContext, null, null, "", 0.68f, false);
			city_grid.setAdapter(adapter);
		}
	}

	/**
	 * Builds one index entry per sortchar value and marks only the first as selected. If sortchar
	 * is empty, no adapter is set and the strip stays blank. dataBean is non-null here because the
	 * method is only called after that check.
	 */
	private void setRetrieveView() {
		listChar = new ArrayList<CarRentalSortChar>();
		if (CollectionUtils.isNotEmpty(dataBean.sortchar)) {
			for (int i = 0; i < dataBean.sortchar.size(); i++) {
				CarRentalSortChar sChar = new CarRentalSortChar();
				sChar.sortchar = dataBean.sortchar.get(i).toString();
				if (i == 0) {
					sChar.isSelect = true;
				} else {
					sChar.isSelect = false;
				}
				listChar.add(sChar);
			}
			adapter = new CarRentalMoreCityRetrieveAdapter(mContext, listChar);
			retrieveView.setAdapter(adapter);
			retrieveView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid only scrolls when the computed target is within its item count. The
					// highlight only moves when the tapped position exists in listChar.
					if (getCitySelection(position) <= city_grid.getCount()) {
						if (position < listChar.size()
								&& CollectionUtils.isNotEmpty(listChar)) {
							for (int i = 0; i < listChar.size(); i++) {
								listChar.get(i).isSelect = false;
							}
							listChar.get(position).isSelect = true;
							adapter.notifyDataSetChanged();
						}
						city_grid.setSelection(getCitySelection(position));
					}
				}
			});
		}
	}

	/**
	 * Maps an index-strip position to a grid position. Each group before it adds its city count,
	 * rounded up to an even number when odd, and each group also adds 2 through position*2. For
	 * example, with groups of 3 and 4 cities, position 2 gives 4 + 4 + 2*2 = 12, and position 0
	 * always gives 0. When several type 7 or 8 entries are present, their sums add together.
	 */
	private int getCitySelection(int position) {
		int selection= 0;

		if (dataBean != null) {
			if (CollectionUtils.isNotEmpty(dataBean.select)) {
				for (int m = 0; m < dataBean.select.size(); m++) {
					CarRentalDataBean bean = dataBean.select.get(m);
					if (bean.type.equals("8") && CollectionUtils.isNotEmpty(bean.list) && CollectionUtils.isNotEmpty(bean.list.get(0).city_listc)) {
						List<CarRentalCityListcBean> groupList = bean.list.get(0).city_listc;
						for (int i = 0; i < position; i++) {
							if (groupList.get(i).citys.size() % 2 == 1) {
								selection += groupList.get(i).citys.size() + 1;
							} else {
								selection += groupList.get(i).citys.size();
							}
						}
					} else if(bean.type.equals("7") && CollectionUtils.isNotEmpty(bean.list) && CollectionUtils.isNotEmpty(bean.list.get(0).city_listc)){
						List<CarRentalCityListcBean> groupList = bean.list.get(0).city_listc;
						for (int i = 0; i < position; i++) {
							if (groupList.get(i).citys.size() % 2 == 1) {
								selection += groupList.get(i).citys.size() + 1;
							} else {
								selection += groupList.get(i).citys.size();
							}
						}
					}
				}
			}
		}
		return position*2 + selection;
	}

	private void getData() {
		showWaitingDialog(mContext);
		CarRentalCityApi api = new CarRentalCityApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				// Every branch dismisses the waiting dialog. Only HTTP 200 with content code 0
				// fills the views; other replies show the server message.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataBean = (CarRentalBean) api.responseData;
						if (dataBean != null) {
							rebuildData();
							showCityGridView();
							setRetrieveView();
							dismissWaitingDialog();
						} else {
							dismissWaitingDialog();
						}
					} else {
						dismissWaitingDialog();
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					dismissWaitingDialog();
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// Type "7" sends "1" with the country id, and type "8" sends "2". Any other type,
		// including the default "0", sends "0" for both.
		if(country_type.equals("7")){
			api.sendRequest("1", country_id, "");
		}else if(country_type.equals("8")){
			api.sendRequest("2", country_id, "");
		}else{
			api.sendRequest("0", "0", "");
		}
	}
}
