/*
 * Draws a solid overlay over the whole view, erases a transparent circle from it, then strokes a
 * border around that hole. onSizeChanged centers the circle and picks a default radius if none has
 * been set. The public color, width and radius setters update the matching Paint or backing value
 * and call invalidate so onDraw repaints. A software layer is set up at construction so the
 * erasing paint removes only pixels this view has already drawn.
 */
package com.evroren.texting.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class CircularOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Parcelable {

    /**
     * Circle center in view pixels, set to half the width and height in onSizeChanged.
     */
    private var centerX = 0f
    private var centerY = 0f

    /**
     * Backing radius; 0f also means not yet set, which onSizeChanged checks before applying its
     * default.
     */
    private var circleRadiusValue = 0f
    /**
     * Each of these setters copies the new value into its Paint at once, because onDraw reads only
     * the Paints and never these properties.
     */
    var backgroundColorOver = Color.parseColor("#EFF0F6")
        set(value) {
            field = value
            overlayPaint.color = value
            invalidate()
        }
    var borderColor = Color.WHITE
        set(value) {
            field = value
            borderPaint.color = value
            invalidate()
        }
    var borderWidth = 4f
        set(value) {
            field = value
            borderPaint.strokeWidth = value
            invalidate()
        }

    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Drawing into an offscreen software layer lets the CLEAR circle wipe the overlay pixels
        // drawn just before it in this view's layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        overlayPaint.style = Paint.Style.FILL
        overlayPaint.color = backgroundColorOver
        // CLEAR wipes destination pixels whatever the paint color, so only the circle's shape
        // matters.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.style = Paint.Style.FILL
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth
        // A null xfermode means normal source-over drawing, so the ring paints on top of the
        // cleared area instead of erasing it.
        borderPaint.xfermode = null
    }

    /**
     * The order matters: rectangle, then clear, then border. The stroke is centered on the radius,
     * so half of borderWidth lies inside the hole, and drawing the border after the clear keeps
     * that inner half.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw the full-screen overlay
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        // Draw the transparent circle in the center
        canvas.drawCircle(centerX, centerY, circleRadiusValue, clearPaint)
        // Draw the border around the transparent circle
        canvas.drawCircle(centerX, centerY, circleRadiusValue, borderPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Center the circle
        centerX = w / 2f
        centerY = h / 2f
        // Example: a 1080x1920 view gets radius 1080 / 3 = 360 (diameter 720). A radius set
        // earlier, even before layout, is kept, and setting 0f lets the next resize pick the
        // default again.
        if (circleRadiusValue == 0f) circleRadius = min(w, h) / 3f
    }

    /**
     * The value is not clamped, so a radius larger than half the view clears the overlay out to
     * its edges.
     */
    var circleRadius: Float
        get() = circleRadiusValue
        set(value) {
            circleRadiusValue = value
            invalidate()
        }

    /**
     * Example: setCircleDiameter(300f) sets circleRadius to 150f and triggers a redraw.
     */
    fun setCircleDiameter(diameter: Float) {
        circleRadius = diameter / 2f
    }

    override fun describeContents(): Int = 0

    /**
     * Only the two center coordinates are written, in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(centerX)
        dest.writeFloat(centerY)
    }

    constructor(parcel: Parcel) : this(TODO("context") as Context)

    companion object CREATOR : Parcelable.Creator<CircularOverlayView> {
        override fun createFromParcel(parcel: Parcel) = CircularOverlayView(parcel)

        override fun newArray(size: Int) = arrayOfNulls<CircularOverlayView?>(size)
    }
}
