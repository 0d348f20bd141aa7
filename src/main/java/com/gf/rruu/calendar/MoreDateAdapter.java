/*
 * Renders a scrolling list of month grids for picking a date range from priced days, one month per
 * list row. getView builds a 6-by-7 grid of cells once per row view and finds the cells' child
 * views again later by integer tags. setDataValues works out which month a row shows from the base
 * year and month plus the row position, lays out leading, in-month and trailing day numbers, and
 * paints each in-month cell from its matching price entry. Tapping an enabled day runs a two-tap
 * state machine over selectedDate, endDate, completed and mdays, reports the result to
 * moreDateListener and redraws every row. The base month comes from year_c and month_c, which stay
 * 0 until setSelectedDate or setCurrentData parses a date.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.ProductSuitBean;
import com.gf.rruu.dialog.MoreSelectDateDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class MoreDateAdapter extends BaseAdapter {
	
	
	/**
	 * Each element holds a map whose first key names a month (four year digits, then the month)
	 * and whose value lists that month's price entries; the row position indexes this list.
	 */
	private List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> dataList;
	private Context ctx;
	
	/**
	 * Base date: row 0 shows month_c of year_c, and row n shows the month n months later.
	 */
	private int year_c = 0;
	private int month_c = 0; 
	private int day_c = 0;
	
	
	/**
	 * True when no range is pending, so the next tap starts a new range; false after a first tap,
	 * so the next tap closes the range.
	 */
	private boolean completed = true;
	/**
	 * Range ends as dashed strings; cells compare these to their own zero-padded dates by string
	 * equality, so a value without leading zeros in month or day never matches any cell.
	 */
	private String selectedDate = "";
	private String endDate = "";
	
	/**
	 * Inclusive day count of the last completed range; a first tap leaves it unchanged, so the
	 * listener then receives the previous count.
	 */
	private long mdays = 0;
	
	
	
	
	/**
	 * Called after every tap on an enabled day with start, end, completion flag and day count;
	 * stays unused while null.
	 */
	public MoreSelectDateDialog.MoreDateDialogListener moreDateListener;
	
	public MoreDateAdapter(Context ctx){
		
		this.ctx = ctx;
	}

	
	public void setDataList(List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> dataList){
		
		this.dataList = dataList;
		
	}
	
	/**
	 * Sets both range ends and moves the base month to the start date's year and month; expects
	 * three dash-separated integers, otherwise parsing or indexing throws.
	 */
	public void setSelectedDate(String stadate, String enddate){
		selectedDate = stadate;
		endDate = enddate;
		year_c = Integer.parseInt(selectedDate.split("-")[0]);
		month_c = Integer.parseInt(selectedDate.split("-")[1]); 
		day_c = Integer.parseInt(selectedDate.split("-")[2]);
	}
	
	
	
	
	
	/**
	 * Moves only the base date and leaves the selected range untouched; the same parsing rules
	 * apply.
	 */
	public void setCurrentData(String date){
		
		year_c = Integer.parseInt(date.split("-")[0]);
		month_c = Integer.parseInt(date.split("-")[1]); 
		day_c = Integer.parseInt(date.split("-")[2]);
	}
	

	
	/**
	 * The millisecond difference divided by one day is rounded, so a day an hour short or long
	 * across a clock change still counts as one, and 1 is added to include both ends: equal days
	 * give 1, two days apart give 3.
	 */
	public long getDateGap(Calendar sta, Calendar end){
		
		long dayCount = Math.round((end.getTimeInMillis() - sta
				.getTimeInMillis()) / (24 * 3600 * 1000.0) )  + 1;
		
		return dayCount;
		
	}
	
	
	/**
	 * Parses into a calendar at local midnight, shifting the month to the zero-based field; a
	 * string StringUtils.isNotEmpty rejects yields a fixed fallback calendar instead of failing.
	 */
	public Calendar getCalendarDate(String date){
		Calendar errCal = null;
		
		if(StringUtils.isNotEmpty(date)){
			
			int year = Integer.parseInt(date.split("-")[0]);
			int month = Integer.parseInt(date.split("-")[1]); 
			int day = Integer.parseInt(date.split("-")[2]);
			
			errCal = new GregorianCalendar(year, month - 1, day);
		} else {
			errCal = new GregorianCalendar(2016, 1, 1);
		}
		
		return errCal;
		
	}
	
	



	
	
	
	public interface CalendarMonthAdapterListener {
		
		public void dataChanged(String date);
	}
	
	@Override
	public int getCount() {
		
		// One row per month entry; with no data the list is empty.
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
		
		// This fresh holder is kept only when a new row view is built; a recycled view swaps it
		// for the one stored in its tag.
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_choose_date,
			
			null);
			holder.tvYearMonth =(TextView) convertView.findViewById(R.id.tvYearMonth);
			holder.llMonthContainer = (LinearLayout) convertView.findViewById(R.id.llMonthContainer);
			
			
			// 42 cells, matching the 42-slot dayNumber array in setDataValues.
			int row = 6;
			int colm = 7;
			
			// Cells are one seventh of the screen wide and 5 dp taller than they are wide.
			int itemWidth = DataMgr.screenWidth/colm;
			
			int itemHeight = (int) ((DataMgr.screenWidth/colm) + 5 * DataMgr.screenDensity);
			int itemMargin = DataMgr.dip2px(0.3f);
			int tvDateSiae = DataMgr.dip2px(24f);
			int priceTagBase = 100;
			int flagTagBase = 100;
			
			for( int i=0; i<row; i++ ){
				
				LinearLayout rowContriner = new LinearLayout(ctx);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowContriner.setLayoutParams(rowParams);
				rowContriner.setOrientation(LinearLayout.HORIZONTAL);
				holder.llMonthContainer.addView(rowContriner);
				
				for( int j=0; j<colm; j++ ){

					RelativeLayout itemContainer = new RelativeLayout(ctx);
					RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
					itemContainer.setLayoutParams(itemParams);
					// Tag scheme for cell index k from 0 to 41: date k, price k+100, flag k+200,
					// add k+300, stop k+400, container k+1000. The ranges never overlap, so
					// findViewWithTag finds one view per tag in a row, and any base changed here
					// must also change in setDataValues.
					itemContainer.setTag( i*colm + j + 1000 );
					itemContainer.setPadding(itemMargin, itemMargin, itemMargin, itemMargin);
					itemContainer.setBackgroundResource(R.drawable.shape_bg_black_border_gray);
					rowContriner.addView(itemContainer);

					
					//flag tag
					TextView tvFlag = new TextView(ctx);
					tvFlag.setTextSize(11);
					// priceTagBase plus flagTagBase places the flag at k+200.
					tvFlag.setTag( i*colm + j + priceTagBase+flagTagBase  );
					tvFlag.setTextColor(ctx.getResources().getColor(R.color.white));
					RelativeLayout.LayoutParams tvFlagParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DataMgr.dip2px(14f));
					// Flag, add and stop marks stack at the cell's right edge with top margins of
					// 0, 10 and 20 dp.
					tvFlagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					tvFlagParams.rightMargin = DataMgr.dip2px(3f);
					tvFlag.setLayoutParams(tvFlagParams);
					itemContainer.addView(tvFlag);
					
					//add tag
					TextView tvAdd = new TextView(ctx);
					tvAdd.setTextSize(11);
					tvAdd.setTag( i*colm + j + 200 + 100 );
					tvAdd.setTextColor(ctx.getResources().getColor(R.color.white));
					RelativeLayout.LayoutParams tvAddParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DataMgr.dip2px(14f));
					tvAddParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					tvAddParams.topMargin = DataMgr.dip2px(10f);
					tvAddParams.rightMargin = DataMgr.dip2px(5f);
					tvAdd.setLayoutParams(tvAddParams);
					itemContainer.addView(tvAdd);
					
					//stop tag
					TextView tvStop = new TextView(ctx);
					tvStop.setTextSize(11);
					tvStop.setTag( i*colm + j + 300 + 100 );
					tvStop.setTextColor(ctx.getResources().getColor(R.color.white));
					RelativeLayout.LayoutParams tvStopParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DataMgr.dip2px(14f));
					tvStopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					tvStopParams.topMargin = DataMgr.dip2px(20f);
					tvStopParams.rightMargin = DataMgr.dip2px(3f);
					tvStop.setLayoutParams(tvStopParams);
					itemContainer.addView(tvStop);
					
					

					//date tag
					TextView tvDate = new TextView(ctx);
					tvDate.setTextSize(15);
					tvDate.setGravity(Gravity.CENTER);
					tvDate.setTag( i*colm + j );
					RelativeLayout.LayoutParams tvDateParams = new RelativeLayout.LayoutParams(tvDateSiae, tvDateSiae);
					tvDateParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					tvDate.setLayoutParams(tvDateParams);
					itemContainer.addView(tvDate);
					
					//price tag
					TextView tvPrice = new TextView(ctx);
					tvPrice.setTextSize(10);
					tvPrice.setGravity(Gravity.CENTER);
					tvPrice.setTag( i*colm + j + priceTagBase );
					tvPrice.setTextColor(ctx.getResources().getColor(R.color.orange_yellow));
					RelativeLayout.LayoutParams tvPriceParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataMgr.dip2px(12f));
					tvPriceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					tvPriceParams.bottomMargin = DataMgr.dip2px(5f);
					tvPrice.setLayoutParams(tvPriceParams);
					itemContainer.addView(tvPrice);
					

				}
			}
			
			
			// Storing the holder on the root lets a recycled view skip rebuilding its grid.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Title comes from the first key: its first four characters as the year, the rest as the
		// month.
		String key = dataList.get(position).keySet().iterator().next();
		holder.tvYearMonth.setText(key.substring(0, 4) + "年" + key.substring(4) + "月");
		
		
		// The row position serves as both the month offset and the dataList index, so entries must
		// run month by month from the base month for prices to land on matching cells.
		setDataValues(holder.llMonthContainer, position, 0, year_c,  month_c, day_c);
		
		return convertView;
	}
	
	//填充日历格子：显示当前月份往后跳 jumpMonth 个月的那个月
	private void setDataValues(LinearLayout llMonthContainer, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		
		// One slot per grid cell, each holding a day number followed by a dot; only the part
		// before the dot is shown.
		String[] dayNumber = new String[42]; 
		// No zero padding, so today's parts compare against plain String.valueOf forms.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String showYear = "";
		String showMonth = "";
		
		// Snapshots of the range for this draw; the click handler reads the fields instead,
		// because they change after drawing.
		String selectedDate = this.selectedDate;
		String endDate = this.endDate;
		
		Date date = new Date();
		String sysDate = sdf.format(date);
		String sys_year = sysDate.split("-")[0];
		String sys_month = sysDate.split("-")[1];
		String sys_day = sysDate.split("-")[2];

		CalendarHelper sc = new CalendarHelper();

		int stepYear;
		int stepMonth = month_c + jumpMonth;

		// With month_c 11, offset 1 sums to 12, an exact multiple, so the year stays and the month
		// is 12 (12/12 would add a year too many); offset 2 sums to 13, giving the next year and
		// month 1.
		if (stepMonth > 0) {
			// 往下一个月滑动
			// 10+1=11月
			if (stepMonth % 12 == 0) {
				stepYear = year_c + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = year_c + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}

		} else {
			// 往上一个月滑动
			stepYear = year_c - 1 + stepMonth / 12;
			// Java's % keeps the dividend's sign, so a sum of 0 becomes month 12 and -1 becomes
			// month 11, both of the previous year.
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {

			}
		}
		
		

		String currentYear = String.valueOf(stepYear);
		String currentMonth = String.valueOf(stepMonth);
		String currentDay = String.valueOf(day_c);
		
		
		int year = Integer.parseInt(currentYear);
		int month = Integer.parseInt(currentMonth);
		
		boolean isLeapyear = sc.isLeapYear(year); 
		int daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); 
		// dayOfWeek is used as the number of leading cells before day 1; lastDaysOfMonth supplies
		// their numbers.
		int dayOfWeek = sc.getWeekdayOfMonth(year, month); 
		int lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear,month-1); 
		

		int nextMonthDay = 1;
		String lunarDay = "";
		for ( int i = 0; i < dayNumber.length; i++) {
		
			if (i < dayOfWeek) { 
				// Leading cells count back from the previous month's end: with 30 days there and 3
				// leading cells, cells 0 to 2 show 28, 29 and 30.
				int temp = lastDaysOfMonth - dayOfWeek + 1;
				dayNumber[i] = (temp + i) + "." + lunarDay; 
			} else if (i < daysOfMonth + dayOfWeek) { 
				String day = String.valueOf(i - dayOfWeek + 1);
				dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;
				
				if(sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)){
					
				}
				showYear = String.valueOf(year);
				showMonth = String.valueOf(month);
			} else { // 下个月
				// Trailing cells restart at 1 after the month's last day.
				dayNumber[i] = nextMonthDay + "." + lunarDay; 
				nextMonthDay++;
			} 
		}
		
		
		
		
		// Price data for this row; only the map's first key is read.
		Map<String, List<ProductSuitBean.ProductCalendarPriceBean>> map =  dataList.get(jumpMonth);
		String key = map.keySet().iterator().next();
		
		List<ProductSuitBean.ProductCalendarPriceBean> priceList = map.get(key);
		
		
		

		//设置dataView的值
		for(int tag=0; tag<42; tag++){
			
			TextView textView = (TextView) llMonthContainer.findViewWithTag(tag);
			TextView tvPrice = (TextView) llMonthContainer.findViewWithTag(tag+100);
		
			TextView tvFlag = (TextView) llMonthContainer.findViewWithTag(tag+200);
			TextView tvAdd = (TextView) llMonthContainer.findViewWithTag(tag+300);
			TextView tvStop = (TextView) llMonthContainer.findViewWithTag(tag+400);
			
			View itemContainer = (View) llMonthContainer.findViewWithTag(tag+1000);
			
			// lunarDay is empty, so the text after the dot is blank and the number before it is
			// taken.
			String d = dayNumber[tag].split("\\.")[0];

			textView.setText(d);
			
			//if the view index is with in real month days range
			if(tag < (daysOfMonth + dayOfWeek) && tag >= dayOfWeek){
				
				String _month = showMonth;
				// Builds the yyyyMMdd key compared with bean.DayTime, padding one-digit month and
				// day, so month "5" and day "3" become "0503" after the year.
				String date2 = showYear + (_month.length()!=2 ? "0"+_month : _month) + (d.length()!=2 ? "0"+d : d);
				
				Calendar startDate = getCalendarDate(selectedDate);
				Calendar eDate = getCalendarDate(endDate);
	
				// Clear what a recycled cell may still show; a matching price entry below sets it
				// again.
				tvPrice.setText("");
				tvFlag.setText("");
				tvAdd.setText("");
				tvStop.setText("");
				itemContainer.setBackgroundResource(R.drawable.shape_bg_black_border_gray);
				textView.setTextColor(ctx.getResources().getColor(R.color.black_2));
				textView.setBackgroundResource(R.drawable.transparent);
				itemContainer.setOnClickListener(null);
				
				//to check if there give date enabled
				if( priceList != null && priceList.size() > 0 ){
				for( ProductSuitBean.ProductCalendarPriceBean bean: priceList ){
					
					// Slices DayTime as yyyyMMdd into the dashed form used by selectedDate and
					// endDate, so the end checks below are plain string equality.
					String dateDayTime= bean.DayTime.substring(0, 4)+"-"+bean.DayTime.substring(4,6)+"-"+bean.DayTime.substring(6);
					Calendar dateTime = getCalendarDate(dateDayTime);
					
					if(bean.DayTime.equals(date2)) {

						if(bean.Enable.equals("1")){

							tvPrice.setText("¥"+bean.NowPrice);
							
							// A completed one-day range shows start, plus and stop marks together;
							// while a range is pending both ends are equal but completed is false,
							// so the next branch shows only the start mark.
							if(dateDayTime.equals(selectedDate) && dateDayTime.equals(endDate) && completed){
								
								tvFlag.setText("起");
								tvAdd.setText("+");
								tvStop.setText("止");
								
								itemContainer.setBackgroundResource(R.drawable.calendar_item_bg_red); 
								textView.setTextColor(ctx.getResources().getColor(R.color.white)); 
								tvPrice.setTextColor(ctx.getResources().getColor(R.color.white));
								
								
							} else if(dateDayTime.equals(selectedDate)){
								
								tvFlag.setText("起");
								tvAdd.setText("");
								tvStop.setText("");
								
								itemContainer.setBackgroundResource(R.drawable.calendar_item_bg_red); 
								textView.setTextColor(ctx.getResources().getColor(R.color.white)); 
								tvPrice.setTextColor(ctx.getResources().getColor(R.color.white));
								
								
							} else if(dateDayTime.equals(endDate)){
								
								tvFlag.setText("止");
								tvAdd.setText("");
								tvStop.setText("");
								
								itemContainer.setBackgroundResource(R.drawable.calendar_item_bg_red); 
								textView.setTextColor(ctx.getResources().getColor(R.color.white)); 
								tvPrice.setTextColor(ctx.getResources().getColor(R.color.white));
								
							} 
							else if(dateTime.after(startDate) && dateTime.before(eDate)){
								
								tvFlag.setText("");
								tvAdd.setText("");
								tvStop.setText("");
								
								itemContainer.setBackgroundResource(R.drawable.calendar_item_bg_ededed);
								textView.setTextColor(ctx.getResources().getColor(R.color.black_2)); 
								tvPrice.setTextColor(ctx.getResources().getColor(R.color.orange_yellow));
								
							} else {

								tvFlag.setText("");
								tvAdd.setText("");
								tvStop.setText("");
								
								itemContainer.setBackgroundResource(R.drawable.shape_bg_black_border_gray); 
								textView.setTextColor(ctx.getResources().getColor(R.color.black_2)); 
								textView.setBackgroundResource(R.drawable.transparent); 
								tvPrice.setTextColor(ctx.getResources().getColor(R.color.orange_yellow));
							}


							itemContainer.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									String _selectedDate = bean.DayTime.substring(0, 4)+"-"+bean.DayTime.substring(4,6)+"-"+bean.DayTime.substring(6);
									
									Calendar selCal = getCalendarDate(_selectedDate);
									Calendar staCal = getCalendarDate(MoreDateAdapter.this.selectedDate);
									Calendar endCal = getCalendarDate(MoreDateAdapter.this.endDate);
									
									// Second tap: a day before the start becomes the new start and
									// the old start becomes the end; any other day, including the
									// start itself, becomes the end.
									if(completed == false){
										
										if(selCal.before(staCal)){
											MoreDateAdapter.this.endDate = MoreDateAdapter.this.selectedDate;
											MoreDateAdapter.this.selectedDate = _selectedDate;
										} else {
											MoreDateAdapter.this.endDate = _selectedDate;
										}
										
										
										staCal = getCalendarDate(MoreDateAdapter.this.selectedDate);
										endCal = getCalendarDate(MoreDateAdapter.this.endDate);
										
										// Day count is recomputed only here, after the ends are
										// final.
										mdays = getDateGap(staCal, endCal);
										
										completed = true;
										
									} else {
										// First tap of a new range puts both ends on the tapped
										// day.
										MoreDateAdapter.this.selectedDate = MoreDateAdapter.this.endDate = _selectedDate;
										completed = false;
									}

									
									if(moreDateListener != null){
										moreDateListener.onMoreDate(MoreDateAdapter.this.selectedDate, MoreDateAdapter.this.endDate, completed, mdays);
									}
	
									// Redraws all rows so marks in other months update as well.
									notifyDataSetChanged();
									
								}
							});
						} else {
							// A disabled day hides its number and cannot be tapped.
							textView.setText("");
							tvPrice.setText("");
							tvFlag.setText("");
							tvAdd.setText("");
							tvStop.setText("");
							
							itemContainer.setBackgroundResource(R.drawable.shape_bg_black_border_gray); 
							textView.setTextColor(ctx.getResources().getColor(R.color.white_2)); 
							textView.setBackgroundResource(R.drawable.transparent);
							
							itemContainer.setOnClickListener(null);
						}
					}

				}
				}
				
			} else {
				
				// Leading and trailing cells from neighbouring months are blanked and cannot be
				// tapped.
				textView.setText("");
				tvPrice.setText("");
				tvFlag.setText("");
				tvAdd.setText("");
				tvStop.setText("");
				
				itemContainer.setBackgroundResource(R.drawable.shape_bg_black_border_gray); 
				textView.setTextColor(ctx.getResources().getColor(R.color.white_2)); 
				textView.setBackgroundResource(R.drawable.transparent);
				
				itemContainer.setOnClickListener(null);
				
			}
		}
	
	}
	
	
	/**
	 * Keeps the title and grid container; grid cells are found by tag rather than stored here.
	 */
	static class ViewHolder {
		TextView tvYearMonth;
		LinearLayout llMonthContainer;
	}
}
