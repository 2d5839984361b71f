// Stand-in for the Adjust attribution SDK (com.adjust.sdk). Nothing is sent anywhere: the SDK's
// server, which hands out the adid and the attribution, cannot be reached here, so getAdid stays
// null and the attribution listener is never called, as on a device that is offline.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        if (key != null && value != null) {
            sessionCallbackParameters.put(key, value);
        }
    }

    /**
     * Unlike the Adjust SDK, which queues each event and sends it to its server, this only keeps
     * the event in a list that nothing reads.
     */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (event != null) {
            trackedEvents.add(event);
        }
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    /** Null until the SDK's server has given this install an id, which never happens here. */
    public static String getAdid() {
        return null;
    }

    /**
     * Reads the Google advertising id. There are no Google Play services here, so the callback
     * gets null, on the main thread.
     */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        if (onDeviceIdsRead == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(null));
    }
}
