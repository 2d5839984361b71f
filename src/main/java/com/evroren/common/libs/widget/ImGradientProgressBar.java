/*
 * Draws a horizontal progress bar: a solid rectangle over the whole view, then a left-anchored
 * fill whose width is progress/maxProgress of the view width, painted with a three-color gradient.
 * setProgress does not draw at once; it starts a 200 ms linear animation from the current value,
 * and each frame stores the new value and invalidates, so onDraw only ever reads the field. No XML
 * attributes are read; the colors and the maximum come only from the setters.
 */
package com.evroren.common.libs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ImGradientProgressBar extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int maxProgress = 100;
    /**
     * Written only by the animator's update callback; setProgress never assigns it directly.
     */
    private int progress;
    private int startColor = Color.RED;
    private int midColor = Color.GREEN;
    private int endColor = Color.BLUE;
    private int backgroundColor = Color.GRAY;
    private ValueAnimator animator;

    public ImGradientProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public ImGradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ImGradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void animateTo(int targetProgress) {
        // Cancelling first keeps two animators from writing progress at once; the new one starts
        // from whatever value the cancelled one had reached.
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }

        this.animator = ValueAnimator.ofInt(this.progress, targetProgress);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setDuration(200);
        this.animator.addUpdateListener(ImGradientProgressBar.this::updateProgress);
        this.animator.start();
    }

    private void initPaints() {
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(this.backgroundColor);
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        this.progress = (Integer) valueAnimator.getAnimatedValue();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        RectF backgroundRect = new RectF(0.0F, 0.0F, (float) width, (float) height);
        canvas.drawRect(backgroundRect, this.backgroundPaint);
        // The gradient spans the full width, not just the fill, so at 50 percent the fill shows
        // only the start-to-mid colors. It is rebuilt on each draw, so size and color changes show
        // up.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, (float) width, 0.0F, new int[]{this.startColor, this.midColor, this.endColor}, new float[]{0.0F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        this.progressPaint.setShader(gradient);
        // For example, progress 30, maximum 100 and width 300 give ratio 0.3 and a 90 pixel fill.
        float ratio = (float) this.progress / (float) this.maxProgress;
        float progressWidth = ratio * (float) width;
        RectF progressRect = new RectF(0.0F, 0.0F, progressWidth, (float) height);
        float[] radii;
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so a
        // partial fill is rounded by 50 pixels on its right end only, while empty and full bars
        // use square corners.
        if (this.progress != 0 && this.progress != this.maxProgress) {
            radii = new float[]{0.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 0.0F};
        } else {
            radii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        }

        Path path = new Path();
        path.addRoundRect(progressRect, radii, Path.Direction.CW);
        canvas.drawPath(path, this.progressPaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the View's own background is left alone; the color is used only
        // by the paint drawn in onDraw.
        this.backgroundColor = color;
        this.backgroundPaint.setColor(color);
        this.invalidate();
    }

    public void setColors(int startColor, int midColor, int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        this.invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // The current progress is kept, so the filled fraction changes with the new maximum;
        // progress 50 becomes a quarter when the maximum goes to 200.
        this.maxProgress = maxProgress;
        this.invalidate();
    }

    public void setProgress(int progress) {
        // Values outside 0 to maxProgress are dropped without notice; with maximum 100, both -1
        // and 101 leave the bar unchanged.
        if (progress >= 0 && progress <= this.maxProgress) {
            this.animateTo(progress);
        }

    }


}
