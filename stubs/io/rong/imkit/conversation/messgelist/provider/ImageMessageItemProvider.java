// Stand-in for the IM cloud SDK's UI kit picture row
// (io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider), which is not served.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

public class ImageMessageItemProvider extends BaseMessageItemProvider<ImageMessage> {

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ImageMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_image_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage message,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ImageView image = holder.getView(R.id.rc_image);
        // Only a thumbnail with the file scheme is shown in this stub; a null or any other
        // thumbnail URI gives the placeholder, unlike IMKit, which also loads remote thumbnails.
        if (message.getThumUri() != null && "file".equals(message.getThumUri().getScheme())) {
            image.setImageURI(message.getThumUri());
        } else {
            image.setImageResource(R.drawable.rc_image_placeholder);
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage message, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // A tap does nothing in this stub, unlike IMKit, which opens the picture viewer.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage message) {
        return new SpannableString("[Image]");
    }
}
