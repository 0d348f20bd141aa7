/*
 * Shows one text row per LocalSortBean name for a popup list, inflating rows into the parent
 * without attaching them and reusing them through a ViewHolder in the view tag. getItem returns
 * the bean at a position, so a click handler can read the chosen entry.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.LocalSortBean;

import java.util.List;

/**
 * 排序弹窗列表（也用于订单分类弹窗）
 */
public class PopProductListSortAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvName;
	}

	private Context ctx;
	private List<LocalSortBean> dataList;

	public PopProductListSortAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Keeps the given list as is; the popup updates only after notifyDataSetChanged.
	 */
	public void setDataList(List<LocalSortBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_pop_product_list_sort, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(dataList.get(position).name);
		return convertView;
	}
}
