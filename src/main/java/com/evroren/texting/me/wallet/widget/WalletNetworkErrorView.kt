/*
 * Shows an error message and an action button for wallet pages. The button hides this view and
 * then calls whatever listener the page has set.
 */
package com.evroren.texting.me.wallet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.evroren.texting.R

/**
 * Render-only network/load error state for wallet pages.
 *
 * Retry is handled by the page through an action listener; this view only hides itself
 * and forwards the click.
 */
class WalletNetworkErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val messageView: TextView
    private val buttonView: TextView
    /**
     * Null until the page sets onActionListener; a click with no listener only hides the view.
     */
    private var actionListener: (() -> Unit)? = null

    var onActionListener: (() -> Unit)?
        get() = actionListener
        set(value) {
            actionListener = value
        }

    fun setMessage(value: CharSequence?) {
        // A null message restores the default error text from resources, and setButtonText does
        // the same for the button label.
        messageView.text = value ?: context.getText(R.string.wallet_network_error_message)
    }

    fun setButtonText(value: CharSequence?) {
        buttonView.text = value ?: context.getText(R.string.wallet_network_error_retry)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_network_error, this, true)
        messageView = findViewById<TextView>(R.id.tv_wallet_error_message)
        buttonView = findViewById<TextView>(R.id.tv_wallet_error_button)
        isClickable = true
        isFocusable = true
        buttonView.setOnClickListener {
            // Hiding happens before the listener runs, so a listener whose retry fails again can
            // show the view anew.
            visibility = GONE
            actionListener?.invoke()
        }
    }
}
