/*
 * Fills the right-hand expandable list of the airport picker: each group is a city and each child
 * is one of that city's airports, read from the city's air_list. The initial letter shows only on
 * the first city of each run that shares a letter, so the list is expected to be grouped by
 * city_char for the letters to work as section headers. Group and child ids are their positions,
 * and setDataList swaps the whole list, so the owner must notify the list view after calling it.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.TransferAirportCityAirBean;
import com.gf.rruu.bean.TransferAirportCityBean;

import java.util.List;

public class TransferAirportRightExpandAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private List<TransferAirportCityBean> dataList;

	public TransferAirportRightExpandAdapter(Context context, List<TransferAirportCityBean> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	public void setDataList(List<TransferAirportCityBean> dataList)
	{
		this.dataList = dataList;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// Item lookup is not used: callers work from positions against their own list.
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are just positions, so they stay stable only while the list is not changed.
		return true;
	}

	@Override
	public int getGroupCount()
	{
		return dataList == null ? 0 : dataList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupHolder holder;

		if (convertView == null)
		{
			holder = new GroupHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_transfer_airport_right_group, null);
			holder.tvChar = (TextView) convertView.findViewById(R.id.tvChar);
			holder.tvNameCN = (TextView) convertView.findViewById(R.id.tvNameCN);
			holder.tvNameEN = (TextView) convertView.findViewById(R.id.tvNameEN);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupHolder) convertView.getTag();
		}

		TransferAirportCityBean bean = dataList.get(groupPosition);
		holder.tvChar.setText(bean.city_char);
		holder.tvNameCN.setText(bean.city_name_cn);
		holder.tvNameEN.setText(bean.city_name_en);

		// Example: letters A, A, B show the letter on rows 0 and 2 and hide it on row 1. Row 0
		// always shows its letter because it has no row before it.
		if (groupPosition == 0)
		{// 第一个显示首字母
			holder.tvChar.setVisibility(View.VISIBLE);
		}
		else
		{
			// Reading the row before needs groupPosition to be at least 1, which the branch above
			// ensures.
			TransferAirportCityBean before = dataList.get(groupPosition - 1);

			if (before.city_char.equals(bean.city_char))
			{// 之前一个首字母相同
				holder.tvChar.setVisibility(View.GONE);
			}
			else
			{
				holder.tvChar.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A city with a null air_list counts as having no children, so it cannot be expanded.
		List<TransferAirportCityAirBean> list = dataList.get(groupPosition).air_list;
		return list == null ? 0 : list.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// A fresh holder is filled only when a new row is inflated; recycled rows replace it with
		// the holder stored in their tag.
		ChildHolder holder = new ChildHolder();

		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_transfer_airport_right_child, null);
			holder.tvNameCN = (TextView) convertView.findViewById(R.id.tvNameCN);
			holder.tvNameEN = (TextView) convertView.findViewById(R.id.tvNameEN);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildHolder) convertView.getTag();
		}

		TransferAirportCityAirBean bean = dataList.get(groupPosition).air_list.get(childPosition);

		holder.tvNameCN.setText(bean.air_name_cn);
		// Shows the English name followed by two spaces and the airport code in parentheses.
		holder.tvNameEN.setText(bean.air_name_en + "  (" + bean.air_code + ")");

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	static class ChildHolder
	{
		TextView tvNameCN;
		TextView tvNameEN;
	}

	static class GroupHolder
	{
		TextView tvChar;
		TextView tvNameCN;
		TextView tvNameEN;
	}
}
