/*
 * Shows a list as a vertical wheel whose whole scroll state is one pixel offset. onDraw places
 * every item from offset; dragging and the OverScroller change offset; onSettled snaps it to a
 * whole item, updates both position fields and calls the listeners. On release the wheel either
 * flings and then snaps, or settles straight to the nearest item, and computeScroll advances each
 * animation frame until onSettled runs. itemHeight comes from text size, typeface and itemSpace,
 * so every setter for those recomputes it. Appearance setters only invalidate; those that change
 * size also request layout.
 */
package com.evroren.common.libs.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. Dragging or flinging turns it; it always settles with one item
 * in the middle, which becomes the current item and is reported to {@link OnItemSelectedListener}.
 */
public class WheelPicker extends View {

    /**
     * The ALIGN values choose the text anchor in onDraw; the SCROLL_STATE values are what
     * onWheelScrollStateChanged receives.
     */
    public static final int ALIGN_CENTER = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SCROLLING = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private static final String TAG = "WheelPicker";

    /**
     * Raw List: items are drawn through String.valueOf, so any object type works.
     */
    private List data = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final OverScroller scroller;
    private VelocityTracker tracker;
    /**
     * Display-scaled values from ViewConfiguration. They decide when a move becomes a drag and
     * when a release becomes a fling.
     */
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;

    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    /**
     * setData and onSettled set selectedItemPosition and currentItemPosition together, and no
     * other code writes them, so the two always match here.
     */
    private int selectedItemPosition;
    private int currentItemPosition;
    private int visibleItemCount = 5;
    private int itemTextSize;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF000000;
    private int itemSpace;
    private int indicatorSize;
    private int indicatorColor = 0xFFEEEEEE;
    private int curtainColor = 0x88FFFFFF;
    private int itemAlign = ALIGN_CENTER;
    /**
     * isCyclic wraps positions modulo the item count when drawing and settling, and nearly removes
     * the offset bounds.
     */
    private boolean hasIndicator, hasCurtain, hasAtmospheric, isCurved, isCyclic, isDebug;
    private boolean hasSameWidth;
    private String maximumWidthText;
    /**
     * -1 means no position is used for sizing.
     */
    private int maximumWidthTextPosition = -1;

