/*
 * Lists place names for the destination or departure dialog, one TransferDistPlaceBean per row
 * shown by its place_name. The dialog passes the places through setDataList and refreshes, and
 * rows are recycled through a ViewHolder kept in the view tag.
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
import com.gf.rruu.bean.TransferDistPlaceBean;

import java.util.List;

/*
 * 接送机目的地/出发地弹出框adapter
 */
public class TransferDistDialogAdapter extends BaseAdapter
{
	private Context ctx;
	private List<TransferDistPlaceBean> dataList;

	public TransferDistDialogAdapter(Context context)
	{
		this.ctx = context;
	}

	/**
	 * Keeps the reference only; nothing redraws until notifyDataSetChanged.
	 */
	public void setDataList(List<TransferDistPlaceBean> dataList)
	{
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the dialog can be shown before places arrive.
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
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.dialog_transfer_distination_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(dataList.get(position).place_name);

		return convertView;
	}

	static class ViewHolder
	{
		TextView tvName;
	}
}
