// Stand-in for the IM cloud SDK's UI kit conversation screen
// (io.rong.imkit.conversation.ConversationFragment), which is not served: the message list of one
// conversation (rows made by the providers registered in RongConfigCenter.conversationConfig()),
// kept live from IMCenter, with the input bar (RongExtension) under it. The conversation is
// taken from initConversation or the activity's extras "targetId" / "ConversationType" and is
// shown once the screen calls bindPendingConversationIfNeeded().
package io.rong.imkit.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.im.ImPageSessionToken;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ConversationFragment extends Fragment implements IMCenter.KitMessageListener {

    private static final int PAGE = 20;

    protected RongExtension mRongExtension;
    protected RongExtensionViewModel mRongExtensionViewModel;

    private String targetId;
    private Conversation.ConversationType conversationType;
    private boolean bindRequested;
    private boolean bound;
    private boolean loadingOlder;
    private boolean noOlder;
    private ImPageSessionToken pageSessionToken;
    private long translationFailedBefore;
    private int customConversationId;
    private RecyclerView list;
    private TextView userTime;
    private final List<UiMessage> messages = new ArrayList<>();
    private final MessageListAdapter adapter = new MessageListAdapter();

    public ConversationFragment() {
    }

    public void initConversation(String targetId, Conversation.ConversationType conversationType, Bundle bundle) {
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        userTime = new TextView(inflater.getContext());
        userTime.setVisibility(View.GONE);
        root.addView(userTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list = new RecyclerView(inflater.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mRongExtension = new RongExtension(inflater.getContext());
        root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRongExtensionViewModel = new ViewModelProvider(this).get(RongExtensionViewModel.class);
        mRongExtension.bindToConversation(this, mRongExtensionViewModel);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadOlder();
                }
            }
        });
        IMCenter.getInstance().addKitMessageListener(this);
        if (bindRequested) {
            bind();
        }
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeKitMessageListener(this);
        bound = false;
        super.onDestroyView();
    }

    /** Shows the conversation now if the screen is ready, else as soon as it is. */
    public void bindPendingConversationIfNeeded() {
        bindRequested = true;
        if (list != null && !bound) {
            bind();
        }
    }

    /** The session-coordinator page this screen belongs to (kept for the page's sends). */
    public void bindImPageSessionToken(ImPageSessionToken token) {
        this.pageSessionToken = token;
    }

    /** Server translations of received texts failed before this time (kept for the text rows). */
    public void applyBToCTranslationFailureBefore(long timestamp) {
        this.translationFailedBefore = timestamp;
        adapter.notifyDataSetChanged();
    }

    /** Shows the other side's name, place and local time above the list. */
    public void setUserTime(String timeZoneId, String name, String address, String jumpInfo) {
        if (userTime == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        StringBuilder text = new StringBuilder();
        if (name != null) {
            text.append(name).append(' ');
        }
        text.append(format.format(new Date()));
        if (address != null && !address.isEmpty()) {
            text.append(" · ").append(address);
        }
        userTime.setText(text);
        userTime.setTag(jumpInfo);
        userTime.setVisibility(View.VISIBLE);
    }

    public void setmCustomConversationId(int conversationId) {
        this.customConversationId = conversationId;
    }

    /** Reloads the list showing only messages sent since ConversationConfig.conversationModelBindTime. */
    public void refreshByBindTime() {
        if (bound) {
            reload();
        }
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    /** The input bar (what the first-chat guide points at). */
    public View getGuideView() {
        return mRongExtension != null ? mRongExtension.getInputBar() : null;
    }

    /** true when the back press was used (an open board closed). */
    public boolean onBackPressed() {
        return mRongExtension != null && mRongExtension.collapseBoard();
    }

    // ---- list

    private void bind() {
        if (targetId == null && getActivity() != null && getActivity().getIntent() != null) {
            targetId = getActivity().getIntent().getStringExtra("targetId");
            String type = getActivity().getIntent().getStringExtra("ConversationType");
            if (type != null) {
                conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
            }
        }
        if (targetId == null || conversationType == null) {
            return;
        }
        bound = true;
        mRongExtensionViewModel.setAttachedInfo(conversationType, targetId, mRongExtension.getInputEditText());
        reload();
        IMCenter.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    private void reload() {
        messages.clear();
        noOlder = false;
        adapter.notifyDataSetChanged();
        loadOlder();
    }

    private void loadOlder() {
        if (!bound || loadingOlder || noOlder) {
            return;
        }
        loadingOlder = true;
        HistoryMessageOption option = new HistoryMessageOption();
        option.setCount(PAGE);
        option.setDataTime(messages.isEmpty() ? 0 : messages.get(0).getMessage().getSentTime());
        final boolean first = messages.isEmpty();
        RongCoreClient.getInstance().getMessages(conversationType, targetId, option, new IRongCoreCallback.IGetMessageCallback() {
            @Override
            public void onComplete(List<Message> result, IRongCoreEnum.CoreErrorCode errorCode) {
                loadingOlder = false;
                if (result == null || !bound) {
                    return;
                }
                if (result.size() < PAGE) {
                    noOlder = true;
                }
                List<UiMessage> older = new ArrayList<>();
                for (Message message : result) {
                    // one delivered while the page was loading is already in the list
                    if (shown(message) && indexOf(message) < 0) {
                        older.add(new UiMessage(message));
                    }
                }
                Collections.reverse(older);
                messages.addAll(0, older);
                adapter.notifyItemRangeInserted(0, older.size());
                if (first && !messages.isEmpty()) {
                    list.scrollToPosition(messages.size() - 1);
                }
            }
        });
    }

    private boolean shown(Message message) {
        long bindTime = ConversationConfig.conversationModelBindTime;
        long bindMs = bindTime > 100000000000L ? bindTime : bindTime * 1000;
        return message.getSentTime() >= bindMs;
    }

    private boolean ours(Message message) {
        return bound && message != null && message.getConversationType() == conversationType
                && targetId.equals(message.getTargetId());
    }

    private int indexOf(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i).getMessage();
            if (m == message || (m.getMessageId() != 0 && m.getMessageId() == message.getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onMessageAdded(Message message) {
        if (!ours(message)) {
            return;
        }
        int index = indexOf(message);
        if (index >= 0) {
            messages.get(index).setMessage(message);
            adapter.notifyItemChanged(index);
            return;
        }
        messages.add(new UiMessage(message));
        adapter.notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onMessageChanged(Message message) {
        if (!ours(message)) {
            return;
        }
        int index = indexOf(message);
        if (index < 0 && message.getUId() != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (message.getUId().equals(messages.get(i).getMessage().getUId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            messages.get(index).setMessage(message);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String id) {
        if (bound && type == conversationType && targetId.equals(id)) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Binds each message through the first registered provider that takes it. */
    private final class MessageListAdapter extends RecyclerView.Adapter<ViewHolder>
            implements IViewProviderListener<UiMessage> {

        private List<BaseMessageItemProvider<?>> providers() {
            return RongConfigCenter.conversationConfig().getMessageListProvider();
        }

        @Override
        public int getItemViewType(int position) {
            BaseMessageItemProvider<?> provider = RongConfigCenter.conversationConfig().getMessageProvider(messages.get(position));
            return providers().indexOf(provider);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            List<BaseMessageItemProvider<?>> providers = providers();
            BaseMessageItemProvider<?> provider = providers.get(Math.max(0, Math.min(viewType, providers.size() - 1)));
            return provider.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UiMessage message = messages.get(position);
            RongConfigCenter.conversationConfig().getMessageProvider(message)
                    .bindViewHolder(holder, message, position, messages, this);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public void onViewClick(int clickType, UiMessage data) {
            // Only a resend tap on a failed message is acted on here. The kit's own conversation
            // screen also handles other row taps, such as those on a message's content or
            // portrait.
            if (clickType == BaseMessageItemProvider.CLICK_RESEND
                    && data.getMessage().getSentStatus() == Message.SentStatus.FAILED) {
                IMCenter.getInstance().sendMediaMessage(data.getMessage(), null, null, null);
            }
        }

        @Override
        public boolean onViewLongClick(int clickType, UiMessage data) {
            // Long presses are never taken here; the kit's conversation screen opens its message
            // action menu.
            return false;
        }
    }
}
