// Stand-in for mPaaS's mobile analytics logger (com.mpaas.mas.adapter.api.MPLogger). Nothing is
// uploaded; the user id is only kept.
package com.mpaas.mas.adapter.api;

public class MPLogger {
    private static String userId;

    private MPLogger() {
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void reportUserLogin(String id) {
        userId = id;
    }
}
