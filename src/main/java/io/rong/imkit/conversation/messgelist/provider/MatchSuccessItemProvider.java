/*
 * Renders MatchSuccessMessage content as a centred item showing two avatars. The message content
 * is a JSON string, which Gson parses into a MatchPairInfo on every bind. The current user's ID
 * from UserManager is compared with the pair's first ID to decide which side each avatar goes on.
 * Clicks are consumed, and the conversation-list summary is a fixed string resource.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evroren.common.libs.bean.MatchPairInfo;
import com.evroren.common.libs.custom.UserManager;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.google.gson.Gson;

import io.rong.imkit.MatchSuccessMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MatchSuccessItemProvider extends BaseMessageItemProvider<MatchSuccessMessage> {
    public MatchSuccessItemProvider() {
        MessageItemProviderConfig mConfig = this.mConfig;
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof MatchSuccessMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The view is built from the match-success layout, which must contain the two avatar views
        // looked up during binding.
        View contentView = inflater.inflate(R.layout.rc_match_success_message_item, viewGroup, false);
        return new ViewHolder(viewGroup.getContext(), contentView);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder baseHolder, ViewHolder parentHolder,
                                                MatchSuccessMessage messageContent, UiMessage message, int position, List<UiMessage> List,
                                                IViewProviderListener<UiMessage> IViewProviderListener) {
        ShapeImageView ivLeftAvatar = baseHolder.getView(R.id.iv_left_avatar);
        ShapeImageView ivRightAvatar = baseHolder.getView(R.id.iv_right_avatar);
        // Parsing happens on each bind with a fresh Gson, and no result is kept between binds.
        MatchPairInfo matchPairInfo = new Gson().fromJson(messageContent.getContent(), MatchPairInfo.class);
        // The current user's own avatar goes on the left, the partner's on the right
        if (!TextUtils.isEmpty(UserManager.getInstance().getId()) && !TextUtils.isEmpty(matchPairInfo.getFirstAvatar()) && !TextUtils.isEmpty(matchPairInfo.getSecondAvatar())) {
            // Example: user "42" with firstId "42" puts firstAvatar on the left and secondAvatar
            // on the right. User "7" puts secondAvatar on the left. Any ID that does not equal
            // firstId is treated as the second party, including a null firstId.
            ImageLoader.loadResourceId(ivLeftAvatar, UserManager.getInstance().getId().equals(matchPairInfo.getFirstId()) ? matchPairInfo.getFirstAvatar() : matchPairInfo.getSecondAvatar());
            // The same comparison is repeated with the avatars swapped, so the two sides always
            // show different entries of the pair.
            ImageLoader.loadResourceId(ivRightAvatar, UserManager.getInstance().getId().equals(matchPairInfo.getFirstId()) ? matchPairInfo.getSecondAvatar() : matchPairInfo.getFirstAvatar());

        }
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, MatchSuccessMessage messageContent, UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Every click is reported as handled, with no navigation or other action.
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MatchSuccessMessage o) {
        // The summary uses a match-specific string resource and ignores the parsed content.
        return new SpannableString(context.getString(R.string.rc_conversation_match_content));
    }
}
