// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics). Nothing is reported: the
// custom keys and the user id are only kept in memory.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new HashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }
}
