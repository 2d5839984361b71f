/*
 * Hosts one private chat screen. It reads the target id, model id and conversation id from the
 * launching intent and makes sure the IM client is signed in as the expected account before the
 * embedded ConversationFragment binds its content. It then loads the conversation details over
 * HTTP to fill the header, note strip, QC progress bar, tags, invisible mode and gifts.
 * ImSessionFeatureGate picks one of two account paths: the V2 path asks ImSessionRuntime's
 * coordinator for a page session token and drops callbacks whose page request id is no longer
 * current, while the legacy path checks the account, waits on ImAccountSwitchManager, or logs out
 * and reconnects with a stored token. Incoming IM messages, EventBus events and a user-info
 * observer update shared fields such as mCurrentMsgCount, mModelIsSendMsg, mPpvCount and
 * conversationBean, which the click handlers set up by getConversationData read later.
 */
package io.rong.imkit.conversation;

import events.ConversationDeleteEvent;
import events.ConversationExitEvent;
import app.fragment.sequence.ActivityStepper;
import app.http.ActivityRegistry;
import app.http.HttpFacade;
import com.luck.picture.lib.MediaPicker;
import prefs.PrefsHelper;
import router.ARouterManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.core.Observable;
import app.ui.CtPopupDialog;
import app.ui.GotItDialogFragment;
import app.ui.QcProgressDialog;
import utils.DimenUtils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.bean.ChatTagData;
import com.evroren.common.libs.bean.ConversationBean;
import com.evroren.common.libs.bean.CtPopupsBean;
import com.evroren.common.libs.bean.ExtraProfileBean;
import com.evroren.common.libs.bean.Gift;
import com.evroren.common.libs.bean.OptionsBean;
import com.evroren.common.libs.bean.QCProgressBean;
import com.evroren.common.libs.bean.UserDetailBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.bean.MatchPairInfo;
import com.evroren.common.libs.custom.UserManager;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ThreadUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.AppDialogs;
import com.evroren.common.libs.widget.ImGradientProgressBar;
import com.evroren.common.libs.widget.MatchWindowHelper;
import com.evroren.common.libs.widget.MoreOptionsDialog;
import com.evroren.common.libs.widget.SpacingItemDecoration;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;
import com.evroren.texting.message.MessageGuideListBean;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import eventbus_events.BackToMatchEvent;
import eventbus_events.ConversationUpdateEvent;
import eventbus_events.GuidEvent;
import eventbus_events.InvisibleModeEvent;
import eventbus_events.LeaveMatchEvent;
import eventbus_events.MatchWindowEvent;
import eventbus_events.MessageSentEvent;
import eventbus_events.PpvEvent;
import eventbus_events.PpvUnlockEvent;
import eventbus_events.QcCompleteEvent;
import eventbus_events.RefreshConversationEvent;
import eventbus_events.TextSentEvent;
import eventbus_events.UnmatchEvent;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MatchSuccessMessage;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.RongBaseActivity;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.extension.gift.GiftManager;
import io.rong.imkit.conversation.extension.gift.IGiftClickListener;
import io.rong.imkit.conversation.messgelist.provider.VideoPrivateMessageItemProvider;
import io.rong.imkit.event.SendPhotoEvent;
import io.rong.imkit.event.SendVideoEvent;
import io.rong.imkit.model.TypingInfo;
import utils.ScreenUtils;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.im.ImAccountCheckResult;
import io.rong.imkit.utils.im.ImAccountChecker;
import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imkit.utils.im.ImAccountSwitchState;
import io.rong.imkit.utils.im.ImInboundMessageEnvelope;
import io.rong.imkit.utils.im.ImPageSessionToken;
import io.rong.imkit.utils.im.ImSessionCoordinator;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imkit.utils.im.ImSessionRequest;
import io.rong.imkit.utils.im.ImSessionRuntime;
import io.rong.imkit.utils.im.ImSessionState;
import io.rong.imkit.widget.dialog.TagSelectPopupWindow;
import io.rong.imkit.widget.guid.GuideManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on mTitleBar, imageViewClose and mContentView from RongBaseActivity. The title bar is
 * hidden right after setup, so the user sees the custom header views bound in initView.
 */
public class RongConversationActivity extends RongBaseActivity {

    /**
     * Found in the layout in onCreate and swapped for a new instance by
     * replaceConversationFragment on a new intent. Back presses, sending, binding and gift setup
     * all go through whichever instance is current.
     */
    protected ConversationFragment mConversationFragment;

    protected String mTargetId; // 目标 Id

    protected Conversation.ConversationType mConversationType; // 会话类型

    /**
     * Static, so every instance of this activity shares one value. It starts as the "mCid" extra
     * and is overwritten with the server's conversation id once getConversationData succeeds; a
     * later instance replaces it for all of them.
     */
    public static  int mConversationId;

    private ImageView ivMsgMore;

    /**
     * Static day string taken from the QC progress data. msgDateIsCurrentDate compares incoming
     * message times against it, and it stays empty until a conversation with QC data has loaded.
     */
    public static String mCurrentData = "";
    private ShapeImageView siMsgHead;
    private TextView mtvMsgName;

    private TextView mtvAge;
    private TextView mTvMsgLocation;
    private TextView mTvOnline;
    private LinearLayout llLocationLayout;
    private RelativeLayout mRlModel;
    private TextView mTvModelName;
    private ShapeImageView mModelAvatar;
    private ImageView mIvTrans;
    private TextView mTvService;
    private ImageView mNew;
    private View mOnLine;
    private ImGradientProgressBar mProgressbar;
    private RelativeLayout mRlProgress;
    private TextView mTvPpv;
    private TextView mTvQc;
    private TextView tvHook;
    private TextView tvNearbyLocation;
    private ImageView iv_tag;
    private FrameLayout stubMini;
    private TextView mTvNoteTip;
    private TextView mTvNoteText;
    private View stubView;
    private ImageView mNoteCheck;
    private View mllNote;
    private TextView tvNoteTitle;

    private LinearLayout llActive;
    private LinearLayout llHoney;
    private TextView tvActivity;
    private TextView tvHoney;

    /**
     * Target user's details from the latest successful conversation response. It is null before
     * that and cleared on a new intent.
     */
    private UserDetailBean mUser = null;

    /**
     * Push text sent along with image messages from the picker result in onActivityResult.
     */
    private String mPushContent = "Someone just sent you a message!";
    /**
     * QC counters filled by setmProgressBar. mMaxMsgCount is the count that means complete,
     * mColorCount the count at which the bar switches to its gradient, mCurrentMsgCount the
     * target's messages counted for the current day, and mModelIsSendMsg whether this side has
     * sent anything.
     */
    private int mMaxMsgCount = 0;
    private int mColorCount = 0;
    private boolean mModelIsSendMsg;
    private int mCurrentMsgCount = 0;
    private static long lastMatchTime; //上次弹出顶部消息的时间
    /**
     * Set once the model card has slid right, so onResume stops scheduling the slide again.
     */
    private boolean isToRight;
    /**
     * Holds the most recent Rx timer: either the delay before reconnecting in
     * loginConversationModelIfPossible or the delay before the model card slides. onDestroy,
     * onNewIntent and a click on the model card dispose it.
     */
    private Disposable mdDisposable;
    /**
     * PPV unlock count shown as "PPV n". It is seeded from the server and incremented locally on
     * each PpvUnlockEvent.
     */
    private int mPpvCount = 0;
    /**
     * Allows one automatic retry of getConversationData per activity instance, and only while no
     * conversation has been loaded.
     */
    private boolean isRepeatGetConversation = false;
    /* Account gate */
    private boolean conversationContentBound;
    /**
     * Id of this page's latest V2 session request, taken from ImSessionRuntime.nextPageRequestId.
     * Session callbacks and conversation responses carrying another id are dropped, and onDestroy
     * or onNewIntent mark it destroyed in the page registry.
     */
    private long v2PageRequestId;
    /**
     * Token granted for the current V2 request. It is null until onSessionAvailable runs, and
     * while it is null the V2 path refuses incoming messages, fragment binding and conversation
     * responses.
     */
    private ImPageSessionToken v2PageSessionToken;
    /**
     * Makes the V2 path fetch conversation data and popups at most once per conversation; reset on
     * a new intent.
     */
    private boolean v2ConversationDataRequested;
    /* Gift sending */
    private final AtomicBoolean mGiftSendInFlight = new AtomicBoolean(false);
    /**
     * Model id from the "mUid" extra. The legacy gate compares it with the IM client's current
     * user id and reads the stored IM token under "IM_" plus this id; it also keys the saved bind
     * time and gift requests.
     */
    protected String modelId;

    /**
     * Registered only by the legacy gate, when its first check does not pass. States for other
     * model ids are ignored. Once switching has stopped and the IM client's user is modelId, it
     * binds the conversation; on a failed switch it hides the loading dialog and shows a toast.
     */
    private final ImAccountSwitchManager.Listener imAccountSwitchListener = new ImAccountSwitchManager.Listener() {
        @Override
        public void onImAccountSwitchChanged(ImAccountSwitchState state) {
            if (state == null || TextUtils.isEmpty(modelId) || !modelId.equals(state.getTargetModelId())) {
                return;
            }
            if (!state.isSwitching() && modelId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                bindConversationContentIfReady();
            } else if (state.isFailed()) {
                LoadingUtils.dismissDialog();
                new CustomToast(RongConversationActivity.this, getString(R.string.im_account_switch_failed), 2).show();
            }
        }
    };

