// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.conversationlist.ConversationListAdapter),
// which is not served: rows of the conversation list as this app's kit shows them (the partner's
// and the model's avatars, name, latest message, time and unread count, a pin mark).
package io.rong.imkit.conversationlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroren.common.libs.bean.MsgStatusBean;
import com.evroren.common.libs.utils.ImageLoader;

import io.rong.imkit.R;
import io.rong.imkit.conversationlist.model.UiConversationBean;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class ConversationListAdapter extends BaseAdapter<UiConversationBean> {

    @Override
    protected View onCreateItemView(ViewGroup parent) {
        // Every row uses this one fixed layout, unlike IMKit, which picks a row provider for each
        // kind of conversation.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_archived_conversation, parent, false);
        // The list's rows have no swipe menu: tapping opens the conversation.
        row.findViewById(R.id.ll_totop).setVisibility(View.GONE);
        row.findViewById(R.id.ll_archive).setVisibility(View.GONE);
        return row;
    }

    @Override
    protected void onBindItem(ViewHolder holder, UiConversationBean item, int position) {
        MsgStatusBean status = item.getMsgStatusBean();
        Conversation conversation = item.getBaseUiConversation() == null ? null : item.getBaseUiConversation().mCore;
        TextView name = holder.getView(R.id.tv_name);
        TextView lastMessage = holder.getView(R.id.tv_last_msg);
        TextView time = holder.getView(R.id.tv_time);
        TextView unread = holder.getView(R.id.tv_unread);
        ImageView pinned = holder.getView(R.id.iv_pinned);
        if (status != null && status.getUser() != null) {
            name.setText(status.getUser().getNick_name());
            ImageLoader.loadAvatar(holder.getContext(), holder.getView(R.id.iv_left), status.getUser().getAvatar_url(), 132);
        }
        if (status != null && status.getModel() != null) {
            ImageLoader.loadAvatar(holder.getContext(), holder.getView(R.id.iv_right), status.getModel().getAvatar_url(), 62);
        }
        MessageContent content = conversation == null ? null : conversation.getLatestMessageContent();
        // Only a text message shows its content; any other latest message shows its raw object
        // name here rather than IMKit's summary for that message type.
        lastMessage.setText(content instanceof TextMessage ? ((TextMessage) content).getContent()
                : content != null ? conversation.getObjectName() : "");
        long sentTime = conversation == null ? 0 : conversation.getSentTime();
        time.setText(sentTime > 0 ? RongDateUtils.getConversationListFormatDate(sentTime, holder.getContext()) : "");
        int count = status == null ? 0 : status.getUnread_cnt();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        pinned.setVisibility(status != null && status.isPinned() ? View.VISIBLE : View.GONE);
    }
}
