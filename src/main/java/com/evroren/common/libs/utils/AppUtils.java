/*
 * Static helpers for app metadata, process name, resources, screen metrics, fonts, proxy detection
 * and opening the app's settings page. The colour, dimension, screen-size and status-bar helpers
 * take no Context; they read the activity from WindowLayoutHelper's TopActivityProvider instead.
 * They therefore need setProvider to have been called and a top activity to exist, or they throw
 * NullPointerException.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import java.util.List;

public class AppUtils {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets openAppSettings start this intent from a non-Activity context
     * such as the application context.
     */
    private static Intent createAppDetailsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:<name>" URI selects which app's details screen opens.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    // 获取包名
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(context), 0);
            // Prefixes a "V", so version name 1.2.3 yields "V1.2.3"; on lookup failure the stack
            // trace is printed and "" is returned.
            versionName = "V" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @ColorInt
    public static int getColor2(@ColorRes int resId) {
        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        return activity.getResources().getColor(resId);
    }

    // 获取进程名
    public static String getProcessName(Context context) {
        // Matches this process's pid against the running process list; returns "" when the list is
        // null, no entry matches, or the query throws SecurityException.
        int pid = Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RunningAppProcessInfo> running = manager.getRunningAppProcesses();
            if (running != null) {
                for (ActivityManager.RunningAppProcessInfo process : manager
                        .getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (SecurityException ex) {
        }

        return processName;
    }

    public static int getDimensionOffset(@DimenRes int id) {
        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        return activity.getResources().getDimensionPixelOffset(id);
    }

    // 获取路径
    public static String getFilePathFromUri(Uri uri, ContentResolver cr) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Expects the query to return a cursor with at least one row exposing the DATA column;
        // getColumnIndex gives -1 when the column is absent.
        Cursor cursor = cr.query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        String imgPath = cursor.getString(column_index);
        cursor.close();

        return imgPath;
    }

    // 屏幕高度
    public static int getScreenHeight() {
        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        int pxValue = 0;
        WindowManager wm = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
        // From Android 11 (API 30) the height comes from the current window bounds; earlier
        // versions read the default display's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = wm.getCurrentWindowMetrics();
            pxValue = currentWindowMetrics.getBounds().height();
        } else {
            Display display = wm.getDefaultDisplay();
            pxValue = display.getHeight();
        }
        return pxValue;
    }

    // 屏幕宽度
    public static int getScreenWidth() {
        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        int pxValue = 0;
        WindowManager wm = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
        // Mirrors getScreenHeight, taking the width from the same source for each API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = wm.getCurrentWindowMetrics();
            pxValue = currentWindowMetrics.getBounds().width();
        } else {
            Display display = wm.getDefaultDisplay();
            pxValue = display.getWidth();
        }

        return pxValue;
    }

    public static int getStatusBarHeight() {
        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        return StatusBarUtils.getStatusBarHeight(activity);
    }

    public static Typeface getBoldItalicTypeface(Context context) {
        // Builds a new Typeface from the asset on every call rather than reusing one.
        return Typeface.createFromAsset(context.getAssets(), "fonts/interboldltalic.ttf");
    }

    /** Runtime permissions are asked from Android 6 (API 23) on. */
    public static boolean isPermissionCheckRequired(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isActivityValid(Activity activity) {
        // True only for a non-null activity that is neither destroyed nor finishing.
        return !(activity == null || activity.isDestroyed()
                || activity.isFinishing());
    }

    /**
     * 检查是否设置了Http代理。
     */
    public static boolean isProxyEnabled(Context context) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPortStr = System.getProperty("http.proxyPort");
        int proxyPort = Integer.parseInt(proxyPortStr != null ? proxyPortStr : "-1");

        return !TextUtils.isEmpty(proxyHost) && proxyPort != -1;
    }

    /**
     * 跳转到app的权限设置页面
     */
    public static void openAppSettings(Context context) {
        context.startActivity(createAppDetailsIntent(context));
    }
}
