/*
 * Caches views looked up by id inside one RecyclerView item, so binding the same holder again
 * skips the hierarchy search. Every helper resolves through findView, which searches itemView on a
 * miss and stores only views that were found.
 */
package com.evroren.common.libs.base.controller;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.utils.ViewHelper;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = null;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    /**
     * The first findView call searches and caches; the next two are cache hits. If the id matches
     * nothing in itemView, setClickable throws NullPointerException.
     */
    public View touchableView(int id) {
        findView(id).setClickable(true);
        ViewHelper.applyTouchEffect(findView(id));
        return findView(id);
    }

    /**
     * The cache is never cleared, which matches the holder keeping the same itemView for its whole
     * life; a view found once is returned for every later bind.
     */
    public <T extends View> T findView(int id) {
        View view = null;
        if (views != null) {
            view = views.get(id);
        }
        if (view == null) {
            if (itemView != null) {
                view = itemView.findViewById(id);
            }
            if (view != null) {
                if (views == null) {
                    views = new SparseArray<>();
                }
                views.put(id, view);
            }
        }
        return view == null ? null : (T) view;
    }

}
