/*
 * Lays out one month as a 42-cell grid that starts each week on Sunday. The constructor fixes the
 * year, month, month length and first weekday, and getView maps each position to a day, leaving
 * cells outside the month blank. Only days with an enabled entry in priceList show a price and
 * react to clicks. A click records the date and notifies both listeners.
 */
package com.gf.rruu.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CalendarMonthAdapter;
import com.gf.rruu.bean.ProductSuitBean.ProductCalendarPriceBean;
import com.gf.rruu.dialog.ChooseDateDialog;
import com.gf.rruu.mgr.DataMgr;

import java.util.List;

/**
 * 一个月的日期格子（6行×7列，星期日开始），可预订的日期显示价格并可点击选择
 */
public class CalendarDayAdapter extends BaseAdapter {

	private Context ctx;
	private int year;
	private int month;
	private int daysOfMonth;
	private int dayOfWeek;
	private List<ProductCalendarPriceBean> priceList;
	// 选中的日期，格式为：yyyy-MM-dd
	private String selectedDate = "";

	public ChooseDateDialog.ChooseDateDialogListener chooseDateListener;
	public CalendarMonthAdapter.CalendarMonthAdapterListener dataChangedListenr;

	/**
	 * 显示的月份为起始年月（year_c, month_c）之后第 jumpYear 年、第 jumpMonth 个月
	 */
	public CalendarDayAdapter(Context ctx, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c,
			List<ProductCalendarPriceBean> priceList) {
		this.ctx = ctx;
		this.priceList = priceList;
		// Counts months from year zero so that a jump past December carries into the year. With
		// month_c 11 and jumpMonth 3, months is year_c*12 + 13, which gives year_c + 1 and month
		// 2.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		year = months / 12;
		month = months % 12 + 1;
		CalendarHelper helper = new CalendarHelper();
		daysOfMonth = helper.getDaysOfMonth(helper.isLeapYear(year), month);
		dayOfWeek = helper.getWeekdayOfMonth(year, month);
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate == null ? "" : selectedDate;
	}

	@Override
	public int getCount() {
		// Six weeks cover any month: 31 days starting on Saturday span positions 6 to 36.
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = new LinearLayout(ctx);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		// The cell height is a seventh of the screen width plus five times the density: a 1080 px
		// screen at density 3 gives 154 + 15 = 169 px.
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (DataMgr.screenWidth / 7 + DataMgr.screenDensity * 5)));
		item.setBackgroundResource(R.drawable.shape_bg_black_border_gray);

		TextView tvDate = new TextView(ctx);
		tvDate.setTextSize(15f);
		tvDate.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(DataMgr.dip2px(24f), DataMgr.dip2px(24f));
		dateParams.topMargin = DataMgr.dip2px(10f);
		item.addView(tvDate, dateParams);

		TextView tvPrice = new TextView(ctx);
		tvPrice.setTextSize(10f);
		tvPrice.setGravity(Gravity.CENTER);
		tvPrice.setTextColor(ctx.getResources().getColor(R.color.orange_yellow));
		item.addView(tvPrice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataMgr.dip2px(12f)));

		// With dayOfWeek 2 (Tuesday), positions 0 and 1 give days 0 and -1 and stay blank, and
		// position 2 is day 1.
		int day = position - dayOfWeek + 1;
		if (day < 1 || day > daysOfMonth) {
			return item;
		}
		tvDate.setText(String.valueOf(day));
		tvDate.setTextColor(ctx.getResources().getColor(R.color.white_2));
		final String date = String.format("%04d-%02d-%02d", year, month, day);
		if (priceList != null) {
			for (ProductCalendarPriceBean bean : priceList) {
				// Price entries are keyed as yyyyMMdd, so the dashes are stripped before
				// comparing. The first matching entry decides the cell, and the loop stops there.
				if (date.replaceAll("-", "").equals(bean.DayTime)) {
					// A disabled entry leaves the greyed number with no price and no click
					// handler.
					if ("1".equals(bean.Enable)) {
						tvPrice.setText("¥" + bean.NowPrice);
						if (date.equals(selectedDate)) {
							tvDate.setTextColor(ctx.getResources().getColor(R.color.white));
							tvDate.setBackgroundResource(R.drawable.calendar_day_selected_bg);
						} else {
							tvDate.setTextColor(ctx.getResources().getColor(R.color.black_2));
						}
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only the stored field changes here. The highlight moves when
								// cells are built again, for example after notifyDataSetChanged.
								selectedDate = date;
								if (chooseDateListener != null) {
									chooseDateListener.onChooseDate(date);
								}
								if (dataChangedListenr != null) {
									dataChangedListenr.dataChanged(date);
								}
							}
						});
					}
					break;
				}
			}
		}
		return item;
	}
}
