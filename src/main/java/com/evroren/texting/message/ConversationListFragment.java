package com.evroren.texting.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.texting.HistoryRebuiltEvent;
import com.evroren.texting.OfflineMessagesFetchedEvent;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.bean.ChaterDataBean;
import com.evroren.texting.me.bean.ContactItemBean;

import app.http.HttpFacade;
import chatevents.ConversationOpenEvent;
import chatevents.MessageUidEvent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.model.UiConversationBean;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.im.ImAccountSwitchManager;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's Msg tab. It lists the chatter's models with their unread counts
 * (ModelListCallback, UnreadCountCallback). Choosing a model connects IM as that model
 * (ImConnectTask, ImConnectCallback) and shows its conversations in the embedded
 * ImConversationListFragment. With a single model that model is chosen at once. The archived
 * conversations open from the "Archived" row.
 */
public class ConversationListFragment extends BaseFragment {

    /** Token given by MainActivity's own connects; cleared when it connects the system account. */
    public String imToken = "";
    /** Token of the model this fragment last connected as. */
    String currentImToken = "";
    RongIMClient.ConnectCallback connectCallback;
    Disposable loginDisposable;
    View chatContainer;
    View refreshLayout;
    ImConversationListFragment conversationFragment;

    private ModelRowAdapter modelAdapter;
    private TextView selectedNameView;
    private ChaterDataBean selectedModel;
    private List<ChaterDataBean> models = new ArrayList<>();
    /** A conversation asked for by a launch or push before the list held it. */
    private String pendingConversationId;
    private String pendingMessageUid;

    @Override
    protected int getContentView() {
        return R.layout.conversation_list_fragment;
    }

