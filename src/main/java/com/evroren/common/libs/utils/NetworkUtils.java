/*
 * Reports connectivity as one of two string constants, based on the ConnectivityManager's active
 * network.
 */
package com.evroren.common.libs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {
    /** Callers compare the state with this very literal. */
    public static final String DISCONNECTED = "network disconnect";
    public static final String CONNECTED = "network connected";

    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as disconnected.
        if (cm == null) {
            return DISCONNECTED;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, or one that is not yet connected, also gives DISCONNECTED.
        return info != null && info.isConnected() ? CONNECTED : DISCONNECTED;
    }
}
