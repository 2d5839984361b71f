/*
 * Renders a horizontal strip of tag chips and tracks which one is selected. Each bind draws the
 * chip from the item's isDefault, isSelect and icon fields and records the selected row's index. A
 * click on an unselected chip clears the recorded row, marks the clicked item, refreshes both rows
 * and reports the item to the listener. The selection state lives on the items themselves
 * (isSelect), and selectedPosition only mirrors it so the old row can be found without a scan.
 */
package com.evroren.texting.me.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evroren.common.libs.bean.ChatTagData
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.evroren.texting.R

import list_item_adapter.BaseViewHolder

/**
 * Construction wires the adapter in place: it sets a horizontal LinearLayoutManager on the given
 * RecyclerView and attaches itself as its adapter, so callers need nothing else.
 */
class ChatTagAdapter<T : ChatTagData>(
    recyclerView: RecyclerView,
    call: OnTagSelectListener
) : BaseListAdapter<T, BaseViewHolder>(recyclerView, R.layout.item_label_tag) {

    /**
     * Holds -1 until a selected item is bound or clicked; afterwards it is the last row recorded
     * as selected, which onTagClick clears.
     */
    private var selectedPosition = -1
    private var listener: OnTagSelectListener
    init {
        recyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.adapter = this
        listener = call
    }

    @SuppressLint("SetTextI18n")
    override fun convertData(holder: BaseViewHolder?, item: T, position: Int, isPartial: Boolean) {

        val tagContainer = holder?.findView<View>(R.id.container)
        val tvTag = holder?.findTextView<TextView>(R.id.tv_tag)
        val imgTag = holder?.findImageView<ImageView>(R.id.img_tag)

        // Default tags always show their key as text, and selection changes both background and
        // text color; non-default tags change only the background and show the icon when present,
        // otherwise btn when selected and unset_btn when not.
        if (item.isDefault) {
            tvTag?.text = item.key
            tvTag?.visibility = View.VISIBLE
            imgTag?.visibility = View.GONE
            if (item.isSelect) {
                selectedPosition = position
                tagContainer?.setBackgroundResource(R.drawable.bg_fb9b43_round_50)
                tvTag?.setTextColor(ContextCompat.getColor(mContext,R.color.color_f88))
            }else {
                tagContainer?.setBackgroundResource(R.drawable.bg_black_10_round_50)
                tvTag?.setTextColor(ContextCompat.getColor(mContext,R.color.txt_343))
            }
        }else {
            if (item.isSelect) {
                selectedPosition = position
                tagContainer?.setBackgroundResource(R.drawable.bg_fb9b43_round_50)
                if (item.icon.isNullOrEmpty()) {
                    tvTag?.visibility = View.VISIBLE
                    imgTag?.visibility = View.GONE
                    tvTag?.text = item.btn
                } else {
                    tvTag?.visibility = View.GONE
                    imgTag?.visibility = View.VISIBLE
                    // The icon string is handed to ImageLoader.loadResourceId unchanged, for
                    // selected and unselected chips alike.
                    ImageLoader.loadResourceId(imgTag!!, item.icon.toString())
                }
            } else {
                tagContainer?.setBackgroundResource(R.drawable.bg_black_10_round_50)
                if (item.icon.isNullOrEmpty()) {
                    tvTag?.visibility = View.VISIBLE
                    imgTag?.visibility = View.GONE
                    tvTag?.text = item.unset_btn
                } else {
                    tvTag?.visibility = View.GONE
                    imgTag?.visibility = View.VISIBLE
                    ImageLoader.loadResourceId(imgTag!!, item.icon.toString())
                }
            }
        }

        // The listener is replaced on every bind and captures this bind's position;
        // notifyItemChanged in onTagClick rebinds the row, which refreshes the captured value.
        tagContainer?.setOnClickListener {
            onTagClick(item,this, position, it)
        }
    }

    /**
     * Returns the base holder unchanged.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)

        return holder
    }

    /**
     * Clicking the chip that is already selected does nothing. The range check skips a stale
     * index, for example selectedPosition 4 after the list shrank to 3 items, so only the new item
     * gets marked.
     */
    private fun onTagClick(item: ChatTagData, adapter: ChatTagAdapter<*>,position: Int, view: View) {
        if (item.isSelect) return

        if (adapter.selectedPosition != -1 && adapter.selectedPosition in 0 until adapter.data.size) {
            adapter.data[adapter.selectedPosition].isSelect = false
            adapter.notifyItemChanged(adapter.selectedPosition) // 更新旧选中项
        }

        item.isSelect = true
        // 更新当前选中项
        adapter.notifyItemChanged(position)

        // This is recorded after both refreshes so the next click clears this row.
        adapter.selectedPosition = position

        adapter.listener.onTagSelected(item, position)
    }

    interface OnTagSelectListener {
        fun onTagSelected(item: ChatTagData, position: Int)
    }
}
