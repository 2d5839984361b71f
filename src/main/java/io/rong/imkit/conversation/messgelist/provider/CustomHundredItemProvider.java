/*
 * Renders CustomPushByHundredMessage content as a message-list item. isMessageViewType picks out
 * the messages it handles, onCreateMessageContentViewHolder inflates the item view, and
 * getSummarySpannable gives the conversation-list preview. The binding step writes nothing, so the
 * item shows the layout's own default content.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.CustomPushByHundredMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class CustomHundredItemProvider extends BaseMessageItemProvider<CustomPushByHundredMessage> {

    public CustomHundredItemProvider() {
        // This local name points at the inherited config object, so the writes below change this
        // provider's settings: no bubble, no read state, no portrait, and no horizontal centring.
        MessageItemProviderConfig mConfig = this.mConfig;
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
        mConfig.centerInHorizontal = false;
        mConfig.showPortrait = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // instanceof is false for null, so null content never selects this provider.
        return messageContent instanceof CustomPushByHundredMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The parent is passed only to get layout params; attachToRoot is false because the list
        // adds the view itself. The layout is the one the flash-chat provider also uses.
        View contentView = inflater.inflate(R.layout.rc_flash_message_item, viewGroup, false);
        return new ViewHolder(viewGroup.getContext(), contentView);

    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder baseHolder, ViewHolder parentHolder,
                                                CustomPushByHundredMessage messageContent, UiMessage message, int position, List<UiMessage> List,
                                                IViewProviderListener<UiMessage> IViewProviderListener) {

    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, CustomPushByHundredMessage messageContent, UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Every click is reported as handled, and nothing else happens.
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomPushByHundredMessage o) {
        // The preview comes from a string resource alone, so every message of this type gets the
        // same summary.
        return new SpannableString(context.getString(R.string.rc_conversation_flash_content));
    }
}
