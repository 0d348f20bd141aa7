/*
 * Feeds the left-hand category column of the destination page from a list of
 * DestinationBean_V10.DestinationBournListBean, showing each entry's leftname. The host sets the
 * list with setDataList and moves the highlight with setSelectedIndex. Neither call refreshes the
 * list by itself, so the adapter must be notified afterwards. getView compares each position with
 * selectedIndex to choose the highlighted or the plain look.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.DestinationBean_V10;

import java.util.List;

/**
 * 目的地页左侧的分类（推荐、各大洲/国家、地区）；选中行白底红字，其余灰底
 */
public class DestinationLeftAdapter extends BaseAdapter {

	private Context mContext;
	private List<DestinationBean_V10.DestinationBournListBean> dataList;
	/**
	 * Row drawn as selected. It starts at 0, so the first category is highlighted before any tap.
	 * It is not checked against the list size, so an index past the end highlights nothing.
	 */
	private int selectedIndex = 0;

	public DestinationLeftAdapter(Context context) {
		this.mContext = context;
	}

	public void setDataList(List<DestinationBean_V10.DestinationBournListBean> dataList) {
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
		ViewHolder holder;
		// Inflates once per new row and caches the two child views in the tag, so later binds of a
		// recycled row only read the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_destination_left_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.indicator = convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(dataList.get(position).leftname);
		// Both branches set the background, text colour and indicator, because a recycled row may
		// still carry the other state. INVISIBLE keeps the indicator's space in the layout.
		if (position == selectedIndex) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.orange_red));
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_bg_gray));
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_666666));
			holder.indicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		View indicator;
	}
}
