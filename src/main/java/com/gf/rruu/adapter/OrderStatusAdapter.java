/*
 * Renders order status steps as a vertical timeline, one row per OrderStatusBean. Each row shows
 * the step's description and time. Depending on the bean's check flag, it switches between a
 * checked and an unchecked set of marker views and text colours. The connecting top line is hidden
 * on the first row.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.OrderStatusBean;

import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {
	private Context ctx;
	private List<OrderStatusBean> dataList;

	public OrderStatusAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only stores the list; getView reads it by position, so its size must not change without
	 * notifying the adapter.
	 */
	public void setDataList(List<OrderStatusBean> dataList) {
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
		// This holder is kept only when the view is inflated; a recycled view supplies its tagged
		// holder instead.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_order_status, null);
			holder.ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
			holder.ivUnChecked = (ImageView) convertView.findViewById(R.id.ivUnChecked);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDes);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.topLine = convertView.findViewById(R.id.topLine);
			holder.viewChecked = convertView.findViewById(R.id.viewChecked);
			holder.viewUnChecked = convertView.findViewById(R.id.viewUnChecked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();	
		}

		OrderStatusBean bean = dataList.get(position);
		holder.tvDesc.setText(bean.desc);
		holder.tvTime.setText(bean.time);
		// The flag is a string compared ignoring case, so "true" and "TRUE" both mark the step
		// done; any other value, including "false" or empty, takes the unchecked branch.
		if (bean.check.equalsIgnoreCase("true")) {
			holder.ivChecked.setVisibility(View.VISIBLE);
			holder.ivUnChecked.setVisibility(View.GONE);
			
			// Each branch sets both marker pairs and both text colours, because a recycled row may
			// still show the other state.
			holder.viewChecked.setVisibility(View.VISIBLE);
			holder.viewUnChecked.setVisibility(View.GONE);

			holder.tvDesc.setTextColor(ctx.getResources().getColor(R.color.red_fc665e));
			holder.tvTime.setTextColor(ctx.getResources().getColor(R.color.red_fc665e));
		} else {
			holder.ivChecked.setVisibility(View.GONE);
			holder.ivUnChecked.setVisibility(View.VISIBLE);
			
			holder.viewChecked.setVisibility(View.GONE);
			holder.viewUnChecked.setVisibility(View.VISIBLE);

			holder.tvDesc.setTextColor(ctx.getResources().getColor(R.color.black_666666));
			holder.tvTime.setTextColor(ctx.getResources().getColor(R.color.black_666666));
		}
		
		// The first row has no step above it, so its top connector is hidden; every later row
		// shows it.
		if (position == 0) {
			holder.topLine.setVisibility(View.GONE);
		} else {
			holder.topLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivChecked;
		ImageView ivUnChecked;
		TextView tvDesc;
		TextView tvTime;
		View topLine;
		View viewChecked;
		View viewUnChecked;
	}
}
