/*
 * Caches a RecyclerView row's child views by id, so each findViewById runs at most once per found
 * view for this holder. Every typed getter goes through findView, shares that one cache and casts
 * to whatever type the caller asks for.
 */
package list_item_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.utils.ViewHelper;

/** A list row that looks each of its views up once. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // A lookup that finds nothing stores null, so a missing id is searched again on every call
        // and keeps returning null.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller, not here.
        return (T) view;
    }

    public <T extends TextView> T findTextView(int id) {
        return findView(id);
    }

    public <T extends ImageView> T findImageView(int id) {
        return findView(id);
    }

    public View getView(int id) {
        return findView(id);
    }

    public TextView getTextView(int id) {
        return findView(id);
    }

    public ImageView getImageView(int id) {
        return findView(id);
    }

    /** Sets the row's click listener, with the press feedback when touchEffect is set. */
    public void setOnItemClick(boolean touchEffect, View.OnClickListener listener) {
        if (touchEffect) {
            ViewHelper.applyTouchEffect(itemView);
        }
        itemView.setOnClickListener(listener);
    }
}
