/*
 * Shows each order-confirmation discount coupon as a row with a type label, the amount off, the
 * validity range, the memo and a selected or unselected icon. The list arrives through setDataList
 * and is read on every bind. getCount treats a null list as empty. setDataList does not refresh
 * the view by itself, so the caller has to notify the adapter afterwards.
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
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmDiscountBean;

import java.util.List;

public class ProductCouponListAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvDiscountCount;
		TextView tvDiscountMoney;
		TextView tvUseScape;
		TextView tvUseTime;
		ImageView ivSelectStatus;
	}

	private List<ProductOrderConfirmDiscountBean> dataList;
	private Context ctx;

	public ProductCouponListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<ProductOrderConfirmDiscountBean> dataList) {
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
		// This fresh holder is only filled when a row is inflated; for a reused view it is
		// replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			// Inflating with a null parent means layout params on the XML root are not applied
			// against the list.
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_product_coupon_list, null);

			holder.tvDiscountCount = (TextView) convertView
					.findViewById(R.id.tvDiscountCount);
			holder.tvDiscountMoney = (TextView) convertView
					.findViewById(R.id.tvDiscountMoney);
			holder.tvUseScape = (TextView) convertView
					.findViewById(R.id.tvUseScape);
			holder.tvUseTime = (TextView) convertView
					.findViewById(R.id.tvUseTime);
			holder.ivSelectStatus = (ImageView) convertView
					.findViewById(R.id.ivSelectStatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductOrderConfirmDiscountBean bean = dataList.get(position);

		// type_id "0" shows the rate followed by 折, "1" shows a fixed 不限, and any other value
		// shows 满减. type_id must be non-null because equals is called on it.
		if (bean.type_id.equals("0")) {
			holder.tvDiscountCount.setText(bean.dis_rate + "折");
		} else if (bean.type_id.equals("1")) {
			holder.tvDiscountCount.setText("不限");
		} else {
			holder.tvDiscountCount.setText("满减");
		}

		holder.tvDiscountMoney.setText("立减" + bean.dis_money + "元");

		holder.tvUseTime.setText(bean.start_time + " 至 " + bean.end_time);

		holder.tvUseScape.setText(bean.dis_memo);

		// The icon comes from t_selected, so the selection shown follows the bean, not the reused
		// view.
		if (bean.t_selected) {
			holder.ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
		} else {
			holder.ivSelectStatus.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
		}

		// dis_enable "1" gives an orange-red label background and any other value grey. Like
		// type_id, it must not be null.
		if (bean.dis_enable.equals("1")) {
			holder.tvDiscountCount.setBackgroundColor(ctx.getResources()
					.getColor(R.color.orange_red));
		} else {
			holder.tvDiscountCount.setBackgroundColor(ctx.getResources()
					.getColor(R.color.gary_text_2));
		}

		return convertView;
	}

}
