package com.evroren.texting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.utils.WindowLayoutHelper;
import com.tencent.mmkv.MMKV;

import app.http.ApiConfig;
import router.ARouterManager;

/**
 * The app's Application: it owns the activity stack and starts the stores, the router, the HTTP
 * layer and the analytics SDKs.
 */
public class MyApplication extends AnalyticsApplication {
    /** Name of the setting (a system property, or else the manifest's meta-data) that holds the API's base URL. */
    public static final String API_BASE_URL = "api_base_url";

    public static boolean initialized = false;
    public static boolean isShowSystemMainActivity = false;

    private ActivityTracker component;

    public static MyApplication getInstance() {
        return (MyApplication) instance;
    }

    public static MyApplication getInstance2() {
        return (MyApplication) instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public ActivityTracker getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = new ActivityTracker(this);
        WindowLayoutHelper.setProvider(component::getTopActivity);
        MMKV.initialize(this);
        ARouterManager.init(this);
        ApiConfig.getInstance().initContext(this).setBaseUrl(apiBaseUrl());
        initThinkingData();
        initAdjust();
        setSuperProperties();
    }

    private String apiBaseUrl() {
        String url = System.getProperty(API_BASE_URL);
        if (url == null) {
            try {
                Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                url = metaData == null ? null : metaData.getString(API_BASE_URL);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return url;
    }
}
