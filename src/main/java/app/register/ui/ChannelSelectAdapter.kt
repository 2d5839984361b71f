/*
 * Shows a vertical list of channel beans. Each row shows the bean's name and icon, and looks
 * selected or unselected according to the bean's isSelect flag. Building the adapter attaches it
 * to the given RecyclerView. A row click reports the bean to the caller's callback and then marks
 * the bean selected in place.
 */
package app.register.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.register.bean.ChannelBean
import com.moon.kita.R
import effects.ViewEffects
import list_item_adapter.BaseViewHolder

class ChannelSelectAdapter<T : ChannelBean>(recyclerView: RecyclerView, selectCallback: ChannelSelectCallback) :
    BaseListAdapter<T, BaseViewHolder>(recyclerView, R.layout.item_job_select) {

    private var selectCallback: ChannelSelectCallback

    init {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = this
        this.selectCallback = selectCallback
    }

    /**
     * Both branches set the background and the arrow, so a recycled row never keeps the previous
     * item's look.
     */
    override fun convertData(item: BaseViewHolder?, data: T, position: Int, isLastItem: Boolean) {
        item?.getTextView(R.id.tv_name)?.text = data.name
        if (!data.isSelect) {
            item?.getView(R.id.ll_contain)
                ?.setBackgroundResource(R.drawable.bg_f4f0f8_round_10)
            item?.getImageView(R.id.img_next)
                ?.setImageResource(R.drawable.ic_job_next)
        } else {
            item?.getView(R.id.ll_contain)
                ?.setBackgroundResource(R.drawable.bg_fb9b43_round_10)
            item?.getImageView(R.id.img_next)
                ?.setImageResource(R.drawable.ic_job_next_select)
        }
        // The callback fires on every click, even on a row that is already selected. The flag is
        // only ever set here and never cleared, so other rows keep their own state.
        item?.getView(R.id.ll_contain)?.setOnClickListener { view ->
            selectCallback.onChannelSelected(data)
            if (!data.isSelect) {
                data.isSelect = true
                item?.getImageView(R.id.img_next)?.setImageResource(R.drawable.ic_job_next_select)
                item?.getView(R.id.ll_contain)?.setBackgroundResource(R.drawable.bg_fb9b43_round_10)
                // The click effect runs only on the click that first selects the row.
                ViewEffects.applyClickEffect(item?.getView(R.id.ll_contain))
            }
        }
        ImageLoader.loadResourceId(
            item!!.getImageView(R.id.iv_select),
            data.icon
        )
    }

    interface ChannelSelectCallback {
        fun onChannelSelected(data: ChannelBean)
    }
}
