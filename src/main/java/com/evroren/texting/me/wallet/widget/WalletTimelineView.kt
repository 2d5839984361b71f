/*
 * Renders a vertical list of rows, one per Step, each showing a tinted dot, a title and a
 * timestamp. Every call to submit replaces the whole list.
 */
package com.evroren.texting.me.wallet.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evroren.texting.R

/**
 * 钱包节点时间轴；用 {@link Step} 描述一步，提交后由本类负责渲染 item_wallet_timeline_step。
 */
class WalletTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    data class Step(
        val text: CharSequence,
        val timestamp: CharSequence,
        @ColorRes val activeTextColorRes: Int
    )

    init {
        orientation = VERTICAL
    }

    fun submit(steps: List<Step>) {
        // Clearing the old rows first means submit replaces the list rather than adding to it. An
        // empty list leaves the view empty.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        steps.forEach { step ->
            val row = inflater.inflate(R.layout.item_wallet_timeline_step, this, false)
            // The step's color resource tints only the dot's background. The text colors come from
            // the layout.
            row.findViewById<View>(R.id.v_timeline_dot).backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, step.activeTextColorRes))
            row.findViewById<TextView>(R.id.tv_timeline_title).text = step.text
            row.findViewById<TextView>(R.id.tv_timeline_meta).text = step.timestamp
            addView(row)
        }
    }
}
