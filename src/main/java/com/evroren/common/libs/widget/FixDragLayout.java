/*
 * A FrameLayout that watches touches without consuming them and decides per gesture whether the
 * drag runs along its configured axis in an allowed direction. If so it asks the parent to stop
 * intercepting; otherwise it lets the parent intercept. Axis and an optional touch-slop check come
 * from XML attributes.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evroren.common.libs.R;

/**
 * 按设定方向拖动时请求父组件不要拦截触摸事件的布局
 */
public class FixDragLayout extends FrameLayout {

    private float downX = 0F;
    private float downY = 0F;

    /**
     * These match the values of the android:orientation attribute read in the constructor.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Once true, later moves in the same gesture skip the test; a down event resets it.
     */
    private boolean isDragging = false;
    private boolean useTouchSlop = false;
    private int orientation = HORIZONTAL;
    private int touchSlop;
    /**
     * Positive means toward larger coordinates, right or down; both stay allowed until
     * setCanScroll changes them.
     */
    private boolean canScrollPositive = true;
    private boolean canScrollNegative = true;

    public FixDragLayout(@NonNull Context context) {
        this(context, null);
    }

    public FixDragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixDragLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = null;
            // Failures while reading attributes are ignored, leaving horizontal with no slop
            // check.
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.FixDragLayout);
                orientation = a.getInt(R.styleable.FixDragLayout_android_orientation, HORIZONTAL);
                useTouchSlop = a.getBoolean(R.styleable.FixDragLayout_checkTouchSlop, useTouchSlop);
            } catch (Exception e) {
                // ignore
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!isDragging) {
                    float diffX = Math.abs(ev.getX() - downX);
                    float diffY = Math.abs(ev.getY() - downY);
                    boolean isPositive;
                    if (orientation == HORIZONTAL) {
                        isPositive = ev.getX() > downX;
                        if (useTouchSlop) {
                            // Under a slop of 8, a move of dx 12 and dy 5 counts as a drag; dx 6
                            // does not, though it exceeds dy.
                            isDragging = diffX > touchSlop && diffX > diffY;
                        } else {
                            isDragging = diffX > diffY;
                        }
                    } else {
                        isPositive = ev.getY() > downY;
                        if (useTouchSlop) {
                            isDragging = diffY > touchSlop && diffY > diffX;
                        } else {
                            isDragging = diffY > diffX;
                        }
                    }
                    // A drag in a blocked direction is dropped, leaving the parent free to
                    // intercept, and the test runs again on the next move.
                    if (isDragging
                            && (isPositive && !canScrollPositive
                            || !isPositive && !canScrollNegative)) {
                        isDragging = false;
                    }
                }
                // Sent on every move, so the parent follows the latest decision.
                getParent().requestDisallowInterceptTouchEvent(isDragging);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // A cancelled gesture hands interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCanScroll(boolean canScrollPositive, boolean canScrollNegative) {
        this.canScrollPositive = canScrollPositive;
        this.canScrollNegative = canScrollNegative;
    }
}
