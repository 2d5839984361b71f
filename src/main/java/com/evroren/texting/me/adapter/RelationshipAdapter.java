/*
 * Renders ContactItemBean rows grouped under category headings in a vertical list. The constructor
 * attaches this adapter and a layout manager to the RecyclerView and sets an empty view. For each
 * row, convertData compares its category with the previous item in getData to decide whether to
 * show a capitalized heading and which divider to use. It then fills the user, unread dot, model,
 * level and match-time views. Row taps report the item and its position, and left-avatar taps
 * report the item, through OnRelationClickListener.
 */
package com.evroren.texting.me.adapter;

import android.text.TextUtils;
import android.view.View;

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

public class RelationshipAdapter extends BaseListAdapter<ContactItemBean, BaseViewHolder> {

    private OnRelationClickListener listener;

    public RelationshipAdapter(RecyclerView recyclerView, OnRelationClickListener listener) {
        super(recyclerView, R.layout.item_relationship);
        this.setEmptyView(new EmptyView(recyclerView.getContext().getString(R.string.no_more_people), R.drawable.ic_new_relation_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(this);
        this.listener = listener;
    }

    /**
     * Subtracting 32 from the first char turns an ASCII lowercase letter into its uppercase form,
     * so "today" becomes "Today"; the rest of the string is unchanged. Empty or null input returns
     * "".
     */
    private String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        char[] arr = text.toCharArray();
        arr[0] -= 32;
        return String.valueOf(arr);
    }

    private void onItemClick(ContactItemBean data, int position, View v) {
        if (this.listener != null) {
            this.listener.onItemClick(data, position);
        }
    }

    private void onAvatarClick(ContactItemBean data, View v) {
        if (this.listener != null) {
            this.listener.onAvatarClick(data);
        }
    }

    @Override
    protected void convertData(BaseViewHolder helper, ContactItemBean data, int position, boolean isScrolling) {
        if (data.getUser() != null) {
            ImageLoader.loadAvatar(helper.getContext(), helper.getImageView(R.id.iv_left), data.getUser().getAvatar_url(), 132);
            if (data.getUser().isIs_online()) {
                helper.getView(R.id.view_online).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.view_online).setVisibility(View.INVISIBLE);
            }
            helper.getTextView(R.id.tv_name).setText(data.getUser().getNick_name());
        }

        // The top divider is hidden on the first row and shown on the others; a category change
        // below hides it again and shows view_line_1 instead.
        helper.getView(R.id.view_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(data.getCategory())) {
            // The first row always gets a heading because it has no previous row to compare with.
            if (position == 0) {
                String txt = capitalize(data.getCategory());
                helper.getTextView(R.id.tv_today).setText(txt);
                helper.getTextView(R.id.tv_today).setVisibility(View.VISIBLE);
            } else {
                // This row's category is non-empty here; a null previous category counts as different.
                boolean isSameCategory = data.getCategory().equals(getData().get(position - 1).getCategory());
                if (isSameCategory) {
                    helper.getTextView(R.id.tv_today).setVisibility(View.GONE);
                } else {
                    String txt = capitalize(data.getCategory());
                    helper.getTextView(R.id.tv_today).setText(txt);
                    helper.getTextView(R.id.tv_today).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_line).setVisibility(View.GONE);
                    helper.getView(R.id.view_line_1).setVisibility(View.VISIBLE);
                }
            }
        }

        // The dot shows only for unread items.
        helper.getView(R.id.view_read).setVisibility(data.isRead() ? View.GONE : View.VISIBLE);

        if (data.getModel() != null) {
            helper.getTextView(R.id.tv_model).setText(MessageFormat.format("Model: {0}", data.getModel().getNick_name()));
            ImageLoader.loadAvatar(helper.getContext(), helper.getImageView(R.id.iv_right), data.getModel().getAvatar_url(), 62);
        }

        // Zero hides its level block; otherwise MessageFormat prints the number with locale
        // grouping, for example 2000 as "2,000" in an English locale.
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

        // Long.parseLong throws on a non-numeric timestamp; an empty or null value skips the text
        // update.
        if (!TextUtils.isEmpty(data.getCreated_at_timestamp()))
            helper.getTextView(R.id.tv_match).setText(MessageFormat.format("Matched in {0}", DateFormatUtils.formatTimestamp(Long.parseLong(data.getCreated_at_timestamp()))));

        // The position given to the listener is the one captured when this row was bound.
        helper.itemView.setOnClickListener(v -> onItemClick(data, position, v));
        helper.getImageView(R.id.iv_left).setOnClickListener(v -> onAvatarClick(data, v));
    }

    public interface OnRelationClickListener {
        void onItemClick(ContactItemBean contactItemBean, int position);

        void onAvatarClick(ContactItemBean contactItemBean);
    }
}
