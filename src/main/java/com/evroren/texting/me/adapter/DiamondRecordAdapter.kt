/*
 * Shows diamond balance changes as rows of a vertical list: a name, a signed amount and a
 * formatted creation time per record. convertData fills these as the base adapter binds each row,
 * with the time taken from created_at_timestamp through DateFormatUtils.formatTime.
 */
package com.evroren.texting.me.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R
import com.evroren.texting.me.bean.DiamondRecordBean
import utils.DateFormatUtils
import list_item_adapter.BaseViewHolder

class DiamondRecordAdapter<T : DiamondRecordBean> (recyclerView: RecyclerView) : BaseListAdapter<T, BaseViewHolder?>(recyclerView, R.layout.item_diamond_record) {

    init {
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = this
    }

    override fun convertData(
        helper: BaseViewHolder?,
        item: T,
        position: Int,
        displayDividerAfter: Boolean
    ) {

        helper?.getTextView(R.id.tv_name)?.setText(item.name)

        // Empty, "0" and "+0" count as no change and show "No bonus". Any other text, such as "+5"
        // or "-0", is shown verbatim.
        if (TextUtils.isEmpty(item.change_amount) || item.change_amount == "0" || item.change_amount == "+0") {
            helper?.getTextView(R.id.tv_money)?.setText("No bonus")
        }else{
            helper?.getTextView(R.id.tv_money)?.setText(item.change_amount)
        }

        helper?.getTextView(R.id.tv_time)?.setText(
            DateFormatUtils.formatTime(item.created_at_timestamp))
    }
}
