/*
 * Toggles a view's visibility from a RecyclerView's scroll state. The view shows while the user
 * drags. After any other state change, it shows only if the list can still scroll up, so it hides
 * once the list is back at its top.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    private View view;

    public ScrollVisibilityListener(View view) {
        this.view = view;
    }

    protected void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            setVisible(true);
        } else {
            // true表示可以继续向上滚动
            boolean canScrollUp = recyclerView.canScrollVertically(-1);
            setVisible(canScrollUp);
        }
    }
}
