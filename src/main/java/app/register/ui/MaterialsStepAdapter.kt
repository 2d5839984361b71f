/*
 * Shows a numbered vertical list of materials, with each row styled by the bean's state code, and
 * hands clicks back through a callback. The constructor attaches the adapter and a
 * LinearLayoutManager to the RecyclerView, so creating the adapter is enough to display the list.
 * convertData rebuilds each row's look from the bean alone. The click listener reports the bean
 * together with the position it was bound at.
 */
package app.register.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.register.bean.MaterialsBean
import com.moon.kita.R
import list_item_adapter.BaseViewHolder

class MaterialsStepAdapter<T : MaterialsBean>(
    recyclerView: RecyclerView,
    selectCallback: MaterialsSelectCallback,
) :
    BaseListAdapter<T, BaseViewHolder>(recyclerView, R.layout.item_training_read) {

    private var selectCallback: MaterialsSelectCallback

    init {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = this
        this.selectCallback = selectCallback
    }

    override fun convertData(item: BaseViewHolder?, data: T, position: Int, isLastItem: Boolean) {
        item?.getTextView(R.id.tv_name)?.text = data.title
        item?.getTextView(R.id.tv_content)?.text = data.body
        // Numbering is one-based: position 0 shows 1 and position 4 shows 5.
        item?.getTextView(R.id.tv_index)?.text =
            "${position + 1}"
        // 1: waiting, 2: finished, otherwise not started
        when (data.state) {
            // Waiting and not-started rows both show the number badge and hide the tick image.
            // They differ only in badge background, text colour, row background and arrow icon.
            1 -> {
                item?.getView(R.id.ll_contain)
                    ?.setBackgroundResource(R.drawable.bg_step_wiate_round_10)
                item?.getImageView(R.id.iv_select)?.visibility =
                    View.GONE
                item?.getTextView(R.id.tv_index)?.visibility =
                    View.VISIBLE
                item?.getTextView(R.id.tv_index)
                    ?.setBackgroundResource(R.drawable.shape_register_step_waite)
                item?.getTextView(R.id.tv_index)
                    ?.setTextColor(ContextCompat.getColor(mContext, R.color.txt_fb9))
                item?.getImageView(R.id.img_next)
                    ?.setImageResource(R.drawable.ic_job_next_select)

            }

            // A finished row swaps the number for the tick image, so the badge's background and
            // colour are not set here and stay hidden.
            2 -> {
                item?.getView(R.id.ll_contain)
                    ?.setBackgroundResource(R.drawable.bg_step_finish_round_10)
                item?.getImageView(R.id.iv_select)?.visibility =
                    View.VISIBLE
                item?.getTextView(R.id.tv_index)?.visibility =
                    View.GONE
                item?.getImageView(R.id.img_next)
                    ?.setImageResource(R.drawable.ic_register_step_finish)
            }

            else -> {
                item?.getView(R.id.ll_contain)
                    ?.setBackgroundResource(R.drawable.bg_step_unfinish_round_10)
                item?.getImageView(R.id.iv_select)?.visibility =
                    View.GONE
                item?.getTextView(R.id.tv_index)?.visibility =
                    View.VISIBLE
                item?.getTextView(R.id.tv_index)
                    ?.setBackgroundResource(R.drawable.shape_register_step_un)
                item?.getTextView(R.id.tv_index)
                    ?.setTextColor(ContextCompat.getColor(mContext, R.color.txt_8a8))
                item?.getImageView(R.id.img_next)
                    ?.setImageResource(R.drawable.ic_job_next)
            }
        }
        item?.getView(R.id.ll_contain)?.setOnClickListener {
            // Clicks that ClickThrottle reports as throttled are dropped before they reach the
            // callback.
            if (ClickThrottle.isClickThrottled()) return@setOnClickListener
            // The position passed on is the one captured when the row was bound, not one looked up
            // at click time.
            selectCallback.onMaterialSelected(data, position)
        }
    }

    interface MaterialsSelectCallback {
        fun onMaterialSelected(data: MaterialsBean, position: Int)
    }
}
