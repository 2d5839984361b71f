/*
 * Binds each referral entry into a row of a vertical list showing the chatter account and its two
 * bonus values.
 */
package com.evroren.texting.me.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R
import com.evroren.texting.me.bean.InvitionReferralBean
import list_item_adapter.BaseViewHolder

class InviteDateDetailAdapter<T : InvitionReferralBean.ReferralBean> (recyclerView: RecyclerView) : BaseListAdapter<T, BaseViewHolder?>(recyclerView, R.layout.item_invite_date_detail) {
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

        helper?.getTextView(R.id.tv_account)?.setText(item.chatter_account)
        // The bonus is appended as given after a dollar sign, so a value of 5 shows as "$5"; no
        // rounding or number formatting is applied.
        helper?.getTextView(R.id.tv_l1)?.setText("$"+item.bonus_l1)
        helper?.getTextView(R.id.tv_l2)?.setText("$"+item.bonus_l2)
    }
}
