/*
 * Shows a scrolling list of consecutive years from yearStart to yearEnd inclusive, and starts on
 * today's calendar year clamped into that range. Every change to a bound rebuilds the whole list
 * through updateYears. The rebuild also re-clamps selectedYear and gives the wheel its position as
 * an offset from yearStart. getSelectedYear returns the last year set through this class, while
 * getCurrentYear reads whichever item the wheel now shows.
 */
package com.evroren.common.libs.widget.wheel.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.evroren.common.libs.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel of the years from yearStart to yearEnd, the current year selected at first.
 */
public class WheelYearPicker extends WheelPicker {

    private int yearStart = 1900;
    private int yearEnd = 2100;
    private int selectedYear;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        updateYears();
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        for (int year = yearStart; year <= yearEnd; year++) {
            years.add(year);
        }
        // Clamps before computing the position. With the default frame 1900 to 2100 and a selected
        // year of 2150, the selection becomes 2100.
        selectedYear = Math.max(yearStart, Math.min(yearEnd, selectedYear));
        // The position is the year's offset from yearStart, so 2100 in a frame starting at 1900 is
        // position 200.
        setData(years, selectedYear - yearStart);
    }

    /**
     * Both bounds are set before a single rebuild. If start is greater than end, the list is empty
     * and selectedYear becomes start.
     */
    public void setYearFrame(int start, int end) {
        yearStart = start;
        yearEnd = end;
        updateYears();
    }

    public int getYearStart() {
        return yearStart;
    }

    public void setYearStart(int start) {
        yearStart = start;
        updateYears();
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(int end) {
        yearEnd = end;
        updateYears();
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(int year) {
        selectedYear = Math.max(yearStart, Math.min(yearEnd, year));
        setSelectedItemPosition(selectedYear - yearStart);
    }

    public int getCurrentYear() {
        // Reads the wheel's data at its current position, so it follows user scrolling.
        // selectedYear changes only through setSelectedYear or a rebuild.
        return (Integer) getData().get(getCurrentItemPosition());
    }
}
