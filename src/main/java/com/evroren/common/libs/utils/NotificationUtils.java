package com.evroren.common.libs.utils;

import android.content.Context;

import androidx.core.app.h0_2;

public class NotificationUtils {
    /**
     * Is notification enabled
     */
    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            result = h0_2.d(context).a();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
