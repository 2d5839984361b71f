/*
 * Provides static error, info and warn logging to Android Log, each method returning at once
 * unless the package-visible debug flag is true. The untagged variants use the
 * HttpProxyCacheDebuger tag, and null or empty content is never logged.
 */
package video.proxy;

import android.text.TextUtils;
import android.util.Log;

public class ProxyLogger {

    static boolean debug = true;

    public static void error(String content) {
        if (!debug) return;

        if (!TextUtils.isEmpty(content)) {
            Log.e("HttpProxyCacheDebuger", content);
        }
    }

    public static void errorWithTrace(String content, Exception e) {
        if (!debug) return;

        if (!TextUtils.isEmpty(content)) {
            Log.e("HttpProxyCacheDebuger", content);
        }
        // The stack trace is printed even when content is empty, but still only while debug is
        // true.
        e.printStackTrace();
    }

    public static void errorWithTag(String tag, String content) {
        if (!debug) return;

        if (!TextUtils.isEmpty(content)) {
            Log.e(tag, content);
        }
    }

    public static void info(String content) {
        infoWithTag("HttpProxyCacheDebuger", content);
    }

    public static void infoWithTag(String tag, String content) {
        if (!debug) return;

        if (content != null && !TextUtils.isEmpty(content)) {
            Log.i(tag, content);
        }
    }


    public static void warn(String content) {
        warnWithTag("HttpProxyCacheDebuger", content);
    }

    public static void warnWithTag(String tag, String content) {
        if (!debug) return;

        if (content != null && !TextUtils.isEmpty(content)) {
            Log.w(tag, content);
        }
    }

}
