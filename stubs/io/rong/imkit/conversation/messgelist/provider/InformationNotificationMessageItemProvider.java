// Stand-in for the IM cloud SDK's UI kit grey notice row
// (io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider),
// which is not served.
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
import io.rong.message.InformationNotificationMessage;

import java.util.List;

public class InformationNotificationMessageItemProvider extends BaseMessageItemProvider<InformationNotificationMessage> {

    public InformationNotificationMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showReadState = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof InformationNotificationMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_item_information_notification_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder,
                                                InformationNotificationMessage message, UiMessage uiMessage,
                                                int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.rc_msg, message.getMessage());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, InformationNotificationMessage message, UiMessage uiMessage,
                                  int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, InformationNotificationMessage message) {
        return new SpannableString(message.getMessage() == null ? "" : message.getMessage());
    }
}
