/*
 * Supplies a RecyclerView with popup rows from a list the adapter owns. setItems swaps the list's
 * contents and redraws every row. Each row inflates item_popup_content once, its holder caches the
 * title and body views, and binding copies the item's title and body text into them.
 */
package app.fragment.sequence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.bean.QCProgressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a popup: each item's title over its body.
 */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ItemHolder> {

    private final Context context;
    /**
     * Final and never handed out; setItems copies the caller's elements in, so later edits to the
     * caller's list are not seen until the next setItems.
     */
    private final List<QCProgressBean.PopupItem> items = new ArrayList<>();

    public PopupAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<QCProgressBean.PopupItem> list) {
        items.clear();
        // A null list leaves the popup empty instead of throwing.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params;
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_popup_content, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        QCProgressBean.PopupItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.bodyView.setText(item.getBody());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView bodyView;

        ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_popup_item_title);
            bodyView = itemView.findViewById(R.id.tv_popup_item_body);
        }
    }
}
