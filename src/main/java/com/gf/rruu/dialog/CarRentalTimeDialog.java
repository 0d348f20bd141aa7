/*
 * Picks a date and time for a car rental: a type of 1 edits the drop-off time, and any other type
 * edits the pickup time. It is centered and not cancelable, so only OK or Cancel closes it. On OK,
 * if a listener is set, it stores a "year-month-day hour:minute" string and both picker views in
 * the CarRentalMgr singleton, then passes a shorter month/day/time label to OKListener. For a
 * drop-off, once a pickup date picker has been stored, the date picker opens on that pickup date
 * and cannot go earlier. Otherwise it opens seven days ahead, with tomorrow as the earliest day.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gf.rruu.R;
import com.gf.rruu.mgr.CarRentalMgr;

import java.util.Calendar;

public class CarRentalTimeDialog extends BaseDialog {
	/**
	 * Fills the parent's width and wraps the content's height; both are handed to the BaseDialog
	 * constructor.
	 */
	private static int default_width = LayoutParams.MATCH_PARENT;   
    private static int default_height = LayoutParams.WRAP_CONTENT; 
	private Context context;
	public OKListener listener;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * year through minute are filled from the calendar only in the default-date branch of
	 * initView, where they initialize the date picker.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * 1 selects the drop-off fields of CarRentalMgr; any other value selects the pickup fields.
	 */
	private int type;
	public CarRentalTimeDialog(Context context,int type) {
		super(context, default_width, default_height, R.layout.dialog_transfer_datetime, R.style.DialogStyle2, Gravity.CENTER);
		setCancelable(false);
		this.context = context;
		// type must be set before initView, because initView reads it to choose the initial and
		// minimum dates.
		this.type = type;
		initView();
	}
	
	private void initView() {
		TextView tvOK = (TextView) findViewById(R.id.tvOK);
		tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, nothing is written to CarRentalMgr and the dialog only
                // closes.
                if (listener != null) {
                    int c = timePicker.getCurrentMinute();
                    String cs;
                    // The minute is zero-padded for the display label only. For example, 5 becomes
                    // "05" and 30 stays "30".
                    if (c < 10) {
                    	cs = "0" + c;
                    }
                    else {
                    	cs = "" + c;
                    }
                    //保存还车或取车时间
                    if (type==1) {						
                    	// DatePicker months are zero-based, hence the +1. No field is padded, so a
                    	// picker month of 0, day 9 and time 14:05 is stored as "...-1-9 14:5".
                    	CarRentalMgr.shareInstance().dropDataTime = datePicker.getYear()+"-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()+" "+ timePicker.getCurrentHour() + ":" +  timePicker.getCurrentMinute();
                    	CarRentalMgr.shareInstance().dropDatePicker = datePicker;
                    	CarRentalMgr.shareInstance().dropTimePicker = timePicker;
					}
                    else {
                    	CarRentalMgr.shareInstance().pickDataTime = datePicker.getYear()+"-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()+" "+ timePicker.getCurrentHour() + ":" +  timePicker.getCurrentMinute();
                    	// The stored pickup picker is what a later type-1 dialog reads to set its
                    	// opening and minimum date.
                    	CarRentalMgr.shareInstance().pickDatePicker = datePicker;
                    	CarRentalMgr.shareInstance().pickTimePicker = timePicker;
					}
                    
                    // For example, month index 2, day 15 and time 8:05 produce "3月15日    8:05".
                    // This label, not the stored string, is what onOK receives.
                    String date = datePicker.getMonth() + 1 + "月" + datePicker.getDayOfMonth() + "日" + "    " + timePicker.getCurrentHour() + ":" + cs;
                    listener.onOK(date);
                }
                // Runs whether or not a listener is set.
                dismiss();
            }
        });
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        
		// 隐藏年份列
		if (datePicker!=null) {
			// Reaches into the DatePicker's spinner layout, whose first child's first child holds
			// the three NumberPickers. Their order follows the locale, so the year column is found
			// by its maximum value (2100 or more) rather than by position. Only the first match is
			// hidden, and the casts assume this nested layout.
			NumberPicker child1 = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0);
			NumberPicker child2 = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1);
			NumberPicker child3 = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2);
            int max1 = child1.getMaxValue();
            int max2 = child2.getMaxValue();
            int max3 = child3.getMaxValue();
            if (max1 >= 2100) {
            	child1.setVisibility(View.GONE);
			}else if (max2>=2100) {
				child2.setVisibility(View.GONE);
			}
			else if (max3>=2100) {
				child3.setVisibility(View.GONE);
			}
		}
        
        // For a drop-off with a pickup already chosen, the picker opens on the pickup date. The
        // empty change listener means edits are only read on OK.
        if (type==1&&CarRentalMgr.shareInstance().pickDatePicker!=null) {
        	datePicker.init(CarRentalMgr.shareInstance().pickDatePicker.getYear(), CarRentalMgr.shareInstance().pickDatePicker.getMonth(), CarRentalMgr.shareInstance().pickDatePicker.getDayOfMonth(), new OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
		}
        else {
        	// Calendar.add carries over month ends, so adding 7 days to the 28th of a 30-day month
        	// gives the 5th of the next month.
        	Calendar c = Calendar.getInstance();
        	c.add(Calendar.DAY_OF_MONTH, 7);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
            // HOUR is the 12-hour field (0 to 11), not HOUR_OF_DAY.
            hour = c.get(Calendar.HOUR);
            minute = c.get(Calendar.MINUTE);
            datePicker.init(year, month, day, new OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
		}

        // Midnight of the pickup date becomes the minimum, so a drop-off can never fall on a day
        // before the pickup.
        if (type==1&&CarRentalMgr.shareInstance().pickDatePicker!=null) {
			Calendar cal = Calendar.getInstance();
			cal.set(CarRentalMgr.shareInstance().pickDatePicker.getYear(), CarRentalMgr.shareInstance().pickDatePicker.getMonth(), CarRentalMgr.shareInstance().pickDatePicker.getDayOfMonth(), 0, 0, 0);
			long miniDate = cal.getTime().getTime();
			datePicker.setMinDate(miniDate);
		}
        else {
        	Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            // Calendar is lenient by default, so day + 1 past the month's end rolls over. For
            // example, the 31st gives day 32, which becomes the 1st of the next month.
            int day = cal.get(Calendar.DAY_OF_MONTH) + 1;
			cal.set(year, month, day, 0, 0, 0);
			long miniDate = cal.getTime().getTime();
			datePicker.setMinDate(miniDate);
		}

        timePicker = (TimePicker) findViewById(R.id.timePicker);
        // The picker shows 24-hour time, starts at the current hour of the day, and keeps its own
        // default minute.
        timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		
		
	}
	
	/**
	 * Receives the display label built on OK, not the string stored in CarRentalMgr.
	 */
	public interface OKListener {
        public void onOK(String date);
    }


}
