/*
 * Lists the spec lines of an order in a ListView, one row per OrderUseDayNormBean showing the spec
 * text with its count and the unit price. The caller hands the list in through setDataList and
 * then refreshes the view, and getView recycles rows through a ViewHolder kept in the view tag.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.OrderUseDayNormBean;

import java.util.List;

/**
 * 修改使用时间：新旧订单的规格列表（规格 X 数量，单价）
 */
public class OrderUserDayAdapter extends BaseAdapter {
	private Context ctx;
	private List<OrderUseDayNormBean> dataList;

	public OrderUserDayAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only stores the reference; the list redraws after notifyDataSetChanged is called.
	 */
	public void setDataList(List<OrderUseDayNormBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_use_day_item, null);
			holder.tvSuitTitle = (TextView) convertView.findViewById(R.id.tvSuitTitle);
			holder.tvSuitPrice = (TextView) convertView.findViewById(R.id.tvSuitPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderUseDayNormBean bean = dataList.get(position);
		// For type_name "Adult", suit_title "Standard" and suit_number 2 the row reads "Adult
		// Standard X 2".
		holder.tvSuitTitle.setText(bean.type_name + " " + bean.suit_title + " X " + bean.suit_number);
		holder.tvSuitPrice.setText("¥" + bean.suit_price);
		return convertView;
	}

	static class ViewHolder {
		TextView tvSuitTitle;
		TextView tvSuitPrice;
	}
}
