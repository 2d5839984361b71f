/*
 * Lists invited accounts in a vertical list, each row showing the account, level, link status,
 * activity, type and bound date. convertData styles the status and activity cells from their own
 * text, so every row can share one layout.
 */
package com.evroren.texting.me.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R
import com.evroren.texting.me.bean.InvitionBean
import list_item_adapter.BaseViewHolder

class InviteListAdapter<T : InvitionBean> (recyclerView: RecyclerView) : BaseListAdapter<T, BaseViewHolder?>(recyclerView, R.layout.item_invite_list) {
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

        helper?.getTextView(R.id.tv_name)?.setText(item.child_account)
        helper?.getTextView(R.id.tv_level)?.setText(item.chatter_level)

        helper?.getTextView(R.id.tv_status)?.let { status->
            status.setText(item.status)

            // Only "Linked", in any casing, gets the d75 background; every other status, including
            // an empty one, gets cac. Both branches set a resource, so a recycled row never keeps
            // the previous badge.
            val bgRes = if (item.status.equals("Linked", ignoreCase = true)) {
                R.drawable.shape_invite_d75_round
            } else {
                R.drawable.shape_invite_cac_round
            }
            status.setBackgroundResource(bgRes)
        }


        helper?.getTextView(R.id.tv_day)?.let {
            it.setText(item.active_status)
            // In the same way, "Today" in any casing picks txt_28a and anything else picks
            // txt_333.
            val colorRes = if (item.active_status.equals("Today", ignoreCase = true)) {
                R.color.txt_28a
            } else {
                R.color.txt_333
            }
            it.setTextColor(ContextCompat.getColor(mContext, colorRes))
        }

        helper?.getTextView(R.id.tv_type)?.setText(item.chatter_type)
        helper?.getTextView(R.id.tv_time)?.setText(item.bound_date)
    }
}
