/*
 * Shows gift entries as grid cells, each with a cover image, a coin count and a name, on a
 * background chosen by the entry's select flag. The list comes from the base adapter's data.
 * Clicks are passed to the base adapter's item click listener, so the owner decides what a
 * selection means; BindGiftPopup does that by rewriting the flags and refreshing.
 */
package com.evroren.common.libs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.GiftBean;
import com.evroren.common.libs.utils.ImageLoader;

public class BindGiftAdapter extends BaseRecyclerAdapter<BindGiftAdapter.BindGiftViewHolder, GiftBean> {

    public BindGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public BindGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bind_gift, parent, false);
        return new BindGiftViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(BindGiftViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A select value of 0 gets the bg_bind_gift_selected drawable and any other value gets
        // bg_bind_gift_select; the popup marks its chosen gift with 1, so this mapping and the
        // popup's flags have to change together.
        final GiftBean bean = data.get(position);
        if (bean.getSelect() == 0) {
            holder.background.setBackgroundResource(R.drawable.bg_bind_gift_selected);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_bind_gift_select);
        }
        ImageLoader.loadResourceId(holder.coverImage, bean.getCover_url());
        // Concatenating with an empty string turns the coin value into text before it is handed to
        // setText.
        holder.coinText.setText(bean.getCoin() + "");
        holder.nameText.setText(bean.getName());
        // The listener captures the position at bind time; it is set again on every bind, so it
        // stays correct only as long as rows are rebound after the data changes.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Ids are plain positions, so they stay stable only while the list is not reordered.
        return position;
    }

    class BindGiftViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView coinText;
        RelativeLayout background;

        public BindGiftViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_image);
            nameText = view.findViewById(R.id.tv_txt);
            coinText = view.findViewById(R.id.tv_num);
            background = view.findViewById(R.id.rl_bg);
        }
    }
}
