/*
 * Builds one row per month, each made of a year-month title and a GridView filled by a
 * CalendarDayAdapter with that month's price list. setSelectedDate must be called before binding,
 * because it parses the year, month and day that each day adapter receives. When a day adapter
 * reports a new selection, this adapter stores it and calls notifyDataSetChanged. Every month grid
 * is then rebuilt, so the highlight moves across months.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.calendar.CalendarDayAdapter;
import com.gf.rruu.dialog.ChooseDateDialog;

import java.util.List;
import java.util.Map;

/**
 * 按月显示的选择日期列表
 */
public class CalendarMonthAdapter extends BaseAdapter {

	private Context ctx;
	private List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> dataList;
	
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    
    /**
     * This one value is shared by all month rows, which keeps a single selection across every
     * grid.
     */
    private String selectedDate = "";
	
    public ChooseDateDialog.ChooseDateDialogListener chooseDateListener;
	
	public CalendarMonthAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> dataList) {
		this.dataList = dataList;
	}
	
	public void setSelectedDate(String date) {
		this.selectedDate = date;
		
		// Expects dash-separated numbers such as "2017-05-20", giving 2017, 5 and 20. With fewer
		// than three parts the array index throws, and a non-digit part makes parseInt throw.
		year_c = Integer.parseInt(selectedDate.split("-")[0]);
		month_c = Integer.parseInt(selectedDate.split("-")[1]);
		day_c = Integer.parseInt(selectedDate.split("-")[2]);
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
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.calendar_month_item, null);

			holder.tvYearMonth = (TextView) convertView.findViewById(R.id.tvYearMonth);
			holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, List<ProductSuitBean.ProductCalendarPriceBean>> map = dataList.get(position);
		// Only the first key is read, so each map is expected to hold exactly one month.
		String key = map.keySet().iterator().next();
		// The first four characters are taken as the year, so a key "201705" becomes "2017年05月".
		holder.tvYearMonth.setText(key.substring(0, 4) + "年" + key.substring(4) + "月");
	
		// A fresh day adapter is created on each bind so that it gets the current selectedDate and
		// listener.
		CalendarDayAdapter calendarDayAdapter = new CalendarDayAdapter(ctx, null, position, 0, year_c, month_c, day_c, map.get(key));
		calendarDayAdapter.setSelectedDate(selectedDate);
		calendarDayAdapter.chooseDateListener = chooseDateListener;
		calendarDayAdapter.dataChangedListenr = new CalendarMonthAdapterListener() {
			@Override
			public void dataChanged(String selectedDate) {
				// Only the date string is updated here; year_c, month_c and day_c keep the values
				// parsed by setSelectedDate.
				CalendarMonthAdapter.this.selectedDate = selectedDate;
				CalendarMonthAdapter.this.notifyDataSetChanged();
			}
		};
		holder.gridview.setAdapter(calendarDayAdapter);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvYearMonth;
		GridView gridview;
	}
	
	public interface CalendarMonthAdapterListener {
		void dataChanged(String selectedDate);
	}
}
