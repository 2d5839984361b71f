// Stand-in for the Adjust attribution SDK's configuration (com.adjust.sdk.AdjustConfig).
package com.adjust.sdk;

import android.content.Context;

/**
 * Only stores the settings it is given; nothing here checks the app token or environment.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    boolean sendInBackground;
    OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
