/*
 * Fills a twelve-item wheel with either the numbers 1 to 12 or the default locale's short month
 * names, and maps month m to position m minus one in both directions. Switching the display mode
 * rebuilds the list and selects the stored month again.
 */
package com.evroren.common.libs.widget.wheel.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.evroren.common.libs.widget.wheel.WheelPicker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel of the months 1 to 12, shown as numbers or as short month names.
 */
public class WheelMonthPicker extends WheelPicker {

    private int selectedMonth;
    private boolean showByString;

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        updateMonths();
    }

    private void updateMonths() {
        List<Object> months = new ArrayList<>();
        // Index 0 is January, so month m reads names[m - 1]. Only the first twelve entries are
        // used.
        String[] names = new DateFormatSymbols().getShortMonths();
        for (int month = 1; month <= 12; month++) {
            months.add(showByString ? names[month - 1] : (Object) month);
        }
        // The position comes from selectedMonth, which only the constructor and setSelectedMonth
        // update.
        setData(months, selectedMonth - 1);
    }

    /** true shows month names ("Jan"), false numbers. */
    public void setShowMonthByString(boolean showByString) {
        this.showByString = showByString;
        updateMonths();
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int month) {
        // Out-of-range input is clamped: 0 becomes 1 and 13 becomes 12.
        selectedMonth = Math.max(1, Math.min(12, month));
        setSelectedItemPosition(selectedMonth - 1);
    }

    public int getCurrentMonth() {
        // Read from the wheel position, so it follows scrolling. getSelectedMonth instead returns
        // the last month set in code.
        return getCurrentItemPosition() + 1;
    }
}
