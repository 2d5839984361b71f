/*
 * Clips a FrameLayout and all its children to a rounded rectangle, using either one uniform radius
 * or four per-corner radii. The radii come from XML attributes or are set in code. Radius setters
 * and size changes mark a cached Path as dirty, and draw rebuilds it only when needed from the
 * current bounds. It then clips the canvas before handing over to FrameLayout's normal drawing.
 * Clipping is skipped when all radii are 0 or the view has zero width or height.
 */
package com.evroren.common.libs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.evroren.common.libs.R

/**
 * 圆角相关的布局类
 * */
class RoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * When greater than 0, this single radius overrides all four per-corner values.
     */
    private var cornerRadius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    private val clipPath = Path()
    private val bounds = RectF()
    /**
     * Starts true so the first draw builds the path; any radius or size change sets it again.
     */
    private var pathDirty = true

    init {
        // A ViewGroup that will not draw can have its draw() skipped and go straight to
        // dispatchDraw. Turning this off makes the clipping override run.
        setWillNotDraw(false)
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Missing attributes fall back to 0. The TypedArray is recycled in finally even if reading
        // throws.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.RoundCornerLayout, defStyleAttr, 0
        )
        try {
            cornerRadius =
                typedArray.getDimension(R.styleable.RoundCornerLayout_round_corner_new, 0f)
            topLeftRadius =
                typedArray.getDimension(R.styleable.RoundCornerLayout_round_corner_top_left_new, 0f)
            topRightRadius = typedArray.getDimension(
                R.styleable.RoundCornerLayout_round_corner_top_right_new, 0f
            )
            bottomLeftRadius = typedArray.getDimension(
                R.styleable.RoundCornerLayout_round_corner_bottom_left_new, 0f
            )
            bottomRightRadius = typedArray.getDimension(
                R.styleable.RoundCornerLayout_round_corner_bottom_right_new, 0f
            )
            Log.d("RoundCornerLayout", "属性读取成功: cornerRadius=$cornerRadius")
        } finally {
            typedArray.recycle()
        }
    }

    private fun updateClipPath() {
        if (!pathDirty) return

        clipPath.reset()
        // Holds x/y radius pairs in the clockwise order addRoundRect expects: top-left, top-right,
        // bottom-right, bottom-left. For example, with cornerRadius 0 and topLeft 8 it gives
        // [8,8,0,0,0,0,0,0].
        val radii = floatArrayOf(
            if (cornerRadius > 0) cornerRadius else topLeftRadius,
            if (cornerRadius > 0) cornerRadius else topLeftRadius,
            if (cornerRadius > 0) cornerRadius else topRightRadius,
            if (cornerRadius > 0) cornerRadius else topRightRadius,
            if (cornerRadius > 0) cornerRadius else bottomRightRadius,
            if (cornerRadius > 0) cornerRadius else bottomRightRadius,
            if (cornerRadius > 0) cornerRadius else bottomLeftRadius,
            if (cornerRadius > 0) cornerRadius else bottomLeftRadius
        )

        Log.d("RoundCornerLayout", "更新路径，radii: ${radii.contentToString()}")
        // Uses the bounds recorded by onSizeChanged; before the first positive size these bounds
        // are empty.
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        pathDirty = false
    }

    override fun draw(canvas: Canvas) {
        updateClipPath()

        // 检查是否需要绘制圆角
        if ((cornerRadius > 0 || topLeftRadius > 0 || topRightRadius > 0 ||
                    bottomLeftRadius > 0 || bottomRightRadius > 0) && width != 0 && height != 0
        ) {
            // Save and restore limit the clip to this view's drawing and its children, so later
            // drawing on the same canvas is not clipped.
            canvas.save()
            canvas.clipPath(clipPath)
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero or negative sizes are ignored, so the previous bounds and path stay in place.
        if (w > 0 && h > 0) {
            bounds.set(0f, 0f, w.toFloat(), h.toFloat())
            pathDirty = true
        }
    }

    /**
     * Does not reset cornerRadius, so these values only show while cornerRadius is 0 or less.
     */
    fun setCornerRadii(
        topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float
    ) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomLeftRadius = bottomLeft
        bottomRightRadius = bottomRight
        pathDirty = true
        invalidate()
    }

    /**
     * Passing 0 or less makes the path fall back to the per-corner radii.
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        pathDirty = true
        invalidate()
    }
}
