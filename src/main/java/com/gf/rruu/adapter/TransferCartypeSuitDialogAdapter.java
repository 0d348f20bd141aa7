/*
 * Backs a dialog list where the user picks how many of each car-type option to buy. Each row shows
 * a bean's name, memo and t_buy_count, and the plus and minus icons change that count on the bean
 * itself. The owner reads the chosen counts back through getDataList after the dialog is used.
 * Counts never go below zero, and the minus icon switches between its two images to show whether
 * the count is above zero.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.TransferDistSuitSubCategoryBean;

import java.util.List;

public class TransferCartypeSuitDialogAdapter extends BaseAdapter
{
	private Context ctx;
	private List<TransferDistSuitSubCategoryBean> dataList;

	public TransferCartypeSuitDialogAdapter(Context context)
	{
		this.ctx = context;
	}

	public void setDataList(List<TransferDistSuitSubCategoryBean> dataList)
	{
		this.dataList = dataList;
	}

	/**
	 * Returns the same list given to setDataList, so it holds the counts the user changed in the
	 * rows.
	 */
	public List<TransferDistSuitSubCategoryBean> getDataList()
	{
		return dataList;
	}

	@Override
	public int getCount()
	{
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_transfer_cartype_suit_dialog_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
			holder.tvBuyNumber = (TextView) convertView.findViewById(R.id.tvBuyNumber);
			holder.ivSubtract = (ImageView) convertView.findViewById(R.id.ivSubtract);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final TransferDistSuitSubCategoryBean bean = dataList.get(position);

		holder.tvTitle.setText(bean.norm_name);
		holder.tvSubTitle.setText(bean.norm_memo);
		// The count is turned into text, since setText with an int would be read as a resource id.
		holder.tvBuyNumber.setText(bean.t_buy_count + "");

		if (bean.t_buy_count > 0)
		{
			holder.ivSubtract.setImageResource(R.drawable.ty_jian);
		}
		else
		{
			holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
		}

		// Handlers are set again on each bind so a recycled row changes the bean it now shows.
		holder.ivSubtract.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Below 1 the decrease is skipped, so the count stays at 0 or above. The icon and
				// number are refreshed either way.
				if (bean.t_buy_count > 0)
				{
					bean.t_buy_count--;
				}

				if (bean.t_buy_count > 0)
				{
					holder.ivSubtract.setImageResource(R.drawable.ty_jian);
				}
				else
				{
					holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
				}

				holder.tvBuyNumber.setText(bean.t_buy_count + "");
			}
		});

		holder.ivAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// There is no upper limit here; each tap adds one.
				bean.t_buy_count++;

				if (bean.t_buy_count > 0)
				{
					holder.ivSubtract.setImageResource(R.drawable.ty_jian);
				}
				else
				{
					holder.ivSubtract.setImageResource(R.drawable.ty_jian_2);
				}

				holder.tvBuyNumber.setText(bean.t_buy_count + "");
			}
		});

		return convertView;
	}

	static class ViewHolder
	{
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvBuyNumber;
		ImageView ivSubtract;
		ImageView ivAdd;
	}
}
