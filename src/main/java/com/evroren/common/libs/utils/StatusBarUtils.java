/*
 * Static status-bar helpers. Two of them switch icon appearance through
 * WindowInsetsControllerCompat; setupStatusBar paints the bar black and then selects light icons;
 * getStatusBarHeight reads the platform's own dimension.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    /** Dark status-bar icons, for light pages. */
    public static void setLightMode(Activity activity) {
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightStatusBars(true);
    }

    /** Light status-bar icons, for dark pages. */
    public static void setDarkMode(Activity activity) {
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightStatusBars(false);
    }

    /** A black status bar with light icons (the crop screen draws its own dark toolbar below it). */
    public static void setupStatusBar(Activity activity) {
        // The window colour and the icon appearance are separate settings, so both calls are
        // needed to keep light icons readable on black.
        activity.getWindow().setStatusBarColor(Color.BLACK);
        setDarkMode(activity);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name. An id of 0 means it was not
        // found, and the method then returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
