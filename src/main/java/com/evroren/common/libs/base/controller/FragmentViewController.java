/*
 * Caches views looked up by id inside a fragment, so repeated lookups skip the hierarchy search.
 * Subclasses supply the root through getRootView, and findView falls back to the fragment's own
 * view when that returns null. The cache is emptied when the view is destroyed and discarded
 * entirely in onDestroy.
 */
package com.evroren.common.libs.base.controller;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentViewController extends Fragment {

    /**
     * Searched first on each cache miss; returning null makes findView use getView instead.
     */
    protected abstract View getRootView();

    private SparseArray<View> views = null;

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }

    public RecyclerView findRecyclerView(int id) {
        return (RecyclerView) findView(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    public <T extends View> T findView(int id) {
        View view = null;
        if (views != null) {
            view = views.get(id);
        }
        if (view == null) {
            // getRootView is called twice here, so it should return the same view each time. If
            // both roots are null, the result is null and nothing is cached.
            if (getRootView() != null) {
                view = getRootView().findViewById(id);
            } else if (getView() != null) {
                view = getView().findViewById(id);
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

    @Override
    public void onDestroyView() {
        // Only the entries are removed and the array is kept, so lookups against the next view
        // hierarchy reuse it.
        super.onDestroyView();
        if (views != null) {
            views.clear();
        }
    }

    /**
     * The cache is also cleared in onDestroyView, so a recreated view hierarchy is searched afresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (views != null) {
            if (views.size() > 0) {
                views.clear();
            }
        }
        views = null;
    }

}
