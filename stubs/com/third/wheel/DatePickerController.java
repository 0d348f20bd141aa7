// Stand-in for the app's copied wheel-picker library: a day / hour / minute picker for "yyyy-MM-dd HH:mm" times between a minimum and an optional maximum.
package com.third.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePickerController {
	private final String minDateTime;
	private final String maxDateTime;
	private final List<String> days = new ArrayList<String>();
	private final LinearLayout llContent;
	private final WheelView wvDay, wvHour, wvMinute;

	/** Times are "yyyy-MM-dd HH:mm"; selected null means the minimum, max null means a year after it. */
	public DatePickerController(Context context, String selectedDateTime, String minDateTime, String maxDateTime) {
		this.minDateTime = minDateTime;
		this.maxDateTime = maxDateTime;
		Calendar day = parse(minDateTime);
		Calendar end = parse(maxDateTime != null ? maxDateTime : minDateTime);
		if (maxDateTime == null) {
			end.add(Calendar.YEAR, 1);
		}
		Calendar selected = parse(selectedDateTime != null ? selectedDateTime : minDateTime);

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String selectedDay = dayFormat.format(selected.getTime());
		String endDay = dayFormat.format(end.getTime());
		int selectedIndex = 0;
		while (true) {
			String s = dayFormat.format(day.getTime());
			if (s.equals(selectedDay)) {
				selectedIndex = days.size();
			}
			days.add(s);
			if (s.compareTo(endDay) >= 0) {
				break;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		llContent = new LinearLayout(context);
		wvDay = addWheel(context, days, 2, selectedIndex);
		wvHour = addWheel(context, numbers(24, "时"), 1, selected.get(Calendar.HOUR_OF_DAY));
		wvMinute = addWheel(context, numbers(60, "分"), 1, selected.get(Calendar.MINUTE));
	}

	public View getContentView() {
		return llContent;
	}

	/** the chosen time, kept within the minimum and maximum */
	public String getCurrentSelectedDateTime() {
		String s = days.get(wvDay.getCurrentItem()) + " " + String.format(Locale.CHINA, "%02d:%02d", wvHour.getCurrentItem(), wvMinute.getCurrentItem());
		if (s.compareTo(minDateTime) < 0) {
			return minDateTime;
		}
		if (maxDateTime != null && s.compareTo(maxDateTime) > 0) {
			return maxDateTime;
		}
		return s;
	}

	private WheelView addWheel(Context context, List<String> items, float weight, int currentItem) {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(5);
		wheel.setAdapter(new CJCWheelAdapter(items));
		wheel.setCurrentItem(currentItem);
		llContent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private static List<String> numbers(int count, String unit) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(String.format(Locale.CHINA, "%02d", i) + unit);
		}
		return list;
	}

	private static Calendar parse(String dateTime) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime));
		} catch (ParseException e) {
			throw new IllegalArgumentException(dateTime, e);
		}
		return cal;
	}
}
