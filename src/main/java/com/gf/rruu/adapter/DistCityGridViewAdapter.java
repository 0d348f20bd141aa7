/*
 * Fills a grid of plain city names (city_name_cn) for the destination page. Cells are recycled
 * without a holder: getView inflates only when no view is offered, and it overwrites the name on
 * every bind.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.DistinationCityBean;

import java.util.List;

/**
 * 目的地页的城市格子：只显示城市名（当前定位、经常访问、热门城市）
 */
public class DistCityGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<DistinationCityBean> dataList;

	public DistCityGridViewAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<DistinationCityBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dist_city_name, parent, false);
		}
		// Looked up again on each bind because nothing is cached in the tag.
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(dataList.get(position).city_name_cn);
		return convertView;
	}
}
