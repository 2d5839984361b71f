/*
 * Lists the days 1 to N of a stored year and month, where N is Calendar's actual maximum for that
 * month, and keeps the wheel position equal to the day minus one. Changing the year or month
 * rebuilds the list and carries the shown day over, clamped to the new length.
 */
package com.evroren.common.libs.widget.wheel.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.evroren.common.libs.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel of the days of one month of one year.
 */
public class WheelDayPicker extends WheelPicker {

    /**
     * month is 1-based. selectedDay is the day to select the next time the list is rebuilt.
     */
    private int year, month, selectedDay;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        updateDays();
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the fields of the current time, and day 1 exists in every month, so
        // getActualMaximum gives the month's true length: 29 for February of a leap year, 28
        // otherwise.
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> list = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            list.add(day);
        }
        // Clamped into 1..days: day 31 carried into a 30-day month becomes 30.
        selectedDay = Math.max(1, Math.min(days, selectedDay));
        setData(list, selectedDay - 1);
    }

    /** month is 1-based. The selected day is kept, or the month's last day when it is shorter. */
    public void setYearAndMonth(int year, int month) {
        // The day is read from the wheel position, not from the stored field, so a day the user
        // scrolled to is the one carried over.
        selectedDay = getCurrentDay();
        this.year = year;
        this.month = month;
        updateDays();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int day) {
        // Clamped to the current list length, so 31 in February selects 28 or 29.
        selectedDay = Math.max(1, Math.min(getData().size(), day));
        setSelectedItemPosition(selectedDay - 1);
    }

    public int getCurrentDay() {
        return getCurrentItemPosition() + 1;
    }
}
