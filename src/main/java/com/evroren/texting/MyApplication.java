/*
 * Runs the one-time process startup in onCreate, in a fixed order. It first builds an
 * ActivityTracker whose top activity backs WindowLayoutHelper, then sets up the MMKV store, the
 * router, the IM layer and the HTTP base URL, and last the analytics setup inherited from
 * AnalyticsApplication. The IM step registers each custom message class with the client and a row
 * provider per displayed type. It then starts the session runtime with its SDK gateway, token
 * provider, clock, scheduler, executor and network monitor. The base URL comes from a system
 * property first and the manifest meta-data second.
 */
package com.evroren.texting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.utils.WindowLayoutHelper;
import com.evroren.texting.im.AppImTokenProvider;
import com.evroren.texting.im.CoordinatorFeatureFlag;
import com.tencent.mmkv.MMKV;

import app.http.ApiConfig;
import router.ARouterManager;

import io.rong.imkit.CustomFlashChatMessage;
import io.rong.imkit.CustomGiftMessage;
import io.rong.imkit.CustomKitaNotiMessage;
import io.rong.imkit.CustomPublicpicTipMessage;
import io.rong.imkit.CustomPushByHundredMessage;
import io.rong.imkit.CustomSmallGrayStripMessage;
import io.rong.imkit.CustomTextTipMessage;
import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.CustomTipPublicVideoMessage;
import io.rong.imkit.CustomTipVideoMessage;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MatchSuccessMessage;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.CustomGiftMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.CustomHundredItemProvider;
import io.rong.imkit.conversation.messgelist.provider.FlashChatMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.MatchSuccessItemProvider;
import io.rong.imkit.conversation.messgelist.provider.PicPrivateMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.PublicPicMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SmallGrayStripMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TipsMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VideoPrivateMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VideoPublicMessageItemProvider;
import io.rong.imkit.utils.im.AndroidImNetworkMonitor;
import io.rong.imkit.utils.im.HandlerImTaskScheduler;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imkit.utils.im.ImSessionRuntime;
import io.rong.imkit.utils.im.MainThreadImSessionSerialExecutor;
import io.rong.imkit.utils.im.RongImSdkGateway;
import io.rong.imkit.utils.im.SystemImClock;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

/**
 * The app's Application: it owns the activity stack and starts the stores, the router, the HTTP
 * layer and the analytics SDKs.
 */
public class MyApplication extends AnalyticsApplication {
    /** Name of the setting (a system property, or else the manifest's meta-data) that holds the API's base URL. */
    public static final String API_BASE_URL = "api_base_url";

    public static boolean initialized = false;
    public static boolean isShowSystemMainActivity = false;

    /**
     * Created in onCreate, so getComponent returns null before the application has started.
     */
    private ActivityTracker component;

    /**
     * Behaves the same as getInstance2. Both cast the inherited instance field to MyApplication.
     */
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
        // Built before anything else so that the provider handed to WindowLayoutHelper, which asks
        // the tracker for its top activity, exists before any later step runs.
        component = new ActivityTracker(this);
        WindowLayoutHelper.setProvider(component::getTopActivity);
        MMKV.initialize(this);
        ARouterManager.init(this);
        initIm();
        // Runs after initIm. The URL passed here is null when neither the system property nor the
        // manifest entry is present.
        ApiConfig.getInstance().initContext(this).setBaseUrl(apiBaseUrl());
        // The analytics SDKs are initialized first, and setSuperProperties runs after them.
        initThinkingData();
        initAdjust();
        setSuperProperties();
    }

    /** The IM layer: the kit, the app's message types and the rows that show them, the session coordinator. */
    private void initIm() {
        IMCenter.init(this, "", false);
        // Every class listed must extend MessageContent. Otherwise asSubclass below throws
        // ClassCastException during startup.
        Class<?>[] messageTypes = {CustomTipMessage.class, CustomTipVideoMessage.class, CustomPublicpicTipMessage.class,
                CustomTipPublicVideoMessage.class, CustomGiftMessage.class, MatchSuccessMessage.class,
                CustomSmallGrayStripMessage.class, CustomTextTipMessage.class, CustomFlashChatMessage.class,
                CustomPushByHundredMessage.class, CustomKitaNotiMessage.class};
        for (Class<?> type : messageTypes) {
            RongIMClient.registerMessageType(type.asSubclass(MessageContent.class));
        }
        // Each provider adds a row renderer to the shared conversation config, which lets the
        // conversation screen draw the custom message types.
        ConversationConfig conversationConfig = RongConfigCenter.conversationConfig();
        conversationConfig.addMessageProvider(new CustomGiftMessageItemProvider());
        conversationConfig.addMessageProvider(new PicPrivateMessageItemProvider());
        conversationConfig.addMessageProvider(new VideoPrivateMessageItemProvider());
        conversationConfig.addMessageProvider(new PublicPicMessageItemProvider());
        conversationConfig.addMessageProvider(new VideoPublicMessageItemProvider());
        conversationConfig.addMessageProvider(new MatchSuccessItemProvider());
        conversationConfig.addMessageProvider(new TipsMessageItemProvider());
        conversationConfig.addMessageProvider(new FlashChatMessageItemProvider());
        conversationConfig.addMessageProvider(new CustomHundredItemProvider());
        conversationConfig.addMessageProvider(new SmallGrayStripMessageItemProvider());
        // The gate receives the flag value once, at startup, before the session runtime is
        // created.
        ImSessionFeatureGate.initialize(new CoordinatorFeatureFlag().isEnabled());
        // The token provider calls back into ImSessionRuntime through the static
        // isCurrentTokenRequest reference, so the provider and the runtime are tied together here.
        ImSessionRuntime.initialize(new ImSessionRuntime.Dependencies(new RongImSdkGateway(),
                new AppImTokenProvider(ImSessionRuntime::isCurrentTokenRequest), new SystemImClock(),
                new HandlerImTaskScheduler(), new MainThreadImSessionSerialExecutor(), new AndroidImNetworkMonitor(this)));
    }

    /**
     * Any non-null system property wins over the manifest. The method returns null when neither
     * source has the key or the package lookup throws.
     */
    private String apiBaseUrl() {
        String url = System.getProperty(API_BASE_URL);
        if (url == null) {
            try {
                Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                // getApplicationInfo leaves metaData null when the manifest declares no meta-data,
                // hence the check.
                url = metaData == null ? null : metaData.getString(API_BASE_URL);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return url;
    }
}
