/*
 * Shows the list of registration channels fetched from the server and lets the user pick exactly
 * one. onCreateView inflates the binding, and lazyLoad then wires the back button, creates the
 * adapter and requests "ct/registration_channels", whose JSON array bindChannels turns into
 * ChannelBean items. Picking a channel hands it to a RegisterActivity host and reports success to
 * clickListener; the back button reports failure. Both callbacks receive the same constructor
 * position.
 */
package com.evroren.texting.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.ImageListBinding
import app.http.HttpFacade
import app.register.ui.ChannelSelectAdapter
import com.alibaba.fastjson.JSONArray
import com.evroren.common.libs.base.BaseFragment
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import com.evroren.texting.register.bean.ChannelBean

/**
 * By default the callback does nothing and position is 0; position is passed unchanged to both
 * onSuccess and onFailure.
 */
class ChannelFragment(val clickListener: IntCallback = object : IntCallback {
    override fun onSuccess(position: Int) {
    }

    override fun onFailure(position: Int) {
    }
}, val position: Int = 0)
    : BaseFragment() {

    private lateinit var binding: ImageListBinding
    // Stays null until initView runs, so the selection callback and bindChannels reach it through
    // safe calls.
    private var adapter: ChannelSelectAdapter<ChannelBean>? = null

    override fun getContentView(): Int {
        return R.layout.view_job_source_type
    }

    // initView reads the lateinit binding, so this must run after onCreateView has inflated it, or
    // the access throws.
    override fun lazyLoad() {
        initView()
    }

    private fun initView() {
        binding.imageView.setOnClickListener {
            onBackClick(it)
        }
        adapter = ChannelSelectAdapter(binding.recycler, object: ChannelSelectAdapter.ChannelSelectCallback {
            override fun onChannelSelected(channelBean: ChannelBean) {
                // Only a RegisterActivity host receives the channel, but clickListener.onSuccess
                // is called either way, including when activity is null.
                val activity = activity
                if (activity is RegisterActivity) {
                    activity.setChannel(channelBean.channel)
                }
                clickListener.onSuccess(position)

                // Only one channel stays selected: clear the selection on every other item
                adapter?.data?.let { datas ->
                    datas.forEachIndexed { index, channelBean1 ->
                        if (channelBean1.name != channelBean.name) {
                            // Items are matched by name, so any item sharing the chosen item's
                            // name keeps its flag. Only items that were selected get redrawn: if
                            // item 2 was selected and item 5 is picked, only index 2 is notified.
                            if (channelBean1.isSelect) {
                                channelBean1.isSelect = false
                                adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        })
        // The request is sent after the adapter exists, so the response always has an adapter to
        // fill.
        loadChannels()
    }

    private fun loadChannels() {
        HttpFacade.getWithArgs("ct/registration_channels", object : SilentCallback<JSONArray>() {
            override fun onSuccess(result: JSONArray, message: String) {
                super.onSuccess(result, message)
                bindChannels(result)
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                // The server message is shown as a toast, and the list keeps whatever it held
                // before.
                ToastUtils.showToast(message)
            }
        })
    }

    private fun onBackClick(view: View) {
        if (ClickThrottle.isClickThrottled()) {
            return
        }
        clickListener.onFailure(position)
    }

    // A null or empty array leaves the adapter data untouched. Otherwise each element is parsed in
    // order into a new ChannelBean, and the whole list replaces the adapter data.
    private fun bindChannels(jsonArray: JSONArray?) {
        jsonArray?.run {
            if (size > 0) {
                val channelBeans: MutableList<ChannelBean> = ArrayList()
                for (i in 0 until size) {
                    val channelBean = ChannelBean()
                    channelBean.parse(getJSONObject(i))
                    channelBeans.add(channelBean)
                }
                adapter?.data = channelBeans
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.view_job_source_type, container, false)
        return binding.root
    }
}
