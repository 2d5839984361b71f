/*
 * Shows the IM conversation list in a RecyclerView fed by ConversationListViewModel LiveData and
 * routes row taps to the conversation screen. Before routing, unless the V2 session gate is on, it
 * checks the SDK's current user against the row's model. On a mismatch it logs out, shows a
 * loading dialog, and reconnects with the token stored under "IM_" plus the model id;
 * ConnectAction and ConnectListener then call back into jumpToConversation. In locked mode a tap
 * first closes an open RongConversationActivity and reopens after an 800 ms delay. EventBus
 * handlers update the QC, PPV and tag fields of matching rows in place.
 */
package com.evroren.texting.message;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.NotificationUtils;
import com.evroren.texting.ActivityTracker;
import com.evroren.texting.MyApplication;
import com.evroren.texting.R;
import com.evroren.texting.RecoverSessionEvent;
import com.evroren.texting.widget.SlideRecyclerView;

import app.http.HttpFacade;
import eventbus_events.ConversationUpdateEvent;
import eventbus_events.PpvEvent;
import eventbus_events.QcCompleteEvent;
import prefs.PrefsHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.OnUpdateConversationListener;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.conversationlist.ConversationListAdapter;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.model.UiConversationBean;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.UpdateConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.im.ImAccountCheckResult;
import io.rong.imkit.utils.im.ImAccountChecker;
import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;

public class ImConversationListFragment extends BaseFragment implements BaseAdapter.OnItemClickListener {
    protected SlideRecyclerView conversationList;
    protected ConversationListAdapter adapter;
    protected ConversationListViewModel viewModel;
    protected SmartRefreshLayout refreshLayout;



    private final String TAG = ImConversationListFragment.class.getSimpleName();
    /**
     * Package-private so ConnectListener can dispose it. It holds the 300-tick interval whose
     * completion starts the connect, so disposing it before completion cancels the pending
     * connect.
     */
    Disposable connectDisposable;
    /**
     * Called on each emission of the view model's update LiveData; null means updates are ignored.
     */
    private OnUpdateConversationListener conversationUpdateListener;

    /**
     * The adapter exists from construction, before any view, so initView and initRefreshView can
     * configure it; onResolveAdapter also assigns the field itself.
     */
    public ImConversationListFragment() {
        adapter = onResolveAdapter();
    }

    /**
     * 初始化 View
     */
    private void initView(View rootView) {

        // The header typeface is set before the SDK check, so the title is styled even when the
        // list is not initialized.
        TextView tv_msg_chat = findTextView(R.id.tv_msg_chat);
        Typeface typeface = AppUtils.getBoldItalicTypeface(getActivity());
        tv_msg_chat.setTypeface(typeface);


        // Returning here leaves conversationList, refreshLayout and viewModel null;
        // loadConversations, refreshConversationList and onResume check for null and then do
        // nothing.
        if (!IMCenter.getInstance().isInitialized()) {
            RLog.e(TAG, "Please init SDK first!");
            return;
        }
        conversationList = rootView.findViewById(R.id.rc_conversation_list);
        refreshLayout = rootView.findViewById(R.id.rc_refresh);
        adapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        conversationList.setLayoutManager(linearLayoutManager);
        conversationList.setAdapter(adapter);
        initRefreshView();
        subscribeUi();



    }

    /**
     * Routes directly when the V2 gate is on or the account check passes; otherwise it switches
     * the IM account first, and the conversation opens from ConnectListener once the connect
     * succeeds.
     */
    private void openConversation(UiConversationBean item) {
        // With the V2 session gate on, no account switch is done: route directly.
        if (ImSessionFeatureGate.isV2Enabled()) {
            jumpToConversation(item);
            return;
        }
        // modelId is both the identity compared with the SDK user and the key suffix for the
        // stored token.
        String modelId=item.getMsgStatusBean().getModel().getId();
        String userId=item.getMsgStatusBean().getUser().getId();
        // Check whether the current IM account matches this conversation before routing.
        String currentRongUserId = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
        ImAccountSwitchManager switchManager = ImAccountSwitchManager.getInstance();
        // Only a PASS result routes immediately; any other result goes through a reconnect, using
        // the manager's snapshot taken at this moment.
        ImAccountCheckResult checkResult = ImAccountChecker.check(
                modelId,
                currentRongUserId,
                userId,
                "conversation_init",
                switchManager.snapshot());
        if (checkResult == ImAccountCheckResult.PASS) {
            jumpToConversation(item);
        } else {
            // For model id "42" the token key is "IM_42"; a missing entry yields "", which makes
            // switchAccountAndConnect show an error toast and stop.
            String token = PrefsHelper.getString("IM_" + modelId, "");
            switchAccountAndConnect(token, modelId, userId, item);
        }
    }

