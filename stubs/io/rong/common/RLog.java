// Stand-in for the IM cloud SDK's logger (io.rong.common.RLog), which is not served.
package io.rong.common;

import android.util.Log;

public final class RLog {
    private RLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
