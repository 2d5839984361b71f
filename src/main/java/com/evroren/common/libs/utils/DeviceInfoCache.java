/*
 * Lazily loads the device's ANDROID_ID and the stored "token" preference into AppState fields and
 * serves them from there afterwards. An empty string counts as not loaded, so an empty stored
 * token is read again from preferences on every call.
 */
package com.evroren.common.libs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.evroren.common.libs.custom.AppState;
import prefs.PrefsHelper;

public class DeviceInfoCache {
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if(AppState.deviceId.isEmpty()) {
            AppState.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return AppState.deviceId;
    }

    public static String getToken() {
        if(AppState.token.isEmpty()) {
            AppState.token = PrefsHelper.getString("token", "");
        }

        return AppState.token;
    }
}
