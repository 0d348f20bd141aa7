/*
 * Centered picker for a date and time that returns them as one formatted string. initView wires OK
 * and Cancel and hides the DatePicker's year spinner. It also sets the date to tomorrow, with the
 * start of tomorrow as the earliest choice, and puts the TimePicker in 24-hour mode at the current
 * hour. setCancelable(false) stops the back key from cancelling it, so OK and Cancel close it.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gf.rruu.R;

import java.util.Calendar;

public class TransferDateTimeDialog extends BaseDialog {
    private static int default_width = -1;
    private static int default_height = -2;

    /**
     * Read at click time; when it is null, OK only dismisses.
     */
    public OKListener listener;

    private DatePicker datePicker;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private TimePicker timePicker;

    public interface OKListener
    {
        public void onOK(String value);
    }

    public TransferDateTimeDialog(Context context) {
        super(context, default_width, default_height, R.layout.dialog_transfer_datetime, R.style.DialogStyle2, Gravity.CENTER);
        setCancelable(false);
        initView();
    }

    private void initView() {
        TextView tvOK = (TextView) this.findViewById(R.id.tvOK);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    // DatePicker months are zero-based, so 1 is added. Each part is zero-padded to
                    // two digits, and two spaces separate date and time. For example, month index
                    // 8, day 5, hour 7 and minute 3 give "-09-05  07:03" after the year.
                    String value = datePicker.getYear() + "-"
                        + String.format("%02d", datePicker.getMonth() + 1)
                        + "-"
                        + String.format("%02d", datePicker.getDayOfMonth())
                        + "  " + String.format("%02d",timePicker.getCurrentHour())
                        + ":" + String.format("%02d",timePicker.getCurrentMinute());
                    listener.onOK(value);
                }

                dismiss();
            }
        });

        TextView tvCancel = (TextView) this.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 隐藏最大值不小于2100的那一列（年份）
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        if (datePicker!=null) {
            // Reaches into the DatePicker's internal layout, treating the first child's first
            // child as the holder of the three NumberPicker spinners. Each spinner is tested
            // because their order follows the device's date format.
            NumberPicker one = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0);
            NumberPicker two = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1);
            NumberPicker three = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2);
            int max_one = one.getMaxValue();
            int max_two = two.getMaxValue();
            int max_three = three.getMaxValue();

            // Only the first spinner whose maximum reaches 2100 is hidden; the else-if chain stops
            // there.
            if(max_one >= 2100)
            {
                one.setVisibility(View.GONE);
            }
            else if(max_two >= 2100)
            {
                two.setVisibility(View.GONE);
            }
            else if(max_three >= 2100)
            {
                three.setVisibility(View.GONE);
            }
        }

        Calendar c = Calendar.getInstance();
        // Adding one day through Calendar rolls the month and year over, so the initial date is
        // tomorrow.
        c.add(Calendar.DAY_OF_MONTH, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR);
        minute = c.get(Calendar.MINUTE);
        // The change listener is empty; the chosen values are read from the picker only when OK is
        // tapped.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) {

            }
        });

        // 设置日历控件的起始值
        Calendar cal = Calendar.getInstance();
        // The lenient Calendar normalises day plus one, so day 31 of a 31-day month becomes day 1
        // of the next. Hour, minute and second are zeroed so the minimum is the start of tomorrow.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        long startTime = cal.getTime().getTime();
        datePicker.setMinDate(startTime); // 设置日历控件开始的时间

        timePicker = (TimePicker) this.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY gives 0 to 23 to match the 24-hour view. The minute keeps the picker's own
        // default.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }
}
