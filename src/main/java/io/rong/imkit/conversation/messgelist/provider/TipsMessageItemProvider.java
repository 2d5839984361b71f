/*
 * Renders a centred text tip in the message list with no bubble, portrait or read state, and shows
 * two extra tip views only on sent messages.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.CustomTextTipMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class TipsMessageItemProvider
        extends BaseMessageItemProvider<CustomTextTipMessage> {
    /**
     * The base provider's mConfig is set up by super(), so these flags must be changed after it.
     * Together they drop the bubble, read receipt and avatar, and centre the row horizontally.
     */
    public TipsMessageItemProvider() {
        super();
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof CustomTextTipMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_flash_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            CustomTextTipMessage model,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {

        TextView textView = holder.getView(R.id.tv_tip);
        TextView textView1 = holder.getView(R.id.tv_tip_1);
        TextView textView2 = holder.getView(R.id.tv_tip_2);

        // Despite its name, isLeft is true for messages this user sent. Only then are tv_tip_1 and
        // tv_tip_2 shown. Both branches set visibility explicitly because recycled holders keep
        // whatever state the last bind left.
        boolean isLeft = message.getMessage().getMessageDirection()  == Message.MessageDirection.SEND;
        textView.setVisibility(View.VISIBLE);
        if (isLeft) {
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        }
        textView.setText(model.getContent());
    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            CustomTextTipMessage model,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Returning true consumes the tap without doing anything.
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomTextTipMessage message) {
        // The conversation list summary is always the fixed tips string, whatever the tip's
        // content.
        return new SpannableString(context.getString(R.string.rc_conversation_tips));
    }

}
