/*
 * Shows a horizontal, page-snapping image carousel inside a card, with an optional row of
 * indicator dots along the bottom. When auto play is on and there are at least two items, the
 * adapter reports Integer.MAX_VALUE items and maps each position onto the list by modulo, so
 * forward scrolling keeps cycling through the items. Playback runs as a loop: play posts
 * scrollToNext after a delay, the smooth scroll settles, and the scroll listener records the
 * snapped position, updates the dots and calls play again. A press stops the loop and a release
 * restarts it; attaching to and detaching from a window do the same.
 */
package com.evroren.common.libs.widget.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.list.nested.NestedFrameLayout;

import java.util.List;

import list_item_adapter.BaseViewHolder;

/**
 * 自定义基于RecyclerView实现的幻灯片图片显示控件
 * <p>
 * 实现轮播时RecyclerView的无缝滚动
 */
public class CarouselRecyclerView extends CardView {
    /**
     * default value
     */
    private List<? extends CarouselItem> data = null;
    /**
     * Adapter position of the shown item, which can exceed the list size in looping mode; -1 when
     * there is none. The dots use it modulo the list size.
     */
    private int position = -1;
    /**
     * Dot width and height in pixels, also used as the margin on each side of a dot.
     */
    private int dotSize = 16;
    @DrawableRes
    private int selectedDotRes = 0;
    @DrawableRes
    private int normalDotRes = 0;
    /**
     * Also decides whether the adapter loops.
     */
    private boolean autoPlay = false;
    /**
     * Delay in milliseconds between a play call and the next automatic scroll.
     */
    private final long autoPlayInterval = 2000;
    /**
     * Created by play and then reused, so the same instance that was posted can later be removed
     * from the handler.
     */
    private Runnable autoPlayRunnable = null;
    /**
     * Read only in the constructor, where it picks the wrapper placed around the list.
     */
    private boolean touchable = true;
    private ItemClickListener callback;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Keeps one item aligned after each fling or smooth scroll; the scroll listener asks it which
     * view is snapped.
     */
    private PagerSnapHelper snapHelper;
    /**
     * 控件
     */
    private RecyclerView recyclerView;
    private LinearLayout dotLayout;

    public CarouselRecyclerView(Context context) {
        this(context, null);
    }

