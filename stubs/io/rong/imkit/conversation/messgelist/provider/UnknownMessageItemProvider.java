// Stand-in for the IM cloud SDK's UI kit row for a message no provider takes
// (io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider), which is not served.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class UnknownMessageItemProvider extends BaseMessageItemProvider<MessageContent> {

    public UnknownMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return true;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_item_information_notification_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        // This stub shows the message's object name in brackets, unlike IMKit, which shows a fixed
        // notice that the message type is not supported.
        holder.setText(R.id.rc_msg, "[" + uiMessage.getMessage().getObjectName() + "]");
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, MessageContent content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        return new SpannableString("");
    }
}
