/*
 * Shows airport search results, one row per TransferAirportCityAirBean with the Chinese name on
 * the first line and the English name plus the airport code on the second. The list comes in
 * through setDataList, and rows are built from the adapter_transfer_airport_right_child layout and
 * reused through a ViewHolder in the view tag.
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
import com.gf.rruu.bean.TransferAirportCityAirBean;

import java.util.List;

/*
 * 机场搜索结果adapter
 */
public class TransferAirportSearchAdapter extends BaseAdapter
{
	private Context ctx;
	private List<TransferAirportCityAirBean> dataList;

	public TransferAirportSearchAdapter(Context context)
	{
		this.ctx = context;
	}

	public void setDataList(List<TransferAirportCityAirBean> dataList)
	{
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		// Null before setDataList, giving an empty list.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_transfer_airport_right_child, null);
			holder.tvNameCN = (TextView) convertView.findViewById(R.id.tvNameCN);
			holder.tvNameEN = (TextView) convertView.findViewById(R.id.tvNameEN);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		TransferAirportCityAirBean bean = dataList.get(position);
		holder.tvNameCN.setText(bean.air_name_cn);
		// With air_name_en "City Airport" and air_code "ABC" the line reads "City Airport  (ABC)",
		// with two spaces before the parenthesis.
		holder.tvNameEN.setText(bean.air_name_en + "  (" + bean.air_code + ")");

		return convertView;
	}

	static class ViewHolder
	{
		TextView tvNameCN;
		TextView tvNameEN;
	}
}
