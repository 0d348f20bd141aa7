/*
 * Lets the user choose quantities of package options in a dialog. Each row shows the name, price
 * and t_buy_count with minus and plus buttons. The click handlers change t_buy_count directly on
 * the bean in dataList. The caller reads the chosen counts back through getDataList. Rows with
 * enable "0" are sold out: either button shows a toast and leaves the count alone.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductSuitBean.ProductSuitDetailBean;
import com.gf.rruu.utils.ToastUtils;

import java.util.List;

public class ProductSuitSpecialDialogAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvTitle;
		TextView tvPrice;
		TextView tvBuyNumber;
		ImageView ivSubtract;
		ImageView ivAdd;
	}

	private List<ProductSuitDetailBean> dataList;
	private Context ctx;

	public ProductSuitSpecialDialogAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<ProductSuitDetailBean> dataList) {
		this.dataList = dataList;
	}

	public List<ProductSuitDetailBean> getDataList() {
		return dataList;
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_suit_special_dialog_item, null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvBuyNumber = (TextView) convertView.findViewById(R.id.tvBuyNumber);
			holder.ivSubtract = (ImageView) convertView.findViewById(R.id.ivSubtract);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			// The layout's own plus drawable is kept in the button's tag, so an enabled row can
			// get it back after its view last showed a sold-out icon.
			holder.ivAdd.setTag(holder.ivAdd.getDrawable());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductSuitDetailBean bean = dataList.get(position);

		holder.tvTitle.setText(bean.norm_name);
		holder.tvPrice.setText("¥" + bean.now_price);
		holder.tvBuyNumber.setText(bean.t_buy_count + "");

		// The minus icon is active only when the count is above zero.
		if (bean.t_buy_count > 0) {
			holder.ivSubtract.setImageResource(R.drawable.ty_jian);
		} else {
			holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
		}
		
		if (bean.enable.equals("0")) {
			holder.ivAdd.setImageResource(R.drawable.ty_add_2);
		} else {
			holder.ivAdd.setImageDrawable((Drawable) holder.ivAdd.getTag());
		}

		// The listeners are set again on every bind, so a reused view always acts on the bean it
		// currently shows.
		final ViewHolder finalHolder = holder;
		holder.ivSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.enable.equals("0")) {
					ToastUtils.show(ctx, "该套餐已售罄", true);
				} else {
					// The count never drops below zero. Example: at 1, a tap makes it 0 and
					// switches to the inactive icon; at 0, a tap only redraws.
					if (bean.t_buy_count > 0) {
						bean.t_buy_count--;
					}
					if (bean.t_buy_count > 0) {
						finalHolder.ivSubtract.setImageResource(R.drawable.ty_jian);
					} else {
						finalHolder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
					}

					finalHolder.tvBuyNumber.setText(bean.t_buy_count + "");
				}
			}
		});

		holder.ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.enable.equals("0")) {
					ToastUtils.show(ctx, "该套餐已售罄", true);
				} else {
					// There is no upper limit in this adapter. Once incremented from zero or more,
					// the count is positive, so the minus icon turns active.
					bean.t_buy_count++;
					if (bean.t_buy_count > 0) {
						finalHolder.ivSubtract.setImageResource(R.drawable.ty_jian);
					} else {
						finalHolder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
					}
					finalHolder.tvBuyNumber.setText(bean.t_buy_count + "");
				}
			}
		});

		return convertView;
	}
}
