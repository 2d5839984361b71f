// Stand-in for mPaaS Nebula, the mini-app (H5 offline package) container. No offline package can
// be fetched here: startApp opens nothing, and updateAllApp reports a failed update on the main
// thread.
package com.mpaas.nebula.adapter.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MPNebula {
    private MPNebula() {
    }

    public static void startApp(String appId, Bundle params) {
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, false));
        }
    }
}
