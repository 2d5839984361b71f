package com.evroren.texting.main;

import app.http.HttpFacade;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.downloader.DownloadCallback;
import com.downloader.DownloadError;
import com.downloader.DownloadProgressListener;
import com.downloader.DownloadStartListener;
import com.downloader.StatsInitializer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.bean.CtPopupsBean;
import com.evroren.common.libs.bean.JsonResult;
import com.evroren.common.libs.bean.MsgRightBean;
import com.evroren.common.libs.bean.MsgRightOldBean;
import com.evroren.common.libs.bean.SystemMsgBean;
import com.evroren.common.libs.bean.UserDetailBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.custom.UserManager;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ApkInstaller;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.NotificationUtils;
import com.evroren.common.libs.utils.SystemInfoUtils;
import com.evroren.common.libs.utils.ThreadUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.utils.WindowLayoutHelper;
import com.evroren.common.libs.widget.AppDialogs;
import com.evroren.common.libs.widget.WidgetUtilsKt;
import com.evroren.common.libs.widget.tab.TabView;
import com.evroren.texting.BooleanConstants;
import com.evroren.texting.HistoryRebuiltEvent;
import com.evroren.texting.LoginActivity;
import com.evroren.texting.MyApplication;
import com.evroren.texting.PlaceholderActivity;
import com.evroren.texting.R;
import com.evroren.texting.StatsReporter;
import com.evroren.texting.UpgradeDialogFragment;
import com.evroren.texting.UpgradeExitHandler;
import com.evroren.texting.UserStateManagerService;
import com.evroren.texting.main.model.MainTab;
import com.evroren.texting.me.ContactListFragment;
import com.evroren.texting.me.EvaluationFragment;
import com.evroren.texting.me.MeFragment;
import com.evroren.texting.me.NewLikeFragment;
import com.evroren.texting.me.bean.ChaterDataBean;
import com.evroren.texting.me.bean.ModelListBean;
import com.evroren.texting.message.ConversationListFragment;
import com.evroren.texting.message.MessageGuideListBean;
import com.evroren.texting.im.CoordinatorFeatureFlag;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import chatevents.ConversationOpenEvent;
import chatevents.EvaMessageEvent;
import chatevents.MessageUidEvent;
import eventbus_events.RefreshConversationEvent;
import chatevents.ShowMatchEvent;

import face.config.FaceCache;

import prefs.PrefsHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imkit.utils.im.ImPageSessionToken;
import io.rong.imkit.utils.im.ImSessionCoordinator;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imkit.utils.im.ImSessionRequest;
import io.rong.imkit.utils.im.ImSessionRuntime;
import io.rong.imkit.utils.im.ImSessionState;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.ui.CtPopupDialog;
import app.ui.OldMessageDialog;
import app.ui.RenewMessageDialog;

import router.ARouterManager;

import app.register.ui.PageFragmentAdapter;

import anim.PulseInterpolator;

import org.greenrobot.eventbus.EventBus;

import likes.LikesSeenEvent;

import app.fragment.sequence.ActivityStepper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.BanEvent;
import events.LikeCountEvent;
import events.LoginOutEvent;

