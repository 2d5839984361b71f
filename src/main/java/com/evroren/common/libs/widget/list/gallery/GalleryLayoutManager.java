/*
 * Horizontal, non-reversed linear layout whose programmatic smooth scrolls use
 * CenterSmoothScroller, so the target item ends centered rather than just brought into view.
 */
package com.evroren.common.libs.widget.list.gallery;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager{

    public GalleryLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on each call, and the target position is set before starting so
        // it knows which item to center.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
