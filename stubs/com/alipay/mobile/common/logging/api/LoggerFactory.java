// Stand-in for the mobile PaaS logging API (not served here): only what
// app.security.SecurityManager calls. Lines go to android.util.Log.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.util.Log;

import env.EnvUtil;

/**
 * Trace calls only forward to android.util.Log at the matching level.
 */
public class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static class TraceLogger {
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        public void warn(String tag, String message) {
            Log.w(tag, message);
        }

        public void warn(String tag, String message, Throwable error) {
            Log.w(tag, message, error);
        }

        /**
         * The message is the throwable's string form, which is "null" when error is null.
         */
        public void error(String tag, Throwable error) {
            Log.e(tag, String.valueOf(error), error);
        }

        public void error(String tag, String message, Throwable error) {
            Log.e(tag, message, error);
        }
    }

    public static class LogContext {
        public Context getApplicationContext() {
            return EnvUtil.getContext();
        }
    }
}
