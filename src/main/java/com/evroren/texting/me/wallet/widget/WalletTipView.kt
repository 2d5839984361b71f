/*
 * Inflates a tip bar layout into this frame and exposes one setter for its single message
 * TextView.
 */
package com.evroren.texting.me.wallet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.evroren.texting.R

/** 覆盖在内容区上方的 Tip 横幅，对外统一通过 {@link #setMessage} 注入文案；文案为空时显示网络异常提示。 */
class WalletTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val messageView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_tip_bar, this, true)
        messageView = findViewById(R.id.tv_wallet_error_message)
    }

    fun setMessage(message: CharSequence?) {
        // A null message falls back to the network error string. An empty but non-null message is
        // shown as it is.
        messageView.text = message ?: context.getText(R.string.wallet_network_error_message)
    }
}
