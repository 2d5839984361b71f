/*
 * Shows referral levels in a vertical list. Each row has an icon loaded from item.icon and two
 * text columns, both tinted with the level's own text color.
 */
package com.evroren.texting.me.adapter

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R
import com.evroren.texting.register.bean.InviteReferralData
import list_item_adapter.BaseViewHolder

class InviteLevelAdapter<T : InviteReferralData.LevelBean> (recyclerView: RecyclerView) : BaseListAdapter<T, BaseViewHolder?>(recyclerView, R.layout.item_invite_level) {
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

        helper?.getImageView(R.id.img_level)?.let {
            ImageLoader.loadResourceId(
                it,
                item.icon
            )
        }

        helper?.getTextView(R.id.tv_l1)?.let {
            // A null salary or rate clears the text, so a recycled row does not keep an old value.
            it.text = item.level_salary ?: ""
            // The color is applied only when text_color is non-empty; otherwise the view keeps the
            // color it already had, which may come from an earlier bind. A non-empty value that
            // Color.parseColor cannot read throws.
            item.text_color
                ?.takeIf { color -> color.isNotEmpty() }
                ?.let { color -> it.setTextColor(Color.parseColor(color)) }
        }

        helper?.getTextView(R.id.tv_l2)?.let {
            it.text = item.referral_rate ?: ""
            item.text_color
                ?.takeIf { color -> color.isNotEmpty() }
                ?.let { color -> it.setTextColor(Color.parseColor(color)) }
        }
    }
}
