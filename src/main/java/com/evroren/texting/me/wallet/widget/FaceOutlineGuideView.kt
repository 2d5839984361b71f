/*
 * Draws a dashed, face-shaped outline centered in the view. The outline is a path rebuilt from the
 * view size whenever that size changes, and it is stroked with a paint set up once at
 * construction. Drawing only strokes the stored path, so all the geometry work happens in
 * onSizeChanged and none of it per frame.
 */
package com.evroren.texting.me.wallet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.evroren.texting.R

/**
 * Render-only face guide: draws a dashed, face-shaped outline centered in the view.
 */
class FaceOutlineGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Reused across size changes: it is reset before each rebuild and stroked as it is in onDraw.
     */
    private val outlinePath = Path()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // White at about 78% opacity.
        color = 0xC8FFFFFF.toInt()
        strokeWidth = resources.getDimension(R.dimen.qb_px_2)
        // Dash length and gap come from dimension resources, and the zero phase starts the path
        // with a dash.
        pathEffect = DashPathEffect(
            floatArrayOf(
                resources.getDimension(R.dimen.qb_px_8),
                resources.getDimension(R.dimen.qb_px_5),
            ),
            0f,
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildOutline(w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(outlinePath, paint)
    }

    private fun buildOutline(width: Float, height: Float) {
        // The face box is 66% of the width by 70% of the height, centered. In a 300x400 view that
        // gives a 198x280 box with top 60 and bottom 340.
        val faceWidth = width * 0.66f
        val faceHeight = height * 0.70f
        val centerX = width / 2f
        val centerY = height / 2f
        val top = centerY - faceHeight / 2f
        val bottom = centerY + faceHeight / 2f

        outlinePath.reset()
        outlinePath.moveTo(centerX, top)
        // Four cubic curves trace the outline from the top center: right temple to jaw, right jaw
        // to chin, then the mirrored left side back to the top. In the 300x400 view the first
        // curve ends at about (209.4, 300.8).
        outlinePath.cubicTo(
            centerX + faceWidth * 0.55f,
            top,
            centerX + faceWidth * 0.52f,
            centerY + faceHeight * 0.02f,
            centerX + faceWidth * 0.30f,
            centerY + faceHeight * 0.36f,
        )
        outlinePath.cubicTo(
            centerX + faceWidth * 0.18f,
            bottom - faceHeight * 0.03f,
            centerX + faceWidth * 0.08f,
            bottom,
            centerX,
            bottom,
        )
        outlinePath.cubicTo(
            centerX - faceWidth * 0.08f,
            bottom,
            centerX - faceWidth * 0.18f,
            bottom - faceHeight * 0.03f,
            centerX - faceWidth * 0.30f,
            centerY + faceHeight * 0.36f,
        )
        outlinePath.cubicTo(
            centerX - faceWidth * 0.52f,
            centerY + faceHeight * 0.02f,
            centerX - faceWidth * 0.55f,
            top,
            centerX,
            top,
        )
        outlinePath.close()
    }
}
