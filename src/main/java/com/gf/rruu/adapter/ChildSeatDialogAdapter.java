/*
 * Shows a list of priced options, each row with a quantity and minus/plus buttons, and records the
 * chosen quantity by changing the t_count field of each bean in place. Rows are recycled through a
 * ViewHolder kept in the view's tag. The click listeners update only that row's views and never
 * notify the adapter. Callers read the chosen counts back through getDataList.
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
import com.gf.rruu.bean.TransferOrderConfirmSelectBean;

import java.util.List;

/**
 * 童椅对话框Adapter
 */
public class ChildSeatDialogAdapter extends BaseAdapter {

	private Context ctx;
	private List<TransferOrderConfirmSelectBean> dataList;

	public ChildSeatDialogAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}

	public void setDataList(List<TransferOrderConfirmSelectBean> dataList) {
		this.dataList = dataList;
	}

	public List<TransferOrderConfirmSelectBean> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		// No list gives zero rows, so getView, which indexes dataList directly, is only reached
		// once setDataList has supplied a list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so beans are reached through getDataList rather than getItem.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_child_seat_dialog_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvBuyNumber = (TextView) convertView.findViewById(R.id.tvBuyNumber);
			holder.ivSubtract = (ImageView) convertView.findViewById(R.id.ivSubtract);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final TransferOrderConfirmSelectBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.norm_memo);
		// For example, norm_price 50 is shown as "¥50/人".
		holder.tvPrice.setText("¥" + bean.norm_price + "/人");
		holder.tvBuyNumber.setText(bean.t_count + "");
		
		// The minus icon shows whether the count can still go down: ty_jian above zero, ty_jian_2
		// at zero.
		if (bean.t_count>0) {
			holder.ivSubtract.setImageResource(R.drawable.ty_jian);
		}else {
			holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
		}
		
		// Final copy so the anonymous listeners can capture the holder.
		final ViewHolder holder1 = holder;
		
		// Listeners are set again on every bind, so a recycled row acts on the bean at its current
		// position and not on the one it showed before.
		holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count stops at 0: a tap at 0 leaves it 0 and keeps the ty_jian_2 icon.
				if (bean.t_count>0) {
					bean.t_count--;
				}
				
				if (bean.t_count>0) {
					holder1.ivSubtract.setImageResource(R.drawable.ty_jian);
				}else {
					holder1.ivSubtract.setImageResource(R.drawable.ty_jian_2);
				}
				
				holder1.tvBuyNumber.setText(bean.t_count + "");
			}
		});
		
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is no upper bound, and one tap at 0 makes the count 1 and switches the
				// minus icon to ty_jian.
				bean.t_count++;
				
				if (bean.t_count>0) {
					holder1.ivSubtract.setImageResource(R.drawable.ty_jian);
				}else {
					holder1.ivSubtract.setImageResource(R.drawable.ty_jian_2);
				}
				
				holder1.tvBuyNumber.setText(bean.t_count + "");
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView ivSubtract;
		ImageView ivAdd;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvBuyNumber;
	}
	
}