    @Override
    protected void onViewInflated() {
        View root = getRootView();
        chatContainer = root.findViewById(R.id.fl_chat_container);
        refreshLayout = root.findViewById(R.id.rl_model_list);
        selectedNameView = root.findViewById(R.id.tv_selected_model);
        RecyclerView modelList = root.findViewById(R.id.rv_models);
        modelAdapter = new ModelRowAdapter();
        modelList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        modelList.setAdapter(modelAdapter);
        modelAdapter.setOnItemClickListener((itemView, position) -> selectModel(modelAdapter.getData().get(position)));
        root.findViewById(R.id.ll_archived).setOnClickListener(v -> openArchived());
        root.findViewById(R.id.iv_model_back).setOnClickListener(v -> showModelList());
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusHelper.getInstance().toggleRegister(this);
        if (conversationFragment == null) {
            conversationFragment = new ImConversationListFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fl_chat_list, conversationFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void lazyLoad() {
        loadModels(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }

    private void loadModels(boolean refresh) {
        HttpFacade.get("ct/v2/models", new ModelListCallback(this, refresh));
    }

    /**
     * Called by UnreadCountCallback with the IM total unread and the model list.
     */
    void renderConversationList(int unread, List models, boolean refresh) {
        this.models = models == null ? new ArrayList<>() : new ArrayList<ChaterDataBean>(models);
        modelAdapter.clear();
        modelAdapter.addAll(this.models);
        modelAdapter.notifyDataSetChanged();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateMsgUnreadBadge(unread);
        }
        if (refresh) {
            return;
        }
        // A single model has no list to choose from: its conversations show at once.
        if (this.models.size() == 1) {
            selectModel(this.models.get(0));
        } else {
            showModelList();
        }
    }

    private void showModelList() {
        selectedModel = null;
        chatContainer.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void selectModel(ChaterDataBean model) {
        selectedModel = model;
        selectedNameView.setText(model.getNick_name());
        // Already connected as this model (or no IM switch under V2): just show its list.
        if (ImSessionFeatureGate.isV2Enabled() || model.getId().equals(RongIMClient.getInstance().getCurrentUserId())) {
            AppState.deviceId = model.getId();
            chatContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            reloadConversations(false);
            refreshUnreadCount();
            return;
        }
        connectModel(model.getId(), tokenOf(model), true, true, null, true);
    }

    private String tokenOf(ChaterDataBean model) {
        String token = model.getIm_token();
        if (TextUtils.isEmpty(token)) {
            token = PrefsHelper.getString("IM_" + model.getId(), "");
        }
        return token;
    }

    /**
     * Logs the current IM account out and connects as the model after a short delay, the same
     * way ImConversationListFragment switches accounts.
     */
    private void connectModel(String modelUid, String token, boolean selectModel, boolean hideLoading, String chatTarget, boolean resetFragment) {
        if (TextUtils.isEmpty(token)) {
            LoadingUtils.dismissDialog();
            return;
        }
        long switchId = ImAccountSwitchManager.getInstance().startSwitch(modelUid);
        RongIM.getInstance().logout();
        LoadingUtils.showLoadingFor(getActivity());
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        loginDisposable = Flowable.intervalRange(0, 300, 0, 1, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new ImConnectTask(this, modelUid, switchId, token, selectModel, hideLoading, chatTarget, resetFragment))
                .subscribe();
    }

    /** Shows the IM total unread on the Msg tab. */
    void refreshUnreadCount() {
        RongIMClient.getInstance().getUnreadCount(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE}, true, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                LoadingUtils.dismissDialog();
                if (getActivity() instanceof MainActivity && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).updateMsgUnreadBadge(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LoadingUtils.dismissDialog();
            }
        });
    }

    /** Opens the chat with target under the model IM is connected as. */
    void openChatPage(String target, String modelUid) {
        if (getActivity() == null || TextUtils.isEmpty(target)) {
            return;
        }
        PrefsHelper.putString("lastModelId", modelUid);
        PrefsHelper.putString("lastUserId", target);
        RouteUtils.routeToConversationModelActivity(getActivity(), Conversation.ConversationType.PRIVATE, 0, null, null, target, modelUid);
    }

    /** Opens a chat from the main screen (the system chat, or a launch or push target). */
    public void openChat(String target, String modelUid) {
        openChatPage(target, modelUid);
    }

    public void onMessageReceived(Message message) {
        if (!isAdded()) {
            return;
        }
        refreshUnreadCount();
    }

    /** Connects the chosen model again, after the system chat took the IM connection. */
    public void reconnectSelectedModel() {
        if (selectedModel != null) {
            selectModel(selectedModel);
        } else if (models.size() == 1) {
            selectModel(models.get(0));
        }
    }

    /** Refetches the models and their unread counts, and the shown conversation list. */
    public void refreshConversations() {
        if (!isAdded()) {
            return;
        }
        loadModels(true);
        if (conversationFragment != null) {
            conversationFragment.refreshConversationList(null);
        }
    }

    public void reloadConversations(boolean showDialog) {
        if (conversationFragment != null) {
            conversationFragment.loadConversations(false, showDialog);
        }
        if (showDialog) {
            LoadingUtils.dismissDialog();
        }
    }

    public void showMatch(Object match) {
        reloadConversations(false);
    }

    private void openArchived() {
        startActivity(new Intent(getActivity(), ArchivedListActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryRebuilt(HistoryRebuiltEvent event) {
        reloadConversations(false);
        refreshUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflineMessagesFetched(OfflineMessagesFetchedEvent event) {
        reloadConversations(false);
        refreshUnreadCount();
    }

    /** A launch or push asks for a conversation by its id. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationOpen(ConversationOpenEvent event) {
        pendingConversationId = event.getConversationId();
        openPending();
    }

    /** A push asks for the conversation whose latest message has this UId. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUid(MessageUidEvent event) {
        pendingMessageUid = event.getUid();
        openPending();
    }

    /** A contact's row asks for its chat: opened under the contact's model, switching the IM account first when another model owns it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactOpen(ContactItemBean contact) {
        String modelId = contact.getModel().getId();
        if (ImSessionFeatureGate.isV2Enabled() || modelId.equals(RongIMClient.getInstance().getCurrentUserId())) {
            openChat(contact.getUser().getId(), modelId);
        } else {
            connectModel(modelId, PrefsHelper.getString("IM_" + modelId, ""), false, true, contact.getUser().getId(), false);
        }
    }

    /**
     * Looks the asked-for conversation up in the shown list and opens it, switching the IM
     * account first when another model owns it. Not found: it stays asked for until the next
     * open or push event.
     */
    private void openPending() {
        if (conversationFragment == null || conversationFragment.adapter == null) {
            return;
        }
        for (int i = 0; i < conversationFragment.adapter.getData().size(); i++) {
            UiConversationBean item = conversationFragment.adapter.getItem(i);
            if (item == null || item.getMsgStatusBean() == null) {
                continue;
            }
            boolean byId = pendingConversationId != null && pendingConversationId.equals(String.valueOf(item.getMsgStatusBean().getId()));
            boolean byUid = pendingMessageUid != null && item.getBaseUiConversation() != null && item.getBaseUiConversation().mCore != null
                    && pendingMessageUid.equals(item.getBaseUiConversation().mCore.getLatestMessageUId());
            if (byId || byUid) {
                pendingConversationId = null;
                pendingMessageUid = null;
                String modelId = item.getMsgStatusBean().getModel().getId();
                if (ImSessionFeatureGate.isV2Enabled() || modelId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                    conversationFragment.jumpToConversation(item);
                } else {
                    connectModel(modelId, PrefsHelper.getString("IM_" + modelId, ""), false, true,
                            item.getMsgStatusBean().getUser().getId(), false);
                }
                return;
            }
        }
    }

    /** One row per model: avatar, nickname and its unread count. */
    class ModelRowAdapter extends BaseRecyclerAdapter<ModelRowAdapter.Holder, ChaterDataBean> {

        ModelRowAdapter() {
            super(ConversationListFragment.this.getActivity());
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_model, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ChaterDataBean model = data.get(position);
            holder.name.setText(model.getNick_name());
            ImageLoader.loadAvatar(holder.itemView.getContext(), holder.avatar, model.getAvatar_url(), 132);
            holder.unread.setVisibility(model.getUnread_cnt() > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(model.getUnread_cnt() > 99 ? "99+" : String.valueOf(model.getUnread_cnt()));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;
            final TextView unread;

            Holder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_model_avatar);
                name = itemView.findViewById(R.id.tv_model_name);
                unread = itemView.findViewById(R.id.tv_model_unread);
            }
        }
    }
}
