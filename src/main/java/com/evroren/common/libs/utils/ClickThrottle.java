/*
 * Debounces repeated UI events with one static timestamp per event kind. Each check returns true
 * when the previous call for that kind came within its window, and it always stores the current
 * time. Because the time is stored even on a throttled call, taps every 800 ms against an 850 ms
 * window stay throttled after the first.
 */
package com.evroren.common.libs.utils;

public class ClickThrottle {
    /**
     * Shared by isClickThrottled and isDoubleClickThrottled, so a call to either restarts the
     * window for both.
     */
    private static long lastClickTime;
    private static long lastScrollTime;
    private static long lastSwipeTime;
    private static long lastSyncTime;
    private static long lastBanEventTime;

    public static synchronized boolean isScrollThrottled() {
        long curTime = System.currentTimeMillis();
        // With every timestamp starting at zero, the first call of each kind is never throttled,
        // because the current time lies far past every window.
        boolean isThrottled = (curTime - lastScrollTime) <= 1000;
        lastScrollTime = curTime;

        return isThrottled;
    }

    public static synchronized boolean isClickThrottled() {
        long curTime = System.currentTimeMillis();
        boolean isThrottled = (curTime - lastClickTime) <= 850;
        lastClickTime = curTime;

        return isThrottled;
    }

    public static synchronized boolean isDoubleClickThrottled() {
        long curTime = System.currentTimeMillis();
        // With the 2500 ms window, a tap 2 s after any click check counts as throttled.
        boolean isThrottled = (curTime - lastClickTime) <= 2500;
        lastClickTime = curTime;

        return isThrottled;
    }

    public static synchronized boolean isSwipeThrottled() {
        long curTime = System.currentTimeMillis();
        boolean isThrottled = (curTime - lastSwipeTime) <= 850;
        lastSwipeTime = curTime;

        return isThrottled;
    }

    public static synchronized boolean isFastSync() {
        long curTime = System.currentTimeMillis();
        boolean isThrottled = (curTime - lastSyncTime) <= 1000;
        lastSyncTime = curTime;

        return isThrottled;
    }

    public static synchronized boolean isFastBanEvent() {
        long curTime = System.currentTimeMillis();
        boolean isThrottled = (curTime - lastBanEventTime) <= 1000;
        lastBanEventTime = curTime;

        return isThrottled;
    }
}
