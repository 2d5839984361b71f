/*
 * Shows chat tags as a vertical list in which each row's label and icon depend on the tag's own
 * selected flag. Tapping a row passes that tag to the callback given at construction. The adapter
 * attaches itself and a vertical LinearLayoutManager to the RecyclerView it receives, so one call
 * wires up the list.
 */
package io.rong.imkit.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.bean.ChatTagData;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;

import list_item_adapter.BaseViewHolder;

import io.rong.imkit.R;

public class ChatTagSelectAdapter extends BaseListAdapter<ChatTagData, BaseViewHolder> {
    private int selectIndex = -1;
    /**
     * Receives the tapped tag. It is null-checked on each click, so passing null only disables the
     * clicks.
     */
    private SelectCallback callback;

    public interface SelectCallback {
        void itemClick(ChatTagData model);
    }

    public ChatTagSelectAdapter(RecyclerView reView, SelectCallback callback) {
        super(reView, R.layout.item_label_select_tag);
        // Built from mContext, so the base constructor must have set it before this line.
        reView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        reView.setAdapter(this);
        this.callback = callback;
    }



    /**
     * 绑定列表数据
     *
     * @param holder
     * @param item
     */
    @Override
    protected void convertData(BaseViewHolder holder, ChatTagData item, int position, boolean isSelect) {
        TextView tvTag = holder.getTextView(R.id.tv_tag);
        ImageView imgTag = holder.getImageView(R.id.img_tag);
        View container = holder.getView(R.id.container);
        imgTag.setVisibility(View.VISIBLE);

        String icon;
        // The tag's own isSelect flag picks the text and icon pair: btn and icon when false,
        // unset_btn and unset_icon when true.
        if (!item.isSelect()) {
            tvTag.setText(item.getBtn());
            icon = item.getIcon();
        } else {
            tvTag.setText(item.getUnset_btn());
            icon = item.getUnset_icon();
        }

        ImageLoader.loadResourceId(imgTag, icon);

        // The listener captures this row's item, so a recycled row always reports the tag it was
        // last bound to.
        container.setOnClickListener(v -> {
            if (callback != null) {
                callback.itemClick(item);
            }
        });
    }
}
