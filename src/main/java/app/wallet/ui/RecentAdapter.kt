/*
 * Binds a fixed list of recent wallet entries, supplied at construction, into rows that show a
 * preformatted amount, trade number and time plus a status label. The status string picks the
 * label text and colour for three known values and hides the label for anything else, null
 * included. A tap passes both the item and its view holder to the optional callback.
 */
package app.wallet.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.moon.kita.R

// 用途：钱包最近流水列表适配器
class RecentAdapter(
    private val items: List<WalletRecentUiItem>,
    private val onItemClick: ((WalletRecentUiItem, RecentViewHolder) -> Unit)?
) : RecyclerView.Adapter<RecentAdapter.RecentViewHolder>() {

    class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val amountView: TextView = itemView.findViewById(R.id.tv_amount)
        val statusView: TextView = itemView.findViewById(R.id.tv_status)
        val tradeNoView: TextView = itemView.findViewById(R.id.tv_trade_no)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)

        /**
         * Makes the label visible again on every call, because a recycled holder may have been
         * hidden earlier by an unknown status.
         */
        fun showStatus(text: CharSequence, color: Int) {
            statusView.visibility = View.VISIBLE
            statusView.text = text
            statusView.setTextColor(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wallet_recent, parent, false)
        return RecentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        // items is only read by position; nothing here replaces or changes it, so the row count
        // stays that of the list passed in.
        val item = items[position]
        val context = holder.itemView.context

        holder.amountView.text = item.amountText
        holder.tradeNoView.text = item.tradeNo
        holder.timeView.text = item.timeText

        // 绑定状态文本与颜色
        when (item.status) {
            "succeeded" -> holder.showStatus(
                context.getString(R.string.wallet_status_success),
                ContextCompat.getColor(context, R.color.state_success)
            )
            "processing" -> holder.showStatus(
                context.getString(R.string.wallet_status_processing),
                ContextCompat.getColor(context, R.color.state_processing)
            )
            "failed" -> holder.showStatus(
                context.getString(R.string.wallet_status_failed),
                ContextCompat.getColor(context, R.color.state_error)
            )
            else -> holder.statusView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // The holder is passed along with the item so the callback can reach this row's views.
            onItemClick?.invoke(item, holder)
        }
    }

    override fun getItemCount(): Int = items.size

    companion object
}
