/*
 * Reports environment details: the WebView user agent, screen height, the app's files directory,
 * and a random 32-character string. The user agent is computed once and then served from a static
 * cache shared by all callers.
 */
package com.evroren.common.libs.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;

public class SystemInfoUtils {

    // 缓存在内存中
    private static String userAgentCache;

    /**
     * Synchronized so that concurrent first calls compute the value once; after a non-null result
     * every later call returns the cache, while a null result is computed again.
     */
    public synchronized static String getUserAgent(Context context) {
        if(userAgentCache != null) {
            return userAgentCache;
        }

        userAgentCache = WebSettings.getDefaultUserAgent(context.getApplicationContext());
        // If the default user agent is empty, a temporary WebView is built only to read its
        // settings' user agent.
        if(TextUtils.isEmpty(userAgentCache)) {
            userAgentCache = loadUserAgentFromWebView(context);
        }

        return userAgentCache;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight;
        // Android 11 (API 30) and later read the current window bounds; older versions read the
        // default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = wm.getCurrentWindowMetrics();
            currentWindowMetrics.getBounds().width();

            screenHeight = currentWindowMetrics.getBounds().height();
        } else {
            Display display = wm.getDefaultDisplay();
            display.getWidth();
            screenHeight = display.getHeight();
        }

        return screenHeight;
    }

    private static String loadUserAgentFromWebView(Context context) {
        WebView webView = null;
        try {
            webView = new WebView(context.getApplicationContext());
            WebSettings webSettings = webView.getSettings();
            return webSettings.getUserAgentString();
        } finally {
            // Destroying in finally releases the temporary WebView even when reading the string
            // throws.
            if (null != webView) {
                webView.destroy();
            }
        }
    }

    // 获取sd卡路径
    public static String getAppFilesPath(Context context) {
        String filePath;
        // With external storage mounted, the first app-specific external files directory is used,
        // otherwise the internal files directory; a null context returns "" in both branches.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if(null == context) return "";
            filePath = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
        } else {
            if(null == context) return "";
            filePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }

        return filePath;
    }

    public static String generateRandomString() {
        // 使用安全的随机数生成器
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(32);
        String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

        // 32 picks from a 62-character alphabet give about 32 × 5.95 ≈ 190 bits of randomness.
        for (int i = 0; i < 32; i++) {
            // 从CHARACTERS中随机选择一个字符
            char randomChar = CHARACTERS.charAt(random.nextInt(CHARACTERS.length()));
            sb.append(randomChar);
        }

        return sb.toString();
    }
}
