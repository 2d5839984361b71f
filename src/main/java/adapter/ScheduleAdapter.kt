/*
 * Shows work-shift beans in a RecyclerView and lets the user select at most one. The constructor
 * installs a vertical LinearLayoutManager and this adapter on the given view. setData replaces the
 * rows, each bind styles a row from its bean's state, and a tap rewrites the state fields in place
 * before calling the ItemClickListener. The selection therefore lives only in the beans the caller
 * supplied.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.texting.R
import com.evroren.texting.register.bean.WorkShiftBean

/**
 * Single-select list of work shifts. Attaches itself to the given RecyclerView with a vertical
 * list layout, like the channel list. A shift the server marks as not enabled (state 2) is shown
 * greyed and cannot be picked; picking another shift clears the previous selection (state 1).
 */
class ScheduleAdapter<T : WorkShiftBean>(
    recyclerView: RecyclerView,
    private val itemClickListener: ItemClickListener<T>
) : RecyclerView.Adapter<ScheduleAdapter.ScheduleHolder>() {

    /**
     * Holds the caller's bean objects, not copies, so state changes made by taps show up in them
     * too.
     */
    private val data: MutableList<T> = ArrayList()

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this
    }

    /**
     * A null list just empties the adapter. The full redraw shows whatever state values the new
     * beans already carry.
     */
    fun setData(list: List<T>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so it reflects every later setData and tap.
     */
    fun getData(): List<T> = data

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_work_shift, parent, false)
        return ScheduleHolder(view)
    }

    override fun onBindViewHolder(holder: ScheduleHolder, position: Int) {
        val item = data[position]
        val context = holder.itemView.context
        holder.schedule.text = item.schedule
        holder.scheduleUtc5.text = item.schedule_utc5 ?: ""
        // Any other state, such as the 0 written when a selection is cleared, gets the default
        // look.
        when (item.state) {
            1 -> {
                holder.contain.setBackgroundResource(R.drawable.bg_fb9b43_round_10)
                holder.schedule.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.scheduleUtc5.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.select.setImageResource(R.drawable.ic_job_next_select)
                holder.state.visibility = View.GONE
            }
            2 -> {
                holder.contain.setBackgroundResource(R.drawable.bg_f4f0f8_round_10)
                holder.schedule.setTextColor(ContextCompat.getColor(context, R.color.black66))
                holder.scheduleUtc5.setTextColor(ContextCompat.getColor(context, R.color.black66))
                holder.select.setImageResource(R.drawable.ic_job_next)
                holder.state.visibility = View.VISIBLE
                holder.state.setText(R.string.login_work_shift_full)
            }
            else -> {
                holder.contain.setBackgroundResource(R.drawable.bg_f4f0f8_round_10)
                holder.schedule.setTextColor(ContextCompat.getColor(context, R.color.black47))
                holder.scheduleUtc5.setTextColor(ContextCompat.getColor(context, R.color.black47))
                holder.select.setImageResource(R.drawable.ic_job_next)
                holder.state.visibility = View.GONE
            }
        }
        // Disabled rows ignore taps. The listener still checks state 2 itself, because it reads
        // the bean again at click time.
        holder.contain.isEnabled = item.state != 2
        holder.contain.setOnClickListener {
            // The position is read at tap time so the index stays right after rows move. With
            // NO_POSITION the row has no current position and the tap is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val picked = data[pos]
            if (picked.state == 2) return@setOnClickListener
            // Example: with states [1, 0, 2], a tap on index 1 resets index 0 to 0 and redraws it,
            // then sets index 1 to 1. A tap on index 2 has already returned above.
            data.forEachIndexed { index, bean ->
                if (index != pos && bean.state == 1) {
                    bean.state = 0
                    notifyItemChanged(index)
                }
            }
            // Tapping the row that is already selected skips the redraw but still calls the
            // listener again.
            if (picked.state != 1) {
                picked.state = 1
                notifyItemChanged(pos)
            }
            itemClickListener.onItemClick(picked, pos)
        }
    }

    class ScheduleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup uses !!, so a layout missing one of these ids throws when the holder is
         * created.
         */
        val contain: View = itemView.findViewById<View>(R.id.ll_contain)!!
        val schedule: TextView = itemView.findViewById<TextView>(R.id.tv_schedule)!!
        val scheduleUtc5: TextView = itemView.findViewById<TextView>(R.id.tv_schedule_utc5)!!
        val state: TextView = itemView.findViewById<TextView>(R.id.tv_state)!!
        val select: ImageView = itemView.findViewById<ImageView>(R.id.img_select)!!
    }

    interface ItemClickListener<T> {
        fun onItemClick(t: T, pos: Int)
    }
}
