/*
 * Renders ContactItemBean rows in a vertical list with a header row on top, filling each row
 * through the BaseListAdapter convertData hook. The constructor attaches this adapter and a layout
 * manager to the passed RecyclerView and sets an empty view. It then inflates the header and wires
 * the header's click to the system-notification listener. Each row shows the user's avatar, online
 * dot and name, the model's name and avatar, any nonzero active and honey levels and the match
 * time. Row and left-avatar taps go to OnContactClickListener, and setUnreadCount later updates a
 * badge inside the header.
 */
package com.evroren.texting.me.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.ContactItemBean;
import utils.DateFormatUtils;
import emptyview.EmptyView;
import list_item_adapter.BaseViewHolder;

import java.text.MessageFormat;

public class ContactAdapter extends BaseListAdapter<ContactItemBean, BaseViewHolder> {

    private OnContactClickListener listener;

    public ContactAdapter(RecyclerView recyclerView, View.OnClickListener sysNotifyClickListener, OnContactClickListener contactListener) {
        super(recyclerView, R.layout.item_contact);
        // Empty-state text and icon that the base list shows when there are no rows.
        this.setEmptyView(new EmptyView(recyclerView.getContext().getString(R.string.no_more_people), R.drawable.ic_contact_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(this);
        // The header is added before getHeaderLayout is read below; the null check skips the click
        // wiring if no header layout is returned.
        this.addHeaderView(this.getItemView(R.layout.contact_item_header, recyclerView));
        if (this.getHeaderLayout() != null){
            this.getHeaderLayout().setOnClickListener(sysNotifyClickListener);
        }
        this.listener = contactListener;
    }

    /**
     * Both click helpers accept a null listener, so passing null to the constructor just turns row
     * callbacks off.
     */
    private void onItemClick(ContactItemBean data, View v) {
        if (this.listener != null) {
            this.listener.onItemClick(data);
        }
    }

    private void onAvatarClick(ContactItemBean data, View v) {
        if (this.listener != null) {
            this.listener.onAvatarClick(data);
        }
    }

    @Override
    protected void convertHeader(BaseViewHolder helper) {
        super.convertHeader(helper);
    }

    @Override
    protected void convertData(BaseViewHolder helper, ContactItemBean data, int position, boolean isScrolling) {
        if (data.getUser() != null) {
            ImageLoader.loadAvatar(helper.getContext(), helper.getImageView(R.id.iv_left), data.getUser().getAvatar_url(), 132);
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // between online and offline users.
            if (data.getUser().isIs_online()) {
                helper.getView(R.id.view_online).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.view_online).setVisibility(View.INVISIBLE);
            }
            helper.getTextView(R.id.tv_name).setText(data.getUser().getNick_name());
        }

        if (data.getModel() != null) {
            helper.getTextView(R.id.tv_model).setText(MessageFormat.format("Model: {0}", data.getModel().getNick_name()));
            ImageLoader.loadAvatar(helper.getContext(), helper.getImageView(R.id.iv_right), data.getModel().getAvatar_url(), 62);
        }

        // A level of 0 hides its block. Otherwise MessageFormat formats the number with locale
        // grouping, so 1500 shows as "1,500" in an English locale.
        if (data.getActive_level() == 0) {
            helper.getView(R.id.ll_active).setVisibility(View.GONE);
        } else {
            helper.getTextView(R.id.tv_active).setText(MessageFormat.format("{0}", data.getActive_level()));
            helper.getView(R.id.ll_active).setVisibility(View.VISIBLE);
        }

        if (data.getHoney_level() == 0) {
            helper.getView(R.id.ll_honey).setVisibility(View.GONE);
        } else {
            helper.getTextView(R.id.tv_honey).setText(MessageFormat.format("{0}", data.getHoney_level()));
            helper.getView(R.id.ll_honey).setVisibility(View.VISIBLE);
        }

        // The timestamp must be a numeric string, because Long.parseLong throws
        // NumberFormatException on anything else; an empty or null value skips the tv_match
        // update.
        if (!TextUtils.isEmpty(data.getCreated_at_timestamp()))
            helper.getTextView(R.id.tv_match).setText(MessageFormat.format("Matched in {0}", DateFormatUtils.formatTimestamp(Long.parseLong(data.getCreated_at_timestamp()))));

        helper.itemView.setOnClickListener(v -> onItemClick(data, v));
        helper.getImageView(R.id.iv_left).setOnClickListener(v -> onAvatarClick(data, v));
    }

    /**
     * Does nothing when there is no header or the header has no tv_unread_count view. Counts above
     * 99 show as "99+", so 150 becomes "99+" and 7 becomes "7". Zero or a negative count hides the
     * badge but keeps its space.
     */
    public void setUnreadCount(int unreadCount) {
        if (this.getHeaderLayout() == null) {
            return;
        }
        TextView tvUnreadCount = (TextView) this.getHeaderLayout().findViewById(R.id.tv_unread_count);
        if (tvUnreadCount != null) {
            if (unreadCount > 0) {
                String countTxt = unreadCount > 99 ? "99+" : MessageFormat.format("{0}", unreadCount);
                tvUnreadCount.setVisibility(View.VISIBLE);
                tvUnreadCount.setText(countTxt);
            } else {
                tvUnreadCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnContactClickListener {
        void onItemClick(ContactItemBean contactItemBean);

        void onAvatarClick(ContactItemBean contactItemBean);
    }
}
