/*
 * Renders one chat-list item for a public video tip message. The list adapter creates the view
 * from a fixed layout, then each bind fills a thumbnail from the content's remote URI, a duration
 * badge from the message expansion key "videotime", and, for sent messages, a read receipt icon. A
 * click opens a video player with the expansion's "video_path" and "image_url". The conversation
 * list shows the same fixed summary string for every message of this type. The expansion map
 * drives both the duration and playback; the content object supplies only the thumbnail URI.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.CustomTipPublicVideoMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.JumpUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class VideoPublicMessageItemProvider
    extends BaseMessageItemProvider<CustomTipPublicVideoMessage> {
  Disposable mdDisposable;

  /**
   * Turns off the shared bubble and read-state rendering, because bindMessageContentViewHolder
   * draws its own read receipt inside this layout.
   */
  public VideoPublicMessageItemProvider() {
    super();
    mConfig.showContentBubble = false;
    mConfig.showReadState = false;
  }

  @Override
  public Spannable getSummarySpannable(Context context, CustomTipPublicVideoMessage data) {
    return new SpannableString(
        context.getString(R.string.rc_conversation_summary_content_burn_public_video));
  }

  @Override
  protected void bindMessageContentViewHolder(
      ViewHolder holder,
      ViewHolder parentHolder,
      CustomTipPublicVideoMessage content,
      UiMessage uiMessage,
      int position,
      List<UiMessage> list,
      IViewProviderListener<UiMessage> listener) {
    ShapeImageView imageView = holder.getView(R.id.rc_shape_image);
    TextView tvtime = holder.getView(R.id.tv_video_time);
    LinearLayout ll_video_time = holder.getView(R.id.ll_videotime);
    // The tag is set again on every bind, so a reused view never keeps an earlier message's UId.
    holder.getConvertView().setTag(uiMessage.getMessage().getUId());
    if (uiMessage.getMessage().getExpansion() != null
        && !TextUtils.isEmpty(uiMessage.getMessage().getExpansion().get("videotime"))) {
      ll_video_time.setVisibility(View.VISIBLE);
      // duration is stored in milliseconds
      Long time = Long.valueOf(uiMessage.getMessage().getExpansion().get("videotime")) / 1000;
      // For a "videotime" of "90500", integer division gives 90 seconds (the 500 ms are dropped)
      // before formatting.
      tvtime.setText(DateUtils.formatDuration(time));
    } else {
      // Hiding is needed because a reused holder may still show the badge from an earlier message.
      ll_video_time.setVisibility(View.GONE);
    }
    if (content != null) {
      if (content.getRemoteUri() != null) {
        ImageLoader.loadResourceId(imageView, content.getRemoteUri().toString());
      }
    }
    //查看状态
    boolean isMe = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
    // Only sent messages show the receipt: the read icon for status READ, and the unread icon for
    // any other status.
    if (isMe) {
      holder.setVisible(R.id.rc_read_receipt, true);
      holder.setImageResource(
          R.id.rc_read_receipt,
          uiMessage.getSentStatus() == Message.SentStatus.READ
              ? R.drawable.ic_msg_state_read
              : R.drawable.ic_msg_state_unread);
    } else {
      holder.setVisible(R.id.rc_read_receipt, false);
    }
  }

  public void closeDis() {
    if (mdDisposable != null) {
      mdDisposable.dispose();
    }
  }

  @Override
  protected boolean isMessageViewType(MessageContent messageContent) {
    return messageContent instanceof CustomTipPublicVideoMessage;
  }

  @Override
  protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
    // Inflates without attaching to the parent; the parent only provides layout params, and the
    // adapter adds the view itself.
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.rc_video_message_public_item, parent, false);
    return new ViewHolder(parent.getContext(), view);
  }

  @Override
  protected boolean onItemClick(
      ViewHolder holder,
      CustomTipPublicVideoMessage content,
      UiMessage message,
      int position,
      List<UiMessage> list,
      IViewProviderListener<UiMessage> listener) {
    // The player opens only when "video_path" is present; "image_url" is passed even if it is
    // absent.
    if (message.getMessage().getExpansion() != null) {
      if (message.getMessage().getExpansion().get("video_path") != null) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", message.getMessage().getExpansion().get("video_path"));
        bundle.putString("image_url", message.getMessage().getExpansion().get("image_url"));

        JumpUtils.startPictureVideoPlayActivity(holder.getContext(), bundle);
      }
    }
    // Returns true in every case, so the click counts as handled even when no player opens.
    return true;
  }
}
