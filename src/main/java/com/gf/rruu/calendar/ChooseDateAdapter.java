/*
 * Lays out a scrolling list of months, one list row per map in the data list, each row being a
 * 6-by-7 grid of day cells that shows prices and lets the user pick a date. getView builds the
 * grid views once per recycled row and then calls setDataValues, which derives the row's year and
 * month from the base date plus the row position. setDataValues fills the grid from that month's
 * price beans, marks the selected date and attaches click handlers to bookable days. A click
 * reports the date through chooseDateListener, stores it as the selection and redraws the list.
 */
package com.gf.rruu.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductSuitBean.ProductCalendarPriceBean;
import com.gf.rruu.dialog.ChooseDateDialog;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 选择年月和日期的adapter
 */
public class ChooseDateAdapter extends BaseAdapter {
	private Context ctx;
	
	public ChooseDateAdapter(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Base year, month and day; row 0 shows this month and row n shows the month n later.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	// 选中的日期字符串，格式为：yyyy-MM-dd
	private String selectedDate = "";
	
	/**
	 * Each map is expected to hold exactly one key (year and month as yyyyMM); only the first key
	 * is ever read.
	 */
	private List<Map<String, List<ProductCalendarPriceBean>>> dataList;
	
	/**
	 * 设置日历一个月的天数数据
	 * 
	 * @param dataList
	 *            每个月天数的数据，List中有几个Map，就有几个月份的数据
	 *            (1)每个Map的Key值为年月的字符串，如：201611，表示2016年11月
	 *            (2)每个Map的Value值为每月天数对应的价格等的数据
	 */
	public void setDataList(List<Map<String, List<ProductCalendarPriceBean>>> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * 选中的日期字符串，格式为：yyyy-MM-dd
	 * @param selectedDate
	 */
	public void setSelectedDate(String selectedDate) {
		// Expects yyyy-MM-dd; it also overwrites the base date, so whichever of this and
		// setCurrentData runs last decides the first month shown.
		this.selectedDate = selectedDate;
		year_c = Integer.parseInt(this.selectedDate.split("-")[0]);
		month_c = Integer.parseInt(this.selectedDate.split("-")[1]);
		day_c = Integer.parseInt(this.selectedDate.split("-")[2]);
	}
	
	/**
	 * 设置日历起始的年月日，格式为：yyyy-MM-dd
	 * @param date
	 */
	public void setCurrentData(String date) {
		year_c = Integer.parseInt(date.split("-")[0]);
		month_c = Integer.parseInt(date.split("-")[1]);
		day_c = Integer.parseInt(date.split("-")[2]);
	}
	
	@Override
	public int getCount() {
		// A null list gives no rows, so getView is never reached without data.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_choose_date, null);
			holder.tvYearMonth = (TextView) convertView.findViewById(R.id.tvYearMonth);
			holder.llMonthContainer = (LinearLayout) convertView.findViewById(R.id.llMonthContainer);
			
			// 6 rows of 7 columns gives 42 cells, enough for a month of 31 days whose first day
			// falls on the last column (6 + 31 = 37 cells).
			int row = 6;
			int colm = 7;
			int itemWidth = DataMgr.screenWidth / colm;
			// Cells are square by width plus 5 dp of extra height, leaving room for the price line
			// under the date.
			int itemHeight = (int) (DataMgr.screenWidth / colm + DataMgr.screenDensity*5);
			int itemMargin = DataMgr.dip2px(0.3f);
			int tvDateSiae = DataMgr.dip2px(24f);
			// Tags in each row are 0–41 for date views, 100–141 for price views and 1000–1041 for
			// cell containers; the three ranges cannot overlap, so setDataValues can look up each
			// view with findViewWithTag.
			int priceTagBase = 100;
			
			for (int i = 0; i < row; i++) {
				LinearLayout rowContriner = new LinearLayout(ctx);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowContriner.setLayoutParams(rowParams);
				rowContriner.setOrientation(LinearLayout.HORIZONTAL);
				holder.llMonthContainer.addView(rowContriner);
				
				for (int j = 0; j < colm; j++) {
					LinearLayout itemContainer = new LinearLayout(ctx);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
					itemContainer.setLayoutParams(itemParams);
					itemContainer.setOrientation(LinearLayout.VERTICAL);
					itemContainer.setTag(1000 + i * colm + j);
					itemContainer.setPadding(itemMargin, itemMargin, itemMargin, itemMargin);
					itemContainer.setBackgroundResource(R.drawable.shape_bg_black_border_gray);
					rowContriner.addView(itemContainer);
					
					TextView tvDate = new TextView(ctx);
					tvDate.setTextSize(15f);
					tvDate.setGravity(Gravity.CENTER);
					tvDate.setTag(i * colm + j);
					LinearLayout.LayoutParams tvDateParams = new LinearLayout.LayoutParams(tvDateSiae, tvDateSiae);
					tvDateParams.gravity = Gravity.CENTER_HORIZONTAL;
					tvDateParams.topMargin = DataMgr.dip2px(10f);
					tvDate.setLayoutParams(tvDateParams);
					itemContainer.addView(tvDate);
					
					TextView tvPrice = new TextView(ctx);
					tvPrice.setTextSize(10f);
					tvPrice.setGravity(Gravity.CENTER);
					tvPrice.setTag(priceTagBase + i * colm + j);
					tvPrice.setTextColor(ctx.getResources().getColor(R.color.orange_yellow));
					LinearLayout.LayoutParams tvPriceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataMgr.dip2px(12f));
					tvPrice.setLayoutParams(tvPriceParams);
					itemContainer.addView(tvPrice);
				}
			}
			// The grid is only built for a new view; recycled rows reuse it and just get new
			// values.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Header text comes from the map key, e.g. "201611" becomes "2016年11月", independently of
		// the month the grid computes.
		String key = dataList.get(position).keySet().iterator().next();
		holder.tvYearMonth.setText(key.substring(0, 4) + "年" + key.substring(4) + "月");
		setDataValues(holder.llMonthContainer, position, 0, year_c, month_c, day_c);
		
		return convertView;
	}

	/**
	 * 对一个月的天数进行判断，确定天数列表
	 */
	private void setDataValues(LinearLayout llMonthContainer, final int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		// One entry per grid cell, each stored as "day." with an empty suffix; only the part
		// before the dot is displayed.
		String[] dayNumber = new String[42];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String showYear = "";
		String showMonth = "";
		final String selectedDate = this.selectedDate;
		
		// The current system date is split into fields, but nothing below changes with the result
		// of comparing against it.
		String sysDate = sdf.format(new Date());
		String sys_year = sysDate.split("-")[0];
		String sys_month = sysDate.split("-")[1];
		String sys_day = sysDate.split("-")[2];
		
		CalendarHelper sc = new CalendarHelper();
		// Shifts the base month by the row position and carries into the year, e.g. base 2016-11
		// at position 1 gives month 12 with 12 % 12 == 0, so the year gains 1 - 1 = 0 and the
		// result is 2016-12; position 2 gives 13, which becomes 2017-01.
		year_c = year_c + jumpYear;
		month_c = month_c + jumpMonth;
		if (month_c > 0) {
			if (month_c % 12 == 0) {
				year_c = year_c + month_c / 12 - 1;
				month_c = 12;
			} else {
				year_c = year_c + month_c / 12;
				month_c = month_c % 12;
			}

		}else{
			year_c = year_c + month_c / 12 - 1;
			month_c = month_c%12 + 12;
			if(month_c%12 == 0){
			}
		}
		
		String cyear = String.valueOf(year_c);
		String cmonth = String.valueOf(month_c);
		String cday = String.valueOf(day_c);
		
		int year = Integer.parseInt(cyear);
		int month = Integer.parseInt(cmonth);
		
		boolean isLeapyear = sc.isLeapYear(year); // 是否为闰年
		int daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		int dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		int lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
		
		// 上个月开始填充一列
		int j = 1;
		String lunarDay = "";
		// Cells before the first weekday show the previous month's last days, e.g. dayOfWeek 2 and
		// a 31-day previous month give 30 and 31; cells after the month count up from 1.
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < dayOfWeek) {
				int temp = lastDaysOfMonth - dayOfWeek + 1;
				dayNumber[i] = (temp + i) + "." + lunarDay;
			} else if (i < daysOfMonth + dayOfWeek) {
				String day = String.valueOf(i - dayOfWeek + 1);
				dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;

				if (sys_year.equals(String.valueOf(year))&&sys_month.equals(String.valueOf(month))&&sys_day.equals(day)) {
				}
				showYear = String.valueOf(year);
				showMonth = String.valueOf(month);
			} else {
				dayNumber[i] = j + "." + lunarDay;
				j++;
			}
		}
		
