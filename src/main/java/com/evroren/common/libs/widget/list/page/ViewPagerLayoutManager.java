/*
 * Linear layout manager with a PagerSnapHelper attached, so that each fling settles on a single
 * item. When scrolling goes idle, it records the snapped item's position and may report it, with
 * whether it is the last item, to a PageSelectedListener. It also keeps the most recent scroll
 * delta on either axis.
 */
package com.evroren.common.libs.widget.list.page;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    protected int currentPosition;

    private PageSelectedListener pageListener;

    private RecyclerView recyclerView;

    private int lastScrollDelta;

    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching here, when the manager joins a RecyclerView, installs the snap helper's fling
        // and scroll handling on that view.
        snapHelper.attachToRecyclerView(view);
        this.recyclerView = view;
        if(childAttachListener != null) {
            this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if(state == RecyclerView.SCROLL_STATE_IDLE) {
            View settled = snapHelper.findSnapView(this);
            if(settled != null) {
                currentPosition = getPosition(settled);
                // The listener is only told when at most two children are attached, and isBottom
                // is true only for the last adapter position.
                if(pageListener != null && getChildCount() <= 2) {
                    pageListener.onPageSelected(currentPosition, currentPosition == getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    protected ViewPagerLayoutManager() {
        // The null context goes to LinearLayoutManager's context-only constructor, which sets the
        // default vertical orientation, not reversed.
        super(null);
    }

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener;

    public interface PageSelectedListener {
        void onPageSelected(int position, boolean isBottom);
    }

}
