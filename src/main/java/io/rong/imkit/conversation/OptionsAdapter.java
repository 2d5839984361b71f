/*
 * Binds OptionsBean items into rows of the item_option layout. Each row gets the item's name, a
 * background drawable and, when enabled and available, an icon.
 */
package io.rong.imkit.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.bean.OptionsBean;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;

import list_item_adapter.BaseViewHolder;

import io.rong.imkit.R;

public class OptionsAdapter<T extends OptionsBean> extends BaseListAdapter<T, BaseViewHolder> {
    private boolean showIcon;
    @DrawableRes
    private int bgId;
    /**
     * Attaches itself to the given RecyclerView right away. bgId stays 0, so every row gets the
     * default background.
     */
    public OptionsAdapter(RecyclerView recyclerView, boolean showIcon) {
        super(recyclerView, R.layout.item_option);
        recyclerView.setAdapter(this);
        this.showIcon = showIcon;
    }

    /**
     * A bgId of 0 behaves the same as the two-argument constructor, because convertData treats 0
     * as "no custom background".
     */
    public OptionsAdapter(RecyclerView recyclerView, boolean showIcon, int bgId) {
        super(recyclerView, R.layout.item_option);
        recyclerView.setAdapter(this);
        this.showIcon = showIcon;
        this.bgId = bgId;
    }

    @Override
    protected void convertData(BaseViewHolder holder, T item, int position, boolean isScrolling) {
        holder.getTextView(R.id.tv_name).setText(item.getName());
       // A non-zero bgId replaces the default rounded drawable for every row.
       if (bgId!=0){
           holder.getView(R.id.ll_contain).setBackgroundResource(bgId);
       }else {
           holder.getView(R.id.ll_contain).setBackgroundResource(R.drawable.bg_e0daef_round_8);
       }
       ImageView ivSelect = holder.getImageView(R.id.iv_select);
        // Both conditions must hold to show the icon. The else branch hides it again, so a reused
        // row view does not keep the icon from a previous item.
        if (showIcon && !TextUtils.isEmpty(item.getIcon())) {
            ivSelect.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceId(ivSelect, item.getIcon());
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }
}
