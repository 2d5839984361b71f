/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-size background and a gradient
 * bar whose width is progress divided by maxProgress times the view width. Callers set colors, the
 * maximum and an optional threshold listener. They then push values through setProgress, which
 * clamps the value, requests a redraw and may fire the listener. onDraw reads these shared fields
 * on each pass.
 */
package com.evroren.common.libs.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class CrushMatchProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    /**
     * A value of 0 or below disables the listener, because setProgress only checks it when it is
     * greater than 0.
     */
    private var stopAtProgress = 0
    private var listener: ActionCallback? = null
    private var backgroundColor = Color.GRAY
    private var startColor = Color.RED
    private var endColor = Color.GREEN
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
    }
    private val progressPaint = Paint().apply {
        isAntiAlias = true
    }
    private var maxProgress = 100 // 最大进度值
    private val cornerRadius = 20f // 圆角半径

    /**
     * Only stores the colors; they are picked up when the view next redraws.
     */
    fun setProgressColors(start: Int, end: Int) {
        startColor = start
        endColor = end
    }

    /**
     * Keeps the color for onDraw's rounded background instead of setting the View's own
     * background.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate() // 重新绘制视图以更新进度条
    }

    fun setOnProgressListener(listener: ActionCallback, at: Int) {
        stopAtProgress = at
        this.listener = listener
    }

    /**
     * Clamps to the range 0 to maxProgress, for example 150 with a max of 100 becomes 100. The
     * listener fires on every call whose clamped value equals stopAtProgress, so repeated calls
     * with that value fire it again.
     */
    fun setProgress(progress: Int) {
        this.progress = if (progress > maxProgress) {
            maxProgress
        } else if (progress < 0) {
            0
        } else {
            progress
        }
        invalidate()
        if (stopAtProgress > 0 && this.progress == stopAtProgress) {
            listener?.invoke()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // 绘制背景（带圆角）
        val backgroundRect = RectF(0f, 0f, width, height)
        backgroundPaint.color = backgroundColor
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        // 绘制渐变进度条（带圆角）
        val progressRect = RectF(0f, 0f, progress.toFloat() / maxProgress * width, height)
        // The gradient ends where the fill ends, so the whole start-to-end color range is always
        // squeezed into the filled part. CLAMP holds the end colors outside that span.
        progressPaint.shader = LinearGradient(
            0f, 0f, progress.toFloat() / maxProgress * width, 0f, startColor, endColor, Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)

    }
}
