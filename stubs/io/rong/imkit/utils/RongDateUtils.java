// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.utils.RongDateUtils), which is not served:
// list times: the time today, "Yesterday", the weekday within a week, else the date.
package io.rong.imkit.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RongDateUtils {
    private RongDateUtils() {
    }

    public static String getConversationListFormatDate(long time, Context context) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayMs = 24L * 60 * 60 * 1000;
        Date date = new Date(time);
        if (time >= today.getTimeInMillis()) {
            String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
        if (time >= today.getTimeInMillis() - dayMs) {
            // This is a fixed English word here, while the kit takes its date wording from its
            // string resources.
            return "Yesterday";
        }
        if (time >= today.getTimeInMillis() - 6 * dayMs) {
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
    }
}