    /** 真正的跳转动作，保持原有跳转链路不变。 */
    final void jumpToConversation(UiConversationBean item) {
        // When the activity check fails, nothing runs: no tracking, no routing, and the last ids
        // are not saved.
        if (!AppUtils.isActivityValid(getActivity())) return;
        EventTracker.instance.trackEvent(AnalyticsApplication.getInstance().getThinkingSdk(), "rong_jump_activity",
                "target_uid",item.getMsgStatusBean().getUser().getId(),
                "model_uid",item.getMsgStatusBean().getModel().getId());
        //跳转进会话页面
        RouteUtils.routeToConversationModelActivity(getActivity(), Conversation.ConversationType.PRIVATE,
                item.getMsgStatusBean().getId(), item.getMsgStatusBean().getUser().getNick_name(), item.getMsgStatusBean().getUser().getAvatar_url(),
                item.getMsgStatusBean().getUser().getId(),item.getMsgStatusBean().getModel().getId());
        // The last opened model and user ids are stored after routing; onItemClick compares them
        // in locked two-pane mode to toggle the same conversation closed.
        PrefsHelper.putString("lastModelId", item.getMsgStatusBean().getModel().getId());
        PrefsHelper.putString("lastUserId", item.getMsgStatusBean().getUser().getId());
    }

