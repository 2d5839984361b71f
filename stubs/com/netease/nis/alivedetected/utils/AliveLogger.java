// Stand-in for the NetEase face-liveness SDK's logger: writes to the Android log.
package com.netease.nis.alivedetected.utils;

import android.util.Log;

public final class AliveLogger {
    private static final String TAG = "AliveDetector";

    private AliveLogger() {
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
