/*
 * Draws a flip-card from two stacked full-size frames, each a centred TextView with an optional
 * divider. setValue fills the frame drawn on top and the one beneath it; play runs a 0-to-1
 * animator whose progress makes dispatchDraw paint a turning half-card bitmap over the children.
 * When a flip completes, the frames swap stacking order and roles, so the next setValue and play
 * work on the new pair. A FlipListener hears once after the first layout and after each completed
 * flip.
 */
package com.evroren.common.libs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evroren.common.libs.R;

/**
 * 翻页
 */
public class FlipClockView extends FrameLayout {

    private Paint paint;
    private boolean flipping = false;
    /**
     * 翻页动画时长
     */
    private int duration = 1000;
    private ValueAnimator animator;
    private FrameLayout topLayout;
    private FrameLayout bottomLayout;
    private Camera camera;
    /**
     * 当前动画进度
     */
    private volatile float flipProgress;
    /**
     * 上半部分区域
     */
    private Rect topRect;
    private Rect bottomRect;
    /**
     * 背景drawable
     */
    private int backgroundRes = 0;
    /**
     * 0 means no divider view is added to a frame.
     */
    private int dividerRes = 0;
    private int textSize = 0;
    private int textColor = 0;
    /**
     * Asset path of a font; an empty path or a failed load keeps the default typeface.
     */
    private String typefacePath = null;
    private Bitmap flipBitmap;
    private FlipListener flipListener;
    /**
     * Keeps the initial onFlipChanged(true) to a single call.
     */
    private boolean flipListenerNotified = false;

    public void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    public void release() {
        // Stops any flip, frees the frames' drawing caches and the flap bitmap and drops both
        // frame references; the next layout fetches the frames again by index.
        setFlipping(false);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (bottomLayout != null) {
            bottomLayout.setDrawingCacheEnabled(false);
            bottomLayout.destroyDrawingCache();
            bottomLayout = null;
        }
        if (topLayout != null) {
            topLayout.setDrawingCacheEnabled(false);
            topLayout.destroyDrawingCache();
            topLayout = null;
        }
        if (flipBitmap != null && !flipBitmap.isRecycled()) {
            flipBitmap.recycle();
            flipBitmap = null;
        }
    }

    public void setDuration(int duration) {
        // Only applies if called before the first play, since the animator is built once with the
        // duration then in force and reused.
        this.duration = duration;
    }

    public FlipClockView(Context context) {
        this(context, null);
    }

