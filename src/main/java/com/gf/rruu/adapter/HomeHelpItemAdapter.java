/*
 * Lists four fixed help entries from TITLES, reusing the plain city-name cell layout. The data
 * never changes, so there is no setter, and positions 0 to 3 map straight to the array order.
 * getItem returns the title string itself.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;

/**
 * 首页“帮助”里的四个入口，顺序与点击处理一致：出行指南、预定流程、行程常见问题、退改政策
 */
public class HomeHelpItemAdapter extends BaseAdapter {

	private static final String[] TITLES = { "出行指南", "预定流程", "行程常见问题", "退改政策" };

	private Context context;

	public HomeHelpItemAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return TITLES[position];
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
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(TITLES[position]);
		return convertView;
	}
}
