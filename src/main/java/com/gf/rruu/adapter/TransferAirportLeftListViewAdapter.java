/*
 * Backs the category column on the left of the airport page, one row per TransferAirportBean name.
 * The row at selectedIndex gets a white background and red text, and every other row gets gray
 * with darker text. The caller moves the highlight with setSelectedIndex and then refreshes the
 * list.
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
import com.gf.rruu.bean.TransferAirportBean;

import java.util.List;

/*
 * 接送机机场页左侧分类列表adapter，选中的一行白底红字
 */
public class TransferAirportLeftListViewAdapter extends BaseAdapter
{
	private Context ctx;
	private List<TransferAirportBean> dataList;
	/**
	 * Row 0 is highlighted until the caller picks another.
	 */
	private int selectedIndex = 0;

	public TransferAirportLeftListViewAdapter(Context context)
	{
		this.ctx = context;
	}

	public void setDataList(List<TransferAirportBean> dataList)
	{
		this.dataList = dataList;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Only records the index; rows are recolored on the next getView pass, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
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
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_transfer_airport_left, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(dataList.get(position).name);
		// Both branches set both colors since recycled rows carry the colors of the row they
		// showed before.
		if (position == selectedIndex)
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.white));
			holder.tvName.setTextColor(ctx.getResources().getColor(R.color.red_fc665e));
		}
		else
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.common_bg_gray));
			holder.tvName.setTextColor(ctx.getResources().getColor(R.color.black_666666));
		}

		return convertView;
	}

	static class ViewHolder
	{
		TextView tvName;
	}
}
