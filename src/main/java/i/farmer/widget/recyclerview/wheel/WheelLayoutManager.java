/*
 * Lays out a RecyclerView's items in one row or column sized to exactly visibleCount item slots,
 * and keeps the item nearest the middle slot as the selected center. onMeasure measures only the
 * first item and sizes the wheel from it. onLayoutChildren fills forward from an anchor position
 * and then backward from the first laid-out child. scrollBy either shifts the children, clamps at
 * the first or last item when not looping, or first adds views at the exposed edge; it then
 * recycles views that scrolled off. The fillPosition cursor is shared by fillLayout, obtainView
 * and computeScrollAmount, and pendingScrollPosition lives from scrollToPosition until
 * onLayoutCompleted. After every layout and scroll step, children are rescaled or faded relative
 * to the center item and selection listeners are notified.
 */
package i.farmer.widget.recyclerview.wheel;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * WheelLayoutManager
 * 滚轮风格的 LayoutManager
 */
public class WheelLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Builder用于构建WheelLayoutManager，提供了设置Layout方向、可见Item数量、是否Loop、是否只应用透明、非选中透明度等功能。
     */
    public static class Builder {

        private int orientation = RecyclerView.VERTICAL;

        /**
         * Must be odd, because build() passes it to the constructor, which throws for even values;
         * the default 5 leaves two items on each side of the center.
         */
        private int visibleCount = 5;

        /**
         * When true, positions wrap around the adapter and the list has no edges to clamp against.
         */
        private boolean loop = false;

        /**
         * True means non-center items are never scaled; combined with otherItemAlpha 1,
         * updateItemScales changes nothing.
         */
        private boolean alphaOnly = true;

        /**
         * The default 1 leaves non-center items fully opaque.
         */
        private float otherItemAlpha = 1.0f;

        public Builder() {
        }

        /**
         * 构造 WheelLayoutManager
         * @return 构造得到的 WheelLayoutManager
         */
        @NonNull
        public WheelLayoutManager build(){
            // Can throw IllegalArgumentException when visibleCount is even.
            return new WheelLayoutManager(orientation, visibleCount, loop, alphaOnly, otherItemAlpha);
        }

        /**
         * 设置是否只应用透明
         * @param alphaOnly 是否只应用透明
         */
        public Builder setAlphaOnly(boolean alphaOnly) {
            this.alphaOnly = alphaOnly;
            return this;
        }

        /**
         * 设置非选中透明度
         * @param otherItemAlpha 非选中透明度
         */
        public Builder setOtherItemAlpha(@FloatRange(from = 0, to = 1) float otherItemAlpha) {
            this.otherItemAlpha = otherItemAlpha;
            return this;
        }

        /**
         * 设置是否Loop
         * @param loop 是否Loop
         */
        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        /**
         * 设置 Layout 方向
         * @param orientation Layout 方向
         */
        public Builder setOrientation(int orientation) {
            // Stored unchecked; the layout code only compares it against RecyclerView.HORIZONTAL
            // and RecyclerView.VERTICAL.
            this.orientation = orientation;
            return this;
        }

        /**
         * 设置可见 Item 数量
         * @param visibleCount 可见 Item 数量
         */
        public Builder setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }
    }

    /**
     * OnScrollListener用于监听居中位置的变化。
     */
    public interface OnScrollListener {
        /**
         * 滚动停止居中或按等待滚动的位置布局后回调。
         *
         * @param position 居中 item 的 position
         */
        void onScrolled(int position);
    }

    /**
     * OnItemSelectedListener用于监听居中项的选择变化。
     */
    public interface OnItemSelectedListener {
        /**
         * 居中的 item 回调。
         *
         * @param view 居中的 item view
         * @param position item 的 position
         */
        void onItemSelected(View view, int position);

        /**
         * 非居中的 item 回调。
         *
         * @param view 非居中的 item view
         * @param position item 的 position
         */
        void onItemUnselected(View view, int position);
    }

    /**
     * Sentinel meaning "none" for both fillPosition and pendingScrollPosition.
     */
    private final int noPosition = RecyclerView.NO_POSITION;
    // 向右/下的方向，-defaultDirection 为向左/上
    private final int defaultDirection = 1;
    // 布局方向，分别为水平和垂直
    private int orientation;
    // 可见item的数量
    private int visibleCount;
    // 是否loop
    private boolean isLoop;
    // 是否item只应用透明度
    private boolean alphaOnly;
    // 除了中间item的其他item的透明度
    private float otherItemAlpha;
    // 当前填充的位置
    private int fillPosition = noPosition;
    // orientation助手类，用于得到相应方向上的Size
    private OrientationHelper orientationHelper;
    // 等待滚动的位置
    private int pendingScrollPosition = noPosition;
    // item的宽度
    private int childWidth = 0;
    // item的高度
    private int childHeight = 0;
    /**
     * Scratch set filled by the collectInvisible methods and cleared at the end of
     * recycleInvisibleViews, so it is empty between scroll steps.
     */
    private Set<View> viewsToRecycle = new HashSet<>();
    // 用于查找居中的 View
    private LinearSnapHelper snapHelper = new LinearSnapHelper();
    // 滚动监听器
    private List<OnScrollListener> scrollListeners = null;
    // 选择变化监听器
    private List<OnItemSelectedListener> itemSelectedListeners = null;

    /**
     * WheelLayoutManager只被允许使用Builder构建
     */
    private WheelLayoutManager(int orientation, int visibleCount, boolean isLoop, boolean alphaOnly, @FloatRange(from = 0, to = 1) float otherItemAlpha) {
        // An odd count gives the middle slot an equal number of items on each side: 5 gives center
        // index 2, with two items before it and two after.
        if (visibleCount % 2 == 0) {
            throw new IllegalArgumentException("visibleCount == $visibleCount 不能是偶数");
        }
        this.orientation = orientation;
        this.visibleCount = visibleCount;
        this.isLoop = isLoop;
        this.alphaOnly = alphaOnly;
        this.otherItemAlpha = otherItemAlpha;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    @Nullable
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // With no children there is no center to compare the target against.
        if (getChildCount() <= 0) return null;
        // The reference position is the child nearest the middle of the layout, as found by the
        // snap helper.
        final int firstChildPos = getPosition(snapHelper.findSnapView(this));
        // Targets before the center give -1, toward the start; the center itself and later targets
        // give +1.
        final int direction = targetPosition < firstChildPos ? -1 : 1;
        if (orientation == RecyclerView.HORIZONTAL) {
            return new PointF(direction, 0);
        } else {
            return new PointF(0, direction);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items fill the parent across the scroll axis and wrap their content along it.
        if (orientation == RecyclerView.HORIZONTAL) {
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            );
        } else {
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            );
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Disabling auto-measure makes RecyclerView call this class's onMeasure, which sizes the
        // wheel from a single item.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter removes and recycles every child, and no styling or listener callbacks
        // run.
        if (state.getItemCount() <= 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) return;
        // Set only when laying out for a pending scrollToPosition, so scroll listeners hear about
        // jumps but not about ordinary relayouts.
        boolean dispatchPrompt = false;

        // The fill anchor comes from the pending scroll position if there is one, otherwise from
        // the current center item, otherwise 0. It is clamped to the last index when it runs past
        // state.getItemCount() - 1.
        fillPosition = 0;
        // 有等待滚动的位置
        if (pendingScrollPosition != noPosition) {
            fillPosition = pendingScrollPosition;
            dispatchPrompt = true;
        } else if (getChildCount() > 0) {
            // The current center must be read here, before the children are scrapped below;
            // afterwards there is nothing to measure against.
            fillPosition = getCenterPosition();
        }
        if (fillPosition >= state.getItemCount()) {
            this.fillPosition = state.getItemCount() - 1;
        }
        // Every child goes to scrap, so the fill passes get views back from the recycler, reusing
        // the scrapped ones.
        detachAndScrapAttachedViews(recycler);
        // 先从锚点向右/下填充，再从锚点向左/上填充
        fillLayout(recycler, state, getCenterPixelOffset(), defaultDirection);
        // Example with visibleCount 5, no loop, item size s and anchor 7: the forward pass places
        // 7, 8 and 9 starting at offset 2s. The backward pass then starts at position 6 and at the
        // start edge of item 7, placing 6 in [s, 2s] and 5 in [0, s].
        if (getChildCount() > 0) {
            fillPosition = getAnchorPosition(-defaultDirection);
            fillLayout(recycler, state, getEdge(-defaultDirection), -defaultDirection);
        }
        if (dispatchPrompt) {
            // Reports the center found in the new layout, and only for layouts caused by a pending
            // scroll.
            dispatchScrolled(getCenterPosition());
        }
        // Styling and selection callbacks follow every full layout, so freshly bound views get the
        // correct scale, alpha and selected state.
        updateItemScales();
        dispatchItemSelection();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Clearing the pending position here makes later layouts anchor on the current center
        // instead of jumping back to the requested position.
        pendingScrollPosition = noPosition;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler,
                          @NonNull RecyclerView.State state,
                          int widthSpec,
                          int heightSpec) {
        if (state.getItemCount() <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        if (state.isPreLayout()) return;

        // Only the item at position 0 is measured, and its decorated size is used as the size of
        // every item. Along the scroll axis it gets its own layout size, not the wheel's. With
        // vertical orientation, childHeight 40 and visibleCount 5, the measured height is 40 * 5 = 200.
        final View child = recycler.getViewForPosition(0);
        // The view is attached before measuring so item decorations count in the decorated sizes;
        // it is scrapped right after, so layout can reuse it.
        addView(child);
        // Along the scroll axis the parent size is 0 and the mode UNSPECIFIED. An item with a
        // fixed size is measured exactly at that size, while WRAP_CONTENT or MATCH_PARENT leaves
        // it unconstrained.
        final int itemSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0,
                orientation == RecyclerView.HORIZONTAL ? child.getLayoutParams().width : child.getLayoutParams().height, true);
        // Across the scroll axis the RecyclerView's own measure spec is passed through unchanged.
        child.measure(orientation == RecyclerView.HORIZONTAL ? itemSpec : widthSpec,
                orientation == RecyclerView.HORIZONTAL ? heightSpec : itemSpec);
        // These feed getItemSize and, through it, the center offset, the recycle margin and the
        // edge clamping; they stay 0 until a measure pass sees at least one item.
        childWidth = getDecoratedMeasuredWidth(child);
        childHeight = getDecoratedMeasuredHeight(child);
        detachAndScrapView(child, recycler);
        final int width;
        final int height;
        if (orientation == RecyclerView.HORIZONTAL) {
            width = childWidth * visibleCount;
            height = childHeight;
        } else {
            width = childWidth;
            height = childHeight * visibleCount;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (getChildCount() <= 0) return;
        // On idle, the view nearest the middle is moved exactly into the middle slot and scroll
        // listeners get its position; this is what snaps the wheel after a drag or fling.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            final View view = getCenterView();
            if (view == null) return;
            centerView(view, getPosition(view));
        }
    }

    /**
     * Size of one item along the scroll axis, taken from the last onMeasure; it is 0 before that.
     */
    public int getItemSize() {
        if (orientation == RecyclerView.HORIZONTAL) {
            return childWidth;
        }
        return childHeight;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scroll requests on the cross axis consume nothing.
        if (orientation == RecyclerView.VERTICAL) {
            return 0;
        }
        return scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // With no children the request is dropped, not deferred, so calling this before the first
        // layout has no effect.
        if (getChildCount() <= 0) return;
        // Throws IllegalArgumentException for a position outside the adapter.
        validatePosition(position);
        // The jump happens in the next onLayoutChildren, which anchors the fill on this position.
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            return 0;
        }
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state,
                                       int position) {
        if (getChildCount() <= 0) return;
        validatePosition(position);
        final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The target itself stops in the middle slot, also next to the first or last item.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        // The scroller uses computeScrollVectorForPosition to pick a direction until the target
        // view is laid out, then centers it.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * 布局居中
     * @param view 居中 View
     * @param position 居中 View 在 adapter 中的 position
     */
    private void centerView(View view, final int position) {
        // Example: total space 200, item size 40 and item start 90 give 100 - 20 - 90 = -10, so
        // every child moves up by 10 and the item spans 80 to 120.
        final int centerOffset = getOrientationHelper().getTotalSpace() / 2;
        final int partOffset = getOrientationHelper().getDecoratedMeasurement(view) / 2;
        int scrollDistance = centerOffset - partOffset - getOrientationHelper().getDecoratedStart(view);
        // The field is non-null here because getOrientationHelper was called just above.
        orientationHelper.offsetChildren(scrollDistance);
        // Only scroll listeners are notified; scale, alpha and selection callbacks are not
        // refreshed by this shift.
        dispatchScrolled(position);
    }

    /**
     * 是否有空间向方向 direction 的边缘滚动 diff 距离
     * direction 为 -defaultDirection 时，是向左/上滚动
     * direction 为 defaultDirection 时，是向右/下滚动
     * @param direction 方向
     * @param diff 滚动距离的绝对值
     * @return 是否有空间向方向 direction 的边缘滚动 diff 距离
     */
    private boolean hasRoomToScroll(final int direction, final int diff) {
        // Forward: true if the last child still extends past the end edge after moving diff. With
        // end edge 200 and last child end 240, diff 30 gives 210 > 200, which is true, while diff
        // 40 is false.
        final View edgeView = getChildAtEdge(direction);
        if (direction == defaultDirection) {
            int maxEdge = orientationHelper.getEndAfterPadding();
            int childEnd = orientationHelper.getDecoratedEnd(edgeView);
            return childEnd - diff > maxEdge;
        } else {
            int minEdge = orientationHelper.getStartAfterPadding();
            int childStart = orientationHelper.getDecoratedStart(edgeView);
            return childStart + diff < minEdge;
        }
    }

    /**
     * 是否在滚动的边缘
     * @param direction 边缘方向
     * @param state 更新此layout manager的快照
     * @return 是否在滚动的边缘
     */
    private boolean isEdgeItem(int direction, RecyclerView.State state) {
        // A looping wheel never has edge items, so scrolling is never clamped.
        if (isLoop) return false;
        final int position = getPositionAt(direction);
        // Only the outermost child on that side is checked, and either end of the adapter counts
        // whatever the direction.
        return position == 0 || position == state.getItemCount() - 1;
    }

    /**
     * 校验 position 是否合法，不合法时抛出异常
     * @param position 校验的 position
     */
    private void validatePosition(int position) {
        // Checks against the adapter's current item count; the upper bound is itemCount - 1.
        if (position < 0 || position > getItemCount() - 1) {
            throw new IllegalArgumentException("position is $position,must be >= 0 and < itemCount,");
        }
    }

    /**
     * 分发选中事件
     */
    private void dispatchItemSelection() {
        if (getChildCount() <= 0) return;
        if (itemSelectedListeners == null ||itemSelectedListeners.isEmpty()) return;
        final View centerView = getCenterView();
        if (centerView == null) return;
        final int centerPosition = getPosition(centerView);
        // Every attached child gets exactly one callback per dispatch, and this repeats on every
        // scroll step, not only when the center changes.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) continue;
            final int position = getPosition(view);
            if (position == centerPosition) {
                notifyItemSelected(view, position);
            } else {
                notifyItemUnselected(view, position);
            }
        }
    }

    /**
     * 分发居中位置事件
     * @param position 居中 item 的 position
     */
    private void dispatchScrolled(int position) {
        if (scrollListeners == null || scrollListeners.isEmpty()) return;
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrolled(position);
        }
    }

    /**
     * 填充布局，direction 为 defaultDirection 就是向右填充，从左向右布局
     * direction 不为 defaultDirection 就是向左填充，从右向左布局
     *
     * @param recycler RecyclerView.Recycler recycler
     * @param state RecyclerView.State state
     * @param start start
     * @param direction direction
     */
    private void fillLayout(RecyclerView.Recycler recycler,
                            RecyclerView.State state,
                            int start, int direction) {
        // The forward pass places getFillCount items and the backward pass places centerIndex
        // items; both stop early once canFill reports that the cursor left the adapter range.
        int needFillCount = direction == defaultDirection ? getFillCount() : getCenterIndex();
        while (needFillCount > 0 && canFill(state)) {
            View view = obtainView(recycler, direction);
            if (direction == defaultDirection) {
                addView(view);
            } else {
                // Backward fills insert at index 0 so children stay ordered from start to end,
                // which getChildAtEdge depends on.
                addView(view, 0);
            }
            // Measurement must come before layoutItem, which reads the decorated sizes.
            measureChildWithMargins(view, 0, 0);
            // 根据direction，为item view布局
            layoutItem(view, start, direction);
            needFillCount--;
            int size = getOrientationHelper().getDecoratedMeasurement(view);
            if (direction == defaultDirection) {
                // The next item is placed flush against this one, so items never overlap or leave
                // gaps.
                start += size;
            } else {
                start -= size;
            }
        }
    }

    /**
     * 为item view布局
     *
     * @param item item view
     * @param anchor anchor
     * @param direction direction
     */
    private void layoutItem(View item, int anchor, int direction) {
        // In the backward direction the anchor is the item's end edge; in the forward direction it
        // is the item's start edge.
        if (orientation == RecyclerView.HORIZONTAL) {
            final int top = getPaddingTop();
            final int bottom = top + getOrientationHelper().getDecoratedMeasurementInOther(item) - getPaddingBottom();
            int left;
            int right;
            if (direction == -defaultDirection) {
                left = anchor - getOrientationHelper().getDecoratedMeasurement(item);
                right = anchor;
            } else {
                left = anchor;
                right = anchor + getOrientationHelper().getDecoratedMeasurement(item);
            }
            layoutDecoratedWithMargins(item, left, top, right, bottom);
        } else {
            final int start = getPaddingLeft();
            final int end = getOrientationHelper().getDecoratedMeasurementInOther(item) - getPaddingRight();
            int top;
            int bottom;
            if (direction == -defaultDirection) {
                top = anchor - getOrientationHelper().getDecoratedMeasurement(item);
                bottom = anchor;
            } else {
                top = anchor;
                bottom = anchor + getOrientationHelper().getDecoratedMeasurement(item);
            }
            layoutDecoratedWithMargins(item, start, top, end, bottom);
        }
    }

    /**
     * 是否可以继续填充
     * 1. isLoop
     * 2. fillPosition item是否存在
     *
     * @param state RecyclerView.State state
     * @return fillPosition item是否存在
     */
    private boolean canFill(RecyclerView.State state) {
        // When looping this is always true, so fill loops end only by count or size.
        if (isLoop) return true;
        return fillPosition >= 0 && fillPosition < state.getItemCount();
    }

    /**
     * 获取填充item view
     *
     *
     * @param recycler RecyclerView.Recycler recycler
     * @param direction direction
     * @return View fillPosition位置的View
     */
    private View obtainView(RecyclerView.Recycler recycler, int direction) {
        // Reads the shared cursor, then steps it one position in the fill direction, so
        // consecutive calls yield adjacent positions.
        final View view = getViewForPosition(recycler, fillPosition);
        if (direction == defaultDirection) {
            fillPosition++;
        } else {
            fillPosition--;
        }
        return view;
    }

    @NonNull
    private View getViewForPosition(RecyclerView.Recycler recycler, int position) {
        // Without loop, an out-of-range position throws IllegalArgumentException.
        if (!isLoop && (position < 0 || position >= getItemCount())) {
            throw new IllegalArgumentException("position <0 or >= itemCount with !isLoop");
        }
        // Loop positions wrap into the adapter range. With 10 items, position 12 maps to 2.
        // Position -3 maps to (10 + (-3 % 10)) % 10 = 7, because Java's remainder keeps the sign of
        // the dividend; the outer remainder takes -10 to 0.
        if (isLoop && position > getItemCount() - 1) {
            return recycler.getViewForPosition(position % getItemCount());
        } else if (isLoop && position < 0) {
            return recycler.getViewForPosition((getItemCount() + position % getItemCount()) % getItemCount());
        } else {
            return recycler.getViewForPosition(position);
        }
    }

    private void recycleInvisibleViews(int dy, RecyclerView.Recycler recycler) {
        // A positive offset moves content toward the start, so only views at the start can have
        // left the screen.
        if (dy > 0) {
            collectInvisibleFromStart();
        } else {
            collectInvisibleFromEnd();
        }
        // Removal happens after the scan so that child indexes don't shift while the scan is still
        // running.
        for (View view : viewsToRecycle) {
            removeAndRecycleView(view, recycler);
        }
        viewsToRecycle.clear();
    }

    private void collectInvisibleFromEnd() {
        // The scan stops at the first child starting within half an item past the end edge. With
        // end edge 200 and item size 40, a child starting at 215 is kept and one starting at 225
        // is recycled.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getOrientationHelper().getDecoratedStart(child) <=
                    getOrientationHelper().getEndAfterPadding() + getHalfItemSize()) {
                break;
            }
            viewsToRecycle.add(child);
        }
    }

    private void collectInvisibleFromStart() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Mirror of the end-side scan: children ending more than half an item before the start
            // edge are collected.
            if (getOrientationHelper().getDecoratedEnd(child) >= getOrientationHelper().getStartAfterPadding() - getHalfItemSize()) {
                break;
            }
            viewsToRecycle.add(child);
        }
    }

    /**
     * 滚动
     * @param offset 滚动距离
     * @param recycler RecyclerView.Recycler recycler
     * @param state RecyclerView.State state
     * @return 滚动距离
     */
    private int scrollBy(final int offset,
                         RecyclerView.Recycler recycler,
                         RecyclerView.State state) {
        if (getChildCount() <= 0 || offset == 0) return 0;
        // This may add views at the exposed edge, so it has to run before the children are offset.
        final int consumed = computeScrollAmount(offset, recycler, state);
        // Children move opposite to the scroll offset.
        getOrientationHelper().offsetChildren(-consumed);
        // Recycling runs after the shift so the visibility checks see the new positions.
        recycleInvisibleViews(offset, recycler);
        updateItemScales();
        dispatchItemSelection();
        return consumed;
    }

    private int getHalfItemSize() {
        return getItemSize() / 2;
    }

    /**
     * 计算滚动距离
     * @param offset 需要滚动的距离
     * @param recycler RecyclerView.Recycler recycler
     * @param state RecyclerView.State state
     * @return 可以滚动的实际距离  -abs(offset) <= consumed <= abs(offset)
     */
    private int computeScrollAmount(int offset,
                                    RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        int diff = Math.abs(offset);
        int overScroll = Math.abs(offset);
        final int direction = offset > 0 ? defaultDirection : -defaultDirection;
        // 有足够的空间去滚动
        if (hasRoomToScroll(direction, diff)) {
            return offset;
        } else if (isEdgeItem(direction, state)) {
            // 没有足够的空间，并且是边缘 item，计算出最大可滚动距离
            final int edgeDiff = getDistanceToEdge(direction);
            // The offset is capped by the distance that brings the edge item to the middle slot:
            // max for negative offsets, min for positive ones.
            return direction == -defaultDirection
                    ? Math.max(edgeDiff, offset) : Math.min(edgeDiff, offset);
        } else {
            // 没有足够的空间，不是边缘 item，设置填充位置
            fillPosition = getAnchorPosition(direction);
            // Views are added flush against the current edge until their total size covers the
            // offset or the adapter runs out.
            while (overScroll > 0 && canFill(state)) {
                final int edge = getEdge(direction);
                View view = obtainView(recycler, direction);
                if (direction == defaultDirection) {
                    addView(view);
                } else {
                    addView(view, 0);
                }
                measureChildWithMargins(view, 0, 0);
                layoutItem(view, edge, direction);
                overScroll -= orientationHelper.getDecoratedMeasurement(view);
            }
            // The whole offset is reported as consumed in this branch.
            return offset;
        }
    }

    private int computeSmoothOffset(int position) {
        // Moves the position by centerIndex toward its side of the center: with visibleCount 5 and
        // center 10, target 4 gives 2 and target 15 gives 17.
        final int centerIndex = getCenterIndex();
        int addByPos = 0;
        if (getCenterPosition() >= position) {
            addByPos -= centerIndex;
        } else {
            addByPos += centerIndex;
        }
        return position + addByPos;
    }

    /**
     * 方向 direction 的边缘
     * -defaultDirection 时，返回的是左边缘
     * defaultDirection 时，返回的是右边缘
     *
     * @param direction direction
     * @return left or right
     */
    private int getEdge(int direction) {
        final View child = getChildAtEdge(direction);;
        if (direction == -defaultDirection) {
            return getOrientationHelper().getDecoratedStart(child);
        } else {
            return getOrientationHelper().getDecoratedEnd(child);
        }
    }

    /**
     * 方向 direction 的 edge child positon
     * @param direction 方向
     * @return 方向 direction 的 edge child positon
     */
    private int getPositionAt(int direction) {
        return getPosition(getChildAtEdge(direction));
    }

    /**
     * 方向 direction 的 edge child
     * @param direction 方向
     * @return 方向 direction 的 edge child
     */
    @Nullable
    private View getChildAtEdge(int direction) {
        // Relies on the children being ordered from start to end, which addView(view, 0) in the
        // backward fills keeps true.
        if (direction == -defaultDirection) {
            return getChildAt(0);
        } else {
            return getChildAt(getChildCount() - 1);
        }
    }

    private OrientationHelper getOrientationHelper() {
        if (orientationHelper == null) {
            // Created once and cached; orientation can't change after construction, so the cached
            // helper stays valid.
            orientationHelper = orientation == RecyclerView.HORIZONTAL
                    ? OrientationHelper.createHorizontalHelper(this)
                    : OrientationHelper.createVerticalHelper(this);
        }
        return orientationHelper;
    }

    /**
     * 到达边缘的距离
     * @param direction 方向
     * @return 到达边缘的距离
     */
    private int getDistanceToEdge(int direction) {
        // Example with center offset 80, end edge 200 and last item end 240: 240 - 200 + 80 = 120,
        // which brings the last item to span 80 to 120. Once it sits there the result is 0 and
        // forward scrolling stops.
        View view = getChildAtEdge(direction);
        if (direction == -defaultDirection) {
            return getOrientationHelper().getDecoratedStart(view)
                    - orientationHelper.getStartAfterPadding()
                    - getCenterPixelOffset();
        } else {
            return getOrientationHelper().getDecoratedEnd(view)
                    - orientationHelper.getEndAfterPadding()
                    + getCenterPixelOffset();
        }
    }

    /**
     * 需要填充 item 的数量
     * @return 需要填充 item 的数量
     */
    private int getFillCount() {
        // With visibleCount 5 this is 5 when looping and 3 otherwise: the anchor plus the two
        // after it, with the backward pass adding the two before.
        return isLoop
                ? visibleCount
                : (visibleCount + 1) / 2;
    }

    /**
     * 两个 position 的距离差，有 loop 做了特殊处理
     * @param positionA positionA
     * @param positionB positionB
     * @return 两个 position 的距离差
     */
    private int getDistance(final int positionA, final int positionB) {
        // Without loop this is the plain index difference.
        if(!isLoop){
            return Math.abs(positionA - positionB);
        }
        // Example with 20 items and visibleCount 5: A=0, B=19 gives 20 - 19 = 1, and A=19, B=0
        // gives 0 + 1 = 1; both count as neighbours across the wrap.
        if (positionB > positionA && positionB - positionA > visibleCount) {
            return getItemCount() - positionB;
        } else if (positionB < positionA && positionA - positionB > visibleCount) {
            return positionB + 1;
        }
        return Math.abs(positionB - positionA);
    }

    /**
     * 根据 distance 返回比例
     * @param distance distance
     * @return 根据 distance 返回比例
     */
    private float getScaleForDistance(int distance) {
        // Each step away from the center removes 0.1: distance 1 gives 0.9 and distance 3 gives
        // 0.7.
        return 1.0f - (distance * 0.1f);
    }

    /**
     * 根据 direction 获取开始填充的 position
     * @param direction direction
     * @return 开始填充的 position
     */
    private int getAnchorPosition(int direction) {
        // With direction -1 this is the first child's position minus 1, and with +1 the last
        // child's position plus 1; in loop mode it may leave the adapter range and is wrapped
        // later.
        return getPositionAt(direction) + direction;
    }

    /**
     * 获取中间 index
     * @return 中间 index
     */
    private int getCenterIndex() {
        // With visibleCount 5 this is 2, the slot index of the middle item.
        return (visibleCount - 1) / 2;
    }

    /**
     * 获取居中的 view
     * @return 获取居中的 view
     */
    @Nullable
    private View getCenterView() {
        // LinearSnapHelper picks the child whose center is nearest the middle of this layout.
        return snapHelper.findSnapView(this);
    }

    /**
     * Reached only through dispatchItemSelection, once per non-null child; protected so a subclass
     * can hook each callback.
     */
    protected void notifyItemSelected(View item, int position) {
        if (itemSelectedListeners == null) {
            return;
        }
        for (OnItemSelectedListener listener : itemSelectedListeners) {
            listener.onItemSelected(item, position);
        }
    }

    protected void notifyItemUnselected(View item, int position) {
        if (itemSelectedListeners == null) {
            return;
        }
        for (OnItemSelectedListener listener : itemSelectedListeners) {
            listener.onItemUnselected(item, position);
        }
    }

    /**
     * Removes one occurrence of the listener; a listener added twice stays registered once.
     */
    public void removeOnItemSelectedListener(OnItemSelectedListener listener) {
        if (itemSelectedListeners == null) {
            return;
        }
        itemSelectedListeners.remove(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        if (scrollListeners == null) {
            return;
        }
        scrollListeners.remove(listener);
    }

    /**
     * 更新 item 缩放和透明度
     */
    protected void updateItemScales() {
        // No scaling and full alpha means nothing would change, so views keep whatever scale and
        // alpha they already had.
        if (alphaOnly && otherItemAlpha == 1f) {
            return;
        }
        if (getChildCount() <= 0) return;
        final View view = getCenterView();
        if (view == null) return;
        final int centerPosition = getPosition(view);
        if (getChildCount() <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            final View itemView = getChildAt(i);
            final int position = getPosition(itemView);
            if (position == centerPosition) {
                // The center item is always reset to full scale and alpha, undoing any styling it
                // got while it was off-center.
                itemView.setScaleX(1.0f);
                itemView.setScaleY(1.0f);
                itemView.setAlpha(1.0f);
            } else {
                float itemScale;
                // Scale depends on distance from the center only when alphaOnly is false.
                if (!alphaOnly) {
                    itemScale = getScaleForDistance(getDistance(centerPosition, position));
                    itemView.setScaleX(itemScale);
                    itemView.setScaleY(itemScale);
                }
                // Alpha is written only when it differs from 1; in that case every non-center item
                // gets the same alpha whatever its distance.
                if (otherItemAlpha != 1.0f) {
                    itemView.setAlpha(otherItemAlpha);
                }
            }
        }
    }

    /**
     * The list is created lazily and accepts duplicates, so a listener added twice is called twice
     * per event.
     */
    public void addOnItemSelectedListener(OnItemSelectedListener listener) {
        if (itemSelectedListeners == null) {
            itemSelectedListeners = new ArrayList<>();
        }
        itemSelectedListeners.add(listener);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    /**
     * Offset of the middle slot's start from the layout start, excluding padding: visibleCount 5
     * and item size 40 give 80.
     */
    public int getCenterPixelOffset() {
        return getCenterIndex() * getItemSize();
    }

    public int getCenterPosition() {
        // -1 equals RecyclerView.NO_POSITION and means no children or no view found near the
        // middle.
        if (getChildCount() <= 0) return -1;
        final View view = getCenterView();
        if (view == null) return -1;
        return getPosition(view);
    }

}
