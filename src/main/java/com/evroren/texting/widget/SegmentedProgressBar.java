/*
 * Draws a thin rounded track with six evenly spaced dots, a first filled segment for progress and,
 * when a break point is set, a second colored segment placed right after it. Colors, max, progress
 * and breakPoint come from XML attributes or the setters, and each setter triggers a redraw.
 * onDraw works out the pixel end of the filled part into progressLocation and, if a listener is
 * set, posts a callback with that value after the frame, so callers can place other views against
 * the bar's end.
 */
package com.evroren.texting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.evroren.texting.R;

public class SegmentedProgressBar extends View {

    /**
     * Receives the x coordinate, in this view's pixels, where the filled part ends after a draw.
     */
    public interface OnDrawCompletedListener {

        void onDrawCompleted(float progressLocation);
    }

    private static final int DEFAULT_TRACK_COLOR = Color.parseColor("#7A82BD");
    private static final int DEFAULT_SECOND_COLOR = Color.parseColor("#FD6AFF");
    private static final int DEFAULT_DOT_COLOR = Color.parseColor("#B7BCE6");

    /**
     * Track thickness in pixels (2dp), set in init; half of it is also the corner radius of every
     * segment.
     */
    private float barHeight;

    /**
     * Dot radius in pixels (1dp); the end markers are drawn at twice this radius.
     */
    private float dotRadius;

    private int trackColor = DEFAULT_TRACK_COLOR;
    private int firstColor = Color.WHITE;
    private int secondColor = DEFAULT_SECOND_COLOR;
    private int dotColor = DEFAULT_DOT_COLOR;

    private int max = 100;
    private int progress = 0;
    /**
     * Amount for the second segment, in the same units as progress; 0 turns it off. Its length is
     * added after the first segment, not measured from the start.
     */
    private int breakPoint = 0;

    private Paint paint;

    private OnDrawCompletedListener drawCompletedListener;

    public float getProgressLocation() {
        return progressLocation;
    }

    /**
     * Starts at 0 and keeps its previous value on any draw that fills nothing, since it is only
     * assigned when a segment is actually drawn.
     */
    private float progressLocation;

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Converts dp to pixels with the current display metrics, e.g. 2dp at density 3 gives 6px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (attrs != null) {
            // Values are read by styleable index; an attribute missing from XML falls back to the
            // same default as the field initializer.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SegmentedProgressBar);

            trackColor = ta.getColor(0, DEFAULT_TRACK_COLOR);
            firstColor = ta.getColor(3, Color.WHITE);
            secondColor = ta.getColor(6, DEFAULT_SECOND_COLOR);
            dotColor = ta.getColor(2, DEFAULT_DOT_COLOR);

            max = ta.getInteger(4, 100);
            progress = ta.getInteger(5, 0);
            breakPoint = ta.getInteger(1, 0);

            ta.recycle();
        }

