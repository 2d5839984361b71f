/*
 * Lays out items as pages of rowCount by columnCount cells placed side by side horizontally, and
 * scrolls across them. onLayoutChildren measures each item once and stores its frame in content
 * coordinates in itemRects. fillVisibleItems then attaches only the items whose frame meets the
 * window shifted by scrollOffset. scrollHorizontallyBy clamps the offset between zero and
 * maxScrollOffset and refills. rowCount, columnCount and itemsPerPage must be set before layout,
 * because they are used as divisors.
 */
package com.evroren.common.libs.widget.list.page;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 水平方向分页网格布局管理器，直接继承 RecyclerView.LayoutManager
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    //每页的行数
    int rowCount;
    //每页的列数
    int columnCount;
    //以上2项组成了row*column矩阵，用来展示所有子View元素

    /**
     * 每列的宽度和每行的高度，列宽获取方式为getAvailableWidth/columnCount
     */
    int columnWidth;
    /**
     * Available height divided by rowCount; rows are placed at multiples of it within a page.
     */
    int rowHeight;

    //测量子View时已占用的宽高
    int widthUsed;
    /**
     * Passed to measureChildWithMargins so that each child is left only one row's height.
     */
    int heightUsed;

    /**
     * 总页数
     */
    int pageCount;

    /**
     * 每一页含子ItemView的个数
     */
    int itemsPerPage;

    /**
     * 水平移动的偏移量
     */
    int scrollOffset;

    /**
     * 用来存储所有Item的位置
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    /**
     * 水平移动的最大偏移量
     */
    int maxScrollOffset;

    private int getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Pre-layout is skipped because frames are computed only in the real layout pass.
     */
    private void fillVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }

        //当前可见区域
        Rect validRect = new Rect(
                getPaddingLeft() + scrollOffset,
                getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
                getHeight() - getPaddingTop() - getPaddingBottom()
        );

        //遍历当前所有子View
        Rect currentViewRect = new Rect();
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            currentViewRect.left = getDecoratedLeft(child);
            currentViewRect.top = getDecoratedTop(child);
            currentViewRect.right = getDecoratedRight(child);
            currentViewRect.bottom = getDecoratedBottom(child);
            if (!Rect.intersects(validRect, currentViewRect)) {
                //超过屏幕范围的ItemView，移除屏幕
                removeAndRecycleView(child, recycler);
            }
        }

        //每次滚动的item缓存展示
        for (int i = 0; i < getItemCount(); i++) {
            // Stored frames are in content coordinates, so they are tested against the window
            // shifted by scrollOffset. With a width of 1080, no padding and an offset of 1080, the
            // window spans 1080 to 2160, which is page two.
            if (!Rect.intersects(validRect, itemRects.get(i))) {
                continue;//进入到此处的，都是超出范围的
            }
            View scrap = recycler.getViewForPosition(i);
            addView(scrap);
            // With an available width of 1000 and four columns, widthUsed is 750, so the child is
            // measured within about one 250-pixel column.
            measureChildWithMargins(scrap, widthUsed, heightUsed);
            //根据位置信息，确定子View在屏幕上的位置
            Rect rect = itemRects.get(i);
            // Subtracting scrollOffset turns the content-space frame back into on-screen
            // coordinates.
            layoutDecorated(scrap, rect.left - scrollOffset, rect.top,
                    rect.right - scrollOffset, rect.bottom);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // Always true: this manager only scrolls sideways.
        return true;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0){
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        columnWidth = getAvailableWidth() / columnCount;
        rowHeight = getAvailableHeight() / rowCount;
        widthUsed = (columnCount - 1) * columnWidth;
        heightUsed = (rowCount - 1) * rowHeight;
        //计算出可以滚动的页的数量(有除不尽需要把每页+1)
        pageCount = getItemCount() / itemsPerPage + (getItemCount() % itemsPerPage == 0 ? 0 : 1);
        // Two pages on a view 1080 wide give a maximum offset of 1080, the left edge of the last
        // page.
        maxScrollOffset = (pageCount - 1) * getWidth();
        //先移除已有的View
        detachAndScrapAttachedViews(recycler);
        final int itemCount = getItemCount();
        //根据每页的item数+页数，循环布局item
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                for (int k = 0; k < columnCount; k++) {
                    // Index of the item at page i, row j, column k. With 8 per page and 4 columns,
                    // i=1, j=1, k=2 gives 8 + 4 + 2 = 14.
                    int view_num = i * itemsPerPage + j * columnCount + k;
                    if (view_num == itemCount) {
                        // Setting j and i to their limits makes the outer loops stop after the
                        // break, once the last item has been placed.
                        j = rowCount;
                        i = pageCount;
                        break;
                    }
                    View scrap = recycler.getViewForPosition(view_num);
                    addView(scrap);
                    measureChildWithMargins(scrap, widthUsed, heightUsed);
                    int width = getDecoratedMeasuredWidth(scrap);
                    int height = getDecoratedMeasuredHeight(scrap);
                    // An existing Rect for the position is reused instead of allocating a new one
                    // on every layout.
                    Rect frame = itemRects.get(view_num);
                    if (frame == null) {
                        frame = new Rect();
                    }
                    // The page index moves x by whole available widths, while y depends only on
                    // the row, so pages sit side by side.
                    int x = getAvailableWidth() * i + columnWidth * k;
                    int y = rowHeight * j;
                    frame.set(x, y, x + width, y + height);
                    //将当前的Item的Rect边界数据保存
                    itemRects.put(view_num, frame);
                }
            }
            //换页
            removeAndRecycleAllViews(recycler);
        }
        // Views added while measuring were recycled after each page, so only the items in view are
        // attached here.
        fillVisibleItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //移除当前屏幕所有的ItemView
        detachAndScrapAttachedViews(recycler);
        int newOffset = scrollOffset + dx;

        //将偏移量限制在0到最大偏移量之间
        if(newOffset > maxScrollOffset){
            // Clamping example: an offset of 1000 with a maximum of 1080 and dx 200 gives 1200, so
            // dx becomes 80; returning less than was asked tells RecyclerView that the edge was
            // reached.
            dx = maxScrollOffset - scrollOffset;
        }else if(newOffset < 0){
            dx = 0 - scrollOffset;
        }
        scrollOffset += dx;
        //重新布局ItemView
        offsetChildrenHorizontal(-dx);
        fillVisibleItems(recycler, state);
        return dx;
    }
}
