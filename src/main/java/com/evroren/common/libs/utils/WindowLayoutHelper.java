/*
 * Holds the static TopActivityProvider that AppUtils, ToastUtils and CustomToast ask for the
 * current activity, so setProvider must run before those are used. It also sizes an activity's
 * window from fractions of the screen.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowLayoutHelper {
    /**
     * Public shared value equal to MATCH_PARENT, which is -1.
     */
    public static int defaultValue = WindowManager.LayoutParams.MATCH_PARENT;
    /** Reset to -1 by ReSurePasswordActivity when it is left with back; nothing reads it. */
    public static int handleBackDrawable = -1;
    private static TopActivityProvider topActivityProvider;

    public static TopActivityProvider getProvider() {
        return topActivityProvider;
    }

    public static void setProvider(TopActivityProvider provider) {
        topActivityProvider = provider;
    }

    /**
     * Width and height are fractions of the screen. Exactly 1 means MATCH_PARENT, and a value in
     * (0, 1) scales the screen size, e.g. 0.8 × 1080 = 864 px. Anything else, including 0 or 1.5,
     * means WRAP_CONTENT.
     */
    public static void setWindowSize(Activity activity, float width, float height, int gravity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
       if(width > 0 && width <=1) {
           if(width == 1) {
               params.width = WindowManager.LayoutParams.MATCH_PARENT;
           } else {
               // Screen size comes from AppUtils, which measures through the provider's top
               // activity, not the activity passed in.
               params.width = (int) (AppUtils.getScreenWidth() * width);
           }
       } else {
           params.width = WindowManager.LayoutParams.WRAP_CONTENT;
       }

       if(height > 0 && height <= 1) {
           if(height == 1) {
               params.height = WindowManager.LayoutParams.MATCH_PARENT;
           } else {
               params.height = (int) (AppUtils.getScreenHeight() * height);
           }
       } else {
           params.height = WindowManager.LayoutParams.WRAP_CONTENT;
       }
       params.gravity = gravity;
       activity.getWindow().setAttributes(params);
    }

    public interface TopActivityProvider {
        Activity getTopActivity();
    }
}
