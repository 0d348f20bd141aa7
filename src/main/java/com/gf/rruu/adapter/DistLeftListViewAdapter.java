/*
 * Drives the left-hand region list of the destination page from DistinationBean entries, showing
 * each name. It uses the same row layout and selected/unselected styling as DestinationLeftAdapter
 * but looks up tvName and indicator on every bind instead of caching them. selectedIndex is read
 * only in getView, so after setSelectedIndex the list has to be refreshed for the highlight to
 * move.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.DistinationBean;

import java.util.List;

/**
 * 目的地页左侧的区域列表；选中行白底红字，其余灰底
 */
public class DistLeftListViewAdapter extends BaseAdapter {

	private Context context;
	private List<DistinationBean> dataList;
	/**
	 * Starts at 0, so the first region is highlighted at first. No range check is made.
	 */
	private int selectedIndex = 0;

	public DistLeftListViewAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<DistinationBean> dataList) {
		this.dataList = dataList;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_destination_left_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		View indicator = convertView.findViewById(R.id.indicator);
		tvName.setText(dataList.get(position).name);
		// Every style property is reset in both branches because a recycled row keeps whatever the
		// last bind set.
		if (position == selectedIndex) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			tvName.setTextColor(context.getResources().getColor(R.color.orange_red));
			indicator.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_bg_gray));
			tvName.setTextColor(context.getResources().getColor(R.color.black_666666));
			indicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
