/*
 * Shows plain system toasts on the current top activity from WindowLayoutHelper, choosing short or
 * long display from the message length.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;


public class ToastUtils {

    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // -1: 根据消息长度选择时长
        showToastWithDuration(message, -1);
    }

    private static void showToastWithDuration(String message, int duration) {
        try {
            Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
            if (null == activity || activity.isDestroyed()) {
                return;
            }

            if(duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
                Toast.makeText(activity, message, duration).show();
            } else if(message.length() > 60) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {

        }
    }
}
