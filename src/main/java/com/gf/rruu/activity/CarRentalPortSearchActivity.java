/*
 * Shows a searchable list of car-rental cities. initViews takes the rental data and a copy of the
 * city list from DataManager, then binds that copy to a CitySearchAdapter. filterCities rebuilds
 * the same list from the keyword in the search box. Item clicks and editor actions go to separate
 * listener classes that receive this activity. On resume the screen closes itself when the shared
 * finish flag is 1.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CitySearchAdapter;
import com.gf.rruu.bean.CarRentalDataBean;
import com.gf.rruu.bean.CarRentalListBeanBean;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.data.DataManager;
import com.gf.rruu.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CarRentalPortSearchActivity extends BaseActivity {
	private ListView listView;
	private EditText searchInput;
	List<CityBean> cityList;// 各个城市
	private List<CarRentalDataBean> rentalList;
	CitySearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_port_search);
		setTitleText(getString(R.string.car_rental_search));
		// This runs before initViews, while rentalList, cityList and searchInput are still
		// unassigned, so the body depends on the rentalList check before it touches them.
		filterCities();
		initViews();
	}

	/** 初始化组件 */
	private void initViews() {
		rentalList = new ArrayList<CarRentalDataBean>();
		cityList = new ArrayList<CityBean>();
		if (DataManager.getInstance().carRentalDataList != null) {
			rentalList = DataManager.getInstance().carRentalDataList;
		}

		if (DataManager.getInstance().carRentalCityList != null) {
			cityList = new ArrayList<CityBean>(DataManager.getInstance().carRentalCityList);
		}

		listView = (ListView) findView(R.id.searchCityList);
		searchInput = (EditText) findView(R.id.etSearch);
		View empty = findViewById(R.id.empty);
		listView.setEmptyView(empty);
		// The adapter holds this same cityList object, so filterCities changes what it shows by
		// editing the list in place.
		adapter = new CitySearchAdapter(context, cityList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new PortSearchItemClickListener(this));

		searchInput.setOnEditorActionListener(new PortSearchEditorActionListener(this));
	}

	/** 按输入的关键字过滤城市 */
	@SuppressLint("DefaultLocale")
	final synchronized void filterCities() {
		if (!ListUtils.isEmpty(rentalList)) {
			// Clears this screen's own copy; the shared carRentalCityList stays whole.
			cityList.clear();
			String filter = searchInput.getText().toString().trim();
			// An empty or blank keyword leaves the list cleared.
			if (filter.length() > 0) {
				for (CarRentalDataBean data : rentalList) {
					CarRentalDataBean carRentalDataBean = new CarRentalDataBean();
					carRentalDataBean.id = data.id;
					carRentalDataBean.name = data.name;
					carRentalDataBean.type = data.type;
					carRentalDataBean.list = new ArrayList<CarRentalListBeanBean>();
					carRentalDataBean.list = data.list;

					CarRentalListBeanBean carRentalListBean = new CarRentalListBeanBean();
					// Only the first entry of each rental item's list is searched, so data.list
					// must hold at least one element.
					carRentalListBean.city_list = data.list.get(0).city_list;

					if (carRentalListBean.city_list != null && carRentalListBean.city_list.size() > 0) {
						for (CityBean city : carRentalListBean.city_list) {
							// Chinese names match case-sensitively, while English names and
							// city_char ignore case; for example, the keyword "sh" matches
							// city_char "SH".
							if ((city.city_name_cn.contains(filter) || city.city_name_en.toLowerCase().contains(filter.toLowerCase()) || city.city_char.toLowerCase().contains(filter.toLowerCase()))) {
								if (!containsCity(cityList, city)) {// 防止添加重复的
									cityList.add(city);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Compares by city_id only, so a city found under two rental items is listed once.
	 */
	private boolean containsCity(List<CityBean> cityList, CityBean city) {
		if (ListUtils.isNotEmpty(cityList)) {
			for (CityBean c : cityList) {
				if (c.city_id.equals(city.city_id)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DataManager.getInstance().carRentalFinishFlag == 1) {
			finish();
		}
	}
}
