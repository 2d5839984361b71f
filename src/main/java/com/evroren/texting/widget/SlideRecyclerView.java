/*
 * Intercepts horizontal drags on a list so that one row scrolls sideways to reveal the views that
 * follow its first child. onInterceptTouchEvent records the row under each ACTION_DOWN and takes
 * over the gesture once the movement is judged horizontal. onTouchEvent then moves that row and,
 * on release, starts a Scroller that computeScroll plays out frame by frame. flingView, menuWidth
 * and the velocity tracker are shared by all of these between one down event and the next.
 */
package com.evroren.texting.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to show a menu. A row is a ViewGroup whose first child is the
 * content (as wide as the row) and whose other children, laid out to its right, are the menu. A
 * horizontal drag scrolls the touched row; on release it snaps open or shut. Only one row is open
 * at a time; closeMenu() shuts it.
 */
public class SlideRecyclerView extends RecyclerView {
    /**
     * Compared with velocities computed over 1000 ms, so the value is in pixels per second.
     */
    private static final int SNAP_VELOCITY = 600;

    private final int touchSlop;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final Rect touchFrame = new Rect();

    /**
     * Row touched by the last down event; it is kept after release so computeScroll, closeMenu and
     * the next down event still act on it.
     */
    private ViewGroup flingView;
    private int menuWidth;
    private float firstX;
    private float firstY;
    private float lastX;
    /**
     * Set only when onInterceptTouchEvent claims a drag and cleared on release; while it is false,
     * onTouchEvent leaves events to RecyclerView.
     */
    private boolean isSliding;

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Movements are recorded here too, so the down event and early moves count toward the
        // velocity.
        obtainVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // lastX starts at the down point, so the first move handled in onTouchEvent
                // scrolls by the full distance moved so far.
                firstX = lastX = x;
                firstY = y;
                ViewGroup touched = findRow(x, y);
                if (flingView != null && flingView != touched && flingView.getScrollX() != 0) {
                    // A touch on another row first shuts the open one.
                    flingView.scrollTo(0, 0);
                }
                flingView = touched;
                menuWidth = menuWidthOf(flingView);
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // With a touch slop of 8 px, a move of 20 px in x and 5 px in y counts as
                // horizontal even when the finger is slow.
                boolean horizontal = Math.abs(xVelocity) > SNAP_VELOCITY && Math.abs(xVelocity) > Math.abs(yVelocity)
                        || Math.abs(x - firstX) >= touchSlop && Math.abs(x - firstX) > Math.abs(y - firstY);
                // Rows with no visible menu views leave menuWidth at 0, so a drag on them scrolls
                // the list as usual.
                if (horizontal && flingView != null && menuWidth > 0) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isSliding && flingView != null && menuWidth > 0) {
            float x = e.getX();
            obtainVelocity(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive dx, which scrolls the content left and
                    // reveals the menu. With menuWidth 200, scrollX 190 and dx 30, the clamp stops
                    // the row at 200.
                    int dx = (int) (lastX - x);
                    int target = Math.max(0, Math.min(menuWidth, flingView.getScrollX() + dx));
                    flingView.scrollTo(target, 0);
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int scrollX = flingView.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean open;
                    // A fast leftward fling opens the row and a fast rightward one shuts it;
                    // otherwise the half-way rule applies, so scrollX 100 of 200 opens it.
                    if (xVelocity < -SNAP_VELOCITY) {
                        open = true;
                    } else if (xVelocity > SNAP_VELOCITY) {
                        open = false;
                    } else {
                        open = scrollX >= menuWidth / 2;
                    }
                    int end = open ? menuWidth : 0;
                    // Using the distance as the duration moves the row at one pixel per
                    // millisecond.
                    scroller.startScroll(scrollX, 0, end - scrollX, 0, Math.abs(end - scrollX));
                    isSliding = false;
                    releaseVelocity();
                    // Redrawing calls computeScroll, which drives the animation.
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
        // Outside a slide, a touch on any row other than the open one shuts it.
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
            closeMenuIfTouchOutside(e);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        // The offset is true while the animation runs; each frame moves the row and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            if (flingView != null) {
                flingView.scrollTo(scroller.getCurrX(), 0);
            }
            invalidate();
        }
    }

    /**
     * Shuts the open row, if any.
     */
    public void closeMenu() {
        if (flingView != null && flingView.getScrollX() != 0) {
            // Aborting first stops a running snap from scrolling the row open again on the next
            // frame.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            flingView.scrollTo(0, 0);
        }
    }

    private void closeMenuIfTouchOutside(MotionEvent e) {
        if (flingView != null && flingView.getScrollX() != 0
                && findRow((int) e.getX(), (int) e.getY()) != flingView) {
            closeMenu();
        }
    }

    private ViewGroup findRow(int x, int y) {
        // Searching from the last child checks the one drawn on top first. Children that are not
        // ViewGroups never match.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup) {
                child.getHitRect(touchFrame);
                if (touchFrame.contains(x, y)) {
                    return (ViewGroup) child;
                }
            }
        }
        return null;
    }

    private static int menuWidthOf(ViewGroup row) {
        if (row == null || row.getChildCount() < 2) {
            return 0;
        }
        int width = 0;
        for (int i = 1; i < row.getChildCount(); i++) {
            View menu = row.getChildAt(i);
            // Only GONE views are skipped, so INVISIBLE ones still add their width. Before layout
            // every width is 0, so no slide is possible.
            if (menu.getVisibility() != View.GONE) {
                width += menu.getWidth();
            }
        }
        return width;
    }

    private void obtainVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            // After recycle the tracker must not be used again; setting the field to null makes
            // obtainVelocity take a fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
