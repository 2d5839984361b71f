/*
 * Builds a horizontal date picker from year, month and day wheels, and keeps the day wheel's list
 * in step with the other two. The picker is the item listener of all three wheels. A year or month
 * change refits the day list before the date is built, so the day is read against the new month.
 * Setters that move the year or month call the day wheel's setYearAndMonth for the same reason.
 */
package com.evroren.common.libs.widget.wheel.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evroren.common.libs.widget.wheel.WheelPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels side by side. The day wheel follows the year and month, and every
 * change reports the date of the three wheels.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelYearPicker yearPicker;
    private final WheelMonthPicker monthPicker;
    private final WheelDayPicker dayPicker;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = new WheelYearPicker(context);
        monthPicker = new WheelMonthPicker(context);
        dayPicker = new WheelDayPicker(context);
        for (WheelPicker picker : new WheelPicker[]{yearPicker, monthPicker, dayPicker}) {
            // Width 0 with weight 1 splits the row into three equal columns, whatever each wheel's
            // content width.
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            picker.setOnItemSelectedListener(this);
        }
        // The year and month wheels start on their own initial values, so the day list is fitted
        // to them once here.
        dayPicker.setYearAndMonth(yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Moving the day cannot change the month's length, so only year or month moves refit the
        // day list. That refit keeps the shown day when it still fits.
        if (picker != dayPicker) {
            dayPicker.setYearAndMonth(yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
        }
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the time fields, so the Date is midnight of the chosen day instead of
            // carrying the current time. The month is shifted to Calendar's 0-based form: month 3
            // (March) becomes 2.
            c.clear();
            c.set(getCurrentYear(), getCurrentMonth() - 1, getCurrentDay());
            listener.onDateSelected(this, c.getTime());
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setYearFrame(int yearStart, int yearEnd) {
        yearPicker.setYearFrame(yearStart, yearEnd);
        // The day list is refitted to whichever year the wheel shows after the range change.
        dayPicker.setYearAndMonth(yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
    }

    /** month is 1-based. */
    public void setYearAndMonth(int year, int month) {
        // Year and month are applied first and then read back from the wheels. The day list
        // therefore follows the wheels' actual positions, such as a month clamped to 12, rather
        // than the raw arguments.
        yearPicker.setSelectedYear(year);
        monthPicker.setSelectedMonth(month);
        dayPicker.setYearAndMonth(yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
    }

    public void setSelectedDay(int day) {
        dayPicker.setSelectedDay(day);
    }

    public int getCurrentYear() {
        return yearPicker.getCurrentYear();
    }

    public int getCurrentMonth() {
        return monthPicker.getCurrentMonth();
    }

    public int getCurrentDay() {
        return dayPicker.getCurrentDay();
    }

    public WheelYearPicker getWheelYearPicker() {
        return yearPicker;
    }

    public WheelMonthPicker getWheelMonthPicker() {
        return monthPicker;
    }

    public WheelDayPicker getWheelDayPicker() {
        return dayPicker;
    }
}
