/*
 * Backs the left-hand list of the destination popup, one row per LocalSelectBean name. The row at
 * selectedIndex gets a white background and orange-red text, and all other rows get gray with dark
 * text. The caller sets the list and the selected index, then refreshes so the highlight moves.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.LocalSelectBean;

import java.util.List;

/**
 * 目的地弹窗左侧列表（推荐 / 国家 / 州府），选中项高亮
 */
public class PopProductListDistLeftAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvName;
	}

	private Context ctx;
	private List<LocalSelectBean> dataList;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex;

	public PopProductListDistLeftAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<LocalSelectBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Does not redraw; the new highlight shows after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_pop_product_list_dist_left, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(dataList.get(position).name);
		// Both branches set both colors because rows are recycled; otherwise a reused row could
		// keep the highlight of the position it showed before.
		if (position == selectedIndex) {
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.white));
			holder.tvName.setTextColor(ctx.getResources().getColor(R.color.orange_red));
		} else {
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.common_bg_gray));
			holder.tvName.setTextColor(ctx.getResources().getColor(R.color.black_333333));
		}
		return convertView;
	}
}
