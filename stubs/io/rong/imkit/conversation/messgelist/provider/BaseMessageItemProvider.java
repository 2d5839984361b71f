// Stand-in for the IM cloud SDK's UI kit
// (io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider), which is not served:
// the base of a message row. It frames the body made by the subclass (portrait, bubble, sending
// spinner, failed mark, read mark) according to mConfig and the message's direction, and passes
// taps on the body to onItemClick.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class BaseMessageItemProvider<T extends MessageContent> {

    /** Click type passed to IViewProviderListener when the failed mark is tapped. */
    public static final int CLICK_RESEND = 1;
    /** Click type passed to IViewProviderListener when a portrait is tapped. */
    public static final int CLICK_PORTRAIT = 2;

    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public BaseMessageItemProvider() {
    }

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t,
                                                         UiMessage uiMessage, int position, List<UiMessage> list,
                                                         IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position,
                                           List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public boolean isItemViewType(UiMessage item) {
        return item != null && item.getMessage() != null && isMessageViewType(item.getMessage().getContent());
    }

    /** The row: the frame with the subclass's body inside rc_content (body holder kept as tag). */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        FrameLayout content = row.findViewById(R.id.rc_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(content, viewType);
        content.addView(contentHolder.getConvertView());
        ViewHolder holder = new ViewHolder(parent.getContext(), row);
        row.setTag(R.id.rc_content, contentHolder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(final ViewHolder holder, final UiMessage uiMessage, final int position,
                               final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final ViewHolder contentHolder = (ViewHolder) holder.getConvertView().getTag(R.id.rc_content);
        final Message message = uiMessage.getMessage();
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;

        TextView time = holder.getView(R.id.rc_time);
        boolean showTime = position == 0 || list == null || position >= list.size()
                || message.getSentTime() - list.get(position - 1).getMessage().getSentTime() > 5 * 60 * 1000L;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getSentTime())));

        LinearLayout layout = holder.getView(R.id.rc_layout);
        layout.setGravity(mConfig.centerInHorizontal ? Gravity.CENTER_HORIZONTAL
                : send ? Gravity.END : Gravity.START);
        boolean portraits = mConfig.showPortrait && !mConfig.centerInHorizontal;
        holder.setVisible(R.id.rc_left_portrait, portraits && !send);
        holder.setVisible(R.id.rc_right_portrait, portraits && send);
        holder.getView(R.id.rc_left_portrait).setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(CLICK_PORTRAIT, uiMessage);
            }
        });
        holder.getView(R.id.rc_right_portrait).setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(CLICK_PORTRAIT, uiMessage);
            }
        });

        boolean sending = message.getSentStatus() == Message.SentStatus.SENDING;
        boolean failed = message.getSentStatus() == Message.SentStatus.FAILED;
        holder.setVisible(R.id.rc_progress, send && sending && mConfig.showProgress);
        holder.setVisible(R.id.rc_warning, send && failed && mConfig.showWarning);
        holder.getView(R.id.rc_warning).setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(CLICK_RESEND, uiMessage);
            }
        });
        TextView readState = holder.getView(R.id.rc_read_state);
        readState.setVisibility(send && mConfig.showReadState && !failed && !sending ? View.VISIBLE : View.GONE);
        readState.setText(message.getSentStatus() == Message.SentStatus.READ ? "Read" : "Sent");

        View content = holder.getView(R.id.rc_content);
        content.setBackgroundResource(!mConfig.showContentBubble ? 0
                : send ? R.drawable.rc_bubble_send : R.drawable.rc_bubble_receive);
        content.setOnClickListener(v -> onItemClick(contentHolder, (T) message.getContent(), uiMessage, position, list, listener));

        bindMessageContentViewHolder(contentHolder, holder, (T) message.getContent(), uiMessage, position, list, listener);
    }
}