		// Price beans are taken from the map at this row's position, so the list order must match
		// the month order produced from the base date.
		Map<String, List<ProductCalendarPriceBean>> map = dataList.get(jumpMonth);
		String key = map.keySet().iterator().next();
		final List<ProductCalendarPriceBean> priceList = map.get(key);
		for (int i = 0; i < dayNumber.length; i++) {
			final TextView textView = (TextView) llMonthContainer.findViewWithTag(i);
			final TextView tvPrice = (TextView) llMonthContainer.findViewWithTag(100 + i);
			final View itemContainer = llMonthContainer.findViewWithTag(1000 + i);
			
			String d = dayNumber[i].split("\\.")[0];
			textView.setText(d);
			//处理年月里的价格赋值及背景显示
			if(i < daysOfMonth + dayOfWeek && i >= dayOfWeek){
				//月
				String _month = showMonth;
				//对月长度判断，不够两位要加0填充到两位
				if (_month.length() != 2) ///月份不足2位长度
					_month = "0" + _month;
				//天
				String day = d;
				//对天长度判断，不够两位要加0填充到两位
				if (day.length() != 2) //天数不足2位长度
					day = "0" + day;
				// Builds the yyyyMMdd key used by bean DayTime, padding month and day to two
				// digits, e.g. 2016, 3, 5 becomes "20160305".
				final String date = showYear + _month + day;
				// Each cell is first reset to the greyed, unclickable style, because recycled
				// views keep the previous month's state; days with no matching bean stay this way.
				tvPrice.setText("");
				textView.setTextColor(ctx.getResources().getColor(R.color.white_2));
				textView.setBackgroundResource(R.drawable.transparent);
				itemContainer.setOnClickListener(null);
				//根据日历中日期匹配获取到的日历对象数据，赋值到界面中日期下面的价格，同时把状态为不可预订的日期背景颜色变灰并设置不可点击
				if(priceList != null && priceList.size() > 0){
					for (ProductCalendarPriceBean bean : priceList) {
						if(bean.DayTime.equals(date)){
							// Only a bean whose Enable is "1" gets a price, normal colouring and a
							// click handler; the first bean with a matching DayTime ends the
							// search.
							if(bean.Enable.equals("1")){
								final ProductCalendarPriceBean _bean = bean;
								tvPrice.setText("¥" + bean.NowPrice);
								// The selection is stored as yyyy-MM-dd, so dashes are removed
								// before comparing with the yyyyMMdd key; the default empty
								// selection matches no day.
								if (date.equals(selectedDate.replaceAll("-", ""))){
									textView.setTextColor(ctx.getResources().getColor(R.color.white));
									textView.setBackgroundResource(R.drawable.calendar_day_selected_bg);
								}else{
									textView.setTextColor(ctx.getResources().getColor(R.color.black_2));
									textView.setBackgroundResource(R.drawable.transparent);
								}
								itemContainer.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Turns DayTime yyyyMMdd back into yyyy-MM-dd for the
										// listener and the stored selection.
										String _date = _bean.DayTime.substring(0, 4) + "-" + _bean.DayTime.substring(4, 6) + "-" + _bean.DayTime.substring(6);
										MyLog.i(_date);
										if (chooseDateListener != null) 
											chooseDateListener.onChooseDate(_date);
										ChooseDateAdapter.this.selectedDate = _date;
										// Redrawing every row moves the highlight to the new date
										// and removes it from the old one, even when the two dates
										// are in different months.
										notifyDataSetChanged();
									}
								});
							}else{
								tvPrice.setText("");
								textView.setTextColor(ctx.getResources().getColor(R.color.white_2));
								textView.setBackgroundResource(R.drawable.transparent);
								itemContainer.setOnClickListener(null);
							}
							break;
						}
					}
				}
			}else{
				// Cells outside the month are blanked and made unclickable, so the leading and
				// trailing numbers computed above are never shown.
				textView.setText("");
				tvPrice.setText("");
				textView.setBackgroundResource(R.drawable.transparent);
				itemContainer.setOnClickListener(null);
			}
		}
	}
	
	
	public interface CalendarMonthAdapterListener {
		/**
		 * 日期改变
		 * @param date 日期
		 */
		public void dataChanged(String date);
	}
	
	/**
	 * Receives the chosen date as yyyy-MM-dd on each click of a bookable day; left null, clicks
	 * only update the selection.
	 */
	public ChooseDateDialog.ChooseDateDialogListener chooseDateListener;
	
	/**
	 * Holds the header and grid container, stored in the row's tag, so a recycled row skips the
	 * lookups.
	 */
	static class ViewHolder {
		TextView tvYearMonth;
		LinearLayout llMonthContainer;
	}
}