    public CarouselRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dotLayoutBg = 0;
        int dotLayoutHeight = 0;
        boolean useNestScrollParent = false;
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                // Any failure while reading attributes is swallowed, leaving the defaults above in
                // place.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager2);
                autoPlay = typedArray.getBoolean(R.styleable.CarouselViewPager2_carousel, false);
                useNestScrollParent = typedArray.getBoolean(R.styleable.CarouselViewPager2_nested, false);
                dotLayoutBg = typedArray.getResourceId(R.styleable.CarouselViewPager2_dotLayoutBg, 0);
                dotLayoutHeight = typedArray.getDimensionPixelOffset(R.styleable.CarouselViewPager2_dotLayoutHeight, 0);
                dotSize = typedArray.getDimensionPixelOffset(R.styleable.CarouselViewPager2_dotSize, dotSize);
                selectedDotRes = typedArray.getResourceId(R.styleable.CarouselViewPager2_dotSelected, selectedDotRes);
                normalDotRes = typedArray.getResourceId(R.styleable.CarouselViewPager2_dotNormal, normalDotRes);
                touchable = typedArray.getBoolean(R.styleable.CarouselViewPager2_touchable, touchable);
            } catch (Exception ignored) {
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                    typedArray = null;
                }
            }
        }

        //内容RecyclerView
        {
            recyclerView = new RecyclerView(context);
            CarouselLayoutManager layoutManager = new CarouselLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.addOnScrollListener(new CarouselScrollListener());
            recyclerView.setItemViewCacheSize(3);
            //设置自动对齐
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            //定义RecyclerView的布局参数，并根据触觉控制控件行为
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);
            View target = null;
            // A touchable list gets the listener that pauses playback and sits either directly in
            // the card or inside a NestedFrameLayout. A non-touchable list goes inside
            // NoScrollableHost, which intercepts every touch so the list never receives one.
            if (touchable) {
                recyclerView.setOnTouchListener(new CarouselTouchListener());
                if (useNestScrollParent) {
                    target = new NestedFrameLayout(context);
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    target.setLayoutParams(layoutParams);
                    ((NestedFrameLayout) target).addView(recyclerView);
                } else {
                    target = recyclerView;
                }
            } else {
                target = new NoScrollableHost(context);
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                target.setLayoutParams(layoutParams);
                ((NoScrollableHost) target).addView(recyclerView);
            }
            addView(target);
        }
        //指示器圆点的容器
        if (selectedDotRes != 0 && normalDotRes != 0) {
            // The dot row exists only when both dot drawables are given, and stays hidden until
            // setData supplies more than one item.
            dotLayout = new LinearLayout(context);
            dotLayout.setBackgroundResource(dotLayoutBg);
            dotLayout.setOrientation(LinearLayout.HORIZONTAL);
            dotLayout.setGravity(Gravity.CENTER);
            // A height of zero, the attribute default, means wrap content.
            dotLayoutHeight = dotLayoutHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dotLayoutHeight;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dotLayoutHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            dotLayout.setLayoutParams(layoutParams);
            dotLayout.setVisibility(View.GONE);
            addView(dotLayout);
        }
    }

    private void scrollToNext() {
        // Depends on the looping item count so that position + 1 is still a valid adapter position
        // after the last real item.
        recyclerView.smoothScrollToPosition(position + 1);
    }

    private View getDotView() {
        View view = new View(getContext());
        view.setBackgroundResource(normalDotRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        // Margins equal to the dot size on both sides: with dotSize 16 each dot takes 48 pixels of
        // the row.
        params.leftMargin = params.rightMargin = this.dotSize;
        view.setLayoutParams(params);
        return view;
    }

    private void setItemSelected(int position) {
        if (dotLayout == null) return;
        // Highlights only the child at the given index and resets every other one; callers pass an
        // index already reduced modulo the list size.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            if (i == position) {
                if (selectedDotRes == 0) {
                    dotLayout.getChildAt(i).setBackgroundColor(Color.BLACK);
                } else {
                    dotLayout.getChildAt(i).setBackgroundResource(selectedDotRes);
                }
            } else {
                if (normalDotRes == 0) {
                    dotLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
                } else {
                    dotLayout.getChildAt(i).setBackgroundResource(normalDotRes);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes playback now that a handler exists.
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending scroll so it does not run while the view is detached.
        stop();
    }

    /**
     * 启动该轮播图
     */
    public void play() {
        if (data == null) return;
        // With auto play off or a single item, any pending scroll is cancelled and the runnable
        // dropped.
        if (!autoPlay || data == null || data.size() == 1) {
            stop();
            autoPlayRunnable = null;
            return;
        }
        //结束自动播放
        if (autoPlayRunnable == null) autoPlayRunnable = this::scrollToNext;
        // Removing the earlier post first keeps at most one scroll pending, even when play is
        // called both by a touch release and by the scroll listener.
        stop();

        //开始自动播放
        if (getHandler() != null) {
            // While detached, getHandler is null and nothing is posted; onAttachedToWindow calls
            // play again later.
            getHandler().postDelayed(autoPlayRunnable, autoPlayInterval);
        }
    }

    /**
     * 滚动到指定位置
     *
     * @param position 目标位置
     */
    public void scrollToPosition(int position) {
        // Jumps without animation and records the position, but does not update the dots itself.
        this.position = position;
        recyclerView.scrollToPosition(position);
    }

    /**
     * Read each time a view is bound, so views bound before this call keep no click handler until
     * they are bound again.
     */
    public void setCallback(ItemClickListener itemClickListener) {
        callback = itemClickListener;
    }

    public void setData(@Nullable List<? extends CarouselItem> list) {
        setData(list, 0);
    }

    /**
     * 设置图片资源
     *
     * @param list     资源列表
     * @param position 显示的资源位置索引
     */
    public void setData(@Nullable List<? extends CarouselItem> list, int position) {
        // Cancels the pending scroll first so the old loop does not fire against the new list.
        stop();
        this.position = position;

        if (dotLayout != null) {
            dotLayout.removeAllViews();
            // A null or empty list clears the dots, resets position to -1 and refreshes any
            // existing adapter, then returns without creating one.
            if (list == null || list.size() <= 0) {
                this.data = list;
                dotLayout.setVisibility(View.GONE);
                if (recyclerView.getAdapter() != null) {
                    this.position = -1;
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                return;
            } else {
                // One dot per item, shown only when there are at least two.
                if (list.size() > 1) {
                    dotLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        dotLayout.addView(getDotView());
                    }
                } else {
                    dotLayout.setVisibility(View.GONE);
                }
            }
        }

        // The adapter is created here on the first list that gets past the check above.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new CarouselAdapter());
        }
        this.data = list;
        // Rebinding reads the new data and, through getItemCount, decides again whether the list
        // loops.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(this.position);
        if (list != null && !list.isEmpty()) {
            // Three items and position 7 select dot 1.
            setItemSelected(this.position % list.size());
        }
    }

    /**
     * 设置轮播项大小调整方式
     *
     * @param scaleType {@link android.widget.ImageView.ScaleType}
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Applies only to image views created after this call; existing ones keep their scale
        // type.
        this.scaleType = scaleType;
    }

    /**
     * 关闭轮播
     */
    public void stop() {
        if (data == null) return;
        if (autoPlayRunnable != null && getHandler() != null) {
            getHandler().removeCallbacks(autoPlayRunnable);
        }
    }

    private class CarouselLayoutManager extends LinearLayoutManager {
        public CarouselLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
        }

        /**
         * Replaces the default smooth scroll so every automatic step uses the timing below.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {


                @Override
                protected int calculateTimeForScrolling(int dx) {
                    // Returns the same time for any distance dx, so scroll time no longer grows
                    // with distance.
                    return 1328;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    private class CarouselAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        @Override
        public int getItemCount() {
            // Null data shows nothing; without auto play, or with zero or one item, the real size
            // is used. Otherwise Integer.MAX_VALUE makes the list loop.
            if (data == null) return 0;
            if (!autoPlay) return data.size();
            if (data.size() <= 1) return data.size();
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Bind only happens while getItemCount is positive, so data is non-empty here;
            // position 10 with 4 items shows item 2.
            int realPosition = position % data.size();
            CarouselItem model = data.get(realPosition);
            try {
                // A string that parses as an integer is used as a drawable resource id; a parse
                // failure, or any exception from that load, falls back to loading the string as a
                // cropped image address.
                int resID = Integer.valueOf(model.getImageUrl());
                ImageLoader.loadResource((ImageView) holder.itemView, resID);
            } catch (Exception ignore) {
                //默认加载网络图片
                ImageLoader.loadCropped((ImageView) holder.itemView, model.getImageUrl(), false);
            }
            // A holder bound while no callback is set gets no click handler from this call.
            if (callback != null) {
                holder.setOnItemClick(false, v -> dispatchClick(model, v));
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setBackgroundResource(R.drawable.sy_image_default);
            imageView.setScaleType(scaleType);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder(imageView);
        }

        private void dispatchClick(CarouselItem model, View view) {
            // Only the item model reaches the listener; the clicked view is not passed on.
            CarouselRecyclerView.this.callback.onItemClick(model);
        }
    }

    private class CarouselScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a settled scroll counts, whether it came from a drag, a fling or auto play.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (snapHelper != null) {
                // Stays -1 when no child is snapped.
                int targetPosition = -1;
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                View targetView = snapHelper.findSnapView(lm);
                if (targetView != null) {
                    targetPosition = lm.getPosition(targetView);
                }
                // Acts only when the snapped position changed, then restarts the delay, which
                // schedules the next automatic step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != targetPosition) {
                    position = targetPosition;
                    setItemSelected(targetPosition % data.size());
                    play();
                }
            }
        }
    }

    private class CarouselTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press pauses playback so it cannot move the list under the finger; release or
            // cancel resumes it. Returning false lets the list handle the touch as usual.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                stop();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                play();
            }
            return false;
        }
    }

    /**
     * Typed by item class, but the field that holds the listener is raw, so the model is passed
     * unchecked.
     */
    public interface ItemClickListener<T extends CarouselItem> {
        void onItemClick(T model);
    }

    public interface CarouselItem {
        String getImageUrl();
    }

}