        // Sizes are fixed here after the attributes, so XML never changes them.
        barHeight = dpToPx(2);
        dotRadius = dpToPx(1);
    }

    private void notifyDrawCompleted() {
        drawCompletedListener.onDrawCompleted(progressLocation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float paddingLeft = getPaddingLeft();

        // Top of the bar, centered in the padded height: with height 20, no padding and barHeight
        // 6, y is 7.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - barHeight) / 2;

        float width = getWidth();

        float right = width - getPaddingRight();

        float trackY = y + barHeight;

        paint.setColor(trackColor);

        // The track is shifted left by half its height at both ends.
        canvas.drawRoundRect(
                paddingLeft - barHeight / 2,
                y,
                right - barHeight / 2,
                trackY,
                barHeight / 2,
                barHeight / 2,
                paint
        );

        // Usable length for dots and segments: the padded width minus one bar height.
        float drawWidth = right - paddingLeft - barHeight;

        // Length proportional to progress/max, capped at drawWidth; e.g. drawWidth 700, progress
        // 30, max 100 gives 210.
        float firstDrawWidth = Math.min(drawWidth, drawWidth * Math.min(progress, max) / max);
        paint.setColor(dotColor);

        // six dots splitting the track into seven equal segments
        float dw = drawWidth / 7f;
        for (int i = 1; i < 7; i++) {
            canvas.drawCircle(paddingLeft + dw * i, y + barHeight / 2, dotRadius, paint);
        }

        // The second segment is drawn before the first so the first covers their dotRadius
        // overlap; neither appears while progress fills nothing.
        if (breakPoint > 0) {
            // Same scaling as firstDrawWidth but from breakPoint; breakPoint 20 of 100 on 700
            // gives 140, so with the example above the second segment ends at paddingLeft + 350.
            float secondDrawWidth = Math.min(drawWidth, drawWidth * Math.min(breakPoint, max) / max);

            Log.e("TAG", "onDraw: " + firstDrawWidth + " --- " + secondDrawWidth);

            if (firstDrawWidth > 0) {
                if (secondDrawWidth > 0) {
                    paint.setColor(secondColor);

                    progressLocation = paddingLeft + firstDrawWidth + secondDrawWidth;
                    canvas.drawRoundRect(
                            paddingLeft + firstDrawWidth - dotRadius,
                            y,
                            paddingLeft + firstDrawWidth + secondDrawWidth,
                            trackY,
                            barHeight / 2,
                            barHeight / 2,
                            paint
                    );
                    // End marker at the far end of the second segment, radius twice dotRadius.
                    canvas.drawCircle(paddingLeft + firstDrawWidth + secondDrawWidth, y + barHeight / 2, dotRadius * 2, paint);
                }

                paint.setColor(firstColor);
                canvas.drawRoundRect(
                        paddingLeft - dotRadius,
                        y,
                        paddingLeft + firstDrawWidth,
                        trackY,
                        barHeight / 2,
                        barHeight / 2,
                        paint
                );
            }
        } else {
            paint.setColor(firstColor);
            // With no progress a start marker is still drawn, and progressLocation is left
            // unchanged.
            if (firstDrawWidth <= 0) {
                canvas.drawCircle(paddingLeft + dotRadius * 2, y + barHeight / 2, dotRadius * 2, paint);
            } else {
                progressLocation = paddingLeft + firstDrawWidth;
                canvas.drawRoundRect(
                        paddingLeft,
                        y,
                        paddingLeft + firstDrawWidth,
                        trackY,
                        barHeight / 2,
                        barHeight / 2,
                        paint
                );
                canvas.drawCircle(paddingLeft + firstDrawWidth, y + barHeight / 2, dotRadius * 2, paint);
            }
        }

        // The callback is posted to run after this draw pass instead of from inside onDraw.
        if (this.drawCompletedListener != null) {
            SegmentedProgressBar.this.post(() -> this.notifyDrawCompleted());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired height is twice dotRadius plus vertical padding, resolved against the parent's
        // height spec.
        setMeasuredDimension(
                widthMeasureSpec,
                resolveSize(
                        (int) (dotRadius * 2 + getPaddingTop() + getPaddingBottom()),
                        heightMeasureSpec
                )
        );
    }

    public void setBreakPoint(int breakPoint) {
        // Clamped into 0..max, so negative values turn the second segment off.
        this.breakPoint = Math.min(Math.max(breakPoint, 0), max);
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        invalidate();
    }

    public void setMax(int max) {
        // Kept at least 1 so onDraw never divides by zero; stored progress and breakPoint are not
        // reclamped here, onDraw caps them at max when drawing.
        this.max = Math.max(max, 1);
        invalidate();
    }

    public void setOnDrawCompletedListener(OnDrawCompletedListener drawCompletedListener) {
        // Only stored; no redraw is requested, the listener fires on the next draw.
        this.drawCompletedListener = drawCompletedListener;
    }

    public void setProgress(int progress) {
        // Clamped against the current max, so max should be set before progress.
        this.progress = Math.min(Math.max(progress, 0), max);
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        invalidate();
    }
}
