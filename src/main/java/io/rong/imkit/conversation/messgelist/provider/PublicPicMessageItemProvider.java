/*
 * Draws a public picture message as a plain image, with a read receipt on sent rows. Tapping it
 * opens the full image taken from the expansion's realimageurl. Unlike the private picture
 * provider, it keeps no state in the expansion, runs no countdown and makes no server request.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.google.gson.Gson;

import app.http.ApiConfig;

import io.rong.imkit.CustomPublicpicTipMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import router.ARouterManager;

public class PublicPicMessageItemProvider
    extends BaseMessageItemProvider<CustomPublicpicTipMessage> {

    /**
     * The item layout supplies its own frame and receipt icon, so the base class's content bubble
     * and read-state indicator are turned off.
     */
    public PublicPicMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only CustomPublicpicTipMessage content is claimed by this provider.
        return messageContent instanceof CustomPublicpicTipMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the list adapter adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_pic_message_public_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder,
                                                ViewHolder parentHolder,
                                                CustomPublicpicTipMessage content,
                                                UiMessage message,
                                                int position,
                                                List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ShapeImageView imageView = holder.getView(R.id.rc_shape_image);
        boolean isSelf = message.getMessage().getMessageDirection() ==
                Message.MessageDirection.SEND;

        // The root view is tagged with the message UId so that code holding this holder can match
        // it to the message it currently shows.
        holder.getConvertView().setTag(message.getMessage().getUId());
        // Nothing is loaded when the content or its remote URI is null. Unlike the private
        // provider, no placeholder colour is applied.
        if (content != null && content.getRemoteUri() != null) {
            ImageLoader.display(imageView, content.getRemoteUri().toString(), false);
        }
        // Sent rows show a receipt that is read or unread depending on whether SentStatus is READ.
        // Received rows hide it explicitly, because a recycled holder may still have it visible
        // from a sent message.
        if (isSelf) {
            holder.setVisible(R.id.rc_read_receipt, true);
            holder.setImageResource(R.id.rc_read_receipt, message.getSentStatus() == Message.SentStatus.READ ? R.drawable.ic_msg_state_read : R.drawable.ic_msg_state_unread);
        } else {
            holder.setVisible(R.id.rc_read_receipt, false);
        }

    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomPublicpicTipMessage data) {
        // The conversation-list summary is always the same fixed string, whatever the message
        // content.
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_public_burn));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder,
                                  CustomPublicpicTipMessage data,
                                  UiMessage message,
                                  int position,
                                  List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // A tap opens the viewer only when the expansion holds realimageurl; otherwise it does
        // nothing. Either way it returns true, so the click is consumed.
        if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("realimageurl") != null) {
            String realimageurl = message.getMessage().getExpansion().get("realimageurl");

            jumpBigImage(realimageurl);
        }

        return true;
    }

    /**
     * Wraps the single URL, with the token appended, in a one-item AlbumMediaBean list. It
     * serialises that list with Gson and routes to the big-image screen at position 0, with the
     * same flags the private provider uses.
     */
    private void jumpBigImage(String url) {
        Gson gson = new Gson();
        List<AlbumMediaBean> mediaBeans = new ArrayList<>();
        AlbumMediaBean mediaBean = new AlbumMediaBean();
        mediaBean.setPreview_url(ApiConfig.withToken(url));
        mediaBean.setMedia_type("image");
        mediaBeans.add(mediaBean);
        ARouterManager.getInstance().build("/me/bigimage_activity")
                .withBoolean("comeFromMessage", true)
                .withInt("currentPosition", 0)
                .withBoolean("goneSend", true)
                .withString("urls", gson.toJson(mediaBeans)).navigation();

    }

    private static class DestructListener implements RongIMClient.DestructCountDownTimerListener {

        private final WeakReference<ViewHolder> mHolder;
        private final UiMessage mUIMessage;

        public DestructListener(ViewHolder holder, UiMessage uiMessage) {
            mHolder = new WeakReference<>(holder);
            mUIMessage = uiMessage;
        }

        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            if (mUIMessage.getMessage().getUId().equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null && messageId.equals(holder.getConvertView().getTag())) {
                    String now = String.valueOf(millisUntilFinished);
                    if (millisUntilFinished <= 1) {
                        now = String.valueOf(1);
                    }
                    mUIMessage.setDestructTime(now);
                }
            }
        }

        @Override
        public void onStop(String messageId) {
            if (mUIMessage.getMessage().getUId().equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null && messageId.equals(holder.getConvertView().getTag())) {
                    mUIMessage.setDestructTime(null);
                }
            }
        }
    }
}
