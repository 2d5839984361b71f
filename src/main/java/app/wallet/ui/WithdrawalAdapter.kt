/*
 * Shows withdrawal orders grouped by month. setItems hands the raw list to
 * WalletDateRules.groupByMonth, and each resulting group becomes one RecyclerView item. Binding a
 * group shows or hides its month label and then rebuilds a LinearLayout inside the card, with one
 * inflated row per order filled with amount, GCash number, time and status. A tap on a row hands
 * that order to the optional callback.
 */
package app.wallet.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evroren.texting.me.wallet.bean.WalletWithdrawalItemBean
import com.evroren.texting.me.wallet.util.WalletDateRules
import com.moon.kita.R
import money.formatPesoFromString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 用途：提现记录适配器，按分组展示提现订单
class WithdrawalAdapter(
    private val onItemClick: ((WalletWithdrawalItemBean) -> Unit)?
) : RecyclerView.Adapter<WithdrawalAdapter.GroupViewHolder>() {

    private val groups = mutableListOf<WalletDateRules.MonthGroup>()
    private val dateFormat = SimpleDateFormat("MMM d, yyyy HH:mm", Locale.US)

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val monthView: TextView = itemView.findViewById(R.id.tv_group_month)
        val ordersLayout: LinearLayout = itemView.findViewById(R.id.ll_group_card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_withdraw_order_group, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = groups[position]
        // A group with a null label still shows its orders, but its month header is hidden.
        holder.monthView.visibility = if (group.label == null) android.view.View.GONE else android.view.View.VISIBLE
        holder.monthView.text = group.label
        populateOrders(holder.ordersLayout, group.rows)
    }

    override fun getItemCount(): Int = groups.size

    fun setItems(items: List<WalletWithdrawalItemBean>) {
        groups.clear()
        groups.addAll(WalletDateRules.groupByMonth(items))
        // Every group is redrawn after the rebuild, since the group count and the contents of each
        // group can both change.
        notifyDataSetChanged()
    }

    private fun populateOrders(container: LinearLayout, orders: List<WalletWithdrawalItemBean>) {
        // Rows from this recycled holder's previous bind are removed first; otherwise orders from
        // another group would stay in the card.
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        val dividerMarginTop = container.resources.getDimensionPixelOffset(R.dimen.qb_px_11)
        orders.forEachIndexed { index, order ->
            val row = inflater.inflate(R.layout.item_withdraw_order_row, container, false)
            // Only rows after the first get the top margin, so three orders give the second and
            // third rows the qb_px_11 offset. The cast holds because inflating with the
            // LinearLayout parent yields LinearLayout.LayoutParams.
            if (index > 0) {
                val params = row.layoutParams as LinearLayout.LayoutParams
                params.topMargin = dividerMarginTop
            }
            bindOrderRow(row, order)
            container.addView(row)
        }
    }

    private fun bindOrderRow(row: View, order: WalletWithdrawalItemBean) {
        val context = row.context
        row.findViewById<TextView>(R.id.tv_order_amount).text = formatPesoFromString(order.withdrawal_amount)
        row.findViewById<TextView>(R.id.tv_order_gcash).text =
            context.getString(R.string.wallet_history_gcash_format, order.gcash_number.orEmpty())
        // The timestamp is taken as seconds and scaled to milliseconds for Date.
        row.findViewById<TextView>(R.id.tv_order_time).text =
            dateFormat.format(Date(order.created_at_timestamp * 1000L))

        val statusView = row.findViewById<TextView>(R.id.tv_order_status)
        // Any status other than succeeded or failed, null included, is shown as processing.
        when (order.status) {
            "succeeded" -> {
                statusView.setText(R.string.wallet_status_success)
                statusView.setTextColor(ContextCompat.getColor(context, R.color.state_success))
            }
            "failed" -> {
                statusView.setText(R.string.wallet_status_failed)
                statusView.setTextColor(ContextCompat.getColor(context, R.color.state_error))
            }
            else -> {
                statusView.setText(R.string.wallet_status_processing)
                statusView.setTextColor(ContextCompat.getColor(context, R.color.state_processing))
            }
        }

        row.setOnClickListener { onItemClick?.invoke(order) }
    }
}
