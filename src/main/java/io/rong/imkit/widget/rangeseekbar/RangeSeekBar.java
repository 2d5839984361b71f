/*
 * Maps values to x with one thumb radius of padding at each end, and draws the track, the filled
 * part up to the left thumb, the visible thumbs and the text. Only the left thumb responds to
 * touch. A down anywhere jumps it to the finger and moves make it follow; up or cancel take one
 * last position and end the drag. The right thumb starts at 100 and changes only through the
 * SeekBar that getRightSeekBar returns.
 */
package io.rong.imkit.widget.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to 100 with a left and a right thumb (the right one can be hidden) and a
 * text shown over the left thumb. Dragging the left thumb reports through OnRangeChangedListener.
 */
public class RangeSeekBar extends View {
    static final float MIN = 0f;
    static final float MAX = 100f;

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicatorText = "";
    private OnRangeChangedListener listener;
    /**
     * True only between a down and its up or cancel, so moves and ups without a down are ignored.
     */
    private boolean tracking;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are given in dp and scaled by density to pixels.
        float density = getResources().getDisplayMetrics().density;
        track.setColor(Color.parseColor("#66FFFFFF"));
        track.setStrokeWidth(3 * density);
        done.setColor(Color.WHITE);
        done.setStrokeWidth(3 * density);
        thumb.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextSize(11 * density);
        text.setTextAlign(Paint.Align.CENTER);
        rightSeekBar.setProgress(MAX);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    /** Puts the left thumb at value (0-100). */
    public void setProgress(float value) {
        leftSeekBar.setProgress(value);
        invalidate();
    }

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText == null ? "" : indicatorText;
        invalidate();
    }

    public String getIndicatorText() {
        return indicatorText;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 6 dp in pixels, used both as the thumb radius and as the track's end padding.
     */
    private float radius() {
        return 6 * getResources().getDisplayMetrics().density;
    }

    /**
     * E.g. width 212 px at density 1: r is 6 and value 50 maps to 6 + 200 * 50 / 100 = 106.
     */
    private float xOf(float value) {
        float r = radius();
        return r + (getWidth() - 2 * r) * value / MAX;
    }

    /**
     * The inverse of xOf, clamped to 0-100: x 106 gives 50 again and x 0 gives 0. Before layout
     * the width is not positive and 0 is returned.
     */
    private float valueAt(float x) {
        float r = radius();
        float width = getWidth() - 2 * r;
        return width <= 0 ? MIN : Math.max(MIN, Math.min(MAX, (x - r) * MAX / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec; height asks for 32 dp, which the spec may override or cap.
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits 70% of the way down so the text above the thumb has room.
        float y = getHeight() * 0.7f;
        canvas.drawLine(xOf(MIN), y, xOf(MAX), y, track);
        float left = xOf(leftSeekBar.getProgress());
        canvas.drawLine(xOf(MIN), y, left, y, done);
        if (leftSeekBar.isVisible()) {
            canvas.drawCircle(left, y, radius(), thumb);
            if (!indicatorText.isEmpty()) {
                // The text's baseline sits two radii above the thumb centre.
                canvas.drawText(indicatorText, left, y - radius() * 2, text);
            }
        }
        if (rightSeekBar.isVisible()) {
            canvas.drawCircle(xOf(rightSeekBar.getProgress()), y, radius(), thumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // isLeft is always true: only the left thumb is dragged.
                    listener.onStartTrackingTouch(this, true);
                }
                move(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    move(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    // The lift point is applied before the drag ends, so the last position counts.
                    move(event.getX());
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float x) {
        leftSeekBar.setProgress(valueAt(x));
        invalidate();
        if (listener != null) {
            // The left value is read back after setProgress and the right value is passed
            // unchanged; isFromUser is always true here.
            listener.onRangeChanged(this, leftSeekBar.getProgress(), rightSeekBar.getProgress(), true);
        }
    }
}
