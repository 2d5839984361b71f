// Stand-in for the GSY video player's helpers: milliseconds as m:ss or h:mm:ss.
package com.shuyu.gsyvideoplayer.utils;

import java.util.Locale;

public class CommonUtil {
    private CommonUtil() {
    }

    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Fixed to Locale.US here; the library formats with the default locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
