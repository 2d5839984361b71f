/*
 * Sets up analytics for the whole app: the ThinkingData SDK, which records events and user
 * properties, and the Adjust SDK, which reports install attribution. onCreate only stores the
 * static instance; the setup methods are public or protected and are not called from this class.
 * initThinkingData or getThinkingSdk must run before initAdjust and setSuperProperties, because
 * both read thinkingSdk without a null check. When Adjust reports an attribution, the callback
 * saves the adid in prefs, uploads it with the region to the server, passes it to the registered
 * listener and sets it as a ThinkingData user property.
 */
package com.evroren.common.libs.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.AdIdBean;
import com.evroren.common.libs.bean.UploadAdId;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.UserManager;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.SystemInfoUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import prefs.PrefsHelper;

import app.http.HttpFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AnalyticsApplication extends Application {
    protected ThinkingAnalyticsSDK thinkingSdk;
    /**
     * Assigned in onCreate, so getInstance returns null until Application.onCreate has run.
     */
    protected static AnalyticsApplication instance;


    /**
     * Holds one listener; each setAdIdListener call replaces it, and it is called only for a
     * non-empty adid.
     */
    private AdIdListener adIdListener;


    public static AnalyticsApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }


    /**
     * Wraps the adid, AppState.region and the attribution JSON in an AdIdBean inside UploadAdId,
     * then posts the Gson JSON as text to v1/ad_devices; the success override only delegates, so
     * errors get SilentCallback's default handling.
     */
    private void uploadAdId(String adId,String adJustInfo){
        Gson gson=new Gson();
        AdIdBean adidbean=new AdIdBean(adId,AppState.region,adJustInfo);
        UploadAdId uploadAdId=new UploadAdId(adidbean);
        HttpFacade.postText("v1/ad_devices", new SilentCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject object, String actionResult) {
                super.onSuccess(object, actionResult);
            }
        },gson.toJson(uploadAdId));
    }


    /**
     * Creates the shared SDK lazily with the same config as initThinkingData, but without
     * auto-tracking, third-party sharing or storing the ids in prefs.
     */
    public ThinkingAnalyticsSDK getThinkingSdk() {


        if (thinkingSdk == null) {
            TDConfig config = TDConfig.getInstance(this, "YOUR_THINKINGDATA_APP_ID", "https://global-receiver-ta.thinkingdata.cn");
            config.setMode(TDConfig.ModeEnum.NORMAL);
            thinkingSdk = ThinkingAnalyticsSDK.sharedInstance(config);
        }
        return thinkingSdk;
    }

    protected void initAdjust() {

        // Requires thinkingSdk to be set already; these session parameters are registered before
        // Adjust.onCreate starts the SDK.
        Adjust.addSessionCallbackParameter("ta_distinct_id",thinkingSdk.getDistinctId());
        Adjust.addSessionCallbackParameter("env","prod");
        Adjust.addSessionCallbackParameter("udid",AppState.region);

        // ta_account_id is added only when a user is signed in with a non-empty id; otherwise
        // sessions carry no account id.
        if (UserManager.getInstance() != null && !TextUtils.isEmpty(UserManager.getInstance().getId())) {
            Adjust.addSessionCallbackParameter("ta_account_id", UserManager.getInstance().getId());
        }

        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.SUPRESS);
        config.setSendInBackground(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.e("TAG","onAttributionChanged:adid ===== null");
                // Only a non-empty adid is saved, uploaded and passed to the listener; the
                // user_set below runs for every attribution callback.
                if (attribution!=null && !TextUtils.isEmpty(attribution.adid)){
                    Log.e("TAG","onAttributionChanged:adid ===== "+attribution.adid);
                    PrefsHelper.put("adjust_adid", attribution.adid);
                    // serializeSpecialFloatingPointValues lets Gson write NaN or infinite doubles
                    // in the attribution rather than throwing IllegalArgumentException.
                    Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
                    uploadAdId(attribution.adid,gson.toJson(attribution));
                    if (adIdListener != null) {
                        adIdListener.onAdIdReceived(attribution.adid);
                    }

                }


                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("adjust_id",attribution.adid
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // user_set is skipped when the ThinkingData SDK has not been created.
                ThinkingAnalyticsSDK sdk = thinkingSdk;
                if (sdk!=null){
                    sdk.user_set(jsonObject);
                }


            }
        });
        Adjust.onCreate(config);



        // The Google ad id arrives through a callback and is stored only when it is non-empty.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (!TextUtils.isEmpty(googleAdId)){
                    PrefsHelper.put("google_id", googleAdId);
                }

            }

        });

        SystemInfoUtils.getUserAgent(this);

    }


    /**
     * Creates the shared ThinkingData instance, turns on auto-tracking of install, start and end
     * events, and stores the SDK's device and distinct ids under te_device_id and te_distinct_id
     * for other code to read.
     */
    public void initThinkingData() {

        TDConfig config = TDConfig.getInstance(this, "YOUR_THINKINGDATA_APP_ID", "https://global-receiver-ta.thinkingdata.cn");
        config.setMode(TDConfig.ModeEnum.NORMAL);

        thinkingSdk = ThinkingAnalyticsSDK.sharedInstance(config);

        thinkingSdk.enableThirdPartySharing(4);
        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        autoTrackEventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);

        thinkingSdk.enableAutoTrack(autoTrackEventList);

        PrefsHelper.put("te_device_id", thinkingSdk.getDeviceId());
        PrefsHelper.put("te_distinct_id", thinkingSdk.getDistinctId());


    }

    /**
     * Requires thinkingSdk to be set. If Adjust.getAdid() returns null, org.json's put removes the
     * device_id key rather than storing null; event_time is fixed when this runs and stays the
     * same on later events until this is called again.
     */
    protected void setSuperProperties() {
        org.json.JSONObject superProperties = new org.json.JSONObject();

        try {

            superProperties.put("device_id", Adjust.getAdid());

            superProperties.put("event_time", System.currentTimeMillis());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        thinkingSdk.setSuperProperties(superProperties);

    }


    public interface AdIdListener {
        void onAdIdReceived(String adId);
    }

    public void setAdIdListener(AdIdListener listener) {
        this.adIdListener = listener;
    }

    /**
     * Stores the static instance before any subclass code that follows super.onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
