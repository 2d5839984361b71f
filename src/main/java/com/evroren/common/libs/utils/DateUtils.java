/*
 * Parses "yyyy-MM-dd" dates, formats Unix timestamps, compares calendar days and renders
 * durations. Every isSameDay helper ends in isSameDayAsDates, which compares year and day-of-year
 * in GMT+8 whatever the device time zone.
 */
package com.evroren.common.libs.utils;

import android.text.TextUtils;

import com.evroren.common.libs.custom.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    // 解析字符串日期
    public static Date parseDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            // Gives midnight in the device time zone, or leaves the result null when the text does
            // not match "yyyy-MM-dd".
            date = format.parse(dateString);
        } catch(ParseException e) {

        }

        return date;
    }

    public static String formatDateSeconds(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(timestamp * 1000));
    }

    public static String formatDateMillis(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(timestamp));
    }

    public static String getCurrentTimestamp() {
        // Returns AppState.pushToken whenever it is non-empty; only when it is empty does it
        // return the current Unix time in seconds, e.g. "1700000000".
        if(AppState.pushToken.isEmpty()) {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } else {
            return AppState.pushToken;
        }
    }

    public static String formatDateTimeMinutes(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(new Date(timestamp * 1000));
    }

    public static boolean isSameDayAsTimestamp(String dateString, long timestamp) {
        // An empty string or a zero timestamp gives false; the timestamp is read as milliseconds.
        if(TextUtils.isEmpty(dateString) || timestamp == 0) {
            return false;
        }

        Date date1 = parseDate(dateString);
        Date date2 = new Date(timestamp);

        return isSameDayAsDates(date1, date2);
    }

    public static boolean isSameDayAsString(String dateString1, String dateString2) {
        if(TextUtils.isEmpty(dateString1) || TextUtils.isEmpty(dateString2)) {
            return false;
        }

        Date date1 = parseDate(dateString1);
        Date date2 = parseDate(dateString2);

        return isSameDayAsDates(date1, date2);
    }

    /**
     * Both dates must be non-null, since each goes to Calendar.setTime.
     */
    public static boolean isSameDayAsDates(Date date1, Date date2) {
        // Example: 2023-12-31 23:30 UTC is 2024-01-01 07:30 in GMT+8, so it matches a date on 1
        // January, not 31 December.
        Calendar subCalender = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Calendar curCalender = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        subCalender.setTime(date1);
        curCalender.setTime(date2);

        boolean isSameYear = subCalender.get(Calendar.YEAR) == curCalender.get(Calendar.YEAR);
        boolean isSameDayInYear = subCalender.get(Calendar.DAY_OF_YEAR) == curCalender.get(Calendar.DAY_OF_YEAR);
        if(isSameYear && isSameDayInYear) {
            return true;
        }

        return false;
    }

    public static String formatDuration(Long mss) {
        StringBuffer stringBuffer = new StringBuffer();

        if(mss == null || mss < 0) {
            return "00:00";
        }

        // Input is whole seconds: 3725 gives 1 h, 2 min, 5 s and renders "01:02:05", while 125
        // renders "02:05" because the hour field appears only when above zero.
        long hours = mss / (60 * 60);
        long minutes = (mss % (60 * 60)) / 60;
        long seconds = mss % 60;

        return stringBuffer
                .append(hours > 0 ? (hours < 10 ? "0" + hours : hours) + ":" : "")
                .append(minutes < 10 ? "0" + minutes : minutes)
                .append(":")
                .append(seconds < 10 ? "0" + seconds : seconds)
                .toString();
    }
}
