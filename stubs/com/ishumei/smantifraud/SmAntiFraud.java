// Stand-in for the Shumei anti-fraud device-fingerprint SDK (com.ishumei.smantifraud). No device
// data is collected or sent: the device id is a random id made once per install and kept in the
// app's preferences, and the server-id callback is handed that id on the main thread.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {
    private static String deviceId;
    private static SmOption option;

    private SmAntiFraud() {
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String area;
        private String url;
        private String confUrl;
        private String publicKey;
        private boolean shortBoxData;
        private Set<String> notCollect = new HashSet<>();

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void usingShortBoxData(boolean use) {
            this.shortBoxData = use;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect == null ? new HashSet<>() : new HashSet<>(notCollect);
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String smid);

        void onError(int errorCode);
    }

    public static synchronized void create(Context context, SmOption smOption) {
        // The option is only stored: its organization, app id, area, URLs, key and collection
        // settings have no effect here, while the SDK uses them to reach its service.
        option = smOption;
        if (deviceId == null) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
    }

    /** Empty until create has run. */
    public static synchronized String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = getDeviceId();
            if (id.isEmpty()) {
                callback.onError(-1);
            } else {
                callback.onSuccess(id);
            }
        });
    }
}
