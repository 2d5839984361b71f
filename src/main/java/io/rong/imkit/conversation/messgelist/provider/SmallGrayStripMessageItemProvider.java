/*
 * Shows a centered gray text line whose text comes from CustomSmallGrayStripMessage.getContent(),
 * with no bubble or portrait. The same text is used as the conversation summary, and taps are
 * consumed without action.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.CustomSmallGrayStripMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class SmallGrayStripMessageItemProvider
    extends BaseMessageItemProvider<CustomSmallGrayStripMessage> {

    /**
     * Centers the row and hides the portrait and bubble, but keeps the shared read-state view on.
     */
    public SmallGrayStripMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = true;
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof CustomSmallGrayStripMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_item_information_notification_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder,
                                                ViewHolder parentHolder,
                                                CustomSmallGrayStripMessage template,
                                                UiMessage message,
                                                int position,
                                                List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        // Writes the message text straight into the notification layout on every bind, replacing
        // whatever a recycled holder showed.
        TextView infoTextView = (TextView) holder.getView(R.id.rc_msg);

        infoTextView.setText(template.getContent());
    }

    /**
     * Returns null when the data is null or its content is empty, so no summary text is produced
     * in that case.
     */
    @Override
    public Spannable getSummarySpannable(Context context, CustomSmallGrayStripMessage data) {
        if (data != null && !TextUtils.isEmpty(data.getContent())) {
            return new SpannableString(data.getContent());
        } else {
            return null;
        }
    }

    /**
     * Returns true so taps on the strip are consumed and trigger nothing.
     */
    @Override
    protected boolean onItemClick(ViewHolder holder,
                                  CustomSmallGrayStripMessage data,
                                  UiMessage message,
                                  int position,
                                  List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return true;
    }
}