    /**
     * Rechecks the activity because it runs after a delay, when the screen may already be
     * finishing.
     */
    private void openConversationIfAlive(UiConversationBean item) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            openConversation(item);
        }
    }

    /**
     * Runs 800 ms after the conversation activity was asked to finish. If that activity is still
     * tracked, it waits another 800 ms, so a tap can take about 1600 ms to open; otherwise it
     * opens at once.
     */
    private void openConversationAfterDelay(ActivityTracker tracker, UiConversationBean item) {
        if (tracker.hasActivity(RongConversationActivity.class)) {
            refreshLayout.postDelayed(
                    () -> openConversationIfAlive(item),
                    800L
            );
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            openConversation(item);
        }
    }

    private void switchAccountAndConnect(String token, String modelId, String userId, UiConversationBean item) {
        // With the V2 session gate on, no reconnect is done: route directly.
        if (ImSessionFeatureGate.isV2Enabled()) {
            jumpToConversation(item);
            return;
        }
        // An empty token shows an error toast and returns before startSwitch, so no switch is
        // recorded and no logout happens.
        if (TextUtils.isEmpty(token)) {
            new CustomToast(getActivity(),getString(R.string.im_account_status_error),2).show();
            return;
        }
        // Record the switch start; ConnectListener marks it as succeeded or failed.
        long switchStartTime = ImAccountSwitchManager.getInstance().startSwitch(modelId);
        RongIM.getInstance().logout();
        LoadingUtils.showLoadingFor(getActivity());
        // intervalRange(0, 300, 0, 1, ms) emits 300 values 1 ms apart starting at once, so it
        // completes after about 299 ms; only then does ConnectAction call connect on the main
        // thread.
        connectDisposable=Flowable.intervalRange(0, 300, 0, 1, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(new ConnectAction(this, token, modelId, switchStartTime, item, userId)).subscribe();
    }





    /**
     * Every row whose conversation id matches and that has a qc_ppv_icon is updated in place, not
     * just the first one; rows without the icon are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQcComplete(QcCompleteEvent event) {
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (event.getConversationId() == adapter.getItem(i).getMsgStatusBean().getId() && adapter.getItem(i).getMsgStatusBean().getQc_ppv_icon()!=null) {
                    adapter.getItem(i).getMsgStatusBean().getQc_ppv_icon().setQc(true);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Same row matching as onQcComplete, but sets the PPV flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPpvEvent(PpvEvent event) {
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (event.getConversationId() == adapter.getItem(i).getMsgStatusBean().getId() && adapter.getItem(i).getMsgStatusBean().getQc_ppv_icon()!=null) {
                    adapter.getItem(i).getMsgStatusBean().getQc_ppv_icon().setPpv(true);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void conversationTagUpdate(ConversationUpdateEvent event) throws Exception {
        // Ignored events change nothing.
        if(event.isIgnored()){
            return;
        }
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (event.getConversationId() == adapter.getItem(i).getMsgStatusBean().getId()) {
                    // Only the tag key of matching rows changes; notifyItemChanged redraws each
                    // one individually.
                    adapter.getItem(i).getMsgStatusBean().setTag_key(event.getTagKey());
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }






    @Override
    protected int getContentView() {
        return R.layout.msg_fragment;
    }

    protected void initRefreshView() {
        refreshLayout.setNestedScrollingEnabled(false);
        // Pull-to-refresh is disabled here, so onRefresh runs only if refresh is enabled again
        // elsewhere; load-more stays active.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshHeader(new RongRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new RongRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshConversationList(null);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more fetches immediately and shows no dialog.
                loadConversations(false, false);
            }
        });




        View footView = new Space(getActivity());
        // ViewGroup.LayoutParams sizes are in pixels, so the footer adds a 20 px blank gap below
        // the last row.
        footView.setLayoutParams(new ViewGroup.LayoutParams(0, 20));
        adapter.addFootView(footView);


    }

    @Override
    protected void lazyLoad() {
        findImageView(R.id.msg_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon only hides the notification card; onResume hides it again on
                // every resume.
                findView(R.id.msg_cv_notify).setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onViewCreated, but it runs at fragment destruction,
        // not view destruction.
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a switch still waiting on its interval, so no connect starts after the view is
        // gone.
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
    }





    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {

        // Negative positions, such as RecyclerView's no-position value -1, are ignored.
        if (position < 0) {
            return;
        }
        UiConversationBean uiConversationBean = adapter.getItem(position);
        // The unread count is cleared locally before the interceptor check, so it is cleared even
        // when the app intercepts the click.
        uiConversationBean.getMsgStatusBean().setUnread_cnt(0);
        //会话列表的 Click 事件拦截监听器
        ConversationListBehaviorListener behaviorListener = RongConfigCenter.conversationListConfig().getListener();
        HashMap<String,String> type=new HashMap<>();
        type.put("target_uid", uiConversationBean.getMsgStatusBean().getUser().getId());
        type.put("model_uid", uiConversationBean.getMsgStatusBean().getModel().getId());
        EventTracker.instance.trackEventProperties("rong_content_conversation_item",type);
        // Tracking is already sent at this point; an intercepting listener only stops the routing
        // below.
        if (behaviorListener != null && behaviorListener.onConversationClick(view.getContext(), view, uiConversationBean.getBaseUiConversation())) {
            RLog.d(TAG, "ConversationList item click event has been intercepted by App.");
            return;
        }
        // Rows without mCore are only logged; nothing opens.
        if (uiConversationBean.getBaseUiConversation().mCore != null) {
            // Gathered rows open a sub-list by their gathered type instead of a single
            // conversation.
            if (uiConversationBean.getBaseUiConversation() instanceof GatheredConversation) {
                //聚合会话
                int type1 = ((GatheredConversation) uiConversationBean.getBaseUiConversation()).mGatheredType;
                RouteUtils.routeToSubConversationListActivity(view.getContext(), type1, uiConversationBean.getBaseUiConversation().mCore.getConversationTitle());
            } else {
                //融云打开会话事件
                if(uiConversationBean.getBaseUiConversation()!=null){
                    if(uiConversationBean.getBaseUiConversation().mCore!=null){
                        // The read report is sent only when a latest message uid exists. It posts
                        // that uid and the sent time to the conversation's read endpoint; the
                        // callbacks only call super, so the result does not affect routing.
                        if(uiConversationBean.getBaseUiConversation().mCore.getLatestMessageUId()!=null){
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("msg_uid", uiConversationBean.getBaseUiConversation().mCore.getLatestMessageUId());
                            params.put("timestamp", uiConversationBean.getBaseUiConversation().mCore.getSentTime());
                            HttpFacade.postForm("ct/v4/conversations/"+uiConversationBean.getMsgStatusBean().getId()+"/read", new SilentCallback<JSONObject>() {



                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                }

                                @Override
                                protected void onFailure(int code, String message) {
                                    super.onFailure(code, message);

                                }

                                @SuppressLint("SetTextI18n")
                                @Override
                                protected void onSuccess(JSONObject data, String msg_lang) {
                                    super.onSuccess(data, msg_lang);
                                }


                            }, params);
                        }
                    }
                }

                //融云跳转方法
                if(uiConversationBean.getMsgStatusBean()!=null){

                    // In locked mode, routing first deals with any open RongConversationActivity
                    // so that only one conversation screen exists.
                    if(AppState.locked){
                        // True when the activity is shown embedded in a split layout.
                        final boolean isTwoPane = androidx.window.embedding.ActivityEmbeddingController.getInstance(getActivity()).isActivityEmbedded(getActivity());

                        ActivityTracker stack = MyApplication.getInstance().getComponent();
                        String lastModelId=PrefsHelper.getString("lastModelId","");
                        String lastUserId=PrefsHelper.getString("lastUserId","");
                        String modelId=uiConversationBean.getMsgStatusBean().getModel().getId();
                        String userId=uiConversationBean.getMsgStatusBean().getUser().getId();

                        // In two-pane mode, tapping the same model and user pair as last opened
                        // acts as a toggle: it closes the open conversation, or opens it if none
                        // is open. The empty default never equals a non-empty id, so the first tap
                        // does not take this branch.
                        if (isTwoPane&&lastModelId.equals(modelId)&&userId.equals(lastUserId)){
                            if (stack.hasActivity(RongConversationActivity.class)) {
                                stack.finishActivity(RongConversationActivity.class,false);
                            } else if (getActivity() != null && !getActivity().isFinishing()) {
                                openConversation(uiConversationBean);
                            }
                            return;
                        }else {

                            // When finishActivity reports true, opening waits 800 ms, followed by
                            // the recheck in openConversationAfterDelay; otherwise it opens at
                            // once.
                            if(stack.finishActivity(RongConversationActivity.class, true)){
                                refreshLayout.postDelayed(
                                        () -> openConversationAfterDelay(stack, uiConversationBean),
                                        800L
                                );

                            }else {
                                openConversation(uiConversationBean);
                            }


                        }



                    }else {
                        openConversation(uiConversationBean);
                    }




                }
            }
        } else {
            RLog.e(TAG, "invalid conversation.");

        }
    }


    @Override
    public boolean onItemLongClick(View view, ViewHolder holder, int position) {
        return false;
    }

    protected ConversationListAdapter onResolveAdapter() {

        // Called from the constructor, so it runs before any view exists; the empty layout is
        // shown while the data collection is empty.
        adapter = new ConversationListAdapter();
        adapter.setEmptyView(R.layout.rc_conversationlist_empty_view);
        return adapter;
    }


    @Override
    public void onResume() {
        super.onResume();
        if(viewModel!=null){
            // Null until subscribeUi has run, which needs an initialized SDK.
            viewModel.clearAllNotification();
        }

        // Both branches leave the notification card hidden; only when notifications are disabled
        // does the turn-on button get its click handler that opens the app settings.
        if(!NotificationUtils.isNotificationEnabled(getActivity())){
            findView(R.id.msg_cv_notify).setVisibility(View.GONE);
            TextView btn=findTextView(R.id.msg_tv_turn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openAppSettings(getActivity());
                }
            });
        }else {
            findView(R.id.msg_cv_notify).setVisibility(View.GONE);
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens before initView, so EventBus handlers can fire while adapter rows
        // are still empty; the handlers only loop over existing data.
        EventBusHelper.getInstance().toggleRegister(this);

        initView(view);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recoverSessionEvent(RecoverSessionEvent data) {

        // Reloads after the 300 ms delay without a loading dialog.
        loadConversations(true,false);

    }



    protected void subscribeUi() {
        // The view model is scoped to this fragment, while the observers below use the view
        // lifecycle, so they stop when the view is destroyed and are added again with the next
        // view.
        viewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        viewModel
                .getConversationListLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<List<UiConversationBean>>() {
                            @Override
                            public void onChanged(List<UiConversationBean> uiConversations) {
                                // Each new list replaces all adapter data, and any row left swiped
                                // open is closed.
                                adapter.setDataCollection(uiConversations);
                                conversationList.closeMenu();
                            }
                        });

        viewModel
                .getUpdateLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<UpdateConversation>() {
                            @Override
                            public void onChanged(UpdateConversation updateConversation) {
                                if (conversationUpdateListener != null) {
                                    conversationUpdateListener.updateConversation();
                                }
                            }
                        });

        viewModel
                .getRefreshEventLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<Event.RefreshEvent>() {
                            @Override
                            public void onChanged(Event.RefreshEvent refreshEvent) {
                                // LoadFinish ends load-more and RefreshFinish ends refresh; other
                                // states are ignored.
                                if (refreshEvent.state.equals(RefreshState.LoadFinish)) {
                                    refreshLayout.finishLoadMore();
                                } else if (refreshEvent.state.equals(RefreshState.RefreshFinish)) {
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });


    }

    protected void loadConversations(boolean delay, boolean isShowDialog) {
        if (isShowDialog) {
            // The dialog is shown here; this method does not dismiss it.
            LoadingUtils.showLoading();
        }
        if (refreshLayout != null) {
            // The fetch is posted on refreshLayout: 300 ms when delay is true, otherwise 0 ms.
            // When refreshLayout is null, nothing is fetched.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewModel != null) {
                        viewModel.getConversationList(true, true,null);
                    }
                }
            }, delay ? 300 : 0);
        }
    }





    public void refreshConversationList(ConversationListViewModel.GetMessagesListCallBack callBack) {
        if (viewModel != null) {
            // Unlike loadConversations, this calls the view model directly with no delay, and with
            // a different first flag and the caller's callback.
            viewModel.getConversationList(false, true,callBack);
        }
    }


    public void setOnUpdateConversationListener(OnUpdateConversationListener listener) {
        this.conversationUpdateListener = listener;
    }
}
