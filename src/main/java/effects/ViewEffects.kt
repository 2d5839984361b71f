package effects

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.AccelerateInterpolator

/**
 * Press effects for buttons: a short scale-down-and-back animation, with callbacks at its start
 * (onAction) and end (onEnd / onClick). debounce drops a second press on the same view within
 * DEBOUNCE_MS.
 */
object ViewEffects {
    private const val PRESS_MS = 250L
    private const val DEBOUNCE_MS = 500L
    private val lastPress = java.util.WeakHashMap<View, Long>()

    abstract class Callback {
        /** Runs as the press effect starts. */
        open fun onAction() {}

        /** Runs when the press effect has ended. */
        open fun onEnd() {}
    }

    abstract class ClickCallback {
        open fun onClick() {}
    }

    /**
     * Plays the press effect and runs the callback, unless the same view was pressed less than
     * DEBOUNCE_MS ago.
     */
    @JvmStatic
    fun debounce(view: View, callback: Callback) {
        val now = SystemClock.elapsedRealtime()
        val last = lastPress[view]
        if (last != null && now - last < DEBOUNCE_MS) return
        lastPress[view] = now
        animate(view, callback)
    }

    /** Plays the press effect: onAction as it starts, onEnd when it is over. */
    @JvmStatic
    fun animate(view: View, callback: Callback) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f, 1.0f)
        val set = AnimatorSet()
        set.duration = PRESS_MS
        set.interpolator = AccelerateInterpolator(1f)
        set.playTogether(scaleX, scaleY)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                callback.onAction()
            }

            override fun onAnimationEnd(animation: Animator) {
                callback.onEnd()
            }
        })
        set.start()
    }

    /** Plays the press effect once and then runs onClick. */
    @JvmStatic
    fun setDebouncedClick(view: View, callback: ClickCallback) {
        animate(view, object : Callback() {
            override fun onEnd() {
                callback.onClick()
            }
        })
    }

    /** The press effect alone. */
    @JvmStatic
    fun applyClickEffect(view: View?) {
        if (view == null) return
        animate(view, object : Callback() {})
    }

    /** A gentle repeating grow-and-shrink that draws the eye to the view. */
    @JvmStatic
    fun startPulse(view: View?) {
        if (view == null) return
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.08f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.08f, 1.0f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        scaleY.repeatCount = ValueAnimator.INFINITE
        val set = AnimatorSet()
        set.duration = 1200L
        set.playTogether(scaleX, scaleY)
        set.start()
    }
}
