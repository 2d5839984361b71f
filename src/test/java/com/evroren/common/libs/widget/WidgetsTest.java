/*
 * Robolectric tests for the date wheels behind the wallet and payroll pickers. One test checks
 * that the day wheel resizes to each month, including leap Februaries, and clamps or keeps the
 * picked day. The other drives the payroll period dialog by clicks and reads the label and range
 * its listener receives.
 */
package com.evroren.common.libs.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.evroren.common.libs.widget.wheel.custom.WheelYearMonthPicker;
import com.evroren.common.libs.widget.wheel.custom.WheelDatePicker;
import com.evroren.texting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /** The wallet's date range rests on it: the day wheel holds the month's days and keeps a picked day that still fits. */
    @Test
    public void dayWheelFollowsTheMonthAndYear() {
        WheelDatePicker picker = new WheelDatePicker(RuntimeEnvironment.getApplication());
        picker.setYearFrame(2020, 2030);
        picker.setYearAndMonth(2024, 1);
        picker.setSelectedDay(31);
        assertEquals(31, picker.getWheelDayPicker().getData().size());
        assertEquals(31, picker.getCurrentDay());

        picker.setYearAndMonth(2024, 2);
        // 2024 is a leap year, so February has 29 days and the picked 31 is clamped to the last
        // day, 29.
        assertEquals(29, picker.getWheelDayPicker().getData().size());
        assertEquals(29, picker.getCurrentDay());

        picker.setYearAndMonth(2023, 2);
        assertEquals(28, picker.getWheelDayPicker().getData().size());
        assertEquals(2023, picker.getCurrentYear());
        assertEquals(2, picker.getCurrentMonth());

        // Positions count from zero, so position 14 is day 15; March also has a day 15, so the
        // pick stays.
        picker.getWheelDayPicker().setSelectedItemPosition(14);
        picker.setYearAndMonth(2023, 3);
        assertEquals(15, picker.getCurrentDay());
    }

    /** The payroll list's period: a picked month spans its first to last day; "last 30 days" ends today. */
    @Test
    public void payrollPeriodDialogGivesTheChosenRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> range = new AtomicReference<>();
        AppDialogs.DateRangeListener listener = new AppDialogs.DateRangeListener() {
            @Override
            public void onDateRangeSelected(String label, String start, String end) {
                range.set(label + " " + start + " " + end);
            }
        };
        AlertDialog dialog = AppDialogs.showPayrollSelectDayDialog(activity, listener);
        WheelYearMonthPicker wheel = dialog.findViewById(R.id.wheel_date_day);
        // 2028 is a leap year, so the expected end is February 29. The label reads month/year, the
        // month in both dates is not zero-padded, and the start day appears as 01.
        wheel.setSelectedYear(2028);
        wheel.setSelectedMonth(2);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("2/2028 2028-2-01 2028-2-29", range.get());

        dialog = AppDialogs.showPayrollSelectDayDialog(activity, listener);
        // tv_day switches the dialog to the last-30-days choice before confirming.
        dialog.findViewById(R.id.tv_day).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. The expected end uses unpadded month and
        // day numbers.
        String end = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
        assertTrue(range.get(), range.get().startsWith("last 30 days ") && range.get().endsWith(" " + end));
    }
}