    /** Scroll offset in pixels: item i is in the middle when it equals i * itemHeight. */
    private int offset;
    /**
     * Pixels per item: text height plus itemSpace, at least 1 so divisions by it never divide by
     * zero.
     */
    private int itemHeight;
    /**
     * downY is where the press began and is compared with touchSlop; lastY is the previous event's
     * y, used for incremental moves.
     */
    private float lastY, downY;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        // At least 1px, even where 1dp rounds down to 0.
        indicatorSize = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        // Only a starting value; onDraw sets the anchor again from itemAlign on every frame.
        paint.setTextAlign(Paint.Align.CENTER);
        // itemHeight is 0 until this runs, and it depends on the text size set above.
        computeItemHeight();
    }

    // ----- data and position -----

    public List getData() {
        return data;
    }

    public void setData(List data) {
        // Keeps the previous selected position, clamped to the new list's size.
        setData(data, selectedItemPosition);
    }

    /** Replaces the items and puts the item at selectedItemPosition (kept within range) in the middle. */
    public void setData(List data, int selectedItemPosition) {
        // A null list becomes an empty one. A non-null list is kept by reference, so later edits
        // to it appear on the next draw.
        this.data = data == null ? new ArrayList() : data;
        // Stops any fling or settle so it cannot overwrite the new offset.
        if (!scroller.isFinished()) scroller.abortAnimation();
        // Example: 3 items and position 7 give 2; an empty list gives 0.
        int position = clampPosition(selectedItemPosition);
        this.selectedItemPosition = position;
        this.currentItemPosition = position;
        // Jumps straight to the item with no animation and calls neither listener.
        offset = position * itemHeight;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        // Goes through setData with the same list, so it also clamps and jumps without notifying.
        setData(data, position);
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    private int clampPosition(int position) {
        if (data.isEmpty()) return 0;
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.wheelChangeListener = listener;
    }

    // ----- appearance -----

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        // Values below 1 become 1.
        this.visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;
        invalidate();
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        this.selectedItemTextColor = color;
        invalidate();
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int size) {
        this.itemTextSize = size;
        // A new text size changes itemHeight and with it the current item's offset.
        computeItemHeight();
        requestLayout();
        invalidate();
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public void setItemSpace(int space) {
        this.itemSpace = space;
        computeItemHeight();
        requestLayout();
        invalidate();
    }

    public boolean hasIndicator() {
        return hasIndicator;
    }

    public void setIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setIndicatorSize(int size) {
        this.indicatorSize = size;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public boolean hasCurtain() {
        return hasCurtain;
    }

    public void setCurtain(boolean hasCurtain) {
        this.hasCurtain = hasCurtain;
        invalidate();
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public void setCurtainColor(int color) {
        this.curtainColor = color;
        invalidate();
    }

    public boolean hasAtmospheric() {
        return hasAtmospheric;
    }

    public void setAtmospheric(boolean hasAtmospheric) {
        this.hasAtmospheric = hasAtmospheric;
        invalidate();
    }

    public boolean isCurved() {
        return isCurved;
    }

    public void setCurved(boolean isCurved) {
        this.isCurved = isCurved;
        invalidate();
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public void setItemAlign(int align) {
        this.itemAlign = align;
        invalidate();
    }

    public Typeface getTypeface() {
        // Reports DEFAULT when no typeface has been set on the paint.
        return paint.getTypeface() == null ? Typeface.DEFAULT : paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        computeItemHeight();
        requestLayout();
        invalidate();
    }

    public boolean hasSameWidth() {
        return hasSameWidth;
    }

    public void setSameWidth(boolean hasSameWidth) {
        this.hasSameWidth = hasSameWidth;
        requestLayout();
    }

    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    /** The text whose width sizes the wheel, instead of the widest item. */
    public void setMaximumWidthText(String text) {
        // Takes priority over maximumWidthTextPosition and hasSameWidth in onMeasure.
        this.maximumWidthText = text;
        requestLayout();
    }

    public int getMaximumWidthTextPosition() {
        return maximumWidthTextPosition;
    }

    public void setMaximumWidthTextPosition(int position) {
        this.maximumWidthTextPosition = position;
        requestLayout();
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    // ----- measure and draw -----

    private void computeItemHeight() {
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: ascent -20 and descent 5 give 25 px; with itemSpace 36 (12dp at density 3),
        // itemHeight is 61.
        itemHeight = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + itemSpace);
        // Recomputes offset so the current item stays in the middle after a height change; any
        // partial scroll is dropped.
        offset = currentItemPosition * itemHeight;
    }

    private String textOf(int position) {
        Object item = data.get(position);
        // A null item draws as the text "null".
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        float textWidth = 0;
        // Width comes from, in order: the explicit text, the item at maximumWidthTextPosition when
        // in range, the first item when all items share a width, or else the widest item.
        if (maximumWidthText != null) {
            textWidth = paint.measureText(maximumWidthText);
        } else if (maximumWidthTextPosition >= 0 && maximumWidthTextPosition < data.size()) {
            textWidth = paint.measureText(textOf(maximumWidthTextPosition));
        } else if (hasSameWidth && !data.isEmpty()) {
            textWidth = paint.measureText(textOf(0));
        } else {
            for (int i = 0; i < data.size(); i++) {
                textWidth = Math.max(textWidth, paint.measureText(textOf(i)));
            }
        }
        int wantWidth = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        // Room for visibleItemCount whole rows, e.g. 5 × 61 = 305 plus vertical padding.
        int wantHeight = itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom();
        if (isDebug) Log.i(TAG, "wheel wants " + wantWidth + "x" + wantHeight);
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = data.size();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        // Half the content height, at least 1 so the curve and fade divisions stay finite.
        float halfSpan = Math.max(1f, contentHeight / 2f);
        float x;
        if (itemAlign == ALIGN_LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (itemAlign == ALIGN_RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        }

        // The middle slot is one item tall around centerY; the curtain and indicator lines use it.
        float selectTop = centerY - itemHeight / 2f, selectBottom = centerY + itemHeight / 2f;
        if (hasCurtain) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(curtainColor);
            canvas.drawRect(getPaddingLeft(), selectTop, getWidth() - getPaddingRight(), selectBottom, paint);
        }
        if (size > 0) {
            // The index nearest the middle, e.g. offset 130 with itemHeight 61 gives round(2.13) =
            // 2.
            int center = Math.round(offset / (float) itemHeight);
            // Two extra rows on each side of the visible count cover rows partly showing at the
            // edges.
            int half = visibleItemCount / 2 + 2;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moves the baseline so the text's vertical centre sits on y.
            float baselineShift = -(fm.ascent + fm.descent) / 2f;
            for (int i = center - half; i <= center + half; i++) {
                int position = i;
                if (isCyclic) {
                    // The double modulo keeps negative indexes in range, e.g. i = -1 with 10 items
                    // gives 9.
                    position = ((i % size) + size) % size;
                } else if (i < 0 || i >= size) {
                    continue;
                }
                // Signed pixel distance from the middle; negative values are above it.
                float distance = i * itemHeight - offset;
                if (Math.abs(distance) > halfSpan + itemHeight) continue;
                float y = centerY + distance;
                float scale = 1f;
                if (isCurved) {
                    // The distance maps to an angle of up to 90 degrees: y follows halfSpan ×
                    // sin(angle), so rows crowd toward the edges, and the size follows cos(angle),
                    // never below half. Example: a distance of halfSpan/2 gives 45 degrees, a y
                    // offset of about 0.71 × halfSpan and a scale of about 0.71.
                    double angle = Math.min(Math.PI / 2, Math.abs(distance) / halfSpan * Math.PI / 2);
                    scale = (float) Math.cos(angle);
                    y = centerY + (float) (Math.sin(Math.min(Math.PI / 2, Math.abs(distance) / halfSpan * Math.PI / 2))
                            * halfSpan * Math.signum(distance));
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(itemTextSize * (isCurved ? Math.max(0.5f, scale) : 1f));
                // An item is highlighted while within half a row of the middle, so during a scroll
                // the highlight passes from one item to the next.
                boolean selected = Math.abs(distance) < itemHeight / 2f;
                paint.setColor(selected ? selectedItemTextColor : itemTextColor);
                if (hasAtmospheric) {
                    // Fades linearly from the colour's own alpha at the middle to 0 at halfSpan +
                    // itemHeight.
                    float ratio = Math.max(0f, 1f - Math.abs(distance) / (halfSpan + itemHeight));
                    paint.setAlpha((int) (Color.alpha(paint.getColor()) * ratio));
                }
                canvas.drawText(textOf(position), x, y + baselineShift * (isCurved ? Math.max(0.5f, scale) : 1f), paint);
            }
            // Restores the base text size after curved rows have shrunk it.
            paint.setTextSize(itemTextSize);
        }
        if (hasIndicator) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorColor);
            // Two lines of indicatorSize, drawn just inside the top and bottom of the middle slot.
            canvas.drawRect(getPaddingLeft(), selectTop, getWidth() - getPaddingRight(), selectTop + indicatorSize, paint);
            canvas.drawRect(getPaddingLeft(), selectBottom - indicatorSize, getWidth() - getPaddingRight(), selectBottom, paint);
        }
        if (isDebug) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            canvas.drawRect(new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom()), paint);
        }
    }

    // ----- touch and scrolling -----

    private int minOffset() {
        // A cyclic wheel is bounded only by half the int range, which leaves room for offset
        // arithmetic; onSettled folds the offset back into range.
        return isCyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        // A linear wheel runs from item 0 to the last item, e.g. 10 items of 61px give a maximum
        // of 549.
        return isCyclic ? Integer.MAX_VALUE / 2 : Math.max(0, data.size() - 1) * itemHeight;
    }

    private void setScrollState(int state) {
        // Listeners hear only actual state changes.
        if (scrollState != state) {
            scrollState = state;
            if (wheelChangeListener != null) wheelChangeListener.onWheelScrollStateChanged(state);
        }
    }

    private void moveBy(float dy) {
        // A downward finger move (positive dy) lowers offset and brings earlier items to the
        // middle; the result stays inside the offset bounds.
        offset = (int) Math.max(minOffset(), Math.min(maxOffset(), offset - dy));
        if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled(offset);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel falls back to View's default touch handling.
        if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the gesture while the wheel is being
                // touched.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // Touching a moving wheel stops it where it is.
                if (!scroller.isFinished()) scroller.abortAnimation();
                lastY = downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop of the press point does not count as a drag, so small
                // jitter still counts as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (!dragging) {
                    // A tap above or below the middle turns the wheel to the tapped item.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Example: itemHeight 61 and a tap 130px below the middle give round(2.13) = 2
                    // items down.
                    int steps = Math.round((event.getY() - centerY) / itemHeight);
                    settleTo(Math.round(offset / (float) itemHeight) + steps);
                    performClick();
                } else {
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) tracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        setScrollState(SCROLL_STATE_SCROLLING);
                        // Velocity is negated because offset grows as the content moves up. The
                        // fling is used only to find where it would stop.
                        scroller.fling(0, offset, 0, -velocity, 0, 0, minOffset(), maxOffset());
                        // The fling ends on an item boundary.
                        int end = scroller.getFinalY();
                        // Example: a fling ending at 400 with itemHeight 61 snaps to 7 × 61 = 427.
                        int snapped = Math.round(end / (float) itemHeight) * itemHeight;
                        snapped = Math.max(minOffset(), Math.min(maxOffset(), snapped));
                        // The fling is replaced by a plain scroll to the snapped point, using the
                        // scroller's default duration.
                        scroller.abortAnimation();
                        scroller.startScroll(0, offset, 0, snapped - offset);
                        postInvalidateOnAnimation();
                    } else {
                        // Too slow to fling, so the wheel eases to the nearest item.
                        settleTo(Math.round(offset / (float) itemHeight));
                    }
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                // A cancelled gesture still ends on a whole item.
                settleTo(Math.round(offset / (float) itemHeight));
                releaseTracker();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Called for taps from onTouchEvent, so click listeners and accessibility services hear
        // them.
        return super.performClick();
    }

    private void releaseTracker() {
        if (tracker != null) {
            // Recycled on each release or cancel; the next event obtains a new tracker.
            tracker.recycle();
            tracker = null;
        }
    }

    private void settleTo(int index) {
        int target = Math.max(minOffset(), Math.min(maxOffset(), index * itemHeight));
        // Already in place: nothing animates, but onSettled still calls the listeners, so a tap on
        // the middle item reports it again.
        if (target == offset) {
            onSettled();
            return;
        }
        setScrollState(SCROLL_STATE_SCROLLING);
        // A 250 ms scroll that computeScroll advances frame by frame.
        scroller.startScroll(0, offset, 0, target - offset, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (data.isEmpty()) return;
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled(offset);
            postInvalidateOnAnimation();
            // The final frame sets the end offset first and then settles.
            if (scroller.isFinished()) onSettled();
        } else if (scrollState == SCROLL_STATE_SCROLLING) {
            // If the scroller is already done while the state still says scrolling, the wheel
            // settles once here; onSettled sets the state to idle.
            onSettled();
        }
    }

    private void onSettled() {
        setScrollState(SCROLL_STATE_IDLE);
        int size = data.size();
        if (size == 0) return;
        // Example: offset -61 on a cyclic wheel of 10 items gives index -1 and position 9.
        int index = Math.round(offset / (float) itemHeight);
        int position = isCyclic ? ((index % size) + size) % size : clampPosition(index);
        // Keeps the offset small on a cyclic wheel.
        offset = position * itemHeight;
        invalidate();
        // Both fields and both listeners are updated on every settle, even when the position did
        // not change.
        currentItemPosition = position;
        selectedItemPosition = position;
        if (wheelChangeListener != null) wheelChangeListener.onWheelSelected(position);
        if (itemSelectedListener != null) itemSelectedListener.onItemSelected(this, data.get(position), position);
    }
}
