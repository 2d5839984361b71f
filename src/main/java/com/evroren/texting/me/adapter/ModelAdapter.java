/*
 * Lists ChaterDataBean entries as cells with an avatar and a name. Binding loads the avatar
 * through ImageLoader and sets the nickname. A tap on the cell's root layout opens the
 * "/match/userdetail_activity" route through ARouterManager, passing the item's id as "uid".
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.ChaterDataBean;
import router.ARouterManager;

public class ModelAdapter  extends BaseRecyclerAdapter<ModelAdapter.ModelViewHolder, ChaterDataBean> {
    Context context5;
    public ModelAdapter(Context context) {
        super(context);
        this.context5 = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        // Positions double as item ids.
        return i;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(ModelViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChaterDataBean item = data.get(position);
        // The context comes from the avatar view itself rather than from the stored adapter
        // context.
        ImageLoader.loadAvatar( holder.avatarView.getContext(), holder.avatarView, item.getAvatar_url(), 132 );
        holder.nameView.setText(item.getNick_name());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener closes over this bind's item, and each rebind replaces it, so the
                // tap uses the id of the row currently shown.
                ARouterManager.getInstance().build("/match/userdetail_activity").withString("uid", item.getId()).navigation();
            }
        });
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_model, viewGroup,false);
        return new ModelViewHolder(view);
    }

    class ModelViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ShapeImageView avatarView;
        LinearLayout rootLayout;

        public ModelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (ShapeImageView) itemView.findViewById(R.id.iv_image);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        }
    }
}
