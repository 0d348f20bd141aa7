/*
 * Lists travel-fund items on order confirmation. Each row shows the total fund held, the per-item
 * deduction, the scope it applies to, a note on the actual deduction and a selection icon. The
 * list comes from setDataList, and a null list means no rows.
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
import com.gf.rruu.bean.ProductOrderConfirmBean.ProductOrderConfirmFundItemBean;

import java.util.List;

public class ProductFundListAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvTotalFund;
		TextView tvDiscountMoney;
		TextView tvSuit;
		TextView tvNote;
		ImageView ivSelectStatus;
	}

	private List<ProductOrderConfirmFundItemBean> dataList;
	private Context ctx;

	public ProductFundListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<ProductOrderConfirmFundItemBean> dataList) {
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
		// This fresh holder is only kept when a row is inflated; for a reused view the tagged one
		// replaces it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_product_fund_list, null);

			holder.tvTotalFund = (TextView) convertView
					.findViewById(R.id.tvTotalFund);
			holder.tvDiscountMoney = (TextView) convertView
					.findViewById(R.id.tvDiscountMoney);
			holder.tvSuit = (TextView) convertView
					.findViewById(R.id.tvSuit);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.tvNote);
			holder.ivSelectStatus = (ImageView) convertView
					.findViewById(R.id.ivSelectStatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductOrderConfirmFundItemBean bean = dataList.get(position);

		holder.tvTotalFund
				.setText("您共拥有" + bean.item_all + "元旅游基金");

		holder.tvDiscountMoney.setText("立减" + bean.item_one + "元");
		
		holder.tvSuit.setText(bean.item_name);
		
		// The amount actually deducted is the smaller of item_one and item_all. For example,
		// item_one "50" and item_all "30" gives 30. If either fails to parse, tvNote is
		// cleared.
		try
		{
			String useMoney;
			// When the two amounts are equal, item_one is chosen. Either way the original string
			// is shown unchanged, not the parsed float.
			if(Float.parseFloat(bean.item_one)<=Float.parseFloat(bean.item_all))
			{
				useMoney = bean.item_one;
			}
			else
			{
				useMoney = bean.item_all;
			}
			
			// The note always quotes item_one as the per-item amount, even when the total
			// deduction is capped lower.
			holder.tvNote.setText("每份可抵扣" + bean.item_one +"元，实际共抵扣"+useMoney+"元");
		}
		catch(NumberFormatException e)
		{
			holder.tvNote.setText("");
			e.printStackTrace();
		}

		// t_selected picks the checked or unchecked icon on every bind, so reused views do not
		// keep a stale state.
		if (bean.t_selected) {
			holder.ivSelectStatus
					.setImageResource(R.drawable.youhuijuan_xuanzhong_1);
		} else {
			holder.ivSelectStatus
					.setImageResource(R.drawable.youhuijuan_xuanzhong_2);
		}

		return convertView;
	}

}
