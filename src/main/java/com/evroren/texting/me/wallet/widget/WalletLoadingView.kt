/*
 * Shows a loading layout whose spinner image rotates only while the view is attached, has VISIBLE
 * visibility and has spinnerAnimated set to true. Attach, detach, visibility changes and the
 * spinnerAnimated setter all lead into one check, which either starts the rotation or clears it.
 */
package com.evroren.texting.me.wallet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.evroren.texting.R

/**
 * Render-only loading state for wallet pages.
 *
 * Spins the loading image while the view is attached, visible and [spinnerAnimated].
 */
class WalletLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by initView during construction, so the layout is inflated before any lifecycle callback
     * runs updateSpinner.
     */
    private val spinnerView: ImageView = initView()

    var spinnerAnimated: Boolean = true
        set(value) {
            field = value
            updateSpinner()
        }

    private fun initView(): ImageView {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_loading, this, true)
        val spinner = findViewById<ImageView>(R.id.iv_wallet_loading_spinner)
        // Being clickable and focusable lets the overlay take touches itself instead of passing
        // them to views beneath it.
        isClickable = true
        isFocusable = true
        return spinner
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSpinner()
    }

    override fun onDetachedFromWindow() {
        spinnerView.clearAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateSpinner()
    }

    private fun updateSpinner() {
        if (isAttachedToWindow && visibility == VISIBLE && spinnerAnimated) {
            // Skips restarting when a rotation is already set, so repeated calls keep the running
            // animation. clearAnimation resets it to null, so the next qualifying call starts a
            // fresh rotation.
            if (spinnerView.animation == null) {
                // Pivots at the image center and turns 0 to 360 degrees every 900 ms, repeating
                // forever at a linear rate so the speed stays even.
                spinnerView.startAnimation(
                    RotateAnimation(
                        0f,
                        360f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                    ).apply {
                        duration = SPINNER_ROTATION_DURATION_MS
                        repeatCount = Animation.INFINITE
                        interpolator = LinearInterpolator()
                    }
                )
            }
        } else {
            spinnerView.clearAnimation()
        }
    }

    companion object {
        private const val SPINNER_ROTATION_DURATION_MS = 900L
    }
}
