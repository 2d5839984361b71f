/*
 * Shows wallet bill records in a RecyclerView, one row per item in an internal list. setData
 * replaces the whole list and redraws, while addData appends a page and notifies only the inserted
 * range. onBindViewHolder reads the list by position and fills title, trade number, signed amount,
 * time and a coloured bar, and a tap hands the bound item to the optional callback.
 */
package app.wallet.ui

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evroren.texting.me.wallet.bean.WalletBillItemBean
import com.moon.kita.R
import money.formatSignedAmount
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 用途：钱包账单流水列表适配器，展示账单记录
class BillAdapter(
    private val onItemClick: ((WalletBillItemBean) -> Unit)?
) : RecyclerView.Adapter<BillAdapter.BillViewHolder>() {

    /**
     * Backing list for every position; only setData and addData write to it, and each notifies the
     * adapter after changing it.
     */
    private val bills = mutableListOf<WalletBillItemBean>()
    private val dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH)

    class BillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val billBarView: View = itemView.findViewById(R.id.v_bill_bar)
        val titleView: TextView = itemView.findViewById(R.id.tv_bill_title)
        val tradeNoView: TextView = itemView.findViewById(R.id.tv_bill_trade_no)
        val amountView: TextView = itemView.findViewById(R.id.tv_bill_amount)
        val timeView: TextView = itemView.findViewById(R.id.tv_bill_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wallet_bill, parent, false)
        return BillViewHolder(view)
    }

    override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
        val item = bills[position]
        val context = holder.itemView.context

        holder.titleView.text = item.title.orEmpty()
        holder.tradeNoView.text = item.trade_no.orEmpty()
        holder.amountView.text = formatSignedAmount(item.balance_change)
        holder.timeView.text = if (item.created_at_timestamp > 0) {
            // The timestamp is taken as seconds and scaled to milliseconds for Date; zero or
            // negative values leave the time blank.
            dateFormat.format(Date(item.created_at_timestamp * 1000L))
        } else ""

        // 色条颜色：发薪(salary)、退回(refund)、提现(withdrawal) 各有颜色，其余用提示色
        val billColorRes = when (item.bill_type) {
            "refund" -> R.color.state_error
            "salary" -> R.color.func_bill_salary
            "withdrawal" -> R.color.state_processing
            else -> R.color.sy_w_text_hint
        }
        // mutate() below gives this row its own drawable state, so setting the colour does not
        // tint other rows that share the same background; a background that is not a
        // GradientDrawable is left as it is.
        val billBarColor = ContextCompat.getColor(context, billColorRes)
        (holder.billBarView.background.mutate() as? GradientDrawable)?.setColor(billBarColor)

        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = bills.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<WalletBillItemBean>) {
        bills.clear()
        bills.addAll(newData)
        notifyDataSetChanged()
    }

    fun addData(newData: List<WalletBillItemBean>) {
        if (newData.isEmpty()) return
        // The insert position is the size before appending, so 20 existing rows plus 10 new ones
        // notify the range starting at 20 with count 10; an empty page returns early with no
        // notification.
        val start = bills.size
        bills.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }

    /**
     * Returns the adapter's own list rather than a copy, so it reflects later setData and addData
     * calls.
     */
    fun getData(): List<WalletBillItemBean> = bills
}
