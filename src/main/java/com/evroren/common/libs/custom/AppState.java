/*
 * Holds process-wide settings and session values as public static fields that any code can read or
 * overwrite directly. Nothing here persists or synchronizes them, so each starts from the default
 * shown when the class loads, and writes from different threads are not coordinated.
 */
package com.evroren.common.libs.custom;

import com.evroren.common.libs.bean.ChatTagData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppState {
    public static String token = "";
    public static boolean notifyEnabled = true;
    public static String deviceId = "";
    public static boolean debugMode = false;
    public static String region = "";
    public static boolean locked = false;
    public static String language = "";
    public static long lastSyncTime = 0;
    public static int retryCount = 0;
    public static long timeoutSeconds = 600;
    public static boolean chatVisible = false;
    public static boolean matchEnabled = false;
    public static boolean premium = false;
    public static Set<String> blockedUserIds = new HashSet<>();
    /**
     * The 10 is only the list's initial capacity, not a limit on how many tags it holds.
     */
    public static List<ChatTagData> chatTags = new ArrayList<>(10);
    public static String currentPage = "";
    public static String lastPage = "";
    public static boolean initialized = false;
    public static int badgeCount = 0;
    public static long lastActiveTime = 0;
    public static String pushToken = "";
    public static String NowTime = "";
    public static boolean isFullScreen = false;
}
