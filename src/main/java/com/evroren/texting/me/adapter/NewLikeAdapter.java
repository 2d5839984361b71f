/*
 * Shows "new like" rows that pair a user avatar on the left with a model avatar on the right, plus
 * the user's name, an online dot, a new-like marker and a formatted creation time.
 * onBindViewHolder reads the bean at the position from the inherited data list. When the user or
 * model is missing, it falls back to the empty_head drawable and resets the user fields, so
 * recycled rows do not show old data. Only taps on the like icon reach the inherited
 * onItemClickListener, and ClickThrottle filters them first.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.roundimageview.RoundedImageView;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.NewLikeItemBean;

import io.rong.imkit.utils.RongDateUtils;

public class NewLikeAdapter extends BaseRecyclerAdapter<NewLikeAdapter.NewLikeViewHolder, NewLikeItemBean> {
    Context mContext;


    class NewLikeViewHolder extends RecyclerView.ViewHolder {
        TextView timeView, nameView;
        RoundedImageView rightImage, leftImage;
        View onlineView;
        View newView;
        ImageView likeView;

        public NewLikeViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            rightImage = (RoundedImageView) itemView.findViewById(R.id.iv_right);
            leftImage = (RoundedImageView) itemView.findViewById(R.id.iv_left);
            onlineView = itemView.findViewById(R.id.view_online);
            newView = itemView.findViewById(R.id.view_new);
            likeView = (ImageView) itemView.findViewById(R.id.iv_like);
        }
    }

    public NewLikeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public NewLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_newlike, parent, false);
        return new NewLikeViewHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(NewLikeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        NewLikeItemBean bean = data.get(position);
        if (bean.getUser() != null) {
            // With a user present, the avatar URL is read through getAvatar().getUrl(). A null
            // avatar object would throw here.
            ImageLoader.loadAvatar(holder.leftImage.getContext(), holder.leftImage, bean.getUser().getAvatar().getUrl(), 132);
            // INVISIBLE, unlike GONE, keeps the dot's space, so the row layout does not shift
            // between online and offline users.
            if (bean.getUser().isIs_online()) {
                holder.onlineView.setVisibility(View.VISIBLE);
            } else {
                holder.onlineView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(bean.getUser().getNick_name());
        } else {
            // With no user, the row shows the placeholder, a blank name and no online dot. This
            // resets every user field that the other branch sets.
            Glide.with(context).load(Integer.valueOf(R.drawable.empty_head)).into(holder.leftImage);
            holder.nameView.setText("");
            holder.onlineView.setVisibility(View.INVISIBLE);
        }
        // The right avatar follows the same pattern: the model's avatar URL when a model exists,
        // otherwise the empty_head drawable.
        if (bean.getModel() != null) {
            ImageLoader.loadAvatar(holder.rightImage.getContext(), holder.rightImage, bean.getModel().getAvatar().getUrl(), 132);
        } else {
            Glide.with(context).load(Integer.valueOf(R.drawable.empty_head)).into(holder.rightImage);
        }
        if (bean.isNewlike()) {
            holder.newView.setVisibility(View.VISIBLE);
        } else {
            holder.newView.setVisibility(View.INVISIBLE);
        }

        // created_at is a string parsed as a long. A null or non-numeric value makes
        // Long.parseLong throw NumberFormatException during binding.
        holder.timeView.setText(RongDateUtils.getConversationListFormatDate(Long.parseLong(bean.getCreated_at()), mContext));

        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickThrottle reports a throttled click, the tap is dropped before it
                // reaches the listener, so quick repeat taps act once.
                if (ClickThrottle.isClickThrottled()) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so an id follows the slot, not the entry.
        return position;
    }


}