@Route(path = "/main/main_activity")
public class MainActivity extends BaseActivity
        implements TabView.OnTabClickListener, AnalyticsApplication.AdIdListener {

    /**
     * Milliseconds allowed between the two back presses that exit.
     */
    private static final long BACK_EXIT_THRESHOLD = 2000;
    private static final int REQ_INSTALL = 1001;
    private static final int REQ_DOWNLOAD = 1002;
    /**
     * A tick count at one-second spacing used by scheduleEntryAnimation, not a delay in
     * milliseconds.
     */
    private static final long ANIM_ENTRY_DELAY_WHEN_RETURN = 8;

    private ViewPager2 viewPager;
    private TabView tabNewLike;
    private TabView tabMsg;
    private TabView tabMe;
    private TabView tabEva;
    private TabView tabContact;
    private TabView tabWorking;
    private TextView devTagView;
    RelativeLayout rlWlm;
    private CardView cdMainTop;
    private View llRight;
    private RelativeLayout rlEva;
    private ImageView ivRightSwitch;
    private RelativeLayout llRightNew;
    private ImageView imgGrab;
    private RelativeLayout llRightOld;
    private ImageView imgRenew;
    private TextView tvOldTime;
    private ImageView ivOldNum;
    private ImageView ivOldBg;
    private ImageView ivNewBg;
    private RelativeLayout rlWorking;
    private TextView tvNewTime;
    private ConversationListFragment chatFragment;
    private MeFragment workingDataFragment;
    DialogFragment upgradeDialog;
    private String apkPath;
    /**
     * Held weakly, so the callback can be collected. Every use checks get() for null.
     */
    private WeakReference<LocationCallback> locationCallback;
    private FusedLocationProviderClient locationClient;
    private StatsReporter userStateHelper;
    private UpdateInfo upgradeInfo;
    private MsgRightBean msgRightBean;
    private RongIMClient.OnReceiveMessageWrapperListener messageListener;
    private RongIMClient.ConnectCallback connectCallback;

    @Autowired(name = "uid")
    String uid;
    @Autowired(name = "type")
    String type;
    @Autowired(name = "conversation_id")
    String conversationId;
    @Autowired(name = "from_splash")
    boolean fromSplash = false;
    @Autowired(name = "link")
    String link = "";

    /**
     * bubbleDisposable is shared by the bubble and entry animations and holds only the latest.
     */
    Disposable unreadRefreshDisposable, grabCountdownDisposable, renewCountdownDisposable, connectDisposable, bubbleDisposable;
    boolean newIntentFlag = false;
    private long lastBackPressTime = 0;
    private int likeCount = 0;
    private int unreadCount = 0;
    private String fcmToken = "";
    private TextView tvWorkingUnread;
    /**
     * Decimal id of the newest eva message shown. Empty until the first one.
     */
    String lastEvaMsgId = "";
    boolean oldCoolingDown = false;
    boolean newCoolingDown = false;
    boolean oldAvailable = false;
    boolean newAvailable = false;
    /**
     * True only while the Msg tab is current. It gates the switch in showRightPanel.
     */
    boolean showMsgTabRight = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so restored state is in place before the base class and any
        // fragments restore.
        WidgetUtilsKt.fixSavedStateClassLoader(this, savedInstanceState);

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = getIntent();
            if (intent != null) {
                // The "reStar" extra rides on the same intent that is restarted, so a layout
                // failure restarts the activity once. A second failure returns without another
                // restart.
                if (!intent.getBooleanExtra("reStar", false)) {
                    intent.putExtra("reStar", true);
                    finish();
                    startActivity(getIntent());
                    EventTracker.INSTANCE
                            .track(AnalyticsApplication.getInstance().getThinkingSdk(), "log_exception", "log_exception_msg", e.getMessage());
                }
            }
            // Returning here skips all setup, because none of the views exist.
            return;
        }

        setStatusMode(false);
        setNavigationBarColor("#FBFBFB");

        EventBusHelper.getInstance().toggleRegister(this);
        // Fills the @Autowired fields from the route extras. type and link are read later by
        // handleLaunchType and checkLinkOpen.
        ARouterManager.getInstance().inject(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
        // Content is drawn under a transparent status bar, which is why setBar pads for the bottom
        // inset and initViews offsets the top card.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        PrefsHelper.putString("lastModelId", "");

        MyApplication.getInstance().getComponent().finishOtherActivities(MainActivity.class);

        // Apply window insets as padding
        setBar();

        // Middle panel: activation info
        fetchActivationInfo();

        // Right panel: grab info
        fetchGrabInfo();

        initViews();

        // Views and panels are built on every creation. Everything below runs once per process
        // until onBackPressed or a normal logout clears the flag.
        if (MyApplication.initialized) {
            return;
        }
        MyApplication.initialized = true;

        // Check for upgrades
        checkAppUpgrade();

        initSessionData();

        if (PrefsHelper.getBoolean(this, "eva_msg", false)) {
            setEvaUnreadVisible(true);
        }

        fetchMeInfo();

        // Location permission
        checkLocationPermission();

        // Phone permission
        requestPhonePermission();

        // Advertising ID listener
        AnalyticsApplication.getInstance().setAdIdListener(this);
    }

    /** Applies the bottom inset as padding */
    private static void applyInsetsPadding(WindowInsetsCompat insets, View rootView) {
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        // Only the bottom inset is applied, as bottom padding. The listener is removed so this
        // happens once.
        rootView.setPadding(0, 0, 0, bottomInset);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, null);
    }

    /** Intercepts the WindowInsets and applies them once the view is laid out */
    private static WindowInsetsCompat onApplyWindowInsets(View rootView, View v, WindowInsetsCompat insets) {
        // Padding is applied after the view is posted. The insets are returned unchanged so
        // children still receive them.
        rootView.post(() -> applyInsetsPadding(insets, rootView));
        return insets;
    }

    private void showStartupDialog() {
        AppDialogs.showRegisterTgTipDialog(this, new LinkResultHandler(this));
    }

    private void performUpgrade(MPUpgrade upgrade, ClientUpgradeRes res) {
        upgrade.update(res, new UpgradeDownloadListener(this));
    }

    private void performUpgradeAsync(MPUpgrade upgrade, ClientUpgradeRes res) {
        ThreadUtils.execute(() -> performUpgrade(upgrade, res));
    }

    /** Reports location to the backend */
    private void reportLocation(Location location) {
        if (location == null) return;
        // The coordinates are kept in prefs and sent to the server as strings.
        PrefsHelper.putDouble("gps_latitude", location.getLatitude());
        PrefsHelper.putDouble("gps_longitude", location.getLongitude());
        HttpFacade.postWithArgs("ct/gps_location", new HistoryResponseCallback(this), "longitude", location.getLongitude() + "", "latitude", location.getLatitude() + "");
    }

    /**
     * Connects to the system IM session
     */
    private void connectIm() {
        // The V2 path opens the chat directly with no logout or reconnect.
        if (ImSessionFeatureGate.isV2Enabled()) {
            if (chatFragment != null) {
                chatFragment.openChat("00000000-0000-0000-0000-000000000001", "101");
                setEvaUnreadVisible(false);
            }
            return;
        }
        // The current IM login is dropped and the fragment's token cleared before connecting as
        // the system account.
        RongIM.getInstance().logout();
        chatFragment.imToken = "";
        // intervalRange(0, 300, 0, 1, ms) emits 300 ticks one millisecond apart, starting at once,
        // so the stream spans about 300 ms.
        connectDisposable = Flowable.intervalRange(0, 300, 0, 1, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Connect to the IM server with a valid token
                        connectCallback = new RongIMClient.ConnectCallback() {
                            /**
                             * Connection error
                             */
                            @Override
                            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                                if (!getActivity().isDestroyed()) {
                                    LoadingUtils.dismissDialog();
                                    new CustomToast(getActivity(), "Im error " + connectionErrorCode.getValue(), 2).show();
                                    if (connectDisposable != null) {
                                        connectDisposable.dispose();
                                    }
                                }
                            }

                            /**
                             * Connected successfully
                             */
                            @Override
                            public void onSuccess(String userid) {
                                // While an account switch is in progress, the chat is not opened.
                                // Only the loading state and the connect stream are ended.
                                if (ImAccountSwitchManager.getInstance().snapshot().isSwitching()) {
                                    if (!getActivity().isDestroyed()) {
                                        LoadingUtils.dismissDialog();
                                        if (connectDisposable != null) {
                                            connectDisposable.dispose();
                                        }
                                    }
                                    return;
                                }
                                // "0" marks the system session. onOfflineMessageSyncCompleted
                                // skips the rebuild for that id.
                                AppState.deviceId = "0";
                                chatFragment.openChat("00000000-0000-0000-0000-000000000001", "101");
                                setEvaUnreadVisible(false);
                            }

                            /**
                             * IM database opened
                             */
                            @Override
                            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                                if (!getActivity().isDestroyed()) {
                                    LoadingUtils.dismissDialog();
                                    if (connectDisposable != null) {
                                        connectDisposable.dispose();
                                    }
                                }
                            }
                        };

                        // The system token is requested from the server only when none is cached
                        // under IM_USER. Otherwise the cached one is reused.
                        if (TextUtils.isEmpty(PrefsHelper.getString("IM_USER"))) {
                            HttpFacade.get("ct/im_token", new SilentCallback<JSONObject>() {
                                @Override
                                protected void onSuccess(JSONObject responseData, String message) {
                                    super.onSuccess(responseData, message);
                                    String token = responseData.getString("token");
                                    PrefsHelper.putString("IM_USER", token);
                                    RongIM.connect(token, connectCallback);
                                }

                                @Override
                                protected void onFailure(int code, String message) {
                                    super.onFailure(code, message);
                                    if (!getActivity().isDestroyed()) {
                                        LoadingUtils.dismissDialog();
                                        ToastUtils.showToast(message);
                                    }
                                }
                            });
                        } else {
                            RongIM.connect(PrefsHelper.getString("IM_USER"), connectCallback);
                        }
                    }
                }).subscribe();
    }

    private void initSessionData() {
        // Listen for incoming messages
        registerMessageListener();

        // Provide user profiles for avatars
        registerUserInfoProvider();

        if (!ImSessionFeatureGate.isV2Enabled()) {
            registerConnectListener();
        }

        // Fetch the model list and connect to IM
        HttpFacade.get("ct/v2/models", new SilentCallback<JSONObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseData, String message) {
                super.onSuccess(responseData, message);
                List<ChaterDataBean> modelList = JsonParser.parseObject(responseData, ModelListBean.class).getModels();
                // premium is true only when the first model's os_type is exactly "ios". An empty
                // list gives false.
                if (modelList.size() > 0 && modelList.get(0).getOs_type() != null && modelList.get(0).getOs_type().equals("ios")) {
                    AppState.premium = true;
                } else {
                    AppState.premium = false;
                }
                if (!ImSessionFeatureGate.isV2Enabled()) {
                    // Each model's IM token is cached under "IM_" + id so later switches can
                    // connect without a request.
                    for (int i = 0; i < modelList.size(); i++) {
                        PrefsHelper.putString("IM_" + modelList.get(i).getId(), modelList.get(i).getIm_token());
                    }
                }
                // Exactly one model enables notifications and skips the system channel. Zero or
                // several models fall to the else branch and connect as id "0".
                if (modelList.size() == 1) {
                    // Single model
                    AppState.notifyEnabled = true;
                } else {
                    // Multiple models: connect to system channel
                    AppState.notifyEnabled = false;
                    LoadingUtils.showLoading();
                    if (ImSessionFeatureGate.isV2Enabled()) {
                        connectRongIm("", "0", false);
                    } else {
                        HttpFacade.get("ct/im_token", new SilentCallback<JSONObject>() {
                            @Override
                            protected void onSuccess(JSONObject responseData, String message) {
                                super.onSuccess(responseData, message);
                                String token = responseData.getString("token");
                                PrefsHelper.putString("IM_USER", token);
                                connectRongIm(token, "0", false);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                new CustomToast(getActivity(), t.getMessage(), 2);
                                LoadingUtils.dismissDialog();
                            }

                            @Override
                            protected void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                new CustomToast(getActivity(), message, 2);
                                LoadingUtils.dismissDialog();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ToastUtils.showToast(t.getMessage());
                LoadingUtils.dismissDialog();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(message);
            }
        });

        registerFcmToken();
    }

    private void openLoginWithRemind(JSONObject jsonObject) {
        Intent intent = new Intent();
        intent.putExtra("kitOut", true);
        if (jsonObject != null) {
            intent.putExtra("remindJson", jsonObject);
        }
        intent.setClass(this, LoginActivity.class);
        logoutAndRestart(intent, true);
    }

    private void connectRongIm(String token, final String id, boolean isSwitch) {
        if (ImSessionFeatureGate.isV2Enabled()) {
            requestImSession(id);
            LoadingUtils.showLoading();
            return;
        }
        // Connect to the IM server with a valid token
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userid) {
                // The client's current user id wins over the callback argument. The connection is
                // accepted only when it matches the id asked for, so a callback from an earlier
                // connect does not change deviceId.
                String currentUid = RongIMClient.getInstance().getCurrentUserId();
                if (!TextUtils.isEmpty(currentUid)) {
                    userid = currentUid;
                }
                // Prevent stale callbacks from updating the current session
                if (!id.equals(userid)) {
                    return;
                }
                AppState.deviceId = id;
                refreshUnreadCount();
                if (chatFragment != null && isSwitch) {
                    chatFragment.imToken = token;
                }
                // Loading stays up for a model whose history is not yet marked fetched. It is
                // hidden here only for the system id "0" or an already fetched model.
                if (id.equals("0") || PrefsHelper.getBoolean(getActivity(), "fetch_mark" + id, false)) {
                    LoadingUtils.dismissDialog();
                }
            }

            /**
             * Connection error
             */
            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                if (connectionErrorCode != null) {
                    // RC_CONNECTION_EXIST is treated as already connected, so the unread count is
                    // still refreshed. Loading is hidden for every error, including a null code.
                    if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST)) {
                        refreshUnreadCount();
                    } else {
                        new CustomToast(getActivity(), "ConnectionErrorCode:" + connectionErrorCode.getValue(), 2);
                    }
                }
                LoadingUtils.dismissDialog();
            }

            /**
             * IM database opened
             */
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    /**
     * RongIM connect listener
     */
    private void registerConnectListener() {
        // Handle the launch type once the connection attempt finishes
        connectCallback = new RongIMClient.ConnectCallback() {
            /**
             * Connected successfully
             */
            @Override
            public void onSuccess(String userId) {
                handleLaunchType();
                if (connectCallback != null) {
                    IMCenter.getInstance().removeConnectStatusListener(connectCallback);
                }
            }

            /**
             * Connection error
             */
            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                handleLaunchType();
                if (connectCallback != null) {
                    IMCenter.getInstance().removeConnectStatusListener(connectCallback);
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        };
        // Removed in the callback above or, if still registered, in onStop when finishing.
        IMCenter.getInstance().addConnectStatusListener(connectCallback);
    }

    /**
     * Registers message listener
     */
    private void registerMessageListener() {
        messageListener = new RongIMClient.OnReceiveMessageWrapperListener() {
            /**
             * New message received
             */
            @Override
            public boolean onReceived(final Message message, int left, boolean hasPackage, boolean offline) {
                if (chatFragment != null) {
                    chatFragment.onMessageReceived(message);
                }
                // The message is handed to the chat fragment only when it exists.
                return false;
            }

            @Override
            public void onOfflineMessageSyncCompleted() {
                // Runs once an offline sync finishes, to ask for a history rebuild of the active
                // model.
                Log.e("TAG", "onOfflineMessageSyncCompleted: ");
                // Do not call rebuildConversations when AppState.deviceId is "0" (System_id)
                if (!AppState.deviceId.equals("0")) {
                    if (!PrefsHelper.getBoolean(getActivity(), "fetch_mark" + AppState.deviceId, false)) {
                        if (ClickThrottle.isFastSync()) {
                            return;
                        }
                        rebuildConversations(AppState.deviceId);
                    }
                }
            }
        };
        IMCenter.getInstance().addOnReceiveMessageListener(messageListener);
    }

    /**
     * Registers user info provider for current client and chatter avatars
     */
    private static void registerUserInfoProvider() {
        // Static method, so the provider does not capture this activity.
        RongUserInfoManager.getInstance().setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                HttpFacade.get("v1/users/" + userId, new SilentCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject responseData, String message) {
                        super.onSuccess(responseData, message);
                        UserDetailBean userInfoBean = JsonParser.parseObject(responseData, UserDetailBean.class);
                        UserInfo userInfo = new UserInfo(userInfoBean.getId(), userInfoBean.getNick_name(), Uri.parse(userInfoBean.getAvatar().getUrl()));
                        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        UserInfo userInfo = new UserInfo(userId, "Unknow", null);
                        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                    }
                });
                // Returns null at once. The profile arrives later through refreshUserInfoCache. A
                // failed lookup caches "Unknow" with no avatar so the id still gets an entry.
                return null;
            }
        }, true);
    }

    /**
     * Requests phone permission
     */
    private void requestPhonePermission() {
        // Only API 26 to 28: getImei needs API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The IMEI is read only when every requested permission was granted.
                            if (!all) {
                                return;
                            }
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            AppState.lastPage = telephonyManager.getImei();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Only a permanent denial opens the settings page. A plain denial does
                            // nothing.
                            if (never) {
                                // Missing permissions — ask user to go to settings
                                XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                            }
                        }
                    });
        }
    }

    /**
     * RC V2: Asks the Coordinator for a session of the given chatter
     *
     * <p>accountId is read from {@link UserManager}
     */
    private void requestImSession(String chatterId) {
        long pageRequestId = ImSessionRuntime.nextPageRequestId();
        ImSessionRequest req = new ImSessionRequest(
                UserManager.getInstance().getId(),
                chatterId,
                "account:main",
                "main",
                pageRequestId);
        ImSessionRuntime.getCoordinator().requestSession(req,
                new ImSessionCoordinator.Callback() {
                    @Override
                    public void onSessionAvailable(ImPageSessionToken token) {
                        // Each request gets a fresh pageRequestId. Tokens and failures from any
                        // other request are ignored, so a late answer cannot overwrite this page's
                        // session.
                        if (token == null || token.getPageRequestId() != pageRequestId) {
                            return;
                        }
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // deviceId changes only on a READY session. The launch type below is
                        // handled for any state the coordinator returns.
                        if (token.getSessionState() == ImSessionState.READY) {
                            AppState.deviceId = chatterId;
                            refreshUnreadCount();
                        }
                        LoadingUtils.dismissDialog();
                        handleLaunchType();
                    }

                    @Override
                    public void onSessionFailed(ImSessionRequest request, String reason) {
                        if (request == null || request.getPageRequestId() != pageRequestId) {
                            return;
                        }
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A failure leaves the launch type pending, because handleLaunchType is
                        // not called here and type stays set.
                        LoadingUtils.dismissDialog();
                        new CustomToast(MainActivity.this,
                                getString(R.string.im_account_status_error),
                                2).show();
                    }

                    @Override
                    public void onSwitchingHint(ImSessionRequest request) {
                    }
                });
    }

    /**
     * Programmatically selects a tab via its MainTab enum value
     *
     * @param type The tab to select
     */
    private void selectTab(int type) {
        if (type == MainTab.match.getValue()) {
            // performClick goes through onTabClick, so a programmatic selection runs the same
            // panel and pager logic as a tap. Values matching none of the four tabs do nothing.
            $View(R.id.tabnewlike).performClick();
        } else if (type == MainTab.Msg.getValue()) {
            $View(R.id.tabMsg).performClick();
        } else if (type == MainTab.Contact.getValue()) {
            $View(R.id.tab_contact).performClick();
        } else if (type == MainTab.Me.getValue()) {
            $View(R.id.tabMe).performClick();
        }
    }

    /**
     * Applies grab data to the right panel
     */
    private void updateFlashChatEntry(MsgRightOldBean flashchatData, String date) {
        if (flashchatData.isCan_use()) {
            llRightNew.setVisibility(View.VISIBLE);
            if (flashchatData.isWorking()) {
                newAvailable = true;
                // A positive cool_down starts the countdown and keeps the grab bubble hidden. The
                // tag is set false so the renew bubble is not suppressed.
                if (flashchatData.getCool_down() > 0) {
                    newCoolingDown = true;
                    ivNewBg.setImageResource(R.drawable.ic_msg_right_new_2);
                    startGrabCountdown(flashchatData.getCool_down());
                    imgGrab.setTag(false);
                    imgGrab.setVisibility(View.GONE);
                } else {
                    newCoolingDown = false;
                    ivNewBg.setImageResource(R.drawable.ic_msg_right_new_1);
                    if (flashchatData.isBubble_enable()) {
                        String email = PrefsHelper.getString("login_email");
                        // A stored login_email from another user zeroes the grab count and hides
                        // the bubble. The email is rewritten below, so the next call compares
                        // against the current user.
                        if (!TextUtils.isEmpty(email) && !email.equals(UserManager.getInstance().getEmail())) {
                            PrefsHelper.putInt("grab_times", 0); // Clear count on re-login
                            imgGrab.setTag(false);
                            imgGrab.setVisibility(View.GONE);
                        } else {
                            // Guide animation
                            String cacheData = PrefsHelper.getString("grab_data");

                            int bubbleTimes = flashchatData.getBubble_times();
                            if (bubbleTimes > 0) {
                                // The first time with no cached date, the day and count are seeded
                                // from the server and the bubble is shown.
                                if (TextUtils.isEmpty(cacheData)) {
                                    PrefsHelper.putString("grab_data", date);
                                    PrefsHelper.putInt("grab_times", bubbleTimes);
                                    PrefsHelper.putString("login_email", UserManager.getInstance().getEmail());
                                    imgGrab.setTag(true);
                                    showBubbleAnimation(imgGrab);
                                } else {
                                    // If cache date != today, reset for new day & new count
                                    if (DateUtils.isSameDayAsString(cacheData, date)) {
                                        // Show bubble only when matching count still > 0
                                        int remain = PrefsHelper.getInt("grab_times");
                                        if (remain <= 0) {
                                            imgGrab.setTag(false);
                                            imgGrab.setVisibility(View.GONE);
                                        } else {
                                            imgGrab.setTag(true);
                                            showBubbleAnimation(imgGrab);
                                        }
                                    } else {
                                        PrefsHelper.putString("grab_data", date);
                                        PrefsHelper.putInt("grab_times", bubbleTimes);
                                        PrefsHelper.putString("login_email", UserManager.getInstance().getEmail());
                                        imgGrab.setTag(true);
                                        showBubbleAnimation(imgGrab);
                                    }
                                }
                            } else {
                                PrefsHelper.putInt("grab_times", 0);
                                imgGrab.setVisibility(View.GONE);
                                imgGrab.setTag(false);
                            }
                        }
                    } else {
                        PrefsHelper.putInt("grab_times", 0);
                        imgGrab.setTag(false);
                        imgGrab.setVisibility(View.GONE);
                    }
                    // The current email is stored after every non-cooling pass. A later account
                    // change is detected by comparing against it.
                    PrefsHelper.putString("login_email", UserManager.getInstance().getEmail());
                }
            } else {
                newAvailable = false;
                ivNewBg.setImageResource(R.drawable.ic_msg_right_new_3);
            }
        } else {
            llRightNew.setVisibility(View.GONE);
        }
    }

    private void startGrabCountdown(int cool_down) {
        // intervalRange(0, cool_down, 0, 1, s) emits ticks 0 to cool_down-1, one per second,
        // starting at once. cool_down must not be negative, since intervalRange rejects a negative
        // count, and 0 emits no ticks.
        grabCountdownDisposable = Flowable.intervalRange(0, cool_down, 0, 1, TimeUnit.SECONDS).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        // Shows the seconds left. For cool_down = 3 the ticks 0, 1, 2 display 2,
                        // 1, 0.
                        tvNewTime.setText(DateUtils.formatDuration(cool_down - 1 - aLong));
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The action restores the ready artwork, clears the timer and refetches
                        // both panels, so the server decides the next state.
                        ivNewBg.setImageResource(R.drawable.ic_msg_right_new_1);
                        tvNewTime.setText("");
                        newCoolingDown = false;
                        fetchActivationInfo();
                        fetchGrabInfo();
                    }
                })
                .subscribe();
    }

    /**
     * Applies activation data to the middle panel
     */
    private void updateOldChatEntry(MsgRightOldBean activationData, String date) {
        if (activationData.getLeft_count() > 0) {
            oldAvailable = true;
            ivOldNum.setVisibility(View.INVISIBLE);
            if (activationData.getLeft_cool_down() > 0) {
                // Cooling down
                oldCoolingDown = true;
                ivOldBg.setImageResource(R.drawable.ic_msg_right_old_2);
                imgRenew.setVisibility(View.GONE);
                startRenewCountdown(activationData.getLeft_cool_down());
            } else {
                // Available
                oldCoolingDown = false;
                ivOldBg.setImageResource(R.drawable.ic_msg_right_old_1);
                // An empty date comes from the renew send response. It always hides the renew
                // bubble and zeroes its daily count.
                if (!TextUtils.isEmpty(date)) {
                    // Skip the renew bubble while the grab bubble is shown
                    boolean grabBubbleAbsent = true;
                    // The Boolean tag on imgGrab is true only while the grab bubble is shown. A
                    // renew bubble is then suppressed, so at most one guide bubble appears when
                    // check_flashchat is set.
                    if (activationData.isCheck_flashchat() && imgGrab.getTag() != null && imgGrab.getTag().equals(true)) {
                        grabBubbleAbsent = false;
                    }
                    boolean canShowAnimation = true;
                    String email = PrefsHelper.getString("login_email");
                    // The bubble is blocked when the server disables it, or when the stored
                    // login_email belongs to another user. An empty stored email does not block
                    // it.
                    if (!activationData.isBubble_enable()
                            || !TextUtils.isEmpty(email) && !email.equals(UserManager.getInstance().getEmail())) {
                        canShowAnimation = false;
                    }

                    if (!canShowAnimation || !grabBubbleAbsent) {
                        PrefsHelper.putInt("renew_times", 0);
                    } else {
                        // Guide animation
                        int bubbleTimes = activationData.getBubble_times();
                        if (bubbleTimes > 0) {
                            // Check if already shown today
                            String cacheData = PrefsHelper.getString("renew_data");
                            // "renew_data" holds the day the count was last reset. On a new day
                            // the count restarts at bubble_times, and within the same day the
                            // remaining count decides.
                            if (DateUtils.isSameDayAsString(cacheData, date)) {
                                // Show bubble only when matching count still > 0
                                int remain = PrefsHelper.getInt("renew_times");
                                if (remain <= 0) {
                                    imgRenew.setVisibility(View.GONE);
                                } else {
                                    showBubbleAnimation(imgRenew);
                                }
                            } else {
                                // Save date and display count
                                PrefsHelper.putString("renew_data", date);
                                PrefsHelper.putInt("renew_times", bubbleTimes);
                                showBubbleAnimation(imgRenew);
                            }
                        } else {
                            imgRenew.setVisibility(View.GONE);
                            PrefsHelper.putInt("renew_times", 0);
                        }
                    }
                } else {
                    imgRenew.setVisibility(View.GONE);
                    PrefsHelper.putInt("renew_times", 0);
                }
            }

            PrefsHelper.putString("login_email", UserManager.getInstance().getEmail());
        } else {
            // Not available
            oldAvailable = false;
            ivOldBg.setImageResource(R.drawable.ic_msg_right_old_3);
            ivOldNum.setVisibility(View.INVISIBLE);
        }
    }

    private void startRenewCountdown(int timeLeft) {
        // Same countdown as the grab panel. For timeLeft = 60 the display runs from 59 down to 0.
        renewCountdownDisposable = Flowable.intervalRange(0, timeLeft, 0, 1, TimeUnit.SECONDS).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        tvOldTime.setText(DateUtils.formatDuration(timeLeft - 1 - aLong));
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Resets the middle panel to ready and refetches both panels for fresh
                        // counts.
                        ivOldBg.setImageResource(R.drawable.ic_msg_right_old_1);

                        tvOldTime.setText("");

                        oldCoolingDown = false;
                        fetchActivationInfo();
                        fetchGrabInfo();
                    }
                })
                .subscribe();
    }

    private void refreshUnreadBadge() {
        if ($TextView(R.id.rc_conversation_unread_count) != null) {
            // Show unread count
            if (unreadCount > 0) {
                $TextView(R.id.rc_conversation_unread_count).setVisibility(View.VISIBLE);

                // Three badge sizes: over 99 shows "99+" on a pill, 10 to 99 use a pill with a
                // smaller margin, 1 to 9 use an oval. Zero or negative hides the badge and stores
                // "0".
                if (unreadCount > 99) {
                    ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_34);
                    $TextView(R.id.rc_conversation_unread_count).setText("99+");
                    $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_bg));
                } else {
                    if (unreadCount > 9) {
                        ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_38);
                        $TextView(R.id.rc_conversation_unread_count).setText("" + unreadCount);
                        $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_bg));
                    } else {
                        ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_42);
                        $TextView(R.id.rc_conversation_unread_count).setText("" + unreadCount);
                        $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_oval_bg));
                    }
                }
            } else {
                $TextView(R.id.rc_conversation_unread_count).setVisibility(View.GONE);
                $TextView(R.id.rc_conversation_unread_count).setText("0");
            }
        }
    }

    private void showBubbleAnimation(View target) {
        if (target == null) {
            return;
        }

        // Two ticks one second apart, starting at once, so the span is about one second. This
        // shares bubbleDisposable with scheduleEntryAnimation, and the latest assignment is the
        // one later disposed.
        bubbleDisposable = Flowable.intervalRange(0, 2, 0, 1, TimeUnit.SECONDS).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Slide up and fade in
                        target.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        // Starts offset by a quarter of the view's height and 10% of its width,
                        // then slides up into place while fading in. fillAfter keeps the end
                        // state.
                        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, .1f, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0f);
                        translateAnimation.setDuration(300);
                        Animation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(300);
                        animationSet.setFillAfter(true);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.addAnimation(alphaAnimation);

                        if (target != null) {
                            target.startAnimation(animationSet);
                        }
                    }
                })
                .subscribe();
    }

    private void checkLinkOpen() {
        // Only when a link was passed in
        if (!TextUtils.isEmpty(link)) {
            ThreadUtils.post(this::showStartupDialog);
        }
    }

    /** Shows the right panel after a delay */
    private void scheduleEntryAnimation() {
        // The constant is a tick count at one-second spacing, not milliseconds. Eight ticks
        // starting at once span about 7 seconds.
        bubbleDisposable = Flowable.intervalRange(0, ANIM_ENTRY_DELAY_WHEN_RETURN, 0, 1, TimeUnit.SECONDS).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        showRightPanel();
                    }
                })
                .subscribe();
    }

    private void startEvaPulse() {
        // A running pulse is cancelled first so animators do not stack. The new set is kept in the
        // ob_animator tag.
        if ($View(R.id.tabeva).getTag(R.id.ob_animator) != null) {
            ((Animator) $View(R.id.tabeva).getTag(R.id.ob_animator)).cancel();
        }

        ValueAnimator scaleXAnim = ObjectAnimator.ofFloat($View(R.id.tabeva), "scaleX", 1f, 1.10f);
        ValueAnimator scaleYAnim = ObjectAnimator.ofFloat($View(R.id.tabeva), "scaleY", 1f, 1.10f);
        // Scales to 110% and back without end, 800 ms per cycle.
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleYAnim, scaleXAnim);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new PulseInterpolator());
        animatorSet.start();
        $View(R.id.tabeva).setTag(R.id.ob_animator, animatorSet);
    }

    /**
     * Registers layout listener and starts background service
     */
    private void registerLayoutListenerStartService() {
        // Registers only while the IM notification manager reports foreground. The listener
        // removes itself, so each registration starts the service once.
        if (RongNotificationManager.mIsInForeground && tabNewLike != null) {
            ViewTreeObserver vto = tabNewLike.getViewTreeObserver();
            ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tabNewLike.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            Intent intent = new Intent(MainActivity.this, UserStateManagerService.class);
                            try {
                                // On API 26+ startService throws IllegalStateException when the
                                // app may not start a background service. StatsReporter then runs
                                // in its place. A successful start stops any reporter left
                                // running, so only one runs.
                                startService(intent);
                                if (userStateHelper != null)
                                    userStateHelper.stop();
                            } catch (IllegalStateException ise) {
                                userStateHelper = StatsReporter.getInstance();
                            }
                        }
                    };
            vto.addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void stopStateService() {
        this.stopService(new Intent(this, UserStateManagerService.class));
    }

    /**
     * Checks location permission; prompts user if not granted
     */
    private void checkLocationPermission() {
        // Show dialog if not granted
        if (!XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The dialog's callback retries requestLocation, which itself returns if permission is
            // still missing.
            AppDialogs.showLocationPermissionDialog(this, this::onLocationPermissionDenied);
        } else {
            requestLocation();
        }
    }

    /**
     * Hides the right panel with animation
     */
    private void hideRightPanel() {
        ivRightSwitch.setVisibility(View.GONE);

        AnimationSet animationSet = new AnimationSet(true);
        // Slides the panel in from one full width to the right of its place. The switch is hidden
        // while it is shown.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        if (llRight != null) {
            llRight.startAnimation(animationSet);
        }
        // -0.1 rather than 0 keeps translationX nonzero. onTabClick compares it against exactly 0.
        llRight.setTranslationX(-0.1f);

        // About 7 seconds later showRightPanel slides the panel back out.
        scheduleEntryAnimation();
    }

    /**
     * Checks for app upgrades
     */
    private void checkAppUpgrade() {
        final MPUpgrade upgrade = new MPUpgrade();

        Observable.create(new ObservableOnSubscribe<ClientUpgradeRes>() {
            @Override
            public void subscribe(ObservableEmitter<ClientUpgradeRes> emitter) throws Exception {
                // Quick check for a new version
                int result = upgrade.fastCheckHasNewVersion();
                ClientUpgradeRes clientUpgradeRes = upgrade.fastGetClientUpgradeRes();
                // Emits only when the check returns 1 and a response exists. The forced-exit
                // handler is set first. Otherwise the stream just completes and no dialog appears.
                if (clientUpgradeRes != null && result == 1) {
                    upgrade.setForceExitCallback(new UpgradeExitHandler());
                    emitter.onNext(clientUpgradeRes);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClientUpgradeRes>() {
                    @Override
                    public void accept(ClientUpgradeRes clientUpgradeRes) throws Exception {
                        if (clientUpgradeRes != null) {
                            showUpgradeDialog(upgrade, clientUpgradeRes);
                        }
                    }
                });
    }

    /**
     * Shows the right panel with animation
     */
    private void showRightPanel() {
        AnimationSet animationSet = new AnimationSet(true);
        // Slides the panel from its place out by one full width. fillAfter holds it there until
        // the listener sets a real translation.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Show the switch button when there is panel content, then move the panel off screen
                if (msgRightBean != null && ((msgRightBean.getOld() != null && msgRightBean.getOld().getTotal_count() > 0) || msgRightBean.getFlashchat() != null && msgRightBean.getFlashchat().isCan_use())) {
                    if (showMsgTabRight) {
                        ivRightSwitch.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivRightSwitch.setVisibility(View.GONE);
                }
                // 400 px keeps the panel parked off to the right once the animation ends. It stays
                // nonzero, so the Msg tab shows the switch again.
                llRight.setTranslationX(400.0F);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (llRight != null) {
            llRight.startAnimation(animationSet);
        }
    }

    /**
     * Registers FCM push token
     */
    private void registerFcmToken() {
        int result = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // A nonzero result skips Firebase and reports the literal token "unsupported", with the
        // notification setting.
        if (result != 0) {
            HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                protected void onSuccess(JSONObject responseData, String message) {
                    super.onSuccess(responseData, message);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }

                @Override
                protected void onFailure(int code, String message) {
                    super.onFailure(code, message);
                }
            }, "token", "unsupported", "allow_notify", NotificationUtils.isNotificationEnabled(getApplicationContext()));
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    // Get new FCM registration token
                    if (task.getResult() != null) {
                        fcmToken = task.getResult();
                    } else {
                        fcmToken = PrefsHelper.getString("fcm_token", "");
                    }
                    uploadFcmToken();
                } else {
                    HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        protected void onSuccess(JSONObject responseData, String message) {
                            super.onSuccess(responseData, message);

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);

                        }

                        @Override
                        protected void onFailure(int code, String message) {
                            super.onFailure(code, message);

                        }
                    }, "token", "failed");
                }
            }
        });
    }

    /**
     * Downloads the update file
     *
     * @param downloadURL URL of the update file
     */
    private void downloadUpdate(final String downloadURL) {
        // Download id 1 is the update download. A running download is left alone.
        if (Status.RUNNING == StatsInitializer.getStatus(1)) return;

        // This must match the folder and file name given to download below, or a finished file is
        // not found.
        apkPath = SystemInfoUtils.getAppFilesPath(getActivity()) + "/update/Texting" + upgradeInfo.buildVersion + ".apk";
        // An already downloaded file for this build is installed without downloading again.
        if (new File(apkPath).exists()) {
            installUpdate();
        } else {
            if (Status.PAUSED == StatsInitializer.getStatus(1)) {
                // If paused, resume.
                StatsInitializer.resume(1);
            } else {
                StatsInitializer.download(downloadURL,
                        SystemInfoUtils.getAppFilesPath(getActivity()) + "/update", "Texting" + upgradeInfo.buildVersion + ".apk")
                        .build()
                        .setListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                if (upgradeDialog != null) {
                                    // Multiplies before dividing to keep long precision: 1 of 3
                                    // bytes gives 33, while 1/3*100 would give 0. totalBytes must
                                    // be positive, since long division by zero throws.
                                    int rate = (int) (progress.currentBytes * 100 / progress.totalBytes);
                                    if (upgradeDialog instanceof UpgradeDialogFragment) {
                                        ((UpgradeDialogFragment) upgradeDialog).updateProgress(rate);
                                    }
                                }
                            }
                        })
                        .setStartListener(new DownloadStartListener() {
                            @Override
                            public void onStart() {
                                if (upgradeDialog != null && upgradeDialog instanceof UpgradeDialogFragment) {
                                    ((UpgradeDialogFragment) upgradeDialog).startDownload();
                                }
                            }
                        })
                        .start(new DownloadCallback() {

                            @Override
                            public void onError(DownloadError error) {
                            }

                            @Override
                            public void onDownloadComplete() {
                                installUpdate();
                            }
                        });
            }
        }
    }

    private void uploadFcmToken() {
        HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseData, String message) {
                super.onSuccess(responseData, message);

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);

            }
        }, "token", TextUtils.isEmpty(fcmToken) ? "failed" : fcmToken);
    }

    /**
     * Logs out and returns to LoginActivity
     *
     * @param intent       Intent
     * @param resetAppState Whether to reset the initialized flag
     */
    private void logoutAndRestart(Intent intent, boolean resetAppState) {
        // V2 clears the session itself and runs the runnable; otherwise log out directly
        Runnable startLoginRunnable = () -> startLoginActivity(intent, resetAppState);
        // A false return means the V2 runtime did not take over. The legacy logout runs here and
        // the login is started at once.
        if (!ImSessionRuntime.clearUserSessionIfV2(UserManager.getInstance().getId(),
                startLoginRunnable)) {
            RongIM.getInstance().logout();
            startLoginRunnable.run();
        }
    }

    /** Opens the login page and clears the local user state. */
    private void startLoginActivity(Intent intent, boolean resetAppState) {
        // The login page starts before local state is wiped. PrefsHelper.clear removes every pref,
        // including cached IM tokens and the daily bubble counters.
        startActivity(intent);
        // Only a normal logout resets the flag. A ban keeps it set, so a new MainActivity in this
        // process skips the one-time setup in onCreate.
        if (resetAppState) {
            MyApplication.initialized = false;
        }
        AppState.token = "";
        PrefsHelper.clear();
        MPLogger.setUserId(null);
        MyApplication.getInstance().getComponent().finishOtherActivities(LoginActivity.class);
    }

    /**
     * Shows the upgrade dialog
     *
     * @param clientUpgradeRes Upgrade response
     */
    private void showUpgradeDialog(final MPUpgrade upgrade, final ClientUpgradeRes clientUpgradeRes) {
        // isStateSaved on the platform FragmentManager exists from API 26. Showing after state is
        // saved would throw, so the dialog is skipped then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (isFinishing() || getFragmentManager().isStateSaved())) {
            return;
        }
        // The dialog is created once and reused, keeping the first upgrade response it was built
        // with.
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialogFragment(clientUpgradeRes, () -> performUpgradeAsync(upgrade, clientUpgradeRes));
        }
        upgradeDialog.show(getFragmentManager(), "VersionUpdateDialogFragment");
    }

    private void fetchMeInfo() {
        HttpFacade.get("ct/me", new SilentCallback<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseData, String message) {
                super.onSuccess(responseData, message);
                ChaterDataBean chatterProfile = JsonParser.parseObject(responseData, ChaterDataBean.class);
                PrefsHelper.putString("email", chatterProfile.getEmail());
                if (chatterProfile.getUnread_campaigns().size() > 0) {
                    setActivityIconVisible(true);
                } else {
                    setActivityIconVisible(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);

            }
        });
    }

    /** Requests location updates and reports the last known location */
    private void requestLocation() {
        // Returns without a request while coarse location is still denied. This covers the dialog
        // path in checkLocationPermission, which calls back here regardless.
        if (AppUtils.isPermissionCheckRequired(getActivity()) && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The callback is held weakly. Once its referent is collected, updates are no longer
        // requested here.
        if (locationCallback == null) {
            locationCallback = new WeakReference<LocationCallback>(new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                }
            });
        }
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        if (locationClient != null) {
            // The last known location is reported once per call. A null location is ignored in
            // reportLocation.
            locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    reportLocation(location);
                }
            });
            try {
                if (locationCallback != null && locationCallback.get() != null && locationClient != null)
                    locationClient.requestLocationUpdates(LocationRequest.create(), locationCallback.get(), Looper.getMainLooper());
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * Refreshes unread message count
     */
    private void refreshUnreadCount() {
        // 800 ticks one millisecond apart, starting at once, span about 800 ms.
        unreadRefreshDisposable = Flowable.intervalRange(0, 800, 0, 1, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                Log.e("TAG", "run: getUnreadCount()");
                RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "00000000-0000-0000-0000-000000000001", new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // Only a positive count turns the marker on and persists eva_msg. A zero
                        // count never turns it off here.
                        if (integer > 0) {
                            PrefsHelper.putBoolean("eva_msg", true);
                            setEvaUnreadVisible(true);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        }).subscribe();
    }

    /**
     * Fetches grab (flash chat) info for the right panel
     */
    private void fetchGrabInfo() {
        HttpFacade.get("ct/grab", new SilentCallback<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseData, String message) {
                super.onSuccess(responseData, message);
                // msgRightBean is shared with fetchActivationInfo. Whichever response is parsed
                // last is what showRightPanel and onTabClick read.
                msgRightBean = JsonParser.parseObject(responseData, MsgRightBean.class);
                // Check grab entry
                if (msgRightBean.getFlashchat() != null) {
                    updateFlashChatEntry(msgRightBean.getFlashchat(), msgRightBean.getDate());
                }
                // The switch is hidden when there are no old chats (total_count <= 0, or none at
                // all) and flashchat is absent or cannot be used. It is never shown from here.
                if ((msgRightBean.getOld() == null || msgRightBean.getOld().getTotal_count() <= 0)
                        && (msgRightBean.getFlashchat() == null || !msgRightBean.getFlashchat().isCan_use())) {
                    ivRightSwitch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * Asks the backend to rebuild the conversations of a model, once per model.
     */
    private void rebuildConversations(String id) {
        // "rebuild_history" holds the model ids already rebuilt, so each model triggers the server
        // rebuild at most once. OfflineMessageCallback receives the set and the id.
        Set<String> chatterList = PrefsHelper.getStringSet("rebuild_history", new HashSet<>());
        if (chatterList.contains(id)) {
            // The mark is written for AppState.deviceId, the session now connected, and not for
            // the id argument. The rebuilt event is posted even when no request is made.
            PrefsHelper.putBoolean("fetch_mark" + AppState.deviceId, true);
            EventBus.getDefault().post(new HistoryRebuiltEvent());
            return;
        }
        HttpFacade.getWithArgs("ct/v4/conversations/rebuild", new OfflineMessageCallback(this, chatterList, id), "model_id", id);
    }

    /**
     * Fetches activation info for the middle panel of the right floating panel.
     */
    private void fetchActivationInfo() {
        HttpFacade.get("ct/activation", new SilentCallback<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseData, String message) {
                super.onSuccess(responseData, message);
                // This overwrites the same msgRightBean that fetchGrabInfo fills.
                msgRightBean = JsonParser.parseObject(responseData, MsgRightBean.class);
                if (msgRightBean.getOld() != null && msgRightBean.getOld().getTotal_count() > 0) {
                    updateOldChatEntry(msgRightBean.getOld(), msgRightBean.getDate());
                    llRightOld.setVisibility(View.VISIBLE);
                } else {
                    llRightOld.setVisibility(View.GONE);
                }

                if ((msgRightBean.getOld() == null || msgRightBean.getOld().getTotal_count() <= 0)
                        && (msgRightBean.getFlashchat() == null || !msgRightBean.getFlashchat().isCan_use())) {
                    ivRightSwitch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * Handles the launch type
     */
    private void handleLaunchType() {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        String type2 = type;
        // The type is cleared before dispatch. This method runs from the connect listener and from
        // the session callback, and clearing first means the launch type is handled at most once.
        // Unknown types are dropped.
        type = "";
        switch (type2) {
            case "wlm":
                // Matched messages list
                selectTab(0);
                // 0 is passed as a raw value and compared against the MainTab values in selectTab.
                break;
            case "chatter_message":
                // Chatter DM
                connectIm();
                break;
            case "flashchat":
                // New conversations
                EventBusHelper.getInstance().post(new ConversationOpenEvent(conversationId));
                // Opening a conversation is handed to EventBusHelper with the id from the route.
                break;
            case "user_msg":
                // Matched message
                EventBusHelper.getInstance().post(new ConversationOpenEvent(conversationId));
                break;
            case "ppv_unlocked":
                // Unlock
                EventBusHelper.getInstance().post(new ConversationOpenEvent(conversationId));
                break;
        }
    }

    private void initViews() {
        viewPager = this.findViewById(R.id.tabPager);
        cdMainTop = findViewById(R.id.cd_main_top);
        rlWlm = findViewById(R.id.rl_wlm);
        tabEva = findViewById(R.id.tabeva);
        rlEva = findViewById(R.id.rl_eva);
        tabWorking = findViewById(R.id.tab_working);
        tvWorkingUnread = findViewById(R.id.rc_working_unread_count);
        // AppState.matchEnabled can show the matching entry before the configs arrive.
        if (AppState.matchEnabled) {
            rlWlm.setVisibility(View.VISIBLE);
        }
        // Get configuration, determine if the matching column is visible
        HttpFacade.getWithArgs("ct/configs/", new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String message) {
                super.onSuccess(jsonObject, message);
                FaceCache.cacheConfig(jsonObject);
                // A non-Boolean or missing flag is passed as null.
                Object coordinatorFlag = jsonObject.get("IM_SESSION_COORDINATOR_V2_ENABLED");
                new CoordinatorFeatureFlag().persistFlag(coordinatorFlag instanceof Boolean ? (Boolean) coordinatorFlag : null);
                if (jsonObject.containsKey("chatter_robot_service_switch")) {
                    boolean aiSwitch = jsonObject.getBoolean("chatter_robot_service_switch");
                    PrefsHelper.putBoolean(MainActivity.this, "im_config", aiSwitch);
                }
                if (jsonObject.containsKey("conversation_guide")) {
                    boolean guide = jsonObject.getBoolean("conversation_guide");
                    PrefsHelper.putBoolean("conversation_guide", guide);
                }
                if (jsonObject.containsKey("invisible_enabled")) {
                    boolean responseData = jsonObject.getBoolean("invisible_enabled");
                    PrefsHelper.putBoolean("visible_able", responseData);
                }
                // The matching entry is only ever made visible here. A false or missing wlm_open
                // leaves it as AppState.matchEnabled set it.
                if (jsonObject.containsKey("wlm_open") && jsonObject.getBoolean("wlm_open")) {
                    rlWlm.setVisibility(View.VISIBLE);
                }
                if (jsonObject.containsKey("pub_cdn_host")) {
                    String giftCdnDomain = jsonObject.getString("pub_cdn_host");
                    PrefsHelper.putString("GIFT_CDN_HOST", giftCdnDomain);
                }
                // The gifts that can be bound to photos, read by BindGiftPopup.
                if (jsonObject.containsKey("gift_list")) {
                    PrefsHelper.putString("gift_list", jsonObject.getString("gift_list"));
                }
                // The working tab shows only for os_type "android" with job "part_time". With no
                // os_type key its visibility is left unchanged.
                if (jsonObject.containsKey("os_type")) {
                    if (jsonObject.getString("os_type").equals("android") && jsonObject.containsKey("job")) {
                        if (jsonObject.getString("job").equals("part_time")) {
                            rlWorking.setVisibility(View.VISIBLE);
                            // The red dot defaults to shown until the working tab is tapped once,
                            // which stores false.
                            tvWorkingUnread.setVisibility(PrefsHelper.getBoolean("show_tab_data_red", true) ? View.VISIBLE : View.GONE);
                        } else {
                            rlWorking.setVisibility(View.GONE);
                            tvWorkingUnread.setVisibility(View.GONE);
                        }
                    } else {
                        rlWorking.setVisibility(View.GONE);
                        tvWorkingUnread.setVisibility(View.GONE);
                    }
                }
            }
        }, "keys", "wlm_open,chatter_robot_service_switch,job,os_type,conversation_guide,invisible_enabled,pub_cdn_host,wallet_entry_enabled,face_actions,IM_SESSION_COORDINATOR_V2_ENABLED");

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cdMainTop.getLayoutParams();
        // The layout draws under the status bar (LAYOUT_FULLSCREEN below), so the top card is
        // pushed down by the status bar height plus a small gap.
        layoutParams.topMargin = AppUtils.getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.qb_px_4);

        List<Fragment> fragmentList = new ArrayList<>();
        PrefsHelper.putBoolean("is_texting", BooleanConstants.TRUE);
        chatFragment = new ConversationListFragment();
        // The order sets the pager index: 0 NewLike, 1 conversations, 2 contacts, 3 Me, 4
        // Evaluation. MainTab values passed to setCurrentItem must follow it.
        fragmentList.add(new NewLikeFragment());
        fragmentList.add(chatFragment);
        fragmentList.add(new ContactListFragment());
        // Fragment index 3 is the profile (Me)
        fragmentList.add(workingDataFragment = new MeFragment());
        fragmentList.add(new EvaluationFragment());

        PageFragmentAdapter pagerAdapter = new PageFragmentAdapter(this, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so only tabs move the pager. All five pages are kept alive, and the
        // pager does not save its own state.
        viewPager.setSaveEnabled(false);
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount());

        tabNewLike = findViewById(R.id.tabnewlike);
        tabNewLike.setTabClickListener(this);

        tabMsg = findViewById(R.id.tabMsg);
        tabMsg.setTabClickListener(this);

        tabMe = findViewById(R.id.tabMe);
        tabMe.setTabClickListener(this);

        tabContact = findViewById(R.id.tab_contact);
        tabContact.setTabClickListener(this);

        // The eva tab has its own handler. It stops the pulse and reconnects the system chat.
        tabEva.setTabClickListener(tabView -> onEvaTabClick(tabView));

        tabWorking.setTabClickListener(new TabView.OnTabClickListener() {
            @Override
            public void onTabClick(TabView tabView) {
                // Tapping hides the working red dot for good via the pref.
                PrefsHelper.putBoolean("show_tab_data_red", false);
                tvWorkingUnread.setVisibility(View.GONE);
                EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_workingdata");
                Bundle mainBundle = new Bundle();
                if (BooleanConstants.DEFAULT) {
                    MyApplication.getInstance().getComponent().finishActivity(PlaceholderActivity.class, false);
                }
                mainBundle.putString("backBehavior", "back");
                mainBundle.putString("cb", "YES");
                MPNebula.startApp("20240001", mainBundle);
                MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean needRestart) {
                        super.onResult(isSuccess, needRestart);
                    }
                });
            }
        });

        // Right panel - show grab
        ivRightSwitch = findViewById(R.id.iv_right_switch);
        llRight = findViewById(R.id.ll_right);
        imgGrab = findViewById(R.id.img_grab);
        imgRenew = findViewById(R.id.img_renew);
        llRightOld = findViewById(R.id.ll_right_old);
        rlWorking = findViewById(R.id.rl_working);
        tvOldTime = findViewById(R.id.tv_old_time);
        ivOldNum = findViewById(R.id.iv_old_num);
        ivOldBg = findViewById(R.id.iv_old_bg);
        llRightNew = findViewById(R.id.ll_right_new);
        tvNewTime = findViewById(R.id.tv_new_time);
        ivNewBg = findViewById(R.id.iv_new_bg);

        ivRightSwitch.setOnClickListener(v -> onRightSwitchClick(v));
        llRightOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared click throttle, so a fast double tap sends nothing twice.
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_renew_button", "chatter_email", PrefsHelper.getString("email", ""));
                // Cooling down is checked before availability, so a cooling panel always shows the
                // try-later message.
                if (oldCoolingDown) {
                    new CustomToast(MainActivity.this, "Unavailable for now, please try again later.", 2).show();
                    return;
                }
                if (!oldAvailable) {
                    new CustomToast(MainActivity.this, "Run out of chances for today", 2).show();
                    return;
                }
                RenewMessageDialog renewDialog = new RenewMessageDialog(new RenewMessageDialog.SendListener() {
                    @Override
                    public void onSend(MsgRightOldBean msgRightOldBean, int currentItem) {
                        EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_renew_send");
                        HttpFacade.postWithArgs("ct/old_activation", new SilentCallback<JSONObject>() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            protected void onSuccess(JSONObject responseData, String message) {
                                super.onSuccess(responseData, message);
                                MsgRightOldBean msgRightOldBean = JsonParser.parseObject(responseData, MsgRightOldBean.class);
                                // The response has no date, so updateOldChatEntry takes its
                                // empty-date path and hides the renew bubble.
                                updateOldChatEntry(msgRightOldBean, "");
                                new CustomToast(MainActivity.this, message, 1).show();
                                if (imgRenew != null) {
                                    // The daily count is spent only when the bubble was on screen,
                                    // and never drops below 0. Failure spends it the same way.
                                    if (imgRenew.getVisibility() == View.VISIBLE) {
                                        int times = PrefsHelper.getInt("renew_times");
                                        if (times > 0) {
                                            PrefsHelper.putInt("renew_times", times - 1);
                                        }
                                    }
                                    imgRenew.clearAnimation();
                                    imgRenew.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            protected void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                new CustomToast(MainActivity.this, message, 2).show();
                                if (imgRenew != null) {
                                    if (imgRenew.getVisibility() == View.VISIBLE) {
                                        int times = PrefsHelper.getInt("renew_times");
                                        if (times > 0) {
                                            PrefsHelper.putInt("renew_times", times - 1);
                                        }
                                    }
                                    imgRenew.clearAnimation();
                                    imgRenew.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                renewDialog.show(getSupportFragmentManager(), "");
            }
        });

        llRightNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_grap_button", "chatter_email", PrefsHelper.getString("email", ""));
                if (newCoolingDown) {
                    new CustomToast(MainActivity.this, "The new convos are on the way, please try again later.", 2).show();
                    return;
                }
                if (!newAvailable) {
                    new CustomToast(MainActivity.this, "It is only available during your shift time.", 2).show();
                    return;
                }
                OldMessageDialog alertDialog = new OldMessageDialog(new OldMessageDialog.SendListener() {
                    @Override
                    public void onSend(MsgRightOldBean msgRightOldBean, int currentItem) {
                        EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_grab_send");
                        HttpFacade.postWithArgs("ct/flashchats", new SilentCallback<JSONObject>() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            protected void onSuccess(JSONObject responseData, String message) {
                                super.onSuccess(responseData, message);
                                MsgRightOldBean flashchatData = JsonParser.parseObject(responseData, MsgRightOldBean.class);
                                ivNewBg.setImageResource(R.drawable.ic_msg_right_new_2);
                                newCoolingDown = true;
                                // The countdown starts straight from the send response without
                                // refetching the panel.
                                startGrabCountdown(flashchatData.getCool_down());
                                new CustomToast(MainActivity.this, message, 1).show();
                                if (imgGrab != null) {
                                    if (imgGrab.getVisibility() == View.VISIBLE) {
                                        int times = PrefsHelper.getInt("grab_times");
                                        if (times > 0) {
                                            PrefsHelper.putInt("grab_times", times - 1);
                                        }
                                    }
                                    imgGrab.clearAnimation();
                                    imgGrab.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            protected void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                new CustomToast(MainActivity.this, message, 2).show();
                                if (imgGrab != null) {
                                    if (imgGrab.getVisibility() == View.VISIBLE) {
                                        int times = PrefsHelper.getInt("grab_times");
                                        if (times > 0) {
                                            PrefsHelper.putInt("grab_times", times - 1);
                                        }
                                    }
                                    imgGrab.clearAnimation();
                                    imgGrab.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                alertDialog.show(getSupportFragmentManager(), "");
            }
        });

        scheduleEntryAnimation();

        // Tab
        selectTab(MainTab.Msg.getValue());

        // With no stored value the default "dot" shows the dot on first run.
        if (PrefsHelper.getString("mydot", "dot").equals("dot")) {
            $TextView(R.id.rc_wlm_unread_count).setVisibility(View.VISIBLE);
        } else {
            $TextView(R.id.rc_wlm_unread_count).setVisibility(View.GONE);
        }

        devTagView = findViewById(R.id.tv_main_dev_tag);

        // Start the state service later
        tabNewLike.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerLayoutListenerStartService();
            }
        }, 12000);

        // Check whether startup link should be opened
        checkLinkOpen();
    }

    /** Installs the downloaded update */
    private void installUpdate() {
        // With no path yet the download runs first. Its completion calls back here with apkPath
        // set.
        if (TextUtils.isEmpty(apkPath)) {
            if (upgradeInfo != null)
                downloadUpdate(upgradeInfo.downloadURL);
            return;
        }
        ApkInstaller.installApk(MainActivity.this, apkPath);
    }

    private void onLocationPermissionDenied(View view) {
        requestLocation();
    }

    private void onEvaTabClick(TabView tabView) {
        if ($View(R.id.tabeva).getTag(R.id.ob_animator) != null) {
            ((Animator) $View(R.id.tabeva).getTag(R.id.ob_animator)).cancel();
        }
        // Cancelling leaves the scale mid-pulse, so it is snapped back to 1 over 5 ms.
        $View(R.id.tabeva).animate().scaleY(1).scaleX(1).setDuration(5).start();
        EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_eva");
        refreshImSession();
    }

    private void onRightSwitchClick(View v) {
        hideRightPanel();
    }

    public void refreshImSession() {
        if (!ImSessionFeatureGate.isV2Enabled()) {
            LoadingUtils.showLoading();
        }
        connectIm();
    }

    /**
     * Sets the unread message count
     *
     * @param count Unread count
     */
    public void updateMsgUnreadBadge(int count) {
        if ($TextView(R.id.rc_conversation_unread_count) != null) {
            // Show unread count
            if (count > 0) {
                $TextView(R.id.rc_conversation_unread_count).setVisibility(View.VISIBLE);

                if (count > 99) {
                    ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_34);
                    $TextView(R.id.rc_conversation_unread_count).setText("99+");
                    $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_bg));
                } else {
                    if (count > 9) {
                        ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_38);
                        $TextView(R.id.rc_conversation_unread_count).setText(count + "");
                        $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_bg));
                    } else {
                        ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_unread_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_42);
                        $TextView(R.id.rc_conversation_unread_count).setText(count + "");
                        $TextView(R.id.rc_conversation_unread_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_oval_bg));
                    }
                }
            } else {
                $TextView(R.id.rc_conversation_unread_count).setVisibility(View.GONE);
                $TextView(R.id.rc_conversation_unread_count).setText("0");
            }
        }
    }

    /**
     * Updates the unread message count
     *
     * @param type  Update type: add / remove / reset
     * @param count Number of messages updated
     */
    public void updateUnreadCount(int type, int count) {
        // The badge text is the only stored count. "99+" is read back as 99, so after the badge
        // saturates, add and remove work from 99: "99+" then remove 10 gives 89. A hidden badge
        // holds "0", so parsing starts from zero.
        int currentUnreadCount = Integer.parseInt($TextView(R.id.rc_conversation_unread_count).getText().toString().equals("99+") ? "99" : $TextView(R.id.rc_conversation_unread_count).getText().toString());
        this.unreadCount = currentUnreadCount;

        // Add
        if (type == 1) {
            this.unreadCount = currentUnreadCount + count;
        } else if (type == 2) {
            // Remove
            this.unreadCount = currentUnreadCount - count;
        } else if (type == 3) {
            // Reset
            this.unreadCount = count;
        }

        refreshUnreadBadge();
    }

    /**
     * Shows or hides the floating activity icon
     */
    public void setActivityIconVisible(boolean visible) {
        findViewById(R.id.img_activity_simple).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    boolean popupsShown;

    public void fetchPopups() {
        // Popups are requested once per activity. The flag is set on any success, even one with
        // nothing to show, and stays false after a failure so a later call retries.
        if (popupsShown) return;
        HttpFacade.getWithArgs("ct/popups", new SilentCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject responseData, String message) {
                super.onSuccess(responseData, message);
                MessageGuideListBean popups = JsonParser.parseObject(responseData, MessageGuideListBean.class);
                popupsShown = true;
                if (popups.getItems() != null && popups.getItems().size() > 0) {
                    List list = new ArrayList<>();
                    for (CtPopupsBean item : popups.getItems()) {
                        // The key is the day string (the "nowDay" pref or today) plus the item
                        // key. An empty stored value means the popup has not been recorded for
                        // that day.
                        String day = PrefsHelper.getString(PrefsHelper.getString("nowDay", DateUtils.formatDateMillis(System.currentTimeMillis())) + item.getKey(), "");
                        if (day.isEmpty()) {
                            long ctime = PrefsHelper.getLong("current_time", 0);
                            // The window is half-open, [start, end). "current_time" defaults to 0,
                            // which falls before any positive start.
                            if (ctime >= item.getStart_at_timestamp() && ctime < item.getEnd_at_timestamp()) {
                                list.add(new CtPopupDialog(item));
                            }
                        }
                    }
                    if (list.size() == 0) return;
                    ActivityStepper.StepperBuilder builder = new ActivityStepper.StepperBuilder<>();
                    ActivityStepper stepper = builder
                            .setItems(list)
                            .build();
                    // Stepper shows the collected popups one after another from the first.
                    stepper.showNext(MainActivity.this);
                }

            }
        }, "position_eq", "conversation");
    }

    @Subscribe
    public void apiRequestRemindEvent(JsonResult jsonResult) {
        openLoginWithRemind(jsonResult.getJson());
    }

    /**
     * Whether the working-data tab is visible
     */
    public boolean isRightPanelVisible() {
        if (rlWorking == null) return false;
        return rlWorking.getVisibility() == View.VISIBLE;
    }

    @Subscribe
    public void banEvent(BanEvent banEvent) {
        // Repeated ban events are throttled so only one login restart runs.
        if (ClickThrottle.isFastBanEvent()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("kitOut", true);
        intent.putExtra("needDialog", true);
        intent.setClass(MainActivity.this, LoginActivity.class);
        logoutAndRestart(intent, false);
    }

    @Override
    public void onTabClick(TabView tabView) {
        // Only these four tabs share this listener. The eva and working tabs have their own
        // handlers and are not marked selected.
        tabNewLike.setSelected(tabView.getId() == R.id.tabnewlike);
        tabMsg.setSelected(tabView.getId() == R.id.tabMsg);
        tabMe.setSelected(tabView.getId() == R.id.tabMe);
        tabContact.setSelected(tabView.getId() == R.id.tab_contact);

        if (tabView.getId() == R.id.tabnewlike) {
            showMsgTabRight = false;
            ivRightSwitch.setVisibility(View.GONE);
            // Non-Msg tabs push the panel off by its measured width and disable the switch via
            // showMsgTabRight.
            llRight.setTranslationX(llRight.getMeasuredWidth());
            viewPager.setCurrentItem(MainTab.match.getValue(), false);
            // Likes are reported seen only when the like badge is actually showing.
            if ($TextView(R.id.rc_conversation_like_count).getVisibility() == View.VISIBLE) {
                EventBusHelper.getInstance().post(new LikesSeenEvent());
            }
        } else if (tabView.getId() == R.id.tabMsg) {
            showMsgTabRight = true;
            // This test differs from showRightPanel: any flashchat object counts, usable or not.
            if (msgRightBean != null && (msgRightBean.getFlashchat() != null || (msgRightBean.getOld() != null && msgRightBean.getOld().getTotal_count() > 0))) {
                // Show the switch only if the panel is not in place
                if (llRight.getTranslationX() != 0.0F) {
                    ivRightSwitch.setVisibility(View.VISIBLE);
                    // Not null here, because initViews schedules the entry animation before the
                    // first selectTab. Disposing it stops whichever timed bubble or entry stream
                    // was assigned last.
                    bubbleDisposable.dispose();
                }
            } else {
                ivRightSwitch.setVisibility(View.GONE);
            }

            viewPager.setCurrentItem(MainTab.Msg.getValue(), false);
        } else if (tabView.getId() == R.id.tab_contact) {
            showMsgTabRight = false;
            ivRightSwitch.setVisibility(View.GONE);
            llRight.setTranslationX(llRight.getMeasuredWidth());
            viewPager.setCurrentItem(MainTab.Contact.getValue(), false);
        } else if (tabView.getId() == R.id.tabMe) {
            showMsgTabRight = false;
            ivRightSwitch.setVisibility(View.GONE);
            llRight.setTranslationX(llRight.getMeasuredWidth());
            viewPager.setCurrentItem(MainTab.Me.getValue(), false);
        }
    }

    @Override
    public void onAdIdReceived(String id) {
        // Grab info is refetched once the advertising id is known.
        fetchGrabInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRight(RefreshConversationEvent refreshConversationEvent) {
        // Either event refetches both panels so their state comes from the server.
        fetchActivationInfo();
        fetchGrabInfo();
    }

    public <T> List<List<T>> partitionList(List<T> originalList, int batchSize) {
        // Returns null for a null list or a batch size below 1. A list no larger than one batch is
        // returned itself, unsplit, so an empty list gives one empty batch.
        if (originalList == null || batchSize < 1) {
            return null;
        }

        List<List<T>> partitionedList = new ArrayList<>();

        int originalSize = originalList.size();
        if (originalSize <= batchSize) {
            partitionedList.add(originalList);
        } else {
            // 7 items in batches of 3 give two full batches and a remainder of 1: [3, 3, 1].
            int fullBatches = originalSize / batchSize;
            int remainder = originalSize % batchSize;

            for (int i = 0; i < fullBatches; i++) {
                List<T> batch = new ArrayList<>();
                for (int j = 0; j < batchSize; j++) {
                    batch.add(originalList.get(i * batchSize + j));
                }
                partitionedList.add(batch);
            }

            if (remainder > 0) {
                List<T> batch = new ArrayList<>();
                for (int j = 0; j < remainder; j++) {
                    batch.add(originalList.get(fullBatches * batchSize + j));
                }
                partitionedList.add(batch);
            }
        }

        return partitionedList;
    }

    public void hideLikeCount() {
        $TextView(R.id.rc_conversation_like_count).setVisibility(View.GONE);
    }

    public void setEvaUnreadVisible(boolean evaUnreadVisible) {
        $TextView(R.id.rc_eva_unread_count).setVisibility(evaUnreadVisible ? View.VISIBLE : View.GONE);
        // Only hiding writes eva_msg. Showing is persisted by refreshUnreadCount.
        if (!evaUnreadVisible) {
            PrefsHelper.putBoolean("eva_msg", false);
        }
        if (workingDataFragment != null) {
            workingDataFragment.setEvaUnread(evaUnreadVisible);
            // The matching dot is turned on only when the Me fragment exists.
            if (evaUnreadVisible) {
                $TextView(R.id.rc_wlm_unread_count).setVisibility(View.VISIBLE);
            }
        }
        // Restarts the pulse. startEvaPulse cancels the previous one first.
        if (evaUnreadVisible) {
            startEvaPulse();
        }
    }

    public void hideWlmCount() {
        $TextView(R.id.rc_wlm_unread_count).setVisibility(View.GONE);
    }

    @Subscribe
    public void loginOutEvent(LoginOutEvent loginOutEvent) {
        openLoginWithRemind(null);
    }

    @SuppressLint("SuspiciousIndentation")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaMessage(EvaMessageEvent event) {
        String eventmsgid = event.getMessageId();
        // Ids are compared as numbers, not as text. "95" after "120" is older and is ignored,
        // though it sorts later as a string. Both ids must be decimal or parseLong throws. An
        // empty last id or an empty event id always shows the marker.
        if (TextUtils.isEmpty(lastEvaMsgId) || TextUtils.isEmpty(eventmsgid) || Long.parseLong(lastEvaMsgId) < Long.parseLong(eventmsgid)) {
            setEvaUnreadVisible(true);
            lastEvaMsgId = eventmsgid;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_INSTALL) {
            boolean next = true;
            // From API 26 installs need the unknown-sources grant. Below 26 the download continues
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                next = getPackageManager().canRequestPackageInstalls();
            }
            if (next && upgradeInfo != null) downloadUpdate(upgradeInfo.downloadURL);
        } else if (requestCode == 17) {
            runOnUiThread(this::refreshChatFragment);
        }
    }

    private void refreshChatFragment() {
        if (chatFragment != null) {
            chatFragment.reconnectSelectedModel();
        }
    }

    @Override
    public void onBackPressed() {
        // Strictly more than 2000 ms since the last press only shows the toast. Presses at 0 and
        // 1.5 s exit, while 0 and 2.5 s toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > BACK_EXIT_THRESHOLD) {
            lastBackPressTime = System.currentTimeMillis();
            new CustomToast(getApplicationContext(), "Press again to exit " + getResources().getString(R.string.app_name), 1).show();
        } else {
            // Resets process-wide flags so the next launch runs the full one-time setup, then
            // stops the state service before leaving.
            WindowLayoutHelper.defaultValue = -1;
            MyApplication.initialized = false;
            lastBackPressTime = 0;
            stopStateService();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs only when no FCM token was stored this session.
        if (TextUtils.isEmpty(fcmToken)) {
            FirebaseMessaging.getInstance().l();
        }

        // Clear RongIM callbacks

        RongUserInfoManager.getInstance().setUserInfoProvider(null, false);

        // Unregister from the event bus
        EventBusHelper.getInstance().unregister(this);

        // Remove message listener
        if (messageListener != null) {
            IMCenter.getInstance().removeOnReceiveMessageListener(messageListener);
        }

        // Cancel unread count disposable
        if (unreadRefreshDisposable != null) unreadRefreshDisposable.dispose();

        // Cancel grab countdown disposable
        if (grabCountdownDisposable != null) grabCountdownDisposable.dispose();

        // Cancel renew countdown disposable
        if (renewCountdownDisposable != null) renewCountdownDisposable.dispose();

        // Cancel bubble animation disposable
        if (bubbleDisposable != null) bubbleDisposable.dispose();

        // Stop the state reporter
        if (userStateHelper != null) userStateHelper.stop();

        // Clear location callback
        if (locationCallback != null && locationCallback.get() != null) {
            locationClient.removeLocationUpdates(locationCallback.get());
            locationCallback.clear();
            locationCallback = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is consumed in the next onResume, which then reloads instead of refreshing.
        newIntentFlag = true;
        setIntent(intent);
        // Launch types in extras take the first branch. "chatter_message" and a conversation with
        // an id return early, while "wlm" falls through to the ConversationType check.
        if (intent.getExtras() != null && intent.getExtras().getString("type") != null && !intent.getExtras().getString("type").isEmpty()) {

            if (intent.getExtras().getString("type").equals("wlm")) {
                // Matched messages list
                selectTab(0);

            } else if (intent.getExtras().getString("type").equals("chatter_message")) {
                // Chatter DM
                connectIm();
                return;
            } else if (intent.getExtras().getString("type").equals("flashchat") || intent.getExtras().getString("type").equals("user_msg") || intent.getExtras().getString("type").equals("ppv_unlocked")) {
                // New conversations
                if (intent.getExtras().getString("conversation_id") != null) {
                    // A missing last_msg_timestamp reads as 0.
                    EventBusHelper.getInstance().post(new ConversationOpenEvent(intent.getExtras().getString("conversation_id"), intent.getExtras().getLong("last_msg_timestamp")));
                    return;
                }


            }
        }
        if (getIntent().getStringExtra("ConversationType") != null) {

            if (getIntent().getStringExtra("ConversationType").equals("private")) {
                // A missing messageId reads as 0.
                RongIMClient.getInstance().getMessage(getIntent().getIntExtra("messageId", 0), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        EventBusHelper.getInstance().post(new MessageUidEvent(message.getUId()));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.d("okhttp", errorCode.msg);
                    }
                });
            } else if (getIntent().getStringExtra("ConversationType").equals("system")) {
                RongIMClient.getInstance().getMessage(getIntent().getIntExtra("messageId", 0), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (message.getContent().getExtra() != null) {
                            // The system message's extra is JSON, and its type selects the page.
                            SystemMsgBean extra = new Gson().fromJson(message.getContent().getExtra(), SystemMsgBean.class);

                            if (extra.getType().equals("wlm")) {
                                // Matched messages list
                                selectTab(0);

                            } else if (extra.getType().equals("flashchat") || extra.getType().equals("ppv_unlocked")) {
                                // New conversations
                                EventBusHelper.getInstance().post(new ConversationOpenEvent(extra.getConversation_id()));
                            } else if (extra.getType().equals("user_msg")) {
                                // Matched message
                                EventBusHelper.getInstance().post(new ConversationOpenEvent(extra.getConversation_id()));
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every other result on API 26+, including a denied REQ_DOWNLOAD, shows the
        // install-permission dialog.
        if (requestCode == REQ_DOWNLOAD && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (upgradeInfo != null) downloadUpdate(upgradeInfo.downloadURL);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //  Show dialog when permission refused
            ApkInstaller.showInstallPermissionDialog(MainActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLayoutListenerStartService();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Conversations are refreshed on resume only while notifications are showing.
        if (notificationManager.getActiveNotifications().length > 0) {
            if (!newIntentFlag) {
                if (chatFragment != null) {
                    chatFragment.refreshConversations();
                }
            } else {
                if (chatFragment != null) {
                    chatFragment.reloadConversations(false);
                }
            }
        }
        // Cleared every resume so only the resume right after onNewIntent takes the reload path.
        newIntentFlag = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clear connection callback
        if (isFinishing() && connectCallback != null) {
            IMCenter.getInstance().removeConnectStatusListener(connectCallback);
        }
    }

    protected void setBar() {
        final View rootView = findViewById(R.id.rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> onApplyWindowInsets(rootView, v, insets));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMatch(ShowMatchEvent showMatchEvent) {
        selectTab(MainTab.Msg.getValue());
        // The Msg tab is selected first. The match is passed on only when the fragment is
        // attached.
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.showMatch(showMatchEvent.getMatch());
        }
    }

    @Subscribe
    public void updateWlM(LikeCountEvent updateWlmEvent) {
        // The count is stored even when the early returns below skip the badge update.
        likeCount = updateWlmEvent.getCount();

        // Skips while destroyed or while no activity is on top.
        if (isDestroyed() || WindowLayoutHelper.getProvider().getTopActivity() == null) {
            return;
        }

        if (getActivity() == null || $TextView(R.id.rc_conversation_unread_count) == null) {
            return;
        }

        if (likeCount > 0) {
            $TextView(R.id.rc_conversation_like_count).setVisibility(View.VISIBLE);

            // Same three size steps as the unread badge.
            if (likeCount > 99) {
                ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_like_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_34);
                $TextView(R.id.rc_conversation_like_count).setText("99+");
                $TextView(R.id.rc_conversation_like_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_bg));
            } else {
                if (likeCount > 9) {
                    ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_like_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_38);
                    $TextView(R.id.rc_conversation_like_count).setText(likeCount + "");
                    $TextView(R.id.rc_conversation_like_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_bg));
                } else {
                    ((RelativeLayout.LayoutParams) $TextView(R.id.rc_conversation_like_count).getLayoutParams()).rightMargin = AppUtils.getDimensionOffset(R.dimen.qb_px_42);
                    $TextView(R.id.rc_conversation_like_count).setText(likeCount + "");
                    $TextView(R.id.rc_conversation_like_count).setBackground(getActivity().getResources().getDrawable(R.drawable.unread_msg_oval_bg));
                }
            }
        } else {
            $TextView(R.id.rc_conversation_like_count).setVisibility(View.GONE);
        }
    }
}
