/*
 * Binds each question item into a list row by setting the question text and then rebuilding a flow
 * layout with one inflated view per option. An option shows its icon only when its icon value is
 * non-empty. The adapter attaches itself to the given RecyclerView when it is built, and view
 * holder creation is left to the base class.
 */
package app.lifestyle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evroren.common.libs.bean.QuestionBean
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.widget.FlowLayout
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter
import com.moon.kita.R
import list_item_adapter.BaseViewHolder

// 1. 泛型 T : QuestionBean
class LifestyleSelectAdapter<T : QuestionBean>(recyclerView: RecyclerView) :
    BaseListAdapter<T, BaseViewHolder>(recyclerView, R.layout.item_lifestyle_select) {

    init {
        // Building the adapter is enough to display it, because it sets itself on the RecyclerView
        // here.
        recyclerView.adapter = this
    }

    // 2. 重写 convertData 方法
    override fun convertData(holder: BaseViewHolder?, item: T?, position: Int, flag: Boolean) {

        // 设置标题
        val tvName = holder?.getTextView(R.id.tv_name)
        // The item is force-unwrapped, so a null item throws, while a null holder only skips
        // setting the text.
        tvName?.text = item!!.question

        val options = item!!.options

        // Recycled holders keep the option views from the item they showed before, so clearing
        // them stops options from piling up across binds.
        val flowLayout = holder?.getView(R.id.flow_layout) as FlowLayout?
        flowLayout?.removeAllViews()

        for (i in options.indices) {
            // With a null parent, the root layout attributes of the option layout are ignored when
            // it is inflated.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_option, null)
            val flowTv1 = view.findViewById<TextView>(R.id.tv_name)
            val ivSelect = view.findViewById<ImageView>(R.id.iv_select)
            flowTv1.text = options[i].name
            view.findViewById<View>(R.id.ll_contain)
                ?.setBackgroundResource(R.drawable.bg_e0daef_round_16)

            (holder?.getView(R.id.flow_layout) as FlowLayout?)?.addView(view)

            // A fresh view is inflated each time, but visibility is still set on both branches;
            // for example, with icons "a" and "" the first option shows its image and the second
            // hides it.
            if (options[i].icon.isNotEmpty()) {
                ivSelect.visibility = View.VISIBLE
                val resourceId = options[i].icon
                ImageLoader.loadResourceId(ivSelect, resourceId)
            } else {
                ivSelect.visibility = View.GONE
            }
        }
    }

    // 3. 重写 onCreateViewHolder 方法
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        return holder
    }

}
