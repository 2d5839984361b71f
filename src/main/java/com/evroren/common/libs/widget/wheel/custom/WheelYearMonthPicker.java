/*
 * Wraps a year wheel and a month wheel, taken from an inflated layout, as one year-and-month
 * control. Every selection on either wheel ends in onItemSelected, which passes the current year
 * and month to a single listener. Appearance setters write the same value to both wheels, and the
 * matching getters read it back. Calls that address one wheel's data, positions, width text or
 * item listeners throw UnsupportedOperationException. Day-related calls return 0 or null, or do
 * nothing.
 */
package com.evroren.common.libs.widget.wheel.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evroren.common.libs.R;
import com.evroren.common.libs.widget.wheel.WheelPicker;

import java.util.List;

/**
 * This combines a year wheel and a month wheel. Properties shared by both are set on both, and
 * read back only when the two agree.
 */
public class WheelYearMonthPicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    /**
     * Receives the year and the 1-based month whenever either wheel reports a selection.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(WheelYearMonthPicker picker, int year, int month);
    }

    /**
     * Assigned only in the constructor from the inflated layout. Every delegating method assumes
     * both are non-null.
     */
    private WheelYearPicker yearPicker;
    private WheelMonthPicker monthPicker;
    /**
     * Null until setOnDateSelectedListener is called. onItemSelected checks for null before using
     * it.
     */
    private OnDateSelectedListener dateListener;

    public WheelYearMonthPicker(Context context) {
        this(context, null);
    }

    public WheelYearMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold a WheelYearPicker and a WheelMonthPicker under these ids. A view of
        // another type fails the casts with ClassCastException, and a missing id leaves null and
        // fails at the listener calls.
        LayoutInflater.from(context).inflate(R.layout.sy_view_wheel_date_picker2, this);
        yearPicker = (WheelYearPicker) findViewById(R.id.wheel_date_picker_year);
        monthPicker = (WheelMonthPicker) findViewById(R.id.wheel_date_picker_month);
        // Both wheels report to this class, so one date callback covers changes on either wheel.
        yearPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);

        // This needs the year data to be filled already, because it reads the last year.
        updateMaximumWidthText();
        // Months have at most two digits, so "00" sizes the month wheel.
        monthPicker.setMaximumWidthText("00");
        // Numeric display is set explicitly, so the two-character width text matches the items
        // shown.
        monthPicker.setShowMonthByString(false);
    }

    /**
     * Runs only from the constructor, so the width text reflects the year list at that time. Later
     * calls to setYearFrame, setYearStart or setYearEnd do not redo it.
     */
    private void updateMaximumWidthText() {
        // Only the digit count of the last element matters here.
        List years = yearPicker.getData();
        // Reads the last year in the list. An empty year list throws here.
        String maxYear = String.valueOf(years.get(years.size() - 1));

        StringBuilder yearPlaceHolder = new StringBuilder();
        // One "0" per digit, so a four-digit last year gives "0000". The wheel is then sized for
        // the widest year.
        for (int i = 0; i < maxYear.length(); i++) {
            yearPlaceHolder.append("0");
        }
        yearPicker.setMaximumWidthText(yearPlaceHolder.toString());
    }

    public String getCurrentDate() {
        // The result is the year, a hyphen, then a two-digit month. The year is not padded, so a
        // three-digit year stays three digits.
        int year = yearPicker.getCurrentYear();
        int month = monthPicker.getCurrentMonth();
        StringBuilder currentDate = new StringBuilder();
        currentDate.append(year).append("-");
        // Single-digit months are zero-padded: month 3 becomes "03" and month 11 stays "11".
        if (month < 10) {
            currentDate.append("0");
        }
        currentDate.append(month);
        return currentDate.toString();
    }

    /**
     * Position, data, item-align, width-text and item-listener calls address a single wheel, so
     * the pair rejects them. Callers go through the year and month methods instead.
     */
    @Deprecated
    public int getCurrentItemPosition() {
        throw new UnsupportedOperationException("You can not get position of current item fromWheelDatePicker");
    }

    public int getCurrentMonth() {
        return monthPicker.getCurrentMonth();
    }

    public int getCurrentYear() {
        return yearPicker.getCurrentYear();
    }

    public int getCurtainColor() {
        // Shared-property getters throw unless both wheels hold the same value. The matching
        // setters below write both wheels so the values stay equal.
        if (yearPicker.getCurtainColor() != monthPicker.getCurtainColor()) {
            throw new RuntimeException("Can not get curtain color correctly from WheelDatePicker!");
        }

        return yearPicker.getCurtainColor();
    }

    @Deprecated
    public List getData() {
        throw new UnsupportedOperationException("You can not get data source from WheelDatePicker");
    }

    public int getIndicatorColor() {
        if (yearPicker.getIndicatorColor() != monthPicker.getIndicatorColor()) {
            throw new RuntimeException("Can not get indicator color correctly from WheelDatePicker!");
        }

        return yearPicker.getIndicatorColor();
    }

    public int getIndicatorSize() {
        if (yearPicker.getIndicatorSize() != monthPicker.getIndicatorSize()) {
            throw new RuntimeException("Can not get indicator size correctly from WheelDatePicker!");
        }

        return yearPicker.getIndicatorSize();
    }

    @Deprecated
    public int getItemAlign() {
        throw new UnsupportedOperationException("You can not get item align from WheelDatePicker");
    }

    /**
     * There is no day wheel, so day alignment always reads 0 and setItemAlignDay does nothing.
     */
    public int getItemAlignDay() {
        return 0;
    }

    /**
     * Alignment is kept per wheel, so year and month have their own getters and setters with no
     * agreement check.
     */
    public int getItemAlignMonth() {
        return monthPicker.getItemAlign();
    }

    public int getItemAlignYear() {
        return yearPicker.getItemAlign();
    }

    public int getItemSpace() {
        if (yearPicker.getItemSpace() != monthPicker.getItemSpace()) {
            throw new RuntimeException("Can not get item space correctly from WheelDatePicker!");
        }

        return yearPicker.getItemSpace();
    }

    public int getItemTextColor() {
        if (yearPicker.getItemTextColor() != monthPicker.getItemTextColor()) {
            throw new RuntimeException("Can not get color of item text correctly fromWheelDatePicker!");
        }

        return yearPicker.getItemTextColor();
    }

    public int getItemTextSize() {
        if (yearPicker.getItemTextSize() != monthPicker.getItemTextSize()) {
            throw new RuntimeException("Can not get size of item text correctly fromWheelDatePicker!");
        }

        return yearPicker.getItemTextSize();
    }

    @Deprecated
    public String getMaximumWidthText() {
        throw new UnsupportedOperationException("You can not get maximum width text fromWheelDatePicker");
    }

    @Deprecated
    public int getMaximumWidthTextPosition() {
        throw new UnsupportedOperationException("You can not get maximum width text positionfrom WheelDatePicker");
    }

    @Deprecated
    public int getSelectedItemPosition() {
        throw new UnsupportedOperationException("You can not get position of selected item fromWheelDatePicker");
    }

    public int getSelectedItemTextColor() {
        if (yearPicker.getSelectedItemTextColor() != monthPicker.getSelectedItemTextColor()) {
            throw new RuntimeException("Can not get color of selected item text correctly fromWheelDatePicker!");
        }

        return yearPicker.getSelectedItemTextColor();
    }

    /**
     * Returns the month last set through setSelectedMonth. After the user scrolls, this can differ
     * from getCurrentMonth, which reads the wheel position.
     */
    public int getSelectedMonth() {
        return monthPicker.getSelectedMonth();
    }

    public int getSelectedYear() {
        return yearPicker.getSelectedYear();
    }

    public Typeface getTypeface() {
        // Typefaces are compared with equals, unlike the int properties, which use !=.
        if (!yearPicker.getTypeface().equals(monthPicker.getTypeface())) {
            throw new RuntimeException("Can not get typeface correctly from WheelDatePicker!");
        }

        return yearPicker.getTypeface();
    }

    public int getVisibleItemCount() {
        if (yearPicker.getVisibleItemCount() != monthPicker.getVisibleItemCount()) {
            // Here a mismatch throws ArithmeticException instead of RuntimeException.
            throw new ArithmeticException("Can not get visible item count correctly fromWheelDatePicker!");
        }

        return yearPicker.getVisibleItemCount();
    }

    public WheelDayPicker getWheelDayPicker() {
        // There is no day wheel, so this always returns null.
        return null;
    }

    /**
     * Returns the inner wheel itself, which gives access to settings this class does not forward,
     * such as setShowMonthByString.
     */
    public WheelMonthPicker getWheelMonthPicker() {
        return monthPicker;
    }

    public WheelYearPicker getWheelYearPicker() {
        return yearPicker;
    }

    public int getYearEnd() {
        return yearPicker.getYearEnd();
    }

    public int getYearStart() {
        return yearPicker.getYearStart();
    }

    public boolean hasAtmospheric() {
        // The has and is flags are true only when both wheels have the setting.
        return yearPicker.hasAtmospheric() && monthPicker.hasAtmospheric();
    }

    public boolean hasCurtain() {
        return yearPicker.hasCurtain() && monthPicker.hasCurtain();
    }

    public boolean hasIndicator() {
        return yearPicker.hasIndicator() && monthPicker.hasIndicator();
    }

    @Deprecated
    public boolean hasSameWidth() {
        throw new UnsupportedOperationException("You don't need to set same width forWheelDatePicker");
    }

    public boolean isCurved() {
        return yearPicker.isCurved() && monthPicker.isCurved();
    }

    public boolean isCyclic() {
        return yearPicker.isCyclic() && monthPicker.isCyclic();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Without a listener, selections go unreported. Setting a listener later does not replay
        // the last change.
        if (dateListener != null) {
            // The callback reports the current year and month of both wheels, whichever wheel
            // moved.
            dateListener.onDateSelected(this, yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
        }
    }

    public void setAtmospheric(boolean hasAtmospheric) {
        // Both wheels get the same value, which keeps the combined getters from throwing.
        yearPicker.setAtmospheric(hasAtmospheric);
        monthPicker.setAtmospheric(hasAtmospheric);
    }

    public void setCurtain(boolean hasCurtain) {
        yearPicker.setCurtain(hasCurtain);
        monthPicker.setCurtain(hasCurtain);

    }

    public void setCurtainColor(int curtainColor) {
        yearPicker.setCurtainColor(curtainColor);
        monthPicker.setCurtainColor(curtainColor);
    }

    public void setCurved(boolean isCurved) {
        yearPicker.setCurved(isCurved);
        monthPicker.setCurved(isCurved);
    }

    public void setCyclic(boolean isCyclic) {
        yearPicker.setCyclic(isCyclic);
        monthPicker.setCyclic(isCyclic);
    }

    @Deprecated
    public void setData(List data) {
        throw new UnsupportedOperationException("You don't need to set data source forWheelDatePicker");
    }

    public void setData(List data, int selectedItemPosition) {
        throw new UnsupportedOperationException("You don't need to set data source forWheelDatePicker");
    }

    /**
     * Debug is written to both wheels like the appearance settings, but has no combined getter.
     */
    public void setDebug(boolean isDebug) {
        yearPicker.setDebug(isDebug);
        monthPicker.setDebug(isDebug);
    }

    public void setIndicator(boolean hasIndicator) {
        yearPicker.setIndicator(hasIndicator);
        monthPicker.setIndicator(hasIndicator);
    }

    public void setIndicatorColor(int indicatorColor) {
        yearPicker.setIndicatorColor(indicatorColor);
        monthPicker.setIndicatorColor(indicatorColor);
    }

    public void setIndicatorSize(int indicatorSize) {
        yearPicker.setIndicatorSize(indicatorSize);
        monthPicker.setIndicatorSize(indicatorSize);
    }

    @Deprecated
    public void setItemAlign(int align) {
        throw new UnsupportedOperationException("You don't need to set item align forWheelDatePicker");
    }

    public void setItemAlignDay(int align) {

    }

    public void setItemAlignMonth(int align) {
        monthPicker.setItemAlign(align);
    }

    public void setItemAlignYear(int align) {
        yearPicker.setItemAlign(align);
    }

    public void setItemSpace(int itemSpace) {
        yearPicker.setItemSpace(itemSpace);
        monthPicker.setItemSpace(itemSpace);
    }

    public void setItemTextColor(int itemTextColor) {
        yearPicker.setItemTextColor(itemTextColor);
        monthPicker.setItemTextColor(itemTextColor);
    }

    public void setItemTextSize(int itemTextSize) {
        yearPicker.setItemTextSize(itemTextSize);
        monthPicker.setItemTextSize(itemTextSize);
    }

    @Deprecated
    public void setMaximumWidthText(String text) {
        throw new UnsupportedOperationException("You don't need to set maximum width text forWheelDatePicker");
    }

    @Deprecated
    public void setMaximumWidthTextPosition(int position) {
        throw new UnsupportedOperationException("You don't need to set maximum width textposition for WheelDatePicker");
    }

    /**
     * Only this overload stores a listener, typed with this class's year-and-month interface.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener loadTimeListener) {
        this.dateListener = loadTimeListener;
    }

    public void setOnDateSelectedListener(WheelDatePicker.OnDateSelectedListener loadTimeListener) {
    }

    @Deprecated
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        throw new UnsupportedOperationException("You can not set OnItemSelectedListener forWheelDatePicker");
    }

    @Deprecated
    public void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener listener) {
        throw new UnsupportedOperationException("WheelDatePicker unsupport setOnWheelChangeListener");
    }

    @Deprecated
    public void setSameWidth(boolean hasSameWidth) {
        throw new UnsupportedOperationException("You don't need to set same width forWheelDatePicker");
    }

    @Deprecated
    public void setSelectedItemPosition(int position) {
        throw new UnsupportedOperationException("You can not set position of selected item forWheelDatePicker");
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        yearPicker.setSelectedItemTextColor(selectedItemTextColor);
        monthPicker.setSelectedItemTextColor(selectedItemTextColor);
    }

    /**
     * The month wheel clamps the value into 1..12.
     */
    public void setSelectedMonth(int selectedMonth) {
        monthPicker.setSelectedMonth(selectedMonth);
    }

    /**
     * Only the month is applied.
     */
    public void setSelectedMonth(int selectedMonth, int selectedDay) {
        monthPicker.setSelectedMonth(selectedMonth);
    }

    /**
     * Only the year wheel moves; the month wheel keeps its position.
     */
    public void setSelectedYear(int selectedYear) {
        yearPicker.setSelectedYear(selectedYear);
    }

    public void setTypeface(Typeface font) {
        yearPicker.setTypeface(font);
        monthPicker.setTypeface(font);
    }

    public void setUnitText(int yearId, String monthStr) {
        throw new UnsupportedOperationException("You don't need to set unit");
    }

    /**
     * Unit labels are not supported on the pair; both overloads throw.
     */
    public void setUnitText(String unitText) {
        throw new UnsupportedOperationException("You don't need to set unit");
    }

    public void setVisibleItemCount(int count) {
        yearPicker.setVisibleItemCount(count);
        monthPicker.setVisibleItemCount(count);
    }

    public void setYearAndMonth(int currentYear, int currentMonth) {
        // The year is set before the month.
        yearPicker.setSelectedYear(currentYear);
        // The month wheel clamps this value into 1..12 on its own, whatever year was set.
        monthPicker.setSelectedMonth(currentMonth);
    }

    public void setYearEnd(int yearEnd) {
        yearPicker.setYearEnd(yearEnd);
    }

    /**
     * Only the year wheel's range changes; the month wheel is not touched.
     */
    public void setYearFrame(int yearStart, int yearEnd) {
        yearPicker.setYearFrame(yearStart, yearEnd);
    }

    public void setYearStart(int yearStart) {
        yearPicker.setYearStart(yearStart);
    }

}
