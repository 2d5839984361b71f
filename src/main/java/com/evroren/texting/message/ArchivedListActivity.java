/*
 * Shows the user's archived conversations as a paged, pull-to-refresh list, and lets each row be
 * pinned or unpinned, unarchived, opened as a profile, or opened as a chat. loadConversations
 * fetches pages of 20 rows, using the last row's timestamp as the cursor; its success handler
 * fills the adapter and recounts pinnedCount, which msgUpdateFromSend later uses as the insertion
 * point for updated rows. Opening a chat goes through switchImToken and loginIm. loginIm logs out,
 * waits about 300 ms, and then runs ImLoginAction, whose ImLoginCallback calls jumpToConversation
 * on success. The activity registers with EventBus in onCreate, and onDestroy undoes that,
 * disposes both subscriptions and removes the connect listener.
 */
package com.evroren.texting.message;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.NetworkUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.texting.R;
import com.evroren.texting.widget.SlideRecyclerView;

import eventbus_events.ConversationUpdateEvent;
import prefs.PrefsHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.im.ImAccountCheckResult;
import io.rong.imkit.utils.im.ImAccountChecker;
import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import router.ARouterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import eventbus_events.ConversationEvent;

public class ArchivedListActivity extends BaseActivity {

    /**
     * Holds the visible rows. The code edits its getData() list directly and then calls the
     * matching notify method itself.
     */
    ConversationListAdapter adapter;
    /**
     * The delay subscription started by loginIm. ImLoginCallback disposes it on every outcome, and
     * onDestroy disposes it too.
     */
    Disposable switchDisposable;
    /**
     * The most recent ImLoginCallback, stored by ImLoginAction.run so that onDestroy can remove it
     * from IMCenter's connect status listeners.
     */
    RongIMClient.ConnectCallback connectCallback;
    protected SmartRefreshLayout refreshLayout;
    protected SlideRecyclerView recyclerView;
    protected ImageView loadingImage;
    protected LinearLayout emptyView;
    /**
     * The in-flight list request. It is disposed before each new load and in onDestroy, so only
     * the latest page request stays subscribed.
     */
    private Disposable requestDisposable;
    /**
     * A 1-based page number. Value 1 tells onSuccess to clear the adapter first. onRefresh resets
     * it to 1 and onLoadMore increments it.
     */
    int page = 1;
    /**
     * Server id of the last tapped conversation. While it is 0, jumpToConversation takes the
     * for-result route that has no conversation id.
     */
    int currentConversationId = 0;
    /**
     * Nickname and avatar of the last tapped row's user, passed on to the conversation route in
     * jumpToConversation.
     */
    String nickName;
    String avatarUrl;
    /**
     * Number of pinned rows currently in the adapter. countPinned recomputes it after each page,
     * and msgUpdateFromSend uses it as the target index for rows that are not pinned.
     */
    int pinnedCount;

