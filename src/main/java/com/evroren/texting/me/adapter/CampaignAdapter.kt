/*
 * Binds campaign beans into rows of a vertical list and reports taps to the caller. The
 * constructor attaches the adapter to the given RecyclerView. The base list adapter then calls
 * convertData for each visible row, which fills the texts, picks a style from the tag and wires
 * the tap handler. Each tag branch sets the background, the tag badge, the hot marker and the text
 * color, so a recycled row never keeps the look of the item it showed before.
 */
package com.evroren.texting.me.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R
import com.evroren.texting.me.bean.CampaignBean
import list_item_adapter.BaseViewHolder

class CampaignAdapter<T : CampaignBean>(
    recyclerView: RecyclerView,
    private val listener: OnCampaignClickListener
) : BaseListAdapter<T, BaseViewHolder>(recyclerView, R.layout.item_active_center_list) {

    interface OnCampaignClickListener {
        fun onCampaignClick(campaign: CampaignBean)
    }

    /**
     * Runs after the base class constructor, so mContext is already set. Installing the layout
     * manager and the adapter here means callers only have to construct the adapter.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = this
    }

    @SuppressLint("SetTextI18n")
    override fun convertData(helper: BaseViewHolder?, item: T, position: Int, displayDividerAfter: Boolean) {
        helper?.getTextView(R.id.tv_title)?.text = item.title
        helper?.getTextView(R.id.tv_content)?.text = item.description

        // Every hyphen becomes a slash, so "a-b" shows as "a/b"; the two ends are then joined with
        // " - ".
        val startOn = item.start_on.replace("-", "/")
        val endOn = item.end_on.replace("-", "/")
        helper?.getTextView(R.id.tv_time)?.text = "$startOn - $endOn"

        // Set on every bind from isRead, which also brings back a marker that an earlier tap hid
        // on a recycled row.
        helper?.itemView?.findViewById<View>(R.id.view_unread)?.visibility = if (item.isRead) View.GONE else View.VISIBLE

        helper?.getTextView(R.id.tv_type)?.text = item.tag

        // Matching is case-insensitive, so "HOT" and "Hot" both pick the hot style; any other tag,
        // including an empty one, gets the default style.
        when(item.tag.lowercase()) {
            "hot" -> {
                helper?.itemView?.findViewById<View>(R.id.view_bg)?.background = ContextCompat.getDrawable(mContext, R.drawable.ic_active_hot);
                helper?.itemView?.findViewById<View>(R.id.tag_contain)?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_active_hot);
                helper?.itemView?.findViewById<View>(R.id.view_hot)?.visibility = View.VISIBLE;
                helper?.getTextView(R.id.tv_type)?.setTextColor(Color.parseColor("#ffffff"));
            }
            "hype" -> {
                helper?.itemView?.findViewById<View>(R.id.view_bg)?.background = ContextCompat.getDrawable(mContext, R.drawable.ic_active_new);
                helper?.itemView?.findViewById<View>(R.id.tag_contain)?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_active_new);
                helper?.itemView?.findViewById<View>(R.id.view_hot)?.visibility = View.GONE;
                helper?.getTextView(R.id.tv_type)?.setTextColor(Color.parseColor("#ffffff"));
            }
            else -> {
                helper?.itemView?.findViewById<View>(R.id.view_bg)?.background = ContextCompat.getDrawable(mContext, R.drawable.ic_active_enable);
                helper?.itemView?.findViewById<View>(R.id.tag_contain)?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_active_enable);
                helper?.itemView?.findViewById<View>(R.id.view_hot)?.visibility = View.GONE;
                helper?.getTextView(R.id.tv_type)?.setTextColor(Color.parseColor("#73000000"));
            }
        }

        // Only view_bg gets a click handler. A tap hides the unread dot in this row's view and
        // then hands the bound item to the listener.
        helper?.itemView?.findViewById<View>(R.id.view_bg)?.setOnClickListener {
            // Hide the unread marker as soon as the campaign is opened
            helper?.itemView?.findViewById<View>(R.id.view_unread)?.visibility = View.GONE
            listener.onCampaignClick(item)
        }
    }

    /**
     * Delegates unchanged to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

}