    /**
     * Keeps the title in step with the IM user and group caches. Updates for ids other than
     * mTargetId are ignored, and setTitle is posted with runOnUiThread so the view work happens on
     * the main thread.
     */
    private final RongUserInfoManager.UserDataObserver mUserDataObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo info) {
            if (TextUtils.equals(mTargetId, info.getUserId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle();
                    }
                });
            }
        }

        @Override
        public void onGroupUpdate(Group group) {
            if (TextUtils.equals(mTargetId, group.getId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle();
                    }
                });
            }
        }

        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo info) {
        }
    };

    /**
     * Receives IM messages while registered. It clears unread state for this chat, raises the
     * match window for match messages, advances the QC count for the target's messages of the
     * current day, and ends the invisible badge on the matching notice.
     */
    private final RongIMClient.OnReceiveMessageWrapperListener mUserReceiveObserver = new RongIMClient.OnReceiveMessageWrapperListener() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public boolean onReceived(Message message, int i, boolean b, boolean b1) {
            // On the V2 path a message is handled only when the envelope IMCenter is delivering
            // belongs to this page's token and that token is still current for mTargetId.
            // Otherwise false is returned without touching the page.
            if (ImSessionFeatureGate.isV2Enabled()) {
                ImInboundMessageEnvelope envelope = IMCenter.getInstance().getCurrentInboundEnvelope();
                if (envelope == null
                        || !envelope.matchesPage(v2PageSessionToken)
                        || !ImSessionRuntime.getPageRequestRegistry().isCurrent(v2PageSessionToken, mTargetId)) {
                    return false;
                }
            }
            // Incoming messages for this chat clear the unread state of its private conversation,
            // so the open chat does not build up an unread count.
            if (message.getTargetId() != null && message.getTargetId().equals(mTargetId)) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getTargetId(), null);
            }
            if (message.getContent() instanceof MatchSuccessMessage) {
                // A new match opens the match window (toMatchWindow), own avatar first.
                MatchPairInfo pair = new Gson().fromJson(((MatchSuccessMessage) message.getContent()).getContent(), MatchPairInfo.class);
                String myId = UserManager.getInstance().getId();
                // Example: with myId "a" and a pair whose first id is "a", the event carries
                // (first avatar, second avatar). For any other myId, or a null one, the two
                // avatars are swapped.
                boolean meFirst = myId != null && myId.equals(pair.getFirstId());
                EventBusHelper.getInstance().post(new MatchWindowEvent(message.getTargetId(), myId,
                        meFirst ? pair.getFirstAvatar() : pair.getSecondAvatar(), meFirst ? pair.getSecondAvatar() : pair.getFirstAvatar()));
            }
            // Only private messages that are neither match nor info notices feed the QC count.
            // They must come from the target, be sent no earlier than the stored "current_time",
            // and fall on the mCurrentData day. "current_time" is in seconds, so it is multiplied
            // by 1000 to compare with the millisecond sent time.
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                    && !(message.getContent() instanceof MatchSuccessMessage)
                    && !message.getObjectName().equals("RC:InfoNtf")) {
                if (!message.getSenderUserId().equals(mTargetId)) return true;
                // Example: a stored current_time of 1,700,000,000 becomes 1,700,000,000,000 ms, so
                // a message sent at 1,699,999,999,000 ms is skipped.
                if (PrefsHelper.getLong("current_time", 0) * 1000 > message.getSentTime()
                        || !msgDateIsCurrentDate(message.getSentTime() / 1000)) return true;
                // The count keeps rising past the maximum, but the bar is redrawn only while the
                // count is at most mMaxMsgCount.
                mCurrentMsgCount++;
                if (mCurrentMsgCount <= mMaxMsgCount)
                    updateMsgProgress();
            } else if (message.getObjectName().equals("RC:InfoNtf")) {
                // The notice that invisible mode has ended is matched on its exact text. It hides
                // the badge and zeroes the start timestamp, but only once conversation data has
                // loaded.
                MessageContent content = message.getContent();
                if (content instanceof InformationNotificationMessage && ((InformationNotificationMessage) content).getMessage().equals("Invisible mode has ended.")) {
                    if (conversationBean != null) {
                        findViewById(R.id.tv_invisible).setVisibility(View.GONE);
                        conversationBean.setInvisible_start_at_timestamp(0L);
                    }
                }
            }

            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate can throw here. On the first failure the activity sets "reStar" on the
        // intent, finishes and relaunches with that same intent object; a failure on the relaunch
        // only finishes. The activity therefore restarts itself at most once.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = getIntent();
            if (intent!=null){
                boolean reStar = intent.getBooleanExtra("reStar", false);
                if (!reStar){
                    intent.putExtra("reStar",true);
                    finish();
                    startActivity(getIntent());
                    EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(),"log_exception","log_exception_msg",e.getMessage());
                }else {
                    finish();
                }
            }
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(),"log_exception","log_exception_msg",e.getMessage());
            return;
        }

        // Drops the translucent bar flags and lays content out behind a transparent status bar
        // with dark status icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        if (getIntent() != null) {
            // Reads the ids from the launching intent and logs them for analytics together with
            // the IM client's current user id.
            mTargetId = getIntent().getStringExtra("targetId");
            modelId = getIntent().getStringExtra("mUid");
            mConversationId = getIntent().getIntExtra("mCid", 0);
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "rong_activity_oncreate",
                    "target_uid", mTargetId,
                    "im_id",RongIMClient.getInstance().getCurrentUserId(),
                    "conversation_id",""+mConversationId,
                    "model_uid",modelId);
            // Without a ConversationType extra, onCreate returns before the layout is set, so no
            // views, fragment, gate or listeners are set up.
            String mConversationType = getIntent().getStringExtra("ConversationType");
            if (TextUtils.isEmpty(mConversationType)){
                return;
            }
            // The extra is matched against the enum names after upper-casing with Locale.US. A
            // name that matches no constant makes valueOf throw IllegalArgumentException.
            this.mConversationType = Conversation.ConversationType.valueOf(mConversationType.toUpperCase(Locale.US));
        }
        setContentView(R.layout.rc_conversation_activity);
        // setTitle reads mConversationType and the base title bar, so it must come after the type
        // is parsed and setContentView has run.
        setTitle();
        initView();

        EventBusHelper.getInstance().toggleRegister(this);
        // The fragment comes from the layout id conversation. The close button offers the back
        // press to it first and finishes only when the fragment does not consume it.
        mConversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        mTitleBar.setVisibility(View.GONE);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConversationFragment != null && !mConversationFragment.onBackPressed()) {
                    RongConversationActivity.this.finish();
                }
            }
        });
        mTitleBar.getRightView().setVisibility(View.GONE);

        // The typing observer and user-info observer are attached before the account gate, because
        // a PASS result may bind the fragment at once.
        initViewModel();
        observeUserInfoChange();
        handleConversationAccountGate();
        // On the legacy path, conversation data and popups load straight away. On the V2 path they
        // wait for a session token in loadV2ConversationDataIfNeeded. Neither path loads them when
        // modelId is empty or "101".
        if (!ImSessionFeatureGate.isV2Enabled() && !TextUtils.isEmpty(modelId) && !modelId.equals("101")) {
            getConversationData();
            showNewImGuid();
        }
        // The receive listener is added last and removed in onDestroy.
        IMCenter.getInstance().addOnReceiveMessageListener(mUserReceiveObserver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marking the page destroyed makes its token stop counting as current, so V2 callbacks
        // that arrive later are dropped.
        if (ImSessionFeatureGate.isV2Enabled()) {
            ImSessionRuntime.getPageRequestRegistry().markPageDestroyed(v2PageRequestId);
        }
        ImAccountSwitchManager.getInstance().removeListener(imAccountSwitchListener);
        EventBusHelper.getInstance().unregister(this);
        if (mTransConversationDialogFragment != null) {
            mTransConversationDialogFragment.onDestroy();
            mTransConversationDialogFragment = null;
        }
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().removeUserDataObserver(mUserDataObserver);
        }
        // isUpDateMatch both tests and records the time. The window is dismissed only if the
        // previous match-window call was within 7 seconds, and this call itself restarts that
        // 7-second span.
        if (isUpDateMatch())
            MatchWindowHelper.dismissWindow(this);

        if (conversationViewModel != null) {
            conversationViewModel.onCleared();
            conversationViewModel.getTypingStatusInfo().removeObservers(this);
        }

        IMCenter.getInstance().removeOnReceiveMessageListener(mUserReceiveObserver);
        try {
            // closeDis is called on a provider instance created by reflection. If instantiation
            // fails, the error is printed and teardown continues.
            VideoPrivateMessageItemProvider.class.newInstance().closeDis();
        } catch (IllegalAccessException |
                InstantiationException e) {
            e.printStackTrace();
        }
        if (mdDisposable != null && !mdDisposable.isDisposed()) {
            mdDisposable.dispose();
        }
        // Drops the HTTP callbacks that getConversationData registered under this class name.
        ActivityRegistry.instance.unregister(getLocalClassName());
        if (mTargetId != null && modelId != null) {
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "rong_activity_ondestroy",
                    "target_uid", mTargetId,
                    "conversation_id", "" + mConversationId,
                    "model_uid", modelId);
        }
    }

    /**
     * Back key: when the fragment does not consume it, the activity finishes. If it was opened
     * with "comeFromMatch", a BackToMatchEvent follows 800 ms later, posted through ivMsgMore's
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (mConversationFragment != null && !mConversationFragment.onBackPressed()) {
                if (getIntent().getBooleanExtra("comeFromMatch", false)) {
                    if (ivMsgMore != null) {
                        ivMsgMore.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.getInstance().post(new BackToMatchEvent());
                            }
                        }, 800);
                    }
                }
                finish();
            }
        }
        return false;
    }

    /**
     * Only the V2 path reacts to a new intent; without V2 the new extras are ignored and the
     * current chat stays as it is. With V2, the old page is retired and all per-conversation state
     * is cleared before the gate runs again for the new target.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ImSessionFeatureGate.isV2Enabled() && intent != null) {
            // The old request id is retired before handleConversationAccountGate creates a new
            // one, so a late callback for the old target fails the id check.
            ImSessionRuntime.getPageRequestRegistry().markPageDestroyed(v2PageRequestId);
            if (!TextUtils.isEmpty(mTargetId)) {
                RongUserInfoManager.getInstance().removeUserDataObserver(mUserDataObserver);
            }
            if (mdDisposable != null && !mdDisposable.isDisposed()) {
                mdDisposable.dispose();
            }
            setIntent(intent);
            mTargetId = intent.getStringExtra("targetId");
            modelId = intent.getStringExtra("mUid");
            mConversationId = intent.getIntExtra("mCid", 0);
            String conversationTypeValue = intent.getStringExtra("ConversationType");
            // Unlike onCreate, a new intent without a conversation type finishes the activity.
            if (TextUtils.isEmpty(conversationTypeValue)) {
                finish();
                return;
            }
            mConversationType = Conversation.ConversationType.valueOf(conversationTypeValue.toUpperCase(Locale.US));
            // Clearing these flags and the loaded data lets binding, the V2 data request and the
            // mini card run again. stubMini is emptied because initMiniData adds a fresh card only
            // when stubView is null.
            conversationContentBound = false;
            v2PageSessionToken = null;
            v2ConversationDataRequested = false;
            conversationBean = null;
            mUser = null;
            if (stubMini != null) {
                stubMini.removeAllViews();
                stubMini.setVisibility(View.GONE);
            }
            stubView = null;
            mTvNoteText = null;
            mCurrentMsgCount = 0;
            mModelIsSendMsg = false;
            resetConversationUi();
            // The fragment is replaced synchronously, so the account gate below binds the new
            // fragment rather than the old one.
            replaceConversationFragment();
            setTitle();
            observeUserInfoChange();
            handleConversationAccountGate();
        }
    }

    /**
     * A hardware Enter key sends whatever the extension holds, then the key goes on to the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && mConversationFragment != null) {
            RongExtensionViewModel rongExtensionViewModel = mConversationFragment.mRongExtensionViewModel;
            if (rongExtensionViewModel != null) {
                rongExtensionViewModel.onSendClick();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Schedules the model card slide on each resume until the slide has happened once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isToRight) {
            showModelAnim();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisiable = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisiable = false;
        // Runs only when the activity is really finishing. A LeaveMatchEvent is posted if
        // AppState.locked is set, and the match window is dismissed under the same 7-second rule
        // as in onDestroy.
        if (isFinishing()) {
            if (AppState.locked) {
                EventBusHelper.getInstance().post(new LeaveMatchEvent());
            }
            if (isUpDateMatch())
                MatchWindowHelper.dismissWindow(this);
        }
    }

    /**
     * The title comes from the cached group or user name and falls back to the raw target id when
     * the cache has no entry. Group info is used only for group conversations with a target id.
     */
    private void setTitle() {

        if (!TextUtils.isEmpty(mTargetId) && mConversationType.equals(Conversation.ConversationType.GROUP)) {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);
            mTitleBar.setTitle(groupInfo != null ? groupInfo.getName() : mTargetId);
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
            mTitleBar.setTitle(userInfo != null ? userInfo.getName() : mTargetId);
        }

        // Customer service and chat room conversations hide the title bar's right view.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                || mConversationType.equals(Conversation.ConversationType.CHATROOM)) {
            mTitleBar.setRightVisible(false);
        }
    }

    private boolean isVisiable;

    /**
     * Opens the mini profile card automatically the first time a conversation id is seen. Ids are
     * recorded as strings in the "show_mini" preference set: for example mConversationId 42 is
     * stored as "42", and an id already present opens nothing.
     */
    private void autoShowMini() {
        int id = mConversationId;
        Set<String> home = new HashSet<>();
        Set<String> show_mini = PrefsHelper.getStringSet("show_mini", home);
        // An empty or absent set is replaced by a new set holding just this id.
        if (show_mini == null || show_mini.size() == 0) {
            home.add(id + "");
            showMini();
            PrefsHelper.putStringSet("show_mini", home);
        } else {
            if (!show_mini.contains(id + "")) {

                // 超过 499 条时移除多余的记录
                if (show_mini.size() > 499) {
                    // Once more than 499 ids are stored, entries are removed from the set while
                    // iterating, before this id is added.
                    int position = 0;
                    for (Iterator<String> iterator = show_mini.iterator(); iterator
                            .hasNext(); ) {
                        iterator.next();
                        if (position >= show_mini.size() - 499) {
                            iterator.remove();
                        }
                        position++;
                    }
                }
                show_mini.add(id + "");
                PrefsHelper.putStringSet("show_mini", show_mini);
                showMini();
            }
        }
    }

    /**
     * Fills the note strip above the messages from conversationBean: a nearby or matched-in line,
     * the intention keyword as a hook, and the conversation note. Whenever the strip is shown, the
     * content view is pushed down by the qb_px_50 dimension; the check icon opens the mini card.
     */
    @SuppressLint("SetTextI18n")
    private void setNotText() {
        if (conversationBean == null) {
            mllNote.setVisibility(View.GONE);
            return;
        }
        String nearbyLocation = conversationBean.getNearby_location();
        // Nearby matches read "Matched by nearby" when no location is given, otherwise the
        // matched_in string plus the location. Other matches use matched_in plus the
        // conversation's match_in value.
        if (conversationBean.isNearby_show()) {
            mllNote.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            contentViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_50);
            tvNearbyLocation.setVisibility(View.VISIBLE);
            tvNearbyLocation.setText(TextUtils.isEmpty(nearbyLocation) ? "Matched by nearby" : (getString(R.string.matched_in) + nearbyLocation));
        } else {
            tvNearbyLocation.setVisibility(View.VISIBLE);
            tvNearbyLocation.setText(getString(R.string.matched_in) + conversationBean.getConversation().getMatch_in());
        }
        ExtraProfileBean profileBean = conversationBean.getUser().getExtra_profile();
        // With an extra profile, the strip and check icon show when any profile field is filled or
        // the note has text. A keyword takes the hook slot; otherwise the note goes into the tip.
        if (profileBean!=null){
            if (!profileBean.isEmptyAll()||(conversationBean.getConversation()!=null&&!TextUtils.isEmpty(conversationBean.getConversation().getContent()))){
                mNoteCheck.setVisibility(View.VISIBLE);
                mllNote.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                contentViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_50);
                String intention_keyword = profileBean.getIntention_keyword();
                if (!TextUtils.isEmpty(intention_keyword)){
                    tvHook.setText(intention_keyword);
                    tvHook.setVisibility(View.VISIBLE);
                    tvHook.setBackground(getResources().getDrawable(R.drawable.bg_f4e3fa_round_8));
                }else {
                    if (TextUtils.isEmpty(nearbyLocation)&&conversationBean.getConversation()!=null){
                        LinearLayout.LayoutParams conversationNoteLayoutParams = (LinearLayout.LayoutParams) mTvNoteTip.getLayoutParams();
                        conversationNoteLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_16);
                        mTvNoteTip.setLayoutParams(conversationNoteLayoutParams);
                        String content = conversationBean.getConversation().getContent();
                        if (!TextUtils.isEmpty(content)){
                            // The "Note: " prefix is added only when the strip has neither a
                            // nearby line nor a hook to label it. The spans cover indexes 0 to 5,
                            // which is "Note:" without the trailing space, making it bold and
                            // black.
                            if (!TextUtils.isEmpty(tvNearbyLocation.getText())||!TextUtils.isEmpty(tvHook.getText())){
                                mTvNoteTip.setText(conversationBean.getConversation().getContent());
                            }else {
                                String s = "Note: " + content;
                                SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0,5 , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                mTvNoteTip.setText(ssb);
                            }
                        }else {
                            mTvNoteTip.setText("");
                        }
                    }

                    // When neither the nearby line nor the note has text, the hook falls back to
                    // "Tap to see more" with no background.
                    if (TextUtils.isEmpty(tvNearbyLocation.getText())&&TextUtils.isEmpty(mTvNoteTip.getText())){
                        tvHook.setText("Tap to see more");
                        tvHook.setVisibility(View.VISIBLE);
                        tvHook.setBackground(null);
                    }else {
                        tvHook.setVisibility(View.GONE);
                    }
                }

                // Only this branch opens the mini card automatically. A profile with no fields and
                // no note returns before the final visibility check.
                autoShowMini();
            }else {
                mNoteCheck.setVisibility(View.GONE);
                return;
            }
        }else {
            // Without an extra profile, the note is shown only when there is no nearby location
            // and the note has text. The check icon is hidden in every other case.
            if (TextUtils.isEmpty(nearbyLocation)&&TextUtils.isEmpty(nearbyLocation)){
                if (conversationBean.getConversation()!=null){
                    String content = conversationBean.getConversation().getContent();
                    if (!TextUtils.isEmpty(content)){
                        mllNote.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                        contentViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_50);
                        mNoteCheck.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams conversationNoteLayoutParams = (LinearLayout.LayoutParams) mTvNoteTip.getLayoutParams();
                        conversationNoteLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_16);
                        mTvNoteTip.setLayoutParams(conversationNoteLayoutParams);
                        if (!TextUtils.isEmpty(content)){
                            if (!TextUtils.isEmpty(tvNearbyLocation.getText())||!TextUtils.isEmpty(tvHook.getText())){
                                mTvNoteTip.setText(content);
                            }else {
                                String s = "Note: " + content;
                                SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0,5 , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                mTvNoteTip.setText(ssb);
                            }
                        }else {
                            mTvNoteTip.setText("");
                        }
                    }else {
                        mNoteCheck.setVisibility(View.GONE);
                    }
                }else {
                    mNoteCheck.setVisibility(View.GONE);
                }
            }else {
                mNoteCheck.setVisibility(View.GONE);
            }
        }
        // The strip hides when all three of its texts are empty.
        if (TextUtils.isEmpty(tvNearbyLocation.getText()) && TextUtils.isEmpty(mTvNoteTip.getText())&& TextUtils.isEmpty(tvHook.getText())){
            mllNote.setVisibility(View.GONE);
        }

        // The strip itself takes no clicks; only the check icon opens the mini card.
        mllNote.setOnClickListener(null);


        mNoteCheck.setOnClickListener(v -> {
            showMini();
        });
    }

    /**
     * Copies the server QC snapshot into the counters and redraws. A complete_count of 0 leaves
     * everything untouched, and the caller hides the bar in that case. A positive PPV count lights
     * the PPV chip and posts PpvEvent. Clicking the bar, when not throttled, opens the popup
     * carried in this same snapshot.
     */
    @SuppressLint("SetTextI18n")
    private void setmProgressBar(QCProgressBean data) {
        if (data.getComplete_count() == 0) {
            return;
        }
        mColorCount = data.getColor_change_threshold();
        mMaxMsgCount = data.getComplete_count();
        mCurrentMsgCount = data.getUser_sent_count();
        mCurrentData = data.getDate();
        mModelIsSendMsg = data.getModel_sent_count() > 0;
        mPpvCount = data.getPpv_unlocked_cnt();
        if (mPpvCount > 0) {
            mTvPpv.setBackgroundResource(R.drawable.shape_msg_ppv_light_bg);
            mTvPpv.setTextColor(Color.parseColor("#FF8159"));
            EventBusHelper.getInstance().post(new PpvEvent(mConversationId));
        } else {
            mTvPpv.setBackgroundResource(R.drawable.shape_msg_ppv_normal_bg);
            mTvPpv.setTextColor(Color.parseColor("#7A000000"));
        }
        mTvPpv.setText("PPV " + mPpvCount);
        updateMsgProgress();
        mProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickThrottled()) return;
                if (data.getPopup() != null) {
                    mQcDialogFragment = new QcProgressDialog(data.getPopup());
                    getSupportFragmentManager().beginTransaction().add(mQcDialogFragment, "tag").commitAllowingStateLoss();
                }
            }
        });

    }

    /**
     * Percent of the goal, rounded and clamped to 3..99, or 0 when there is no goal. Examples: 1
     * of 50 gives 2, raised to 3; 13 of 40 gives 32.5, rounded to 33; 50 of 50 gives 100, capped
     * at 99.
     */
    private int getMsgProgress(int currentMsgCount, int maxMsgCount) {
        if (maxMsgCount == 0) return 0;
        long progress = Math.round(currentMsgCount * 100.0 / maxMsgCount);
        if (progress > 99) return 99;
        if (progress < 3) return 3;
        return (int) progress;
    }

    /**
     * Colors switch to the three-stop gradient once mCurrentMsgCount reaches mColorCount. The bar
     * and label show getMsgProgress plus 1 when this side has sent, so a met goal reads 99 + 1 =
     * 100. With no target messages the label stays "QC 0%", even though the bar may show the bonus
     * point.
     */
    @SuppressLint("SetTextI18n")
    private void updateMsgProgress() {
        if (mCurrentMsgCount >= mColorCount) {
            mProgressbar.setColors(Color.parseColor("#81dcf9"), Color.parseColor("#ffccbb"), Color.parseColor("#ff8159"));
        } else {
            mProgressbar.setColors(Color.parseColor("#81dcf9"), Color.parseColor("#81dcf9"), Color.parseColor("#81dcf9"));
        }
        mProgressbar.setProgress(getMsgProgress(mCurrentMsgCount, mMaxMsgCount) + (mModelIsSendMsg ? 1 : 0));
        if (mCurrentMsgCount == 0) {
            mTvQc.setText("QC 0%");
        } else {
            mTvQc.setText("QC " + (getMsgProgress(mCurrentMsgCount, mMaxMsgCount) + (mModelIsSendMsg ? 1 : 0)) + "%");
            // QcCompleteEvent is posted when the target has reached the goal and this side has
            // sent at least once.
            if (mCurrentMsgCount >= mMaxMsgCount && mModelIsSendMsg) {
                EventBusHelper.getInstance().post(new QcCompleteEvent(mConversationId));
            }
        }
    }

    /**
     * Takes seconds. The value is multiplied by 1000, and DateUtils checks whether it falls on the
     * same day as mCurrentData.
     */
    public static boolean msgDateIsCurrentDate(long timeStamp) {
        return DateUtils.isSameDayAsTimestamp(mCurrentData, timeStamp * 1000);
    }

    /**
     * Binds the header views and shows the avatar and name passed in the intent until server data
     * replaces them.
     */
    private void initView() {
        siMsgHead = (ShapeImageView) super.findViewById(R.id.si_msg_head);
        mtvMsgName = (TextView) super.findViewById(R.id.tv_msg_name);
        mtvAge = (TextView) super.findViewById(R.id.tv_age);
        mTvMsgLocation = (TextView) super.findViewById(R.id.tv_msg_location);
        mTvOnline = (TextView) super.findViewById(R.id.tv_msg_online);
        llLocationLayout = (LinearLayout) super.findViewById(R.id.ll_location_layout);
        ivMsgMore = (ImageView) super.findViewById(R.id.iv_msg_more);
        iv_tag = (ImageView) super.findViewById(R.id.iv_tag);
        mRlModel = (RelativeLayout) super.findViewById(R.id.rl_model);
        mTvModelName = (TextView) super.findViewById(R.id.tv_model_name);
        mIvTrans = (ImageView) super.findViewById(R.id.iv_trans);
        mModelAvatar = (ShapeImageView) super.findViewById(R.id.iv_model_avatar);
        mTvService = (TextView) super.findViewById(R.id.tv_service);
        mNew = (ImageView) super.findViewById(R.id.iv_new);
        mOnLine = super.findViewById(R.id.view_online);
        mllNote = super.findViewById(R.id.ll_note);
        mNoteCheck = (ImageView) super.findViewById(R.id.view_note_check);
        mProgressbar = (ImGradientProgressBar) super.findViewById(R.id.progressbar);
        mRlProgress = (RelativeLayout) super.findViewById(R.id.rl_progress);
        llActive = (LinearLayout) super.findViewById(R.id.ll_active);
        llHoney = (LinearLayout) super.findViewById(R.id.ll_honey);
        tvActivity = (TextView) super.findViewById(R.id.tv_active);
        tvHoney = (TextView) super.findViewById(R.id.tv_honey);
        mTvPpv = (TextView) super.findViewById(R.id.tv_ppv);
        mTvQc = (TextView) super.findViewById(R.id.tv_qc);
        tvHook = (TextView) super.findViewById(R.id.tv_hook);
        tvNearbyLocation = (TextView) super.findViewById(R.id.tv_nearby);

        stubMini = (FrameLayout) super.findViewById(R.id.stub_mini);

        mTvNoteTip = (TextView) super.findViewById(R.id.tv_note_tip);

        if (getIntent() != null && getIntent().getStringExtra("mUavatar") != null) {
            ImageLoader.loadAvatar(siMsgHead.getContext(), siMsgHead, getIntent().getStringExtra("mUavatar"), 132);
        }

        if (getIntent() != null && getIntent().getStringExtra("mUname") != null) {
            mtvMsgName.setText(getIntent().getStringExtra("mUname"));
        }


        mProgressbar.setBackgroundColor(Color.parseColor("#F1F0F6"));

        // The fixed built-in target id gets a drawable avatar, a fixed name and an analytics event
        // instead of the guide tour setup.
        if (mTargetId.equals("00000000-0000-0000-0000-000000000001")) {
            siMsgHead.setImageResource(R.drawable.ic_main_eva);
            mtvMsgName.setText("Eva Support");
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_eva", "chatter_email", PrefsHelper.getString("email", ""));
        } else {
            boolean conversation_guide = PrefsHelper.getBoolean("conversation_guide", false);
            boolean show_guide_chat = PrefsHelper.getBoolean("show_guide_chat", false);
            // The guided tour runs only when "conversation_guide" is set and "show_guide_chat" is
            // not. The "showGuide" tag on the avatar keeps showMini from opening the card during
            // the tour.
            if (conversation_guide && !show_guide_chat) {
                siMsgHead.setTag("showGuide");
                // Waits for the first layout so mRlProgress has a measured height for the tour.
                // The listener removes itself, so the tour starts once.
                mRlProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRlProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showGuidView();
                    }
                });

            }
            // The saved bind time for this model, or 0 when none is saved; getConversationData
            // fills it from the server while it is still 0.
            ConversationConfig.conversationModelBindTime = PrefsHelper.getLong(modelId, 0);
        }
    }

    /**
     * Decides when the fragment may show messages. V2 hands off to the session coordinator. On the
     * legacy path, PASS binds at once. Any other result first registers the switch listener:
     * SWITCHING then waits for it with a toast, IM_ID_MISMATCH tries to log in as the model, and
     * anything else only shows an error toast.
     */
    private void handleConversationAccountGate() {
        if (ImSessionFeatureGate.isV2Enabled()) {
            requestV2ConversationSession();
            return;
        }
        ImAccountCheckResult checkResult = ImAccountChecker.check(modelId, RongIMClient.getInstance().getCurrentUserId(), mTargetId, "conversation_init", ImAccountSwitchManager.getInstance().snapshot());
        if (checkResult == ImAccountCheckResult.PASS) {
            bindConversationContentIfReady();
            return;
        }
        ImAccountSwitchManager.getInstance().addListener(imAccountSwitchListener);
        if (checkResult == ImAccountCheckResult.SWITCHING) {
            new CustomToast(RongConversationActivity.this, getString(R.string.im_account_switching), 2).show();
            return;
        }
        if (checkResult == ImAccountCheckResult.IM_ID_MISMATCH) {
            loginConversationModelIfPossible();
            return;
        }
        new CustomToast(RongConversationActivity.this, getString(R.string.im_account_status_error), 2).show();
    }

    /**
     * Switches the IM client to the model's account using the token stored under "IM_" plus
     * modelId; without an id or token it only shows an error toast. The generation from
     * startSwitch goes back into markSuccess or markFailure, and the chat is bound only when
     * markSuccess returns true.
     */
    private void loginConversationModelIfPossible() {
        if (TextUtils.isEmpty(modelId)) {
            new CustomToast(this, getString(R.string.im_account_status_error), 2).show();
            return;
        }
        String imToken = PrefsHelper.getString("IM_" + modelId, "");
        if (TextUtils.isEmpty(imToken)) {
            new CustomToast(this, getString(R.string.im_account_status_error), 2).show();
            return;
        }
        long generation = ImAccountSwitchManager.getInstance().startSwitch(modelId);
        LoadingUtils.showLoadingFor(this);
        RongIM.getInstance().logout();
        // After logout, intervalRange emits 300 ticks 1 ms apart, starting at once. connect runs
        // on the main thread when the range completes, roughly 300 ms later.
        mdDisposable = Observable.intervalRange(0, 300, 0, 1, TimeUnit.MILLISECONDS).
                hide().
                observeOn(AndroidSchedulers.mainThread()).
                doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                            }

                            @Override
                            public void onError(RongIMClient.ConnectionErrorCode code) {
                                LoadingUtils.dismissDialog();
                                // An existing connection already signed in as modelId counts as
                                // success. Every other error is reported as a failure with the
                                // numeric code, or "unknown" when there is no code.
                                if (code == RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST
                                        && modelId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                                    if (ImAccountSwitchManager.getInstance().markSuccess(modelId, modelId, generation)) {
                                        AppState.deviceId = modelId;
                                        bindConversationContentIfReady();
                                        return;
                                    }
                                }
                                ImAccountSwitchManager.getInstance().markFailure(modelId, generation,
                                        code == null ? "unknown" : String.valueOf(code.getValue()));
                            }

                            @Override
                            public void onSuccess(String userId) {
                                // The client's current user id is preferred; the id passed to
                                // onSuccess is used only when the client reports none.
                                String currentUserId = RongIMClient.getInstance().getCurrentUserId();
                                String connectedId = !TextUtils.isEmpty(currentUserId) ? currentUserId : userId;
                                if (ImAccountSwitchManager.getInstance().markSuccess(modelId, connectedId, generation)) {
                                    AppState.deviceId = modelId;
                                    LoadingUtils.dismissDialog();
                                    bindConversationContentIfReady();
                                }
                            }
                        });
                    }
                }).subscribe();
    }

    /**
     * Binds the fragment at most once per conversation through conversationContentBound. With no
     * fragment nothing changes, so a later call can still bind. On V2 the token must be current
     * for mTargetId and is handed to the fragment before binding. A non-empty modelId other than
     * "101" is then saved as "model_id".
     */
    private void bindConversationContentIfReady() {
        if (conversationContentBound) return;
        if (mConversationFragment != null) {
            if (ImSessionFeatureGate.isV2Enabled()) {
                if (v2PageSessionToken == null
                        || !ImSessionRuntime.getPageRequestRegistry().isCurrent(v2PageSessionToken, mTargetId)) {
                    return;
                }
                mConversationFragment.bindImPageSessionToken(v2PageSessionToken);
            }
            mConversationFragment.bindPendingConversationIfNeeded();
            conversationContentBound = true;
            if (!TextUtils.isEmpty(modelId) && !modelId.equals("101")) {
                PrefsHelper.putString("model_id", modelId);
            }
        }
    }

    /**
     * Starts a V2 session request with a fresh page request id, the signed-in user id, the IM id
     * expected for this model and target, and the conversation id. Each callback compares its page
     * request id with the current one and returns early once the activity is finishing or
     * destroyed, so only the latest request for a live page acts.
     */
    private void requestV2ConversationSession() {
        final String expectedImId = ImAccountChecker.resolveExpectedImId(modelId, mTargetId);
        v2PageRequestId = ImSessionRuntime.nextPageRequestId();
        ImSessionRequest request = new ImSessionRequest(UserManager.getInstance().getId(), expectedImId, mTargetId,
                String.valueOf(mConversationId), v2PageRequestId);
        ImSessionRuntime.getCoordinator().requestSession(request, new ImSessionCoordinator.Callback() {
            @Override
            public void onSessionAvailable(ImPageSessionToken token) {
                if (token == null || token.getPageRequestId() != v2PageRequestId || isFinishing() ||
                        isDestroyed()) {
                    return;
                }
                v2PageSessionToken = token;
                // deviceId is set only for a READY session, but binding is attempted either way;
                // bindConversationContentIfReady checks the token itself.
                if (token.getSessionState() == ImSessionState.READY) {
                    AppState.deviceId = modelId;
                }
                bindConversationContentIfReady();
                loadV2ConversationDataIfNeeded();
            }

            @Override
            public void onSessionFailed(ImSessionRequest request, String reason) {
                if (!isCurrentV2Request(request)) return;
                LoadingUtils.dismissDialog();
                new CustomToast(RongConversationActivity.this, getString(R.string.im_account_switch_failed), 2).show();
            }

            @Override
            public void onSwitchingHint(ImSessionRequest request) {
                if (!isCurrentV2Request(request)) return;
                new CustomToast(RongConversationActivity.this, getString(R.string.im_account_switching), 2).show();
            }
        });
    }

    /**
     * Same staleness test as onSessionAvailable, used by the failure and switching callbacks.
     */
    private boolean isCurrentV2Request(ImSessionRequest request) {
        return request != null && request.getPageRequestId() == v2PageRequestId && !isFinishing() && !isDestroyed();
    }

    /**
     * Registered only when there is a target id; the removals in onDestroy and onNewIntent use the
     * same condition.
     */
    private void observeUserInfoChange() {
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().addUserDataObserver(mUserDataObserver);
        }
    }

    /**
     * Clears the header text and hides the QC bar and translate icon before a new conversation
     * loads. The null checks cover an activity whose onCreate returned before initView.
     */
    private void resetConversationUi() {
        if (mtvMsgName != null) {
            mtvMsgName.setText("");
        }
        if (mtvAge != null) {
            mtvAge.setText("");
        }
        if (mTvMsgLocation != null) {
            mTvMsgLocation.setText("");
        }
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.GONE);
        }
        if (mIvTrans != null) {
            mIvTrans.setVisibility(View.GONE);
        }
    }

    /**
     * The new fragment is set up with the current target, type and all intent extras. It is
     * committed immediately, allowing state loss, so it is in place before the caller continues.
     */
    private void replaceConversationFragment() {
        ConversationFragment fragment = new ConversationFragment();
        fragment.initConversation(mTargetId, mConversationType, getIntent().getExtras());
        mConversationFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation, fragment).commitNowAllowingStateLoss();
    }

    private ConversationViewModel conversationViewModel;

    /**
     * Switches the title between the name and typing text, for this conversation only. A null
     * typing list means nobody is typing. Otherwise the last entry's type picks the text or voice
     * message, and any other type leaves the previous text.
     */
    private void initViewModel() {
        conversationViewModel = new ViewModelProvider(this).get(ConversationViewModel.class);

        conversationViewModel.getTypingStatusInfo().observe(this, new Observer<TypingInfo>() {
            @Override
            public void onChanged(TypingInfo typingInfo) {
                if (typingInfo == null) return;
                if (typingInfo.conversationType == mConversationType && mTargetId.equals(typingInfo.targetId)) {
                    if (typingInfo.typingList == null) {
                        mTitleBar.getMiddleView().setVisibility(View.VISIBLE);
                        mTitleBar.getTypingView().setVisibility(View.GONE);
                    } else {
                        mTitleBar.getMiddleView().setVisibility(View.GONE);
                        mTitleBar.getTypingView().setVisibility(View.VISIBLE);

                        List<TypingInfo.TypingUserInfo> typingUserInfos = typingInfo.typingList;

                        TypingInfo.TypingUserInfo.Type type = typingUserInfos.get(typingUserInfos.size() - 1).type;
                        if (type == TypingInfo.TypingUserInfo.Type.text) {

                            mTitleBar.setTyping(R.string.rc_conversation_remote_side_is_typing);
                        } else if (type == TypingInfo.TypingUserInfo.Type.voice) {
                            mTitleBar.setTyping(R.string.rc_conversation_remote_side_speaking);
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns whether the previous call was at most 7000 ms ago, and records the current time on
     * every call. Example: calls at 5,000 ms and then 13,000 ms return false for the second, since
     * 13,000 − 5,000 = 8,000. Static and synchronized, so all instances share the timestamp.
     */
    public static synchronized boolean isUpDateMatch() {
        boolean isUpdate;
        long currentTime = System.currentTimeMillis();
        isUpdate = (currentTime - lastMatchTime) <= (7 * 1000);
        lastMatchTime = currentTime;
        return isUpdate;
    }

    /**
     * The first outgoing text flips mModelIsSendMsg once and redraws, which adds the one-point
     * bonus to the QC bar; later sends do nothing here.
     */
    @Subscribe
    public void onTextSent(TextSentEvent event) {
        if (!mModelIsSendMsg) {
            mModelIsSendMsg = true;
            updateMsgProgress();
        }
    }

    /**
     * Same first-send rule as onTextSent, for photos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPhotoEvent(SendPhotoEvent sendPhotoEvent) {
        if (!mModelIsSendMsg) {
            mModelIsSendMsg = true;
            updateMsgProgress();
        }
    }

    /**
     * Same first-send rule as onTextSent, for videos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoEvent(SendVideoEvent sendVideoEvent) {
        if (!mModelIsSendMsg) {
            mModelIsSendMsg = true;
            updateMsgProgress();
        }
    }


    /**
     * Counts an unlock locally without asking the server, lights the chip and posts PpvEvent, as
     * setmProgressBar does for a positive count.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlockPPV(PpvUnlockEvent event) {
        mPpvCount++;
        mTvPpv.setBackgroundResource(R.drawable.shape_msg_ppv_light_bg);
        mTvPpv.setTextColor(Color.parseColor("#FF8159"));
        mTvPpv.setText("PPV " + mPpvCount);
        EventBusHelper.getInstance().post(new PpvEvent(mConversationId));
    }

    /**
     * Slides the model card right by 45% of its own width over 500 ms. At the end it clears the
     * animation and lowers the right margin by the same amount, so the layout keeps the new
     * position; for a 200 px card that is 90 px. isToRight is set even when the card view is
     * missing.
     */
    private void modelToRightAnim() {
        if (mRlModel != null) {
            // 1.动画
            AnimationSet animationSet = new AnimationSet(true);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.45f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0
            );//平移动画
            translateAnimation.setDuration(500); // 执行时间
            animationSet.setFillAfter(true);

            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.addAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRlModel.clearAnimation();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlModel.getLayoutParams();
                    layoutParams.rightMargin -= (int) (mRlModel.getWidth() *0.45);
                    mRlModel.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRlModel.startAnimation(animationSet);
        }
        isToRight = true;
    }

    /**
     * Runs only after the guide has finished ("show_guide_chat"). intervalRange emits 0..4 one
     * second apart, starting at once, and completes after the fifth tick, so the slide starts
     * about 4 seconds after resume. The timer replaces mdDisposable, and clicking the model card
     * disposes it.
     */
    private void showModelAnim() {
        if (PrefsHelper.getBoolean("show_guide_chat", false)) {
            mdDisposable = Observable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    doOnComplete(new Action() {
                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public void run() throws Exception {
                            modelToRightAnim();
                        }
                    }).subscribe();
        }
    }

    /**
     * Handles three request codes: 909 sends the first picked media item as an image message, 188
     * applies the note edited from the more menu, and 166 re-runs the popup check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 909 && resultCode == RESULT_OK) { // 发送图片
            // Only the first selected item is sent, with its path used as both the local and the
            // thumbnail URI, as a private message to mTargetId. On success, MessageSentEvent
            // carries the text only for text messages and an empty string otherwise.
            ArrayList<LocalMedia> selectList = MediaPicker.getResult(data);
            Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
            Uri imageUri = Uri.parse(selectList.get(0).getPath());
            ImageMessage imageMessage = ImageMessage.obtain(imageUri, imageUri);
            Message imageMessages = Message.obtain(mTargetId, type, imageMessage);
            IMCenter.getInstance().sendMediaMessage(imageMessages, mPushContent, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    String s;
                    if (message.getObjectName().equals("RC:TxtMsg")) {
                        s = ((TextMessage) message.getContent()).getContent();
                    } else {
                        s = "";
                    }
                    EventBusHelper.getInstance().post(new MessageSentEvent(message.getObjectName(), s, message.getSentTime()));
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onCanceled(Message message) {

                }

                @Override
                public void onProgress(Message message, int i) {

                }
            });
        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            // The new note is stored on conversationBean. If the mini card exists, its note text
            // and title and the strip tip follow the new value; an emptied note hides the card and
            // strip when the tip had text. Without the card, setNotText rebuilds the strip.
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("note")) {
                    String note = data.getStringExtra("note");
                    if (conversationBean != null) {
                        if (conversationBean.getConversation() != null) {
                            conversationBean.getConversation().setContent(note);
                            if (mTvNoteText != null) {
                                if (TextUtils.isEmpty(note)) {
                                    mTvNoteText.setVisibility(View.GONE);
                                    tvNoteTitle.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(mTvNoteTip.getText())){
                                        mTvNoteTip.setText("");
                                        stubMini.setVisibility(View.GONE);
                                        mllNote.setVisibility(View.GONE);
                                    }
                                } else {
                                    mTvNoteText.setText(note);
                                    mTvNoteText.setVisibility(View.VISIBLE);
                                    tvNoteTitle.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(mTvNoteTip.getText())){
                                        if (!TextUtils.isEmpty(tvNearbyLocation.getText())||!TextUtils.isEmpty(tvHook.getText())){
                                            mTvNoteTip.setText(conversationBean.getConversation().getContent());
                                        }else {
                                            String s = "Note: " + conversationBean.getConversation().getContent();
                                            SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0,5 , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                            mTvNoteTip.setText(ssb);
                                        }
                                    }
                                }
                            } else {
                                setNotText();
                            }
                        }
                    }
                }
            }

        } else if (requestCode == 166) {
            showNewImGuid();
        }
    }


    /**
     * Loads the conversation from ct/v7/conversation for mTargetId and the "mUid" model and, on
     * success, fills the whole page. It finishes the activity when the model or target is missing.
     * The page id and target are captured first, so a V2 response for an older page or target is
     * ignored.
     */
    @SuppressLint("SetTextI18n")
    private void getConversationData() {
        if (TextUtils.isEmpty(modelId)){
            finish();
            return;
        }
        // The more button is hidden for the fixed built-in target id.
        if ("00000000-0000-0000-0000-000000000001".equals(mTargetId)) {
            ivMsgMore.setVisibility(View.GONE);
        } else {
            ivMsgMore.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mTargetId) || TextUtils.isEmpty(getIntent().getStringExtra("mUid"))) {
            finish();
            return;
        }

        final long requestPageId = v2PageRequestId;
        final String requestTargetId = mTargetId;
        HttpCallback callback = HttpFacade.getWithArgs("ct/v7/conversation", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                // Network errors and server failures retry once, and only when no conversation has
                // been loaded yet.
                super.onError(e);
                if (!isRepeatGetConversation && conversationBean == null) {
                    isRepeatGetConversation = true;
                    getConversationData();
                }
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (code == 10404) { // 会话不存在，删除本地会话
                    // After the local removal, the user is told, the activity finishes and
                    // ConversationExitEvent carries the saved lastModelId; no retry follows.
                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                    new CustomToast(RongConversationActivity.this, "Oops! This user has left the conversation.", 2).show();
                    RongConversationActivity.this.finish();
                    EventBusHelper.getInstance().post(new ConversationExitEvent(mTargetId,PrefsHelper.getStringWithContext(RongConversationActivity.this,"lastModelId","")));
                    return;
                }
                if (!isRepeatGetConversation && conversationBean == null) {
                    isRepeatGetConversation = true;
                    getConversationData();
                }
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                if (ImSessionFeatureGate.isV2Enabled()
                        && (requestPageId != v2PageRequestId
                        || !TextUtils.equals(requestTargetId, mTargetId)
                        || v2PageSessionToken == null
                        || !ImSessionRuntime.getPageRequestRegistry().isCurrent(v2PageSessionToken, requestTargetId))) {
                    return;
                }
                // A fresh bean replaces any earlier one. The server conversation id then
                // overwrites the static mConversationId used by later requests and events.
                conversationBean = new ConversationBean();
                conversationBean.parse(data);
                if (mConversationFragment != null) {
                    mConversationFragment.applyBToCTranslationFailureBefore(conversationBean.getTranslate_failed_before_timestamp());
                }
                mConversationId = conversationBean.getConversation().getId();
                mUser = conversationBean.getUser();
                String userId = mUser.getId();
                String name = mUser.getNick_name();
                Uri portraitUri = Uri.parse(mUser.getAvatar_url());
                UserInfo userInfo = new UserInfo(userId, name, portraitUri);
                // Refreshing the IM user cache for the target here, and for the model further
                // down, gives IM views the current names and avatars.
                RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                // The QC bar shows only when progress data exists with a non-zero goal.
                if (conversationBean.getQc_progress() == null || conversationBean.getQc_progress().getComplete_count() == 0) {
                    mRlProgress.setVisibility(View.GONE);
                } else {
                    setmProgressBar(conversationBean.getQc_progress());
                    mRlProgress.setVisibility(View.VISIBLE);
                }

                // Robot conversations show the translate icon. The intro dialog opens by itself
                // only after the guide has finished, while a tap on the icon opens it with the
                // later tip.
                if (conversationBean.getConversation().isFrom_robot()) {
                    mIvTrans.setVisibility(View.VISIBLE);
                    if (PrefsHelper.getBoolean("show_guide_chat", false))
                        showTransDialog();
                    mIvTrans.setOnClickListener(v -> showTransConversationDialog(true));
                } else {
                    mIvTrans.setVisibility(View.GONE);
                }

                ImageLoader.loadAvatar(siMsgHead.getContext(), siMsgHead, mUser.getAvatar_url(), 132);
                // The avatar opens the user detail page with the loaded user as JSON, except for
                // the fixed built-in target.
                siMsgHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"00000000-0000-0000-0000-000000000001".equals(mTargetId)) {
                            ARouterManager.getInstance().build("/match/userdetail_activity")
                                    .withString("uid", mTargetId)
                                    .withString("conversation_id", String.valueOf(mConversationId))
                                    .withString("data", JSON.toJSONString(mUser))
                                    .withString("modelid", PrefsHelper.getStringWithContext(RongConversationActivity.this, "lastModelId", ""))
                                    .navigation();
                        }

                    }
                });
                mtvMsgName.setText(mUser.getNick_name() + ",");
                mtvAge.setText(mUser.getAge());
                mTvMsgLocation.setText(" · " + conversationBean.getMatch_country());
                if (!TextUtils.isEmpty(conversationBean.getJump_info())) {
                    // With jump info, tapping the location opens a geo: URI whose query is the
                    // URL-encoded jump info; if no app handles it, a toast is shown.
                    mTvMsgLocation.setOnClickListener(v -> {
                        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_google_map");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" +
                                Uri.encode(conversationBean.getJump_info())));
                        try {
                            startActivity(intent);
                        } catch (
                                ActivityNotFoundException ex) {
                            new CustomToast(RongConversationActivity.this, "Please install Google Maps to obtain location search services", 2).show();
                        }
                    });
                }
                if (!TextUtils.isEmpty(mUser.getRecent_active())) {
                    mTvOnline.setVisibility(View.VISIBLE);
                    mTvOnline.setText(mUser.getRecent_active());
                    llLocationLayout.setVisibility(View.VISIBLE);
                } else {
                    mTvOnline.setVisibility(View.GONE);
                }
                if (mUser.getOnline()) {
                    mOnLine.setVisibility(View.VISIBLE);
                } else {
                    mOnLine.setVisibility(View.GONE);
                }

                if (conversationBean.isInvisible()) {
                    showInvisible();
                } else {
                    findViewById(R.id.tv_invisible).setVisibility(View.GONE);
                }
                // The more menu needs the loaded user and a model id. Its callback receives the
                // chosen item's label and compares it with the string resources.
                ivMsgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isClickThrottled()) {
                            return;
                        }
                        if (mUser != null) {
                            String modelId = getIntent().getStringExtra("mUid");
                            if (!TextUtils.isEmpty(modelId) && !TextUtils.isEmpty(mUser.getId())) {
                                // Unmatch and block remove the local private conversation, and
                                // unmatch also posts UnmatchEvent. Archive toggling updates the
                                // bean and posts ConversationUpdateEvent.
                                new MoreOptionsDialog(RongConversationActivity.this, item -> {
                                    if (item.equals(getString(R.string.unmatch))) {
                                        IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                                        EventBusHelper.getInstance().post(new UnmatchEvent(2, "", ""));
                                    } else if (item.equals(getString(R.string.block))) {
                                        IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                                    } else if (item.equals(getString(R.string.unblock))) {
                                        // 取消拉黑无需处理
                                    } else if (item.equals(getString(R.string.invisible_mode))) {
                                        // An active invisible mode shows its start and end with a
                                        // cancel action. Otherwise the user picks a duration,
                                        // which goes to setVisibleMode.
                                        if (conversationBean.isInvisible()) {
                                            String start = DateUtils.formatDateTimeMinutes(conversationBean.getInvisible_start_at_timestamp());
                                            String end = DateUtils.formatDateTimeMinutes(conversationBean.getInvisible_end_at_timestamp());
                                            AppDialogs.showVisibleModelDetailDialog(RongConversationActivity.this, start, end, new AppDialogs.ResultListener() {
                                                @Override
                                                public void onResult(String content) {
                                                    cancelVisibleMode();
                                                }
                                            });
                                            return;
                                        }
                                        AppDialogs.showVisibleModelSelectDialog(RongConversationActivity.this, "", new AppDialogs.ResultListener() {
                                            @Override
                                            public void onResult(String content) {
                                                setVisibleMode(content);
                                            }
                                        });
                                    } else if (item.equals("archived") || item.equals("unarchived")) {
                                        if (RongConversationActivity.this.conversationBean != null) {
                                            RongConversationActivity.this.conversationBean.setArchived(item.equals("archived"));
                                            EventBusHelper.getInstance().post(new ConversationUpdateEvent(mConversationId, item.equals("archived")));
                                        }

                                    } else if (item.equals(getString(R.string.add_note)) || item.equals(getString(R.string.editor_name))) {
                                        // Note editing sends the conversation as JSON with a
                                        // 300-character limit and type 0; name editing uses 200
                                        // and type 1. The result comes back with request code 188.
                                        if (RongConversationActivity.this.conversationBean.getConversation() != null) {
                                            String extData = "";
                                            if (RongConversationActivity.this.conversationBean.getConversation() != null) {
                                                Gson gson = new Gson();
                                                extData = gson.toJson(conversationBean.getConversation());
                                            }
                                            ARouterManager.getInstance()
                                                    .build("/me/chat_not_activity")
                                                    .withString("modelid",
                                                            mConversationId + "")
                                                    .withString("note", extData)
                                                    .withInt("length", item.equals(getString(R.string.add_note)) ? 300 : 200)
                                                    .withInt("type", item.equals(getString(R.string.add_note)) ? 0 : 1)
                                                    .navigation(RongConversationActivity.this, 188);
                                        }

                                    }
                                }, mUser.getId(), modelId, "View Profile", "", getString(R.string.report), getString(R.string.block), conversationBean.isGift_enabled()).setConversation(conversationBean.getConversation().getId(), conversationBean.getArchived())
                                        .show(getFragmentManager(), "");
                            }
                        }
                    }
                });

                if (conversationBean.getStats().isBlock_me()) { // 如果被拉黑的，要删除对应会话
                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                    new CustomToast(RongConversationActivity.this, "This user has blocked you and left the conversation.", 2).show();
                    RongConversationActivity.this.finish();
                    EventBusHelper.getInstance().post(new ConversationExitEvent(mTargetId,PrefsHelper.getStringWithContext(RongConversationActivity.this,"lastModelId","")));
                } else if (conversationBean.getStats().isUnmatch_me()) {
                    // Being unmatched is handled the same way as being blocked, with its own
                    // message.
                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                    new CustomToast(RongConversationActivity.this, "This user has unmatched and left the conversation.", 2).show();
                    RongConversationActivity.this.finish();
                    EventBusHelper.getInstance().post(new ConversationExitEvent(mTargetId,PrefsHelper.getStringWithContext(RongConversationActivity.this,"lastModelId","")));
                }

                // Activity and honey levels are shown only when above 0; at 0 the badges keep
                // their previous visibility. setNotText runs only when conversation data is
                // present.
                if (conversationBean.getConversation() != null) {
                    if (conversationBean.getConversation().is_new()) {
                        mNew.setVisibility(View.VISIBLE);
                    } else {
                        mNew.setVisibility(View.GONE);
                    }
                    if (conversationBean.getConversation().getActive_level() > 0) {
                        llActive.setVisibility(View.VISIBLE);
                        tvActivity.setText(MessageFormat.format("{0}", conversationBean.getConversation().getActive_level()));
                    }
                    if (conversationBean.getConversation().getHoney_level() > 0) {
                        llHoney.setVisibility(View.VISIBLE);
                        tvHoney.setText(MessageFormat.format("{0}", conversationBean.getConversation().getHoney_level()));
                    }
                    setNotText();
                }

                // Local time needs a timezone or an address; a missing timezone falls back to
                // America/New_York.
                if (!TextUtils.isEmpty(mUser.getTimezone_id()) || !TextUtils.isEmpty(mUser.getAddress())) {
                    mConversationFragment.setUserTime(mUser.getTimezone_id() != null ? mUser.getTimezone_id() : "America/New_York", mUser.getNick_name(), mUser.getAddress(),conversationBean.getJump_info());
                }

                UserDetailBean model = conversationBean.getModel();
                String userId1 = model.getId();
                String name1 = model.getNick_name();
                Uri portraitUri1 = Uri.parse(model.getAvatar_url());
                UserInfo userInfo1 = new UserInfo(userId1, name1, portraitUri1);
                RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo1);

                ImageLoader.loadAvatar(mModelAvatar.getContext(), mModelAvatar, model.getAvatar_url(), 132);
                mTvModelName.setText(model.getNick_name());
                mRlModel.setVisibility(View.VISIBLE);
                // The model card cancels any pending slide timer before opening the model's detail
                // page.
                mRlModel.setOnClickListener(v -> {
                    if (mdDisposable != null && !mdDisposable.isDisposed()) {
                        mdDisposable.dispose();
                    }
                    ARouterManager.getInstance().
                            build("/match/userdetail_activity")
                            .withString("conversation_id", String.valueOf(mConversationId))
                            .withString("data", JSON.toJSONString(model))
                            .withString("uid", getIntent().getStringExtra("mUid")).navigation();
                });

                mConversationFragment.setmCustomConversationId(mConversationId);
                String tag_key = conversationBean.getTag_key();
                // Tags are cloned from AppState.chatTags so the selection flags set here stay
                // local to this page. A stored tag_key marks its tag selected and shows its icon;
                // no key shows the default label icon. The tag button appears only when tags
                // exist.
                List<ChatTagData> tagList = AppState.chatTags.stream().map(ChatTagData::clone).collect(Collectors.toList());
                if (!tagList.isEmpty()) {
                    if (!TextUtils.isEmpty(tag_key)) {
                        iv_tag.setTag(tag_key);
                        for (int i = 0; i < tagList.size(); i++) {
                            if (tagList.get(i).getKey().equals(tag_key)) {
                                tagList.get(i).setSelect(true);
                                ImageLoader.loadResourceId(iv_tag, tagList.get(i).getIcon());
                                break;
                            }
                        }
                    } else {
                        iv_tag.setImageResource(R.drawable.ic_chat_item_label);
                    }
                    iv_tag.setVisibility(View.VISIBLE);
                    iv_tag.setOnClickListener(v -> {
                        TagSelectPopupWindow tagSelectPopupWindow = new TagSelectPopupWindow(RongConversationActivity.this, tagList);
                        tagSelectPopupWindow.setClickListener(tagData -> updateTag(tagData, tagSelectPopupWindow, tagList));
                        tagSelectPopupWindow.showAsDropDown(iv_tag, 0, -20);
                    });
                }
                // The bind time is taken from the server only when none was saved for this model,
                // and the fragment then refreshes by it. The server value is saved for next time
                // in every case.
                if (ConversationConfig.conversationModelBindTime == 0) {
                    ConversationConfig.conversationModelBindTime = conversationBean.getBind_timestamp();
                    mConversationFragment.refreshByBindTime();
                }

                PrefsHelper.putLong(modelId,conversationBean.getBind_timestamp());
                // 初始化礼物管理器
                if (conversationBean.isGift_enabled()) {
                    // Gift setup runs only when gifts are enabled, but the recommend view is told
                    // the flag either way; its click loads the diamond balance.
                    initGiftManager();
                }
                mConversationFragment.getRongExtension().showGiftRecommend(conversationBean.isGift_enabled(), (v) -> {
                    loadDiamondData();
                });
            }

        }, "user_id", mTargetId, "model_id", getIntent().getStringExtra("mUid"));
        ActivityRegistry.instance.register(callback, getLocalClassName());
    }

    /**
     * V2 counterpart of the direct load in onCreate. It runs getConversationData and the popup
     * check once, and skips an empty or "101" modelId.
     */
    private void loadV2ConversationDataIfNeeded() {
        if (v2ConversationDataRequested || TextUtils.isEmpty(modelId) || modelId.equals("101")) {
            return;
        }
        v2ConversationDataRequested = true;
        getConversationData();
        showNewImGuid();
    }

    /**
     * Toggles one tag: a selected tag goes to the untag URL, any other to the tag URL, with the
     * key as a query parameter. On success the icon and local selection are updated (at most one
     * tag selected after tagging), and ConversationUpdateEvent carries the key, or "" after
     * untagging. The popup closes on success or failure.
     */
    private void updateTag(ChatTagData data, TagSelectPopupWindow tagSelectPopupWindow, List<ChatTagData> tagList) {
        LoadingUtils.showLoading();
        String url;
        if (data.isSelect()) {
            url = "ct/v6/conversations/" + mConversationId + "/untag?tag_key=" + data.getKey();
        } else {
            url = "ct/v6/conversations/" + mConversationId + "/tag?tag_key=" + data.getKey();
        }
        HttpFacade.postForm(url, new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(message);
                if (tagSelectPopupWindow != null)
                    tagSelectPopupWindow.dismiss();
            }

            @Override
            protected void onSuccess(JSONObject data1, String msg1) {
                super.onSuccess(data1, msg1);
                LoadingUtils.dismissDialog();
                if (tagSelectPopupWindow != null)
                    tagSelectPopupWindow.dismiss();
                if (data.isSelect()) {
                    iv_tag.setImageResource(R.drawable.ic_chat_item_label);
                    iv_tag.setTag("");
                    data.setSelect(false);
                    EventBusHelper.getInstance().post(new ConversationUpdateEvent(mConversationId, ""));
                } else {
                    for (int i = 0; i < tagList.size(); i++) {
                        tagList.get(i).setSelect(tagList.get(i).getKey().equals(data.getKey()));
                    }
                    ImageLoader.loadResourceId(iv_tag, data.getIcon());
                    conversationBean.setTag_key(data.getKey());
                    EventBusHelper.getInstance().post(new ConversationUpdateEvent(mConversationId, data.getKey()));
                }
            }
        }, new HashMap<>());
    }

    QcProgressDialog mQcDialogFragment;
    private GotItDialogFragment mTransConversationDialogFragment;



    /**
     * Shows the translation intro automatically for at most 6 conversation ids, recorded in the
     * "show_trans" preference set. An id already present shows nothing: the sixth new conversation
     * still gets the intro, the seventh does not.
     */
    private void showTransDialog() {
        int conversationId = mConversationId;
        Set<String> list = new HashSet<>();
        Set<String> show_trans = PrefsHelper.getStringSet("show_trans", list);
        if (show_trans == null || show_trans.size() == 0) {
            list.add(conversationId + "");
            showTransConversationDialog(false);
            PrefsHelper.putStringSet("show_trans", list);
        } else {
            if (!show_trans.contains(conversationId + "")) {
                if (show_trans.size() < 6) {
                    show_trans.add(conversationId + "");
                    PrefsHelper.putStringSet("show_trans", show_trans);
                    showTransConversationDialog(false);
                }
            }
        }
    }

    /**
     * showLaterTip is true when the user taps the icon and false for the automatic showing. Each
     * showing is tracked with the conversation id.
     */
    private void showTransConversationDialog(boolean showLaterTip) {
        mTransConversationDialogFragment = new GotItDialogFragment(showLaterTip);
        getSupportFragmentManager().beginTransaction().add(mTransConversationDialogFragment, "TransConversationDialogFragment").commitAllowingStateLoss();
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "popup_trans_convo",
                "conversation_id", String.valueOf(mConversationId), "chatter_uid", PrefsHelper.getString("public_id", ""));
    }

    /**
     * Shows the match window only while tv_service is not visible and the window's decor view is
     * visible. An event opens the window, or updates it instead when the previous match-window
     * call was within 7 seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toMatchWindow(MatchWindowEvent event) {
        if (mTvService.getVisibility() != View.VISIBLE
                && getWindow().getDecorView().getVisibility() == View.VISIBLE) {
            if (!isUpDateMatch()) {
                MatchWindowHelper.show(this, event);
            } else {
                MatchWindowHelper.update(this, event);
            }
        }
    }

    /**
     * Applies level updates pushed for this exact target and model, skipping unlock and
     * deep_conversation events. An empty level is ignored, "0" hides the badge, and any other
     * value is shown as given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealGuid(GuidEvent event) {
        if (event == null) return;
        if (isFinishing()) return;
        String uid = event.getUid();
        if (!Objects.equals(event.getTargetId(), mTargetId)) {
            return;
        }
        if (!uid.equals(getIntent().getStringExtra("mUid"))) return;
        if (event.getType().equals("unlock")) return;
        if (event.getType().equals("deep_conversation")) return;
        if (event.getType().equals("active_level_update")) {
            if (TextUtils.isEmpty(event.getActiveLevel())) return;
            String currentActive = event.getActiveLevel();
            if (currentActive.equals("0")) {
                llActive.setVisibility(View.GONE);
                return;
            }
            llActive.setVisibility(View.VISIBLE);
            tvActivity.setText(event.getActiveLevel());
        } else if (event.getType().equals("honey_level_update")) {
            if (TextUtils.isEmpty(event.getHoneyLevel())) return;
            String currentHoney = event.getHoneyLevel();
            if (currentHoney.equals("0")) {
                llHoney.setVisibility(View.GONE);
                return;
            }
            llHoney.setVisibility(View.VISIBLE);
            tvHoney.setText(event.getHoneyLevel());
        }
    }

    /**
     * Reloads the conversation on request. The legacy account gate is not rerun, while the V2
     * success check still applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRight(RefreshConversationEvent event) {
        getConversationData();
    }

    /**
     * Any ConversationDeleteEvent removes this page's own local conversation and closes the page;
     * the event's contents are not read.
     */
    @Subscribe
    public void onConversationDeleted(ConversationDeleteEvent event){
        IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
        finish();
    }

    /**
     * The badge appears after a 1-second delay, and only if the activity is still valid by then.
     * Tapping it shows the current start and end with a cancel action.
     */
    private void showInvisible() {
        findViewById(R.id.tv_invisible).postDelayed(() -> {
            if (findViewById(R.id.tv_invisible) != null) {
                if (AppUtils.isActivityValid(this)) {
                    findViewById(R.id.tv_invisible).setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        findViewById(R.id.tv_invisible).setOnClickListener(v -> {
            AppDialogs.showVisibleModelDetailDialog(RongConversationActivity.this, DateUtils.formatDateTimeMinutes(conversationBean.getInvisible_start_at_timestamp()),
                    DateUtils.formatDateTimeMinutes(conversationBean.getInvisible_end_at_timestamp()), new AppDialogs.ResultListener() {
                @Override
                public void onResult(String content) {
                    cancelVisibleMode();
                }
            });
        });
    }

    /**
     * Turns on invisible mode for the chosen hour value. On success, any returned start and end
     * timestamps replace the bean's, InvisibleModeEvent(true) is posted and the badge is shown.
     */
    @SuppressLint("SetTextI18n")
    private void setVisibleMode(String hour) {
        LoadingUtils.showLoading();
        HttpFacade.postWithArgs("ct/conversation_invisible", new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code,message);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(message);
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast("Set success");
                if (data.containsKey("start_at_timestamp")) {
                    Long start_at_timestamp = data.getLong("start_at_timestamp");
                    conversationBean.setInvisible_start_at_timestamp(start_at_timestamp);
                }
                if (data.containsKey("end_at_timestamp")) {
                    Long end_at_timestamp = data.getLong("end_at_timestamp");
                    conversationBean.setInvisible_end_at_timestamp(end_at_timestamp);
                }
                EventBusHelper.getInstance().post(new InvisibleModeEvent(RongConversationActivity.this.mConversationId, true));
                showInvisible();
            }
        }, "user_id", mTargetId, "model_id", getIntent().getStringExtra("mUid"),
                "hour", hour);
    }

    /**
     * Cancels invisible mode with a GET to the endpoint that setVisibleMode posts to. On success
     * the badge hides, the start timestamp becomes 0 and InvisibleModeEvent(false) is posted.
     */
    private void cancelVisibleMode() {
        LoadingUtils.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", mTargetId);
        params.put("model_id", getIntent().getStringExtra("mUid"));
        HttpFacade.getWithParams("ct/conversation_invisible", new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(message);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                LoadingUtils.dismissDialog();
                findViewById(R.id.tv_invisible).setVisibility(View.GONE);
                conversationBean.setInvisible_start_at_timestamp(0L);
                EventBusHelper.getInstance().post(new InvisibleModeEvent(RongConversationActivity.this.mConversationId, false));
            }

        }, params);
    }

    /**
     * Server conversation data; null until the first successful load and reset on a new intent.
     */
    private ConversationBean conversationBean;

    boolean isShowWindow;
    /**
     * Four-step guided tour over the avatar, the QC bar, the model card and the fragment's send
     * area. Each step's img_guid click clears the overlay and sets up the next step. The bars are
     * darkened for the tour unless AppState.locked is set, and restored at the end.
     */
    private void showGuidView() {

        if (!AppState.locked) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.blackb2));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.blackb2));
        }
        GuideManager guideManager = new GuideManager(this);
        guideManager.highlightViewInCircle(siMsgHead, -14);
        View guide_avatar = View.inflate(this, R.layout.view_guide_avatar, null);
        guideManager.addViewRelativeTo(guide_avatar, siMsgHead, GuideManager.BOTTOM, 0, DimenUtils.dp2px(this, 10));
        guideManager.setCancelable(false);
        guideManager.show();
        guide_avatar.findViewById(R.id.img_guid).setOnClickListener((v) -> {
            guideManager.clear();
            guideManager.highlightViewInSpecialRoundRect(mRlProgress, 0, mRlProgress.getMeasuredHeight() / 2);
            View guide_ppv = View.inflate(this, R.layout.view_guide_ppv, null);

            guideManager.addViewRelativeToMatchParent(guide_ppv, mRlProgress, GuideManager.BOTTOM, 0, 0);
            guide_ppv.findViewById(R.id.img_guid).setOnClickListener((v1) -> {
                guideManager.clear();
                View model_view = View.inflate(this, R.layout.view_guide_model, null);
                int[] location = new int[2];
                mRlModel.getLocationInWindow(location);
                // The hint sits just under the model card: its window y, minus the status bar
                // height (half of it when locked), plus the card height. Example: y 300, status
                // bar 60 and card 80, not locked, give a top margin of 320.
                int top = AppState.locked ? location[1] - ScreenUtils.getStatusBarHeight(v.getContext()) / 2 : location[1] - ScreenUtils.getStatusBarHeight(v.getContext());
                final ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                margin.topMargin = top + mRlModel.getMeasuredHeight();
                model_view.setLayoutParams(margin);
                guideManager.highlightViewInSpecialRoundRect(mRlModel, -42, -28, -36, -52, mRlModel.getMeasuredHeight() / 2);
                guideManager.addView(model_view, margin);
                model_view.findViewById(R.id.img_guid).setOnClickListener((v2) -> {
                    guideManager.clear();
                    View guideView = mConversationFragment.getGuideView();
                    guideManager.highlightViewInCircle(guideView, 5);
                    View guide_send = View.inflate(this, R.layout.view_guide_send, null);
                    guideManager.addViewRelativeTo(guide_send, guideView, GuideManager.TOP, 0, DimenUtils.dp2px(this, 20));
                    // Finishing the tour clears the avatar tag and saves "show_guide_chat" so the
                    // tour is not started again. It also shows the translation intro for robot
                    // chats and slides the model card.
                    guide_send.findViewById(R.id.img_guid).setOnClickListener((v3) -> {
                        guideManager.clear();
                        guideManager.dismiss();
                        siMsgHead.setTag("");
                        PrefsHelper.putBoolean("show_guide_chat", true);
                        if (conversationBean != null && this.conversationBean.getConversation().isFrom_robot())
                            showTransDialog();
                        if (!AppState.locked) {
                            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.rc_white_color));
                            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.picture_color_transparent));
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        }
                        modelToRightAnim();
                    });
                });
            });
        });
    }

    /**
     * 显示最Mini信息窗口
     */
    private void showMini() {
        // The card is built on first use; during the tour it is built but not shown.
        if (stubView == null) {
            initMiniData();
        }
        if (siMsgHead.getTag() != null && siMsgHead.getTag().equals("showGuide")) {
            return;
        }
        // The card and the strip swap places: the strip hides while the card shows, and the card's
        // close and outside areas swap them back.
        mllNote.setVisibility(View.GONE);
        stubMini.setVisibility(View.VISIBLE);

    }

    /**
     * Inflates the mini card once and adds it to stubMini, keeping the note text and title views
     * so onActivityResult can update them. Without loaded data the card is added empty. Each of
     * the three option lists shows only when it has items, using a flow layout with qb_px_6
     * spacing.
     */
    @SuppressLint("SetTextI18n")
    private void initMiniData() {
        stubView = LayoutInflater.from(this).inflate(R.layout.view_mini_card, null);
        TextView tv_hook = stubView.findViewById(R.id.tv_hook_mini);
        TextView tv_key = stubView.findViewById(R.id.tv_key);
        TextView tv_nearby_location = stubView.findViewById(R.id.tv_nearby_location);
         tvNoteTitle = stubView.findViewById(R.id.tv_note);
        View tv_title_interests = stubView.findViewById(R.id.tv_title_interests);
        View tv_title_fantasies = stubView.findViewById(R.id.tv_title_fantasies);
        View tv_title_profession = stubView.findViewById(R.id.tv_title_profession);
        RecyclerView recycler_fantasies = stubView.findViewById(R.id.recycler_fantasies);
        RecyclerView recycler_interests = stubView.findViewById(R.id.recycler_interests);
        RecyclerView recycler_profession = stubView.findViewById(R.id.recycler_profession);
        mTvNoteText = stubView.findViewById(R.id.tv_note_text);

        View view_other = stubView.findViewById(R.id.view_other);

        view_other.setOnClickListener(v -> {
            stubMini.setVisibility(View.GONE);
            mllNote.setVisibility(View.VISIBLE);

        });

        stubView.findViewById(R.id.ll_close).setOnClickListener(v -> {
            stubMini.setVisibility(View.GONE);
            mllNote.setVisibility(View.VISIBLE);
        });
        // For nearby matches this also shows the strip and pushes the content down, as setNotText
        // does.
        if (conversationBean != null) {
            String content = conversationBean.getConversation().getContent();
            if (TextUtils.isEmpty(content)) {
                mTvNoteText.setVisibility(View.GONE);
                tvNoteTitle.setVisibility(View.GONE);
            } else {
                mTvNoteText.setVisibility(View.VISIBLE);
                tvNoteTitle.setVisibility(View.VISIBLE);
                mTvNoteText.setText(content);
            }
        String nearbyLocation = conversationBean.getNearby_location();
            if (conversationBean.isNearby_show()) {
                mllNote.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                contentViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_50);
                tv_nearby_location.setVisibility(View.VISIBLE);
                tv_nearby_location.setText(TextUtils.isEmpty(nearbyLocation) ? "Matched by nearby" : (getString(R.string.matched_in) + nearbyLocation));
            } else {
                tv_nearby_location.setText(getString(R.string.matched_in) + conversationBean.getConversation().getMatch_in());
            }
            ExtraProfileBean extra_profile = conversationBean.getUser().getExtra_profile();
            if (extra_profile!=null){
                String intention_keyword = extra_profile.getIntention_keyword();
                if (!TextUtils.isEmpty(intention_keyword)){
                    tv_hook.setText(intention_keyword);
                    tv_hook.setVisibility(View.VISIBLE);
                }else {
                    tv_hook.setVisibility(View.GONE);
                }
                List<OptionsBean> fantasies = extra_profile.getFantasies();

                if (fantasies.size()>0){
                    BaseListAdapter adapter = new OptionsAdapter(recycler_fantasies,false,R.drawable.bg_faf0e3_round_8);
                    FlowLayoutManager mgr = new FlowLayoutManager();
                    mgr.setAutoMeasureEnabled(true);
                    recycler_fantasies.setNestedScrollingEnabled(false);
                    recycler_fantasies.setLayoutManager(mgr);
                    recycler_fantasies.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_6), true));
                    recycler_fantasies.setAdapter(adapter);
                    adapter.setData(fantasies);
                    tv_title_fantasies.setVisibility(View.VISIBLE);
                    recycler_fantasies.setVisibility(View.VISIBLE);

                }else {
                    tv_title_fantasies.setVisibility(View.GONE);
                    recycler_fantasies.setVisibility(View.GONE);
                }

                List<OptionsBean> interests = extra_profile.getInterests();
                if (interests.size()>0){
                    BaseListAdapter adapter = new OptionsAdapter(recycler_interests,true,R.drawable.bg_faf0e3_round_8);
                    FlowLayoutManager mgr = new FlowLayoutManager();
                    mgr.setAutoMeasureEnabled(true);
                    recycler_interests.setNestedScrollingEnabled(false);
                    recycler_interests.setLayoutManager(mgr);
                    recycler_interests.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_6), true));
                    recycler_interests.setAdapter(adapter);
                    adapter.setData(interests);
                    recycler_interests.setVisibility(View.VISIBLE);
                    tv_title_interests.setVisibility(View.VISIBLE);
                }else {
                    recycler_interests.setVisibility(View.GONE);
                    tv_title_interests.setVisibility(View.GONE);
                }
                List<OptionsBean> profession = extra_profile.getProfession();
                if (profession.size()>0){
                    BaseListAdapter adapter = new OptionsAdapter(recycler_profession,true,R.drawable.bg_faf0e3_round_8);
                    FlowLayoutManager mgr = new FlowLayoutManager();
                    mgr.setAutoMeasureEnabled(true);
                    recycler_profession.setNestedScrollingEnabled(false);
                    recycler_profession.setLayoutManager(mgr);
                    recycler_profession.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.qb_px_6), true));
                    recycler_profession.setAdapter(adapter);
                    adapter.setData(profession);
                    recycler_profession.setVisibility(View.VISIBLE);
                    tv_title_profession.setVisibility(View.VISIBLE);
                }else {
                    recycler_profession.setVisibility(View.GONE);
                    tv_title_profession.setVisibility(View.GONE);
                }
            }else {
                recycler_interests.setVisibility(View.GONE);
                tv_title_interests.setVisibility(View.GONE);
                tv_title_fantasies.setVisibility(View.GONE);
                tv_title_profession.setVisibility(View.GONE);
                recycler_fantasies.setVisibility(View.GONE);
                tv_hook.setVisibility(View.GONE);
            }
        }
        stubMini.addView(stubView);
    }

    /**
     * Fetches the "im" popups once per process. AppState.initialized is set only on success, so
     * after a failed request a later call tries again.
     */
    public void showNewImGuid() {
        if (!AppState.initialized) {
            HttpFacade.getWithArgs("ct/popups", new SilentCallback<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject data, String msg) {
                    super.onSuccess(data, msg);
                    AppState.initialized = true;
                    MessageGuideListBean listBean = JsonParser.parseObject(data, MessageGuideListBean.class);
                    toShowGuideWindow(listBean);
                }
            }, "position_eq", "im");
        }
    }

    /**
     * Keeps popups whose start is at or before the stored "current_time" and whose end is after
     * it, then shows them in order through ActivityStepper. Example: a popup with start 100 and
     * end 200 is kept at 100 and at 150 but dropped at 200.
     */
    private void toShowGuideWindow(MessageGuideListBean listBean) {
        if (listBean.getItems() != null && listBean.getItems().size() > 0) {
            List stepperList = new ArrayList<>();
            for (CtPopupsBean value : listBean.getItems()) {
                if (PrefsHelper.getLong("current_time", 0) >= value.getStart_at_timestamp() && PrefsHelper.getLong("current_time", 0) < value.getEnd_at_timestamp()) {
                    stepperList.add(new CtPopupDialog(value));
                }
            }
            if (stepperList.size() != 0) {
                new ActivityStepper.StepperBuilder<>()
                        .setItems(stepperList)
                        .build()
                        .showNext(this);
            }
        }
    }

    /**
     * 加载钻石数据
     */
    private void loadDiamondData() {
        // Stores the returned balance in GiftManager when the key is present; a failure changes
        // nothing.
        HttpFacade.getWithArgs("ct/diamond_balance", new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                if (data.containsKey("balance")) {
                    int balance = data.getInteger("balance");
                    GiftManager.getInstance().setUserDiamondAmount(balance);
                }
            }
        });
    }

    private void initGiftManager() {
        {
            // Wires GiftManager to the current fragment's extension and passes it the friend level
            // details. Each unthrottled gift click sends a gift, and the gift list is loaded at
            // the end. Nothing happens without the fragment or its extension.
            GiftManager giftManager = GiftManager.getInstance();
            if (mConversationFragment == null || mConversationFragment.mRongExtension == null) {
                return;
            }
            giftManager.init(mConversationFragment.mRongExtension);
            giftManager.setFriendLevel(conversationBean.getConversation().getFriend_level(), conversationBean.getHow_gifts_work_wp_url(), conversationBean.getConversation().getFriend_level_page());
            giftManager.setOnGiftClickListener(new IGiftClickListener() {
                @Override
                public void onGiftClick(Gift gift) {
                    if (ClickThrottle.isClickThrottled()) {
                        return;
                    }
                    sendGiftMessage(giftManager, gift);
                }
            });

            // 加载礼物数据
            loadGiftData();

        }
    }

    /**
     * Loads the gift list for this target and model into GiftManager.
     */
    private void loadGiftData() {
        HttpFacade.getWithArgs("ct/gifts", new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
            }

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                GiftManager.getInstance().loadGiftsFromJson(data);
            }
        }, "user_id", mTargetId, "model_id", modelId);
    }

    /**
     * Claims the single in-flight slot; returns false when an order is already pending.
     */
    private boolean tryStartGiftSending() {
        return mGiftSendInFlight.compareAndSet(false, true);
    }

    /**
     * Frees the slot for the next gift.
     */
    private void finishGiftSending() {
        mGiftSendInFlight.set(false);
    }

    /**
     * Places one gift order at a time. The slot is freed in onFailure, at the end of onSuccess, or
     * at once if posting throws. On success the returned diamond balance updates GiftManager, and
     * the gift's animation is downloaded in the background when no cached file exists yet.
     */
    private boolean sendGiftMessage(GiftManager giftManager, Gift gift) {
        if (!tryStartGiftSending()) {
            return false;
        }
        try {
            HttpFacade.postWithArgs("ct/gift_orders", new SilentCallback<JSONObject>() {
                @Override
                protected void onFailure(int code, String message) {
                    finishGiftSending();
                    super.onFailure(code, message);
                    if (!AppUtils.isActivityValid(RongConversationActivity.this)) {
                        return;
                    }
                    ToastUtils.showToast(message);
                }

                @Override
                protected void onSuccess(JSONObject data, String msg) {
                    try {
                        super.onSuccess(data, msg);
                        if (data.containsKey("diamonds_balance")) {
                            int count = data.getInteger("diamonds_balance");
                            GiftManager.getInstance().setUserDiamondAmount(count);
                        }
                        File cachedGiftFile = giftManager.getPreloadedSvgaFile(gift.getAnimationUrl());
                        if (cachedGiftFile == null || !cachedGiftFile.exists()) {
                            preloadGiftAsync(gift);
                        }
                    } finally {
                        finishGiftSending();
                    }
                }
            }, "user_id", mTargetId, "model_id", modelId, "gift_id", gift.getId());
            return true;
        } catch (RuntimeException e) {
            finishGiftSending();
            throw e;
        }
    }

    /**
     * Downloads and caches the animation off the main thread; a gift with no URL does nothing.
     * Download errors are dropped, so the cache check on the next send of that gift tries again.
     */
    private void preloadGiftAsync(Gift gift) {
        if (gift == null || TextUtils.isEmpty(gift.getAnimationUrl())) {
            return;
        }
        ThreadUtils.execute(() -> {
            try {
                GiftManager.getInstance().downloadAndCacheGift(RongConversationActivity.this, gift.getAnimationUrl());
            } catch (Exception e) {
            }
        });
    }


}
