/*
 * Lists completed gift records, each with an image, a name, a connection level, an earning and a
 * time. The CDN host read from preferences is put in front of each cover_url to build the image
 * address. convertData then shows either the earning text or a no-bonus label.
 */
package com.evroren.texting.me.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R
import com.evroren.texting.me.bean.GiftRecordBean
import utils.DateFormatUtils
import prefs.PrefsHelper
import list_item_adapter.BaseViewHolder

class GiftRecordAdapter<T : GiftRecordBean> (recyclerView: RecyclerView) : BaseListAdapter<T, BaseViewHolder?>(recyclerView, R.layout.item_gift_record) {
    /**
     * Cached between binds; it stays null or empty until the preference holds a value.
     */
    private var cdnHost:String? = null
    init {
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = this

        cdnHost = PrefsHelper.getString("GIFT_CDN_HOST")
    }

    override fun convertData(
        helper: BaseViewHolder?,
        item: T,
        position: Int,
        displayDividerAfter: Boolean
    ) {
        // Re-reads the preference while the cache is empty, so a host saved after this adapter was
        // built is picked up on the next bind. Once the cache is non-empty it is not re-read.
        if (cdnHost.isNullOrEmpty()){
            cdnHost = PrefsHelper.getString("GIFT_CDN_HOST")
        }

        ImageLoader.loadResourceId(helper?.getImageView(R.id.img_gift)!!,cdnHost.plus(item.cover_url))
        helper?.getTextView(R.id.tv_name)?.setText(item.name)
        // For example, a friend_level of 3 shows as "Conn Lv.3".
        helper?.getTextView(R.id.tv_level)?.setText("Conn Lv.${item.friend_level}")

        val earning = item.earning

        // Empty text, "0", "+0" and "no bonus" in any casing all count as no earning, while a
        // value such as "+12" counts as a bonus.
        val hasBonus = !earning.isNullOrEmpty() &&
                earning != "0" &&
                earning != "+0" &&
                !earning.equals("no bonus", ignoreCase = true)

        val tvMoney = helper?.getTextView(R.id.tv_money)

        if (hasBonus) {
            tvMoney?.visibility = View.VISIBLE
            tvMoney?.setText(item.earning)
        } else {
            tvMoney?.visibility = View.GONE
        }

        // Always the opposite of tv_money, so exactly one of the two is visible.
        helper?.getTextView(R.id.tv_no_bonus)?.visibility =
            if (hasBonus) View.GONE else View.VISIBLE

        helper?.getTextView(R.id.tv_time)?.setText(
            DateFormatUtils.formatTime(item.completed_at_timestamp))

    }
}
