/*
 * Opens the rental place page for a tapped search result. The tapped position is used as an index
 * into the activity's cityList as it stands at click time. That city's city_id goes to
 * CarRentalPlaceActivity under the key "city_id".
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gf.rruu.common.UIHelper;

/**
 * 租车城市搜索页：点击搜索到的城市，进入该城市的取还车地点选择
 */
public class PortSearchItemClickListener implements AdapterView.OnItemClickListener {

	private CarRentalPortSearchActivity activity;

	public PortSearchItemClickListener(CarRentalPortSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		b.putString("city_id", activity.cityList.get(position).city_id);
		UIHelper.startActivity(activity, CarRentalPlaceActivity.class, b);
	}
}
