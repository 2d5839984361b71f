/*
 * Reports whether the app may post notifications, as given by NotificationManagerCompat.
 */
package com.evroren.common.libs.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    /**
     * Is notification enabled
     */
    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Starts false, so a null context or any exception from the query reports notifications as
        // disabled.
        boolean result = false;
        try {
            result = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
