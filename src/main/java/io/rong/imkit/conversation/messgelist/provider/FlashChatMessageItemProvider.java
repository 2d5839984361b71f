/*
 * Renders CustomFlashChatMessage content as a centred tip with no bubble or portrait. On each bind
 * the message direction picks the text. Sent messages show a three-part sentence with the
 * partner's nickname, read from the message's expansion map. Received messages show a single line.
 * The conversation-list summary is a fixed string resource.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.CustomFlashChatMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class FlashChatMessageItemProvider extends BaseMessageItemProvider<CustomFlashChatMessage> {
    public FlashChatMessageItemProvider() {
        MessageItemProviderConfig mConfig = this.mConfig;
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof CustomFlashChatMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View contentView = inflater.inflate(R.layout.rc_flash_message_item, viewGroup, false);
        return new ViewHolder(viewGroup.getContext(), contentView);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder baseHolder, ViewHolder parentHolder,
                                                CustomFlashChatMessage messageContent, UiMessage message, int position, List<UiMessage> List,
                                                IViewProviderListener<UiMessage> IViewProviderListener) {
        // These views come from the layout inflated in onCreateMessageContentViewHolder; tvTip1
        // and tvTip2 are only used for outgoing messages.
        TextView tvTip = baseHolder.getView(R.id.tv_tip);
        TextView tvTip1 = baseHolder.getView(R.id.tv_tip_1);
        TextView tvTip2 = baseHolder.getView(R.id.tv_tip_2);
        // Only SEND counts as outgoing; any other direction takes the received branch.
        boolean isOutgoing = message.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        // Visibility is set on every bind because holders are reused. A holder that last showed a
        // received item would otherwise keep the nickname views hidden.
        tvTip.setVisibility(View.VISIBLE);
        if (isOutgoing) {
            tvTip1.setVisibility(View.VISIBLE);
            tvTip2.setVisibility(View.VISIBLE);
            tvTip.setText("\uD83D\uDC4B Now you can chat with ");
            // The nickname is written only when the expansion map exists and holds a non-null
            // "nickName". Otherwise tvTip1 keeps its earlier text. Example: nickName "Ann" becomes
            // " Ann ", and the padding spaces join the three views into one sentence.
            if (message.getExpansion() != null && message.getExpansion().get("nickName") != null)
                tvTip1.setText(" " + message.getExpansion().get("nickName") + " ");
            tvTip2.setText(" directly.");
        } else {
            // GONE removes the two views from the layout, so the single received line is not
            // followed by empty space.
            tvTip1.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
            tvTip.setText("\uD83D\uDC96 You receive a chat request.");
        }

    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, CustomFlashChatMessage messageContent, UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Every click is reported as handled, and nothing else happens.
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomFlashChatMessage o) {
        // The summary ignores both the message and its direction.
        return new SpannableString(context.getString(R.string.rc_conversation_flash_content));
    }
}