    public FlipClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.FlipClockView);
            backgroundRes = a.getResourceId(R.styleable.FlipClockView_background, backgroundRes);
            dividerRes = a.getResourceId(R.styleable.FlipClockView_divider, dividerRes);
            textSize = a.getDimensionPixelSize(R.styleable.FlipClockView_android_textSize, textSize);
            textColor = a.getColor(R.styleable.FlipClockView_android_textColor, textColor);
            typefacePath = a.getString(R.styleable.FlipClockView_typeface);
        } catch (Exception e) {
            // ignore
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        // Sizes are applied in pixels, so the fallback is 32px.
        if (textSize == 0) {
            textSize = 32;
        }
        // 0 counts as unset, so a fully transparent colour from XML is replaced by the dark
        // default.
        if (textColor == 0) {
            textColor = 0xFF1a1a1a;
        }
        // The frames sit at index 0 and 1, which every role lookup reads by position.
        addView(getOneItemChildView());
        addView(getOneItemChildView());
    }

    public void play() {
        // The flip shows whatever text the two frames hold when it starts, and restarts reuse the
        // same animator.
        getValueAnimator().start();
    }

    /**
     * 层旋转
     */
    private void rotateLayers() {
        if (topLayout == null || bottomLayout == null) {
            return;
        }
        // Moving the top frame to index 0 sends it underneath, so the frame beneath, already
        // holding the new value, becomes index 1 and the new topLayout, while the old top frame
        // becomes bottomLayout for the next setValue.
        removeView(topLayout);
        addView(topLayout, 0);
        topLayout = getSecondFlipLayout();
        bottomLayout = getFirstFlipLayout();
    }

    private void clearDrawingCaches() {
        if (topLayout != null) {
            topLayout.destroyDrawingCache();
        }
        if (bottomLayout != null) {
            bottomLayout.destroyDrawingCache();
        }
    }

    public void setValue(String top, String bottom) {
        // top is the value shown before the flip; bottom goes into the frame beneath, which the
        // flip reveals.
        if (topLayout != null) {
            TextView textView = (TextView) topLayout.getChildAt(0);
            textView.setText(top);
        }
        if (bottomLayout != null) {
            TextView textView = (TextView) bottomLayout.getChildAt(0);
            textView.setText(bottom);
        }
    }

    /**
     * 绘制翻页的过程
     */
    private void drawFlipFrame(Canvas canvas) {
        if (camera == null) {
            camera = new Camera();
        }
        Matrix matrix;
        // The pivot is the view's centre line: x is half the width and y half the height, e.g. 100
        // for a height of 200.
        float offsetX = topRect.right / 2f;
        float offsetY = getHeight() / 2;
        matrix = new Matrix();
        // In the first half the flap is the upper half of the top frame; from 0.5 on it is the
        // lower half of the frame beneath, pre-turned 180° so that, after the overall rotation, it
        // reads upright in the lower half.
        if (flipProgress >= 0.5f) {
            //下落 摄像机往上转 同时底层转
            float rotateX = 180f;
            camera.save();
            camera.rotateX(rotateX);
            camera.getMatrix(matrix);
            camera.restore();
            Bitmap bitmap = bottomLayout.getDrawingCache(true);
            flipBitmap = Bitmap.createBitmap(bitmap, bottomRect.left,
                    bottomRect.top,
                    bottomRect.right,
                    bottomRect.bottom - bottomRect.top,
                    matrix, false);
            matrix.reset();
        } else {
            Bitmap bitmap = topLayout.getDrawingCache(true);
            flipBitmap = Bitmap.createBitmap(bitmap, topRect.left,
                    topRect.top,
                    topRect.right,
                    topRect.bottom - topRect.top);
        }
        // Progress 0.25 gives -45° and 0.75 gives -135°, about the pivot set by the two
        // translations below.
        float rotateX = -180f * flipProgress;
        camera.save();
        camera.rotateX(rotateX);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-offsetX, -offsetY);
        matrix.postTranslate(offsetX, offsetY);
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        canvas.drawBitmap(flipBitmap, matrix, paint);
        // The flap bitmap is rebuilt for every frame and freed right after drawing.
        flipBitmap.recycle();
        flipBitmap = null;
    }

    private FrameLayout getFirstFlipLayout() {
        // Index 0 is the frame drawn first, underneath; a missing or non-FrameLayout child turns
        // into a RuntimeException. Enabling the drawing cache lets drawFlipFrame copy the frame's
        // pixels.
        try {
            FrameLayout layout = (FrameLayout) getChildAt(0);
            layout.setDrawingCacheEnabled(true);
            return layout;
        } catch (Exception e) {
            throw new RuntimeException("Please do not add child view by yourself.");
        }
    }

    private FrameLayout getSecondFlipLayout() {
        try {
            FrameLayout layout = (FrameLayout) getChildAt(1);
            layout.setDrawingCacheEnabled(true);
            return layout;
        } catch (Exception e) {
            throw new RuntimeException("Please do not add child view by yourself.");
        }
    }


    private FrameLayout getOneItemChildView() {
        FrameLayout item = new FrameLayout(getContext());
        item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        item.setBackgroundResource(backgroundRes);
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(typefacePath)) {
            try {
                textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), typefacePath));
            } catch (Exception e) {
                //ignore
            }
        }
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textLayoutParams.gravity = Gravity.CENTER;
        item.addView(textView, textLayoutParams);

        if (dividerRes != 0) {
            View dividerView = new View(getContext());
            dividerView.setBackgroundResource(dividerRes);
            LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dividerParams.gravity = Gravity.CENTER;
            item.addView(dividerView, dividerParams);
        }
        return item;
    }

    private ValueAnimator getValueAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            FlipAnimatorListener listener = new FlipAnimatorListener();
            animator.addUpdateListener(listener);
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * 是否正在翻页
     *
     * @return true 翻页中
     */
    public boolean isFlipping() {
        // Also false before the first layout assigns the frames and after release.
        return flipping && topLayout != null && topLayout != null;
    }

    /**
     * 设置翻页状态 true 标识开始了一次翻页  翻页结束的时候需要设置false
     *
     * @param flipping true 标识开始了一次翻页
     */
    private void setFlipping(boolean flipping) {
        this.flipping = flipping;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean executed = true;
        // During a flip the top frame is clipped to the lower half, so its old value stays below
        // while the upper half already shows the frame beneath; the flap is painted over both in
        // dispatchDraw.
        if (isFlipping() && child == topLayout) {
            canvas.save();
            canvas.clipRect(bottomRect);
            executed = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        } else {
            executed = super.drawChild(canvas, child, drawingTime);
        }
        return executed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (topRect == null) {
            topRect = new Rect();
        }
        if (bottomRect == null) {
            bottomRect = new Rect();
        }
        if (topLayout == null) {
            topLayout = getSecondFlipLayout();
        }
        if (bottomLayout == null) {
            bottomLayout = getFirstFlipLayout();
        }
        // Fires at the first layout after a listener is set, and only once per view.
        if (flipListener != null && !flipListenerNotified) {
            flipListenerNotified = true;
            flipListener.onFlipChanged(true);
        }

        // A height of 200 gives a top rect of 0 to 100 and a bottom rect of 100 to 200.
        topRect.set(0, 0, getWidth(), getHeight() / 2);
        bottomRect.set(0, getHeight() / 2, getWidth(), getHeight());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the flap lands above them.
        super.dispatchDraw(canvas);
        if (isFlipping()) {
            drawFlipFrame(canvas);
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private class FlipAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each step stores the progress and invalidates, which reaches dispatchDraw to paint
            // that frame.
            flipProgress = (float) animation.getAnimatedValue();
            invalidate();
        }

        @Override
        public void onAnimationStart(Animator animation, boolean isReverse) {
            setFlipping(true);
        }

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
            // Cancel clears the flag first, and the end callback that follows a cancel returns
            // here, so a cancelled flip swaps no frames and notifies no listener.
            if (!isFlipping()) {
                return;
            }
            setFlipping(false);
            rotateLayers();
            clearDrawingCaches();
            if (flipListener != null) {
                flipListener.onFlipChanged(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            setFlipping(false);
        }
    }

    public interface FlipListener {
        void onFlipChanged(boolean isEnd);
    }
}
