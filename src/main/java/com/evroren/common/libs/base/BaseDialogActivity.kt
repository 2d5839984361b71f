/*
 * Base activity that shows its content as a sized dialog window with enter and exit animations
 * chosen by gravity. Each setContentView call runs init, which stores the subclass's DialogParams,
 * sizes the window through WindowLayoutHelper and schedules animateIn before the first draw.
 * finish then calls animateOut, which picks a pending transition from the same stored gravity.
 * Gravities other than BOTTOM and CENTER get no animation.
 */
package com.evroren.common.libs.base

import android.view.Gravity
import android.view.View
import androidx.core.view.doOnPreDraw
import com.evroren.common.libs.R
import com.evroren.common.libs.base.controller.ActivityViewController
import com.evroren.common.libs.utils.WindowLayoutHelper

/**
 * 对话框Activity基类
 */
abstract class BaseDialogActivity : ActivityViewController() {
    /**
     * Null until setContentView runs init; animateIn and animateOut read its gravity, so both skip
     * animation while it is unset.
     */
    private var dialogParams: DialogParams? = null

    private fun init() {
        // 未提供参数时使用默认的宽高比例与居中显示
        dialogParams = createDialogParams() ?: DialogParams(0.9f, 1.0f)
        dialogParams!!.let { params ->
            WindowLayoutHelper.setWindowSize(
                this,
                params.widthPercent,
                params.heightPercent,
                params.gravity
            )
        }
        if (isAnimationEnabled()) {
            // Waiting for pre-draw means the decor view has been measured, so slideInFromBottom
            // can read measuredHeight; the animation starts with no delay and lasts 300 ms.
            window.decorView.doOnPreDraw { animateIn(0, 300) }
        }
    }

    abstract fun createDialogParams(): DialogParams

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        init()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        init()
    }

    override fun finish() {
        super.finish()
        animateOut()
    }

    open fun animateIn(startDelay: Int, duration: Int) {
        when (dialogParams?.gravity) {
            Gravity.BOTTOM -> {
                slideInFromBottom(startDelay, duration)
            }

            Gravity.CENTER -> {
                fadeSlideIn(startDelay, duration)
            }

            else -> {}
        }
    }

    protected fun slideInFromBottom(startDelay: Int, duration: Int) {
        window.decorView?.apply {
            // Starts one full view height below rest, for example an 800 px tall view starts at
            // translationY 800 and slides to 0.
            translationY = window.decorView.measuredHeight.toFloat()
            animate().translationY(0f)
                .setStartDelay(startDelay.toLong())
                .setDuration(duration.toLong())
                .start()
        }
    }

    protected fun fadeSlideIn(startDelay: Int, duration: Int) {
        window.decorView?.apply {
            translationY = context.resources.getDimensionPixelOffset(R.dimen.m_px_30).toFloat()
            alpha = 0f
            animate().translationY(0f)
                .alpha(1f)
                .setStartDelay(startDelay.toLong())
                .setDuration(duration.toLong())
                .start()
        }
    }

    protected open fun animateOut() {
        // Enter and exit animation resources for overridePendingTransition, which runs after
        // super.finish so that it applies to this closing.
        val (enterAnim, exitAnim) = when (dialogParams?.gravity) {
            Gravity.BOTTOM -> {
                R.anim.alpha_in to R.anim.bottom_dialog_out
            }

            Gravity.CENTER -> {
                R.anim.alpha_in to R.anim.alpha_out
            }

            else -> {
                return
            }
        }
        overridePendingTransition(enterAnim, exitAnim)
    }

    protected fun isAnimationEnabled(): Boolean = true

    /**
     * 对话框参数配置
     */
    data class DialogParams(
        val widthPercent: Float,
        val heightPercent: Float,
        val gravity: Int = Gravity.CENTER
    )
}
