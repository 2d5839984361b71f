/*
 * Builds Calendar values relative to now and turns timestamps into date text through
 * DateFormatter. toMillis first normalises every timestamp to milliseconds. format then hands
 * DateFormatter milliseconds, while formatDate and formatTime divide back down to seconds.
 */
package utils;

import com.evroren.common.libs.utils.DateFormatter;

import java.util.Calendar;

/** Calendar days and date texts. Timestamps under 10^10 are taken as seconds, larger ones as milliseconds. */
public class DateFormatUtils {

    /** Now. */
    public static Calendar today() {
        return Calendar.getInstance();
    }

    /** The day the given number of days before today, at the start of that day when startOfDay is set. */
    public static Calendar daysAgo(int days, boolean startOfDay) {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year boundaries: 5 days before March 2 gives February 26 in a
        // leap year and February 25 otherwise. A negative count moves forward.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        if (startOfDay) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    public static Calendar daysBefore(int days, boolean startOfDay) {
        return daysAgo(days, startOfDay);
    }

    /** The number of days in a month, month counted from 1. */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets leftover time fields, and month - 1 maps to Calendar's zero-based months:
        // (2024, 2) gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** yyyy/MM/dd HH:mm:ss */
    public static String format(long timestamp) {
        return DateFormatter.formatDateTime(toMillis(timestamp));
    }

    /** dd/MM/yyyy */
    public static String formatDate(long timestamp) {
        return DateFormatter.formatDate(toMillis(timestamp) / 1000);
    }

    /** dd/MM/yyyy HH:mm:ss */
    public static String formatTime(long timestamp) {
        return DateFormatter.formatDateTimeWithSeconds(toMillis(timestamp) / 1000);
    }

    /** dd/MM/yyyy */
    public static String formatTimestamp(long timestamp) {
        return formatDate(timestamp);
    }

    private static long toMillis(long timestamp) {
        // 1_700_000_000 is below 10^10, so it is taken as seconds and becomes 1_700_000_000_000
        // ms.
        return timestamp < 10_000_000_000L ? timestamp * 1000 : timestamp;
    }
}
