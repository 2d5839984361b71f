/*
 * Thin wrappers over android.util.Log, one at debug level and one at error level, passing tag and
 * message straight through.
 */
package com.evroren.common.libs.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Debug logs.
     */
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Error logs.
     */
    public static void logError(String module, String msg) {
        Log.e(module, msg);
    }
}
