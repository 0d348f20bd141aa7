/*
 * Lists rental equipment, and each row has minus and plus buttons that edit a working count,
 * temptotal, on its bean. The constructor and setDataList both copy total into temptotal, so the
 * counts reset whenever a list is supplied; total itself is never written here. The count is kept
 * between 0 and 3. The button images switch to their alternate drawables at those limits. A list
 * with one item or none shows no rows at all.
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
import com.gf.rruu.bean.CarRentalInfoEquipBean;

import java.util.List;

public class CarRentalInfoEquipsListAdapter extends BaseAdapter {
	private Context ctx;
	private List<CarRentalInfoEquipBean> dataList;

	public CarRentalInfoEquipsListAdapter(Context ctx, List<CarRentalInfoEquipBean> dataList) {
		this.ctx = ctx;
		this.dataList = dataList;
		// The list must not be null here, since it is iterated without a check.
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).temptotal = dataList.get(i).total;
		}
	}

	public void setDataList(List<CarRentalInfoEquipBean> dataList) {
		this.dataList = dataList;
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).temptotal = dataList.get(i).total;
		}
	}

	@Override
	public int getCount() {
		// Null, empty and single-item lists all give 0 rows; a list of 2 shows both rows.
		if (dataList == null || dataList != null && dataList.size() <= 1) {
			return 0;
		} else {
			return dataList.size();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_car_info_equips_item, null);
			holder.tvEquip = (TextView) convertView.findViewById(R.id.tvEquip);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvBuyNumber = (TextView) convertView.findViewById(R.id.tvBuyNumber);
			holder.tvEquipInfo = (TextView) convertView.findViewById(R.id.tvEquipInfo);
			holder.ivSubtract = (ImageView) convertView.findViewById(R.id.ivSubtract);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (dataList.size() > 1) {
			holder.tvEquip.setText(dataList.get(position).equip_name);
			holder.tvEquipInfo.setText(dataList.get(position).equip_sdesc);
			// The price is prefixed with the ¥ sign and shown per day.
			holder.tvPrice.setText("\u00a5" + dataList.get(position).equip_money + "/天");
			holder.tvBuyNumber.setText(dataList.get(position).temptotal + "");
			if (dataList.get(position).temptotal > 0) {
				holder.ivSubtract.setImageResource(R.drawable.ty_jian);
			} else {
				holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
			}
			// The plus image switches once the count reaches 3, the most the plus button allows.
			if (dataList.get(position).temptotal > 2) {
				holder.ivAdd.setImageResource(R.drawable.ty_add_2);
			} else {
				holder.ivAdd.setImageResource(R.drawable.ty_add);
			}
			// The listeners are set again on every bind, so a recycled row always edits the bean
			// at its current position.
			final ViewHolder clickHolder = holder;
			holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count never drops below 0; for example, going from 1 to 0 swaps the
					// minus image. Any count below 3 restores the normal plus image.
					if (dataList.get(position).temptotal > 0) {
						dataList.get(position).temptotal--;
					}
					if (dataList.get(position).temptotal > 0) {
						clickHolder.ivSubtract.setImageResource(R.drawable.ty_jian);
					} else {
						clickHolder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
					}

					if (dataList.get(position).temptotal < 3) {
						clickHolder.ivAdd.setImageResource(R.drawable.ty_add);
					}
					// The row is updated directly without notifyDataSetChanged. Since the count
					// lives in the bean, a later rebind shows the same value.
					clickHolder.tvBuyNumber.setText(dataList.get(position).temptotal + "");
				}
			});
			holder.ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count stops at 3; for example, going from 2 to 3 swaps the plus image to
					// ty_add_2.
					if (dataList.get(position).temptotal < 3) {
						dataList.get(position).temptotal++;
					}
					if (dataList.get(position).temptotal > 2) {
						clickHolder.ivAdd.setImageResource(R.drawable.ty_add_2);
					} else {
						clickHolder.ivAdd.setImageResource(R.drawable.ty_add);
					}

					if (dataList.get(position).temptotal > 0) {
						clickHolder.ivSubtract.setImageResource(R.drawable.ty_jian);
					}
					clickHolder.tvBuyNumber.setText(dataList.get(position).temptotal + "");
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvEquip;
		TextView tvPrice;
		TextView tvBuyNumber;
		TextView tvEquipInfo;
		ImageView ivSubtract;
		ImageView ivAdd;
	}
}
