/*
 * Small helpers shared by the widgets: building and resetting fill Paints, filling a canvas green
 * on demand, converting dp to pixels, and testing bit flags. There is also a pass, run only on API
 * 29, that sets a context's class loader on a saved-state Bundle and its nested Bundles.
 */
package com.evroren.common.libs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt

private val LEGACY_DEVICE_MODELS = arrayOf(
    "REDMI 8A",
    "V1962A",
    "V1986A",
    "PDPM00",
    "V1938CT",
)

private fun isAndroid10(): Boolean {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
}

fun <T : View> T.createPaint(
    colorHex: String? = null, @ColorInt color: Int? = null
): Paint {
    return Paint().apply { configure(colorHex, color) }
}

fun Canvas.drawOverlay(show: Boolean) {
    if (!show) {
        return
    }
    drawColor(Color.GREEN)
}

/**
 * Does nothing for a null bundle, a null context or any API level other than 29. Otherwise it sets
 * the class loader on the bundle and on each Bundle value under the given inner key.
 */
fun fixSavedStateClassLoader(context: Context?, wrapper: Bundle?) {
    if (wrapper == null) {
        return
    }
    val needFix = isAndroid10()
    if (context != null && needFix) {
        wrapper.classLoader = context.javaClass.classLoader
        wrapper.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.let { inner ->
            inner.keySet()?.forEach {
                (inner.get(it) as? Bundle)?.classLoader = context.javaClass.classLoader
            }
        }
    }
}

/**
 * reset() clears any earlier shader or style first. An explicit color wins over colorHex, and the
 * default hex is used only when both are null. Color.parseColor throws IllegalArgumentException
 * for an unparseable string.
 */
fun Paint.configure(colorHex: String? = null, @ColorInt color: Int? = null) {
    reset()
    this.color = color ?: Color.parseColor(colorHex ?: "#f0f0f5")
    isAntiAlias = true
    this.style = Paint.Style.FILL
    strokeWidth = 0f
}

/**
 * Scales by display density and adds 0.5, for example 10 dp at density 2 gives 20.5. A dp of
 * exactly 0 returns 0 without the offset.
 */
fun Context.dpToPx(dp: Float): Float {
    return if (dp == 0f) {
        0f
    } else {
        val scale = resources.displayMetrics.density
        dp * scale + 0.5f
    }
}

/**
 * True when every bit of target is already set in source. For example, 0b0110 and 0b0010 gives
 * true, and a target of 0 always gives true.
 */
fun hasFlag(source: Int, target: Int): Boolean {
    return (source or target == source)
}
