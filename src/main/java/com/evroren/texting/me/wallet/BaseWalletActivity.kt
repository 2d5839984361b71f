/*
 * Base for wallet screens, giving subclasses one overlay for a loading indicator, timed tips and
 * the network-error state, plus a connectivity check and a toast. The overlay controller is built
 * lazily on first use without synchronization, so it is expected to be reached from the UI thread
 * only. The error helpers route through showWalletTip, and finish drops the exit animation.
 */
package com.evroren.texting.me.wallet

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.utils.CustomToast
import com.evroren.texting.R
import com.evroren.texting.me.wallet.widget.WalletLoadingView
import com.evroren.texting.me.wallet.widget.WalletOverlayController
import com.evroren.texting.me.wallet.widget.WalletTipView

abstract class BaseWalletActivity : BaseActivity() {
    private val stateOverlay: WalletOverlayController by lazy(LazyThreadSafetyMode.NONE) { WalletOverlayController(this) }

    /**
     * Showing and returning the loading view happen in the same call.
     */
    protected fun getLoadingView(): WalletLoadingView = stateOverlay.showLoading()

    protected fun hideLoading() {
        stateOverlay.hideLoading()
    }

    protected fun resetState() {
        stateOverlay.hideTip()
    }

    protected fun hideNetworkError() {
        stateOverlay.hideNetworkError()
    }

    protected fun dismissOverlay() {
        stateOverlay.dismiss()
    }

    /**
     * Any current tip is cleared first, a null message falls back to the default network text, and
     * the tip stays for 5000 ms instead of the 3000 ms default.
     */
    protected fun showNetworkError(message: CharSequence?) {
        resetState()
        val finalMessage = message ?: getString(R.string.wallet_network_error_message)
        showWalletTip(finalMessage, 5000L)
    }

    /**
     * Returns false when there is no active network or no capabilities for it; true only means the
     * network reports the INTERNET capability.
     */
    protected fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    protected fun showNetworkErrorToast() {
        CustomToast(this, getString(R.string.wallet_network_error_message), 2).show()
    }

    @JvmOverloads
    protected fun showWalletTip(message: CharSequence?, duration: Long = 3000L): WalletTipView {
        return stateOverlay.showTip(message, duration)
    }


    override fun finish() {
        super.finish()
        // Removing the exit animation here matches the withTransition(0, 0) used when wallet
        // screens are opened.
        overridePendingTransition(0, 0)
    }

    protected companion object

}
