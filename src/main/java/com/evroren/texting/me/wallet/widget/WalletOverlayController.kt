/*
 * Adds full-screen loading and tip overlays to the Activity's content view on first use, then
 * reuses them by toggling their visibility. A tip can hide itself after a delay through one shared
 * Runnable. dismiss hides every overlay without removing any of them.
 */
package com.evroren.texting.me.wallet.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * 统一管理钱包页的三种浮层（Loading / NetworkError / Tip）：
 * Loading 与 Tip 按需创建并铺满挂到 Activity 的内容区。
 */
class WalletOverlayController(private val activity: Activity) {

    private var loadingView: WalletLoadingView? = null
    private var networkErrorView: WalletNetworkErrorView? = null
    private var tipView: WalletTipView? = null
    /**
     * The Runnable is a single shared instance, so removeCallbacks in showTip and hideTip can
     * cancel a pending auto-hide.
     */
    private val hideTipTask = Runnable { tipView?.visibility = View.GONE }

    private val contentContainer: ViewGroup
        get() = activity.findViewById(android.R.id.content)

    fun showLoading(): WalletLoadingView {
        var view = loadingView
        if (view == null) {
            view = WalletLoadingView(activity)
            loadingView = view
            // The view is added to the container only on creation. Later calls only make it
            // visible and bring it to the front again.
            contentContainer.addView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        view.visibility = View.VISIBLE
        view.bringToFront()
        return view
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    fun hideNetworkError() {
        networkErrorView?.visibility = View.GONE
    }

    fun dismiss() {
        hideLoading()
        hideNetworkError()
        hideTip()
    }

    @JvmOverloads
    fun showTip(message: CharSequence?, autoHideMillis: Long = 3000L): WalletTipView {
        var view = tipView
        if (view == null) {
            view = WalletTipView(activity)
            tipView = view
            contentContainer.addView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        view.setMessage(message)
        view.visibility = View.VISIBLE
        view.bringToFront()
        // Any earlier countdown is cancelled first, so a new tip always gets its full delay. An
        // autoHideMillis of zero or less keeps the tip up until hideTip is called.
        view.removeCallbacks(hideTipTask)
        if (autoHideMillis > 0) {
            view.postDelayed(hideTipTask, autoHideMillis)
        }
        return view
    }

    fun hideTip() {
        tipView?.let {
            it.removeCallbacks(hideTipTask)
            it.visibility = View.GONE
        }
    }
}
