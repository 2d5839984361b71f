/*
 * Formats Unix timestamps into display strings in the default time zone. formatDateTime takes
 * milliseconds, formatDate and formatDateTimeWithSeconds take seconds, and formatShortDate accepts
 * either.
 */
package com.evroren.common.libs.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

    public static String formatDateTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }

    public static String formatDate(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date(timeStamp * 1000));
    }

    public static String formatDateTimeWithSeconds(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(new Date(timestamp * 1000));
    }

    public static String formatShortDate(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }

        // Values under 10^10 are taken as seconds, so 1700000000 becomes 1700000000000 ms;
        // millisecond values for recent dates already exceed 10^10.
        if (timestamp / Math.pow(10, 10) < 1) {  // 秒级时间戳转为毫秒
            timestamp *= 1000;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        String dateStr = sdf.format(new Date(timestamp));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        // Takes the time part after the space and appends the English month and the day, e.g.
        // "14:05,Mar 7"; Calendar months start at 0, matching the array index.
        return dateStr.split(" ")[1]+ "," + months[month]+ " "+ day;
    }
}
