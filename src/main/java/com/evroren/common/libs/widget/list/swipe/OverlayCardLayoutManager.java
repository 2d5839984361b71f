/*
 * Shows at most the first two adapter items as a centred, stacked pair. The item below is scaled
 * down by a tenth per level. When shiftStack is set, the top item is instead reset to full size
 * and moved two widths to the right, and the next item takes full size. Only position 0 gets the
 * top touch listener.
 */
package com.evroren.common.libs.widget.list.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自己定义切换效果的RecyclerView.LayoutManager
 */
public class OverlayCardLayoutManager extends RecyclerView.LayoutManager {

    //位置下移
    private boolean shiftStack = false;

    private View.OnTouchListener topTouchListener;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure lets RecyclerView measure itself from this layout when its size is
        // wrap-content.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        final int itemCount = getItemCount();
        if(itemCount <= 0){
            return;
        }

        //一次只显示2个索引，此处是从后往前布局的
        int bottomNum = Math.min(2, itemCount);
        // Laid out from back to front, so position 0 is added last and drawn on top. A single item
        // gives one pass, with i = 0.
        for(int i = bottomNum - 1; i >= 0; i--){
            View view = recycler.getViewForPosition(i);
            // Without the shift, item 0 is at level 0 (scale 1) and item 1 at level 1 (scale 0.9).
            // With the shift, item 0 drops to -1 and item 1 rises to level 0.
            int level = shiftStack ? i - 1 : i;
            if(level == -1){
                //恢复原始大小，并移出屏幕外
                view.setScaleX(1);
                view.setScaleY(1);
                view.setTranslationX(getWidth() * 2);
            }else{
                view.setScaleX(1 - 0.1f * level);
                view.setScaleY(1 - 0.1f * level);
            }
            addView(view);
            //将View居中
            measureChildWithMargins(view, 0, 0);
            // Splitting the leftover space evenly on each side centres the card whatever its
            // measured size.
            int widthSpare = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpare = getHeight() - getDecoratedMeasuredHeight(view);
            int left = widthSpare / 2;
            int top = heightSpare / 2;
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            // Setting null on the lower card clears any listener left on a reused view.
            view.setOnTouchListener(i == 0 ? topTouchListener : null);
        }
    }

}