    /**
     * Requests one page of archived conversations and renders it. Spinner and refresh indicators
     * are stopped on every outcome, success or failure.
     */
    private void loadConversations() {
        // Drops any earlier request still in flight, so a slow earlier page cannot be appended
        // after this one.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        // Cursor for pagination. On page 1 it stays null, so "max" is sent as null. On page 2 with
        // 20 loaded rows, it is the last_msg_timestamp of row 19.
        Long last_msg_timestamp = null;
            if(page > 1) {
                if(adapter.getItemCount() > 0) {
                    last_msg_timestamp = adapter.getData().get(adapter.getItemCount()-1).getLast_msg_timestamp();
                }
            }
            // Query is page, per=20 and max. The server is asked for rows at or before the last
            // loaded timestamp.
            requestDisposable = HttpFacade.getWithArgs("ct/v6/conversations/archived", new SilentCallback<JSONObject>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The toast shows the raw exception text. The view reset only runs once
                    // loadingImage has been bound, which happens in onCreate.
                    new CustomToast(getActivity(), e.toString(), 2).show();
                    if (loadingImage != null) {
                        loadingImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                    LoadingUtils.dismissDialog();
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    new CustomToast(getActivity(), msg, 2).show();
                    if (loadingImage != null) {
                        loadingImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                    LoadingUtils.dismissDialog();
                }

                @SuppressLint("SetTextI18n")
                @Override
                protected void onSuccess(JSONObject data, String msg) {
                    super.onSuccess(data, msg);
                    // Indicators are finished first, so a failed parse below still leaves the
                    // refresh header and footer stopped.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    LoadingUtils.dismissDialog();
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadingImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    MessageResponseBean bean = JsonParser.parseObject(data, MessageResponseBean.class);
                    // Only a first page replaces the list and toggles the empty view. Later pages
                    // append, and the empty view is left as it is.
                    if (page == 1) {
                        adapter.clear();
                        if (bean.getConversations() == null || bean.getConversations().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Appends this page's rows. pinnedCount is then recounted over the whole list,
                    // not just the new rows.
                    adapter.addData(bean.getConversations());
                    countPinned();
                }
            }, "page", page, "per", 20, "max", last_msg_timestamp);
        }


    /**
     * Counts pinned rows anywhere in the list. For example, rows [pinned, unpinned, pinned] give
     * pinnedCount 2.
     */
    private void countPinned() {
        pinnedCount = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MessageBean bean = adapter.getData().get(i);
            if (bean.isPinned()) {
                pinnedCount++;
            }
        }
    }

    /**
     * EventBus subscriber, delivered on the main thread. It removes rows whose id equals the event
     * id and notifies the removed position and the rows after it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgDelete(ConversationEvent bean) throws Exception {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getData().get(i).getId() == bean.getId()) {
                MessageBean deleteBean = adapter.getData().get(i);
                int position = adapter.getData().indexOf(deleteBean);
                adapter.getData().remove(deleteBean);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
            }
        }
    }

    /**
     * EventBus subscriber for an updated conversation. A pinned match is replaced in place. An
     * unpinned match is moved to index pinnedCount, just after the pinned block. With pinnedCount
     * 2, an update to row 5 calls moveItem(bean, 5, 2).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgUpdateFromSend(MessageBean bean) throws Exception {
        boolean isExist = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (bean.getId() == adapter.getData().get(i).getId()) {
                if (bean.isPinned()) {
                    adapter.updateItem(bean, i);
                } else {
                    adapter.moveItem(bean, i, pinnedCount);
                }
                isExist = true;
                break;
            }
        }
        // No row has this id, so moveItem gets -1 as the old index and pinnedCount as the target.
        if (!isExist) {
            adapter.moveItem(bean, -1, pinnedCount);
        }

    }

    /**
     * Builds the window and views, binds the adapter and starts the first load. initListeners must
     * run after the adapter is created, because it attaches the adapter's click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived_list);

        // Clears the translucent bars and, on API 26 and above, asks for light status and
        // navigation bar icons. LAYOUT_FULLSCREEN lets content draw under the status bar, and
        // applyWindowInsets then pads the root.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));

        // Registers the @Subscribe handlers msgDelete and msgUpdateFromSend. This pairs with
        // unregister in onDestroy.
        EventBusHelper.getInstance().toggleRegister(this);

        View rootView = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyWindowInsets(v, insets));

        recyclerView = rootView.findViewById(R.id.rc_conversation_list);
        refreshLayout = rootView.findViewById(R.id.rc_refresh);
        emptyView = rootView.findViewById(R.id.ll_empty);
        loadingImage = rootView.findViewById(R.id.iv_loading);

        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));

        adapter = new ConversationListAdapter(ArchivedListActivity.this, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ArchivedListActivity.this));
        recyclerView.setAdapter(adapter);

        // Shows the loading image and hides the list until the first response. The success and
        // error handlers reverse this.
        loadingImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        initListeners();

        loadConversations();
    }

    /**
     * 初始化点击事件
     */
    protected void initListeners() {
        // The same RongRefreshHeader class serves as both the pull-down header and the load-more
        // footer.
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setRefreshHeader(new RongRefreshHeader(this));
        refreshLayout.setRefreshFooter(new RongRefreshHeader(this));
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Ignores taps whose position is past the end of the list, which can happen after
                // a row was removed.
                if (pos >= adapter.getItemCount()) {
                    return;
                }
                // Drops rapid repeat taps, so one tap cannot start two pin, unarchive or login
                // requests.
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                switch (view.getId()) {
                    // Either avatar opens the user detail screen. This needs both the user and the
                    // model ids, so rows missing either do nothing.
                    case R.id.iv_left:
                    case R.id.iv_right:
                        if (adapter.getData().get(pos).getUser() != null && adapter.getData().get(pos).getModel() != null) {
                            ARouterManager.getInstance().build("/match/userdetail_activity").withString("uid", adapter.getData().get(pos).getUser().getId()).withString("modelid", adapter.getData().get(pos).getModel().getId()).navigation();
                        }
                        break;
                    case R.id.ll_totop:
                        // 置顶、取消置顶
                        togglePin(pos);
                        break;
                    case R.id.ll_archive:
                        unarchiveConversation(pos);
                        break;
                    // Tapping the label area closes the open swipe menu and rebinds the row so its
                    // content slides back.
                    case R.id.ll_label_contain:
                        // 关闭菜单并重置内容区域位置
                        recyclerView.closeMenu();
                        if(adapter != null){
                            adapter.notifyItemChanged(pos);
                        }
                        break;
                    case R.id.rl_bg:
                        // 开启会话已读回执
                        RongConfigCenter.conversationConfig()
                                .setSupportReadReceiptConversationType(Conversation.ConversationType.PRIVATE);

                        // Opening a chat takes one of three paths. With the v2 gate off and no
                        // cached "IM_<modelId>" token, switchImToken fetches, caches and logs in.
                        // If the IM client is already logged in as this model, it jumps directly.
                        // Otherwise, loginIm uses the cached token while switchImToken runs
                        // silently.
                        MessageBean bean = adapter.getData().get(pos);
                        if (bean.getUser() != null) {
                            EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "all_content_conversation_item", "target_uid", bean.getUser().getId(), "model_uid", bean.getModel().getId());
                            currentConversationId = bean.getId();
                            nickName = (bean.getUser().getNick_name());
                            avatarUrl = (bean.getUser().getAvatar_url());
                            if (!ImSessionFeatureGate.isV2Enabled()
                                    && PrefsHelper.getString("IM_" + bean.getModel().getId()).isEmpty()) {
                                switchImToken(bean.getId(), bean.getUser().getId(), bean.getModel().getId(), true);
                            } else {
                                if (RongIMClient.getInstance().getCurrentUserId().equals(bean.getModel().getId())) {
                                    jumpToConversation(bean.getUser().getId(), bean.getModel().getId());
                                } else {
                                    loginIm(PrefsHelper.getStringOrDefault("IM_" + bean.getModel().getId(), ""), bean.getUser().getId(), bean.getModel().getId(), false, true, false);
                                    // showProgress false means only the server-side switch is
                                    // posted. Its success does nothing, and its failure codes
                                    // 30701, 30702 or 20105 remove this row.
                                    switchImToken(bean.getId(), bean.getUser().getId(), bean.getModel().getId(), false);
                                }
                            }
                            // The read receipt is sent only when the last message has an id. The
                            // local unread count is cleared regardless, and the "count" payload
                            // lets the adapter do a partial rebind.
                            if (bean.getLast_message() != null && bean.getLast_message().getId() != null) {
                                markAsRead(bean.getId(), bean.getLast_message().getId(), bean.getLast_msg_timestamp());
                            }
                            adapter.getData().get(pos).setUnread_cnt(0);
                            adapter.notifyItemChanged(pos, "count");
                        }
                        break;
                }

            }
        });
    }

    /**
     * Opens the chat screen for a user and model pair, with tracking events before and after. When
     * a conversation id is set and modelId is not "101", the full route carries id, nickname and
     * avatar. Otherwise the for-result route carries only the two ids.
     */
    final void jumpToConversation(String uid, String modelId) {
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_jump_startactivity", "target_uid", uid, "model_uid", modelId);
        if (currentConversationId != 0 && !modelId.equals("101")) {
            // With the v2 gate off, an account check other than PASS returns early. Then nothing
            // opens, and lastModelId and lastUserId are not saved either.
            if (!ImSessionFeatureGate.isV2Enabled()
                    && ImAccountChecker.check(modelId,
                    RongIMClient.getInstance().getCurrentUserId(),
                    uid,
                    "conversation_init",
                    ImAccountSwitchManager.getInstance().snapshot()) != ImAccountCheckResult.PASS) {
                return;
            }
            RouteUtils.routeToConversationModelActivity(
                    getActivity(),
                    Conversation.ConversationType.PRIVATE,
                    currentConversationId,
                    nickName, avatarUrl, uid, modelId);
        } else {
            RouteUtils.routeToConversationModelActivityForResult(
                    getActivity(),
                    Conversation.ConversationType.PRIVATE, uid, modelId
            );
        }
        // Saves the pair last opened. This only happens once routing has been called.
        PrefsHelper.putString("lastModelId", modelId);
        PrefsHelper.putString("lastUserId", uid);
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_jump_startactivity_end", "target_uid", uid, "model_uid", modelId);
    }

    /**
     * Resetting page to 1 makes the success handler clear and refill the list instead of
     * appending.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadConversations();
    }

    /**
     * 上拉加载
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the cursor timestamp comes from the current
        // last row.
        page++;
        loadConversations();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * An RxJava Action run on completion of loginIm's delay stream. It holds the login parameters,
     * stores a fresh ImLoginCallback in the activity's connectCallback, and connects with the
     * token.
     */
    private class ImLoginAction implements io.reactivex.rxjava3.functions.Action {
        final ArchivedListActivity activity;
        final String modelUid;
        /**
         * The value returned by ImAccountSwitchManager.startSwitch. It is passed back to
         * markFailure and markSuccess so the manager can match the outcome to this switch.
         */
        final long startSwitch;
        final boolean showLoading;
        final String targetUid;
        final String token;

        private ImLoginAction(ArchivedListActivity activity, String modelUid, long startSwitch,
                              boolean showLoading, String targetUid, String token) {
            this.activity = activity;
            this.modelUid = modelUid;
            this.startSwitch = startSwitch;
            this.showLoading = showLoading;
            this.targetUid = targetUid;
            this.token = token;
        }

        @Override
        public void run() throws Exception {
            connectCallback = new ImLoginCallback(this);
            RongIM.connect(token, connectCallback);
        }

        private class ImLoginCallback extends RongIMClient.ConnectCallback {
            final ImLoginAction action;

            private ImLoginCallback(ImLoginAction action) {
                this.action = action;
            }

            /**
             * Opening the database ends the wait, so the delay subscription is disposed.
             */
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                if (switchDisposable != null) {
                    switchDisposable.dispose();
                }
            }

            /**
             * Records the failure against this switch, using the error code's value or "unknown"
             * when the code is null. A toast is shown for every non-null code except
             * RC_CONNECTION_EXIST.
             */
            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                LoadingUtils.dismissDialog();
                ImAccountSwitchManager.getInstance().markFailure(
                        action.modelUid,
                        action.startSwitch,
                        errorCode == null ? "unknown" : String.valueOf(errorCode.getValue())
                );
                // RC_CONNECTION_EXIST is recorded but shows no toast.
                if (errorCode != null && errorCode != RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST) {
                    new CustomToast(action.activity.getActivity(), "Im error " + errorCode.getValue(), 2).show();
                }
                EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_login_error", "model_uid", action.modelUid);
                if (switchDisposable != null) {
                    switchDisposable.dispose();
                }
            }

            /**
             * Prefers the client's current user id and falls back to the id the callback received.
             * If markSuccess returns false, it only dismisses loading and does not navigate.
             */
            @Override
            public void onSuccess(String s) {
                EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_login_success", "model_uid", action.modelUid);
                String imUid = RongIMClient.getInstance().getCurrentUserId();
                if (TextUtils.isEmpty(imUid)) {
                    imUid = s;
                }
                boolean switched = ImAccountSwitchManager.getInstance().markSuccess(action.modelUid, imUid, action.startSwitch);
                if (!switched) {
                    LoadingUtils.dismissDialog();
                    return;
                }
                // After an accepted switch, the logged-in model uid is published in
                // AppState.deviceId before navigating.
                AppState.deviceId = action.modelUid;
                EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_no_select_model", "model_uid", action.modelUid);
                // showLoading mirrors loginIm's forceSwitch, so loading is dismissed here only
                // when loginIm showed it.
                if (action.showLoading) {
                    LoadingUtils.dismissDialog();
                }
                action.activity.jumpToConversation(action.targetUid, action.modelUid);
                if (action.activity.switchDisposable != null) {
                    action.activity.switchDisposable.dispose();
                }
            }
        }
    }

    /**
     * im登录
     */
    private void loginIm(final String token, final String uid, final String modelId, boolean isForceRefresh, boolean forceSwitch, boolean tmp) {
        // Switches the IM login to the given model's token, then opens the chat. With the v2 gate
        // on, it skips login and jumps directly. When the network state string reports a
        // disconnect, it toasts and stops.
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_start_login", "model_uid", modelId);
        if (ImSessionFeatureGate.isV2Enabled()) {
            LoadingUtils.dismissDialog();
            jumpToConversation(uid, modelId);
            return;
        }
        if (getActivity() != null && Objects.equals(NetworkUtils.getNetworkState(getActivity()), "network disconnect")) {
            EventTracker.instance.track("Im_login_net_error");
            new CustomToast(getActivity(), "Network error ", 2).show();
            LoadingUtils.dismissDialog();
            return;
        }
        if (forceSwitch) {
            LoadingUtils.showLoadingFor(getActivity());
        }
        // Marks the switch start before logout, and the returned value travels with ImLoginAction
        // to the callbacks.
        long startSwitch = ImAccountSwitchManager.getInstance().startSwitch(modelId);
        RongIM.getInstance().logout();
        // 延时后在主线程连接 IM
        switchDisposable = io.reactivex.rxjava3.core.Flowable.intervalRange(0L, 300L, 0L, 1L, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new ImLoginAction(this, modelId, startSwitch, forceSwitch, uid, token)).subscribe();
    }

    // 消息已读
    private void markAsRead(int id, String uid, long timestamp) {
        // The call site passes the last message's id as uid, together with the conversation's last
        // timestamp. Every callback only defers to SilentCallback, so nothing in the list changes
        // on failure.
        Map<String, Object> params = new HashMap<>();
        params.put("msg_uid", uid);
        params.put("timestamp", timestamp);

        HttpFacade.postForm("ct/v4/conversations/" + id + "/read", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);

            }
        }, params);

    }

    // 取消归档
    private void unarchiveConversation(int pos) {
        // Posts an unarchive with an empty form. On success, it removes the row that is at pos
        // when the response arrives.
        LoadingUtils.showLoading();
        Map<String, Object> params = new HashMap<>();
        int id = adapter.getData().get(pos).getId();

        HttpFacade.postForm("ct/v6/conversations/" + id + "/unarchive", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtils.dismissDialog();
                recyclerView.closeMenu();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingUtils.dismissDialog();
                if (recyclerView != null) {
                    recyclerView.closeMenu();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                LoadingUtils.dismissDialog();
                recyclerView.closeMenu();
                // With 3 rows and pos 1, it removes row 1 and notifies the range from 1 for 2
                // rows. A last remaining row clears the adapter and shows the empty view.
                if (adapter.getData().size() > 1) {
                    adapter.getData().remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, adapter.getData().size() - pos);
                } else {
                    adapter.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Posts a ConversationUpdateEvent with this id, so EventBus subscribers can learn
                // that the conversation changed.
                EventBusHelper.getInstance().post(new ConversationUpdateEvent(id, ""));
                ToastUtils.showToast("Chat Unarchived");
            }
        }, params);

    }

    // 置顶、取消置顶
    private void togglePin(int pos) {
        // The endpoint is chosen from the pinned state read at tap time, and success flips that
        // state locally. The row is redrawn in place, not moved.
        Map<String, Object> params = new HashMap<>();
        MessageBean bean = adapter.getData().get(pos);
        int id = bean.getId();
        boolean isPinned = bean.isPinned();

        HttpFacade.postForm("ct/v6/conversations/" + id + "/" + (isPinned ? "unpin" : "pin"), new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtils.dismissDialog();
                recyclerView.closeMenu();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Code 30700 gets the pin-limit message. Codes 20105, 30701 and 30702 get the
                // invalid-conversation message, and any other code shows the server's message.
                switch (code) {
                    case 30700:
                        new CustomToast(ArchivedListActivity.this, "Unable to top any more", 2).show();
                        break;
                    case 20105:
                    case 30701:
                    case 30702:
                        new CustomToast(ArchivedListActivity.this, "Conversation does not exist, account status invalid.", 2).show();
                        break;
                    default:
                        new CustomToast(ArchivedListActivity.this, msg, 2).show();
                        break;
                }
                LoadingUtils.dismissDialog();
                if (recyclerView != null) {
                    recyclerView.closeMenu();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                recyclerView.closeMenu();
                bean.setPinned(!isPinned);
                adapter.notifyItemChanged(pos);
            }
        }, params);

    }

    /**
     * Posts a server-side switch for a conversation. The "token" flag is 1 exactly when
     * showProgress is set, and only then does success read im_token and continue to loginIm.
     */
    private void switchImToken(int id, String uid, String modelId, boolean showProgress) {
        if (showProgress) {
            LoadingUtils.showLoadingFor(getActivity());
        }
        EventTracker.instance.trackWithSdk(AnalyticsApplication.getInstance().getContext(), "im_change_imtoken", "target_uid", uid, "model_uid", modelId);
        Map<String, Object> params = new HashMap<>();
        params.put("token", showProgress ? 1 : 0);
        HttpFacade.postForm(
                "ct/v4/conversations/" + id + "/switch",
                new SilentCallback<JSONObject>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        new CustomToast(ArchivedListActivity.this, e.getMessage(), 2).show();
                        if (showProgress) {
                            LoadingUtils.dismissDialog();
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject data, String msg) {
                        super.onSuccess(data, msg);
                        if (showProgress) {
                            // With the v2 gate on, the token is not needed, so it jumps straight
                            // to the chat.
                            if (ImSessionFeatureGate.isV2Enabled()) {
                                LoadingUtils.dismissDialog();
                                jumpToConversation(uid, modelId);
                                return;
                            }
                            // Cached so a later tap on this model skips the token request. loginIm
                            // gets forceSwitch true, so its success dismisses the loading shown here.
                            String token = data.getString("im_token");
                            PrefsHelper.putString("IM_" + modelId, token);
                            loginIm(token, uid, modelId, false, true, false);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (showProgress) {
                            LoadingUtils.dismissDialog();
                            new CustomToast(getActivity(), msg, 2).show();
                        }
                        // These codes are treated as an invalid conversation. Every row with this
                        // model id and user id is removed, whether or not progress was shown.
                        if (code == 30701 || code == 30702 || code == 20105) {
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                if (adapter.getData().get(i).getModel().getId().equals(modelId) && adapter.getData().get(i).getUser().getId().equals(uid)) {
                                    MessageBean bean = adapter.getData().get(i);
                                    int position = adapter.getData().indexOf(bean);
                                    adapter.getData().remove(bean);
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                }
                            }
                        }
                    }
                },
                params
        );
    }

    /**
     * Pads the root view by the system bar insets, because LAYOUT_FULLSCREEN lets content run
     * under the bars. The insets are returned unchanged, so child views still receive them.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        v.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        return insets;
    }

    /**
     * Tears down what onCreate and loginIm started. It stops the delay stream and the list
     * request, unhooks the connect callback from IMCenter, and leaves EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (switchDisposable != null) {
            switchDisposable.dispose();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        if (connectCallback != null) {
            IMCenter.getInstance().removeConnectStatusListener(connectCallback);
        }

        EventBusHelper.getInstance().unregister(this);
    }

}
