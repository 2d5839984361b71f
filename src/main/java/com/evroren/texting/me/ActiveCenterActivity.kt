/*
 * Shows a paged list of campaigns fetched from "ct/campaigns" and opens a campaign's detail screen
 * when one is tapped. onCreate inflates the layout and makes the status bar transparent. It then
 * wires pull-to-refresh and load-more in initView and loads page 1 with a loading dialog. The page
 * field is shared by the listeners and the callback: refresh resets it to 1, load-more increments
 * it, and the callback reads it to choose between replacing and appending rows, or to step it back
 * after a failure. Load-more is switched off when the server reports the last page or when a later
 * page comes back empty.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.me.adapter.CampaignAdapter
import com.evroren.texting.me.bean.CampaignBean

import app.databinding.ActiveCenterBinding
import app.http.HttpFacade

import screen.ScreenUtils2

import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader

import router.ARouterManager

@Route(path = "/me/activity_center")
class ActiveCenterActivity : BaseActivity() {
    private lateinit var binding: ActiveCenterBinding
    private var adapter: CampaignAdapter<CampaignBean>? = null
    /**
     * One-based page number sent as the "page" argument; it is changed before each request, so a
     * failed later page has to undo the change in onFailure.
     */
    private var page = 1
    private fun initData() {
        // Runs inside initView, before onCreate's first loadCampaigns call, so the first response
        // finds the adapter already set.
        adapter = CampaignAdapter(binding.recyclerView, CampaignClickHandler())
    }

    @SuppressLint("SuspiciousIndentation")
    private fun initView() {
        // Sizes the placeholder view to the status bar height, so content laid out fullscreen by
        // onCreate starts below the system bar.
        binding.statusBar.layoutParams =
            binding.statusBar.layoutParams.apply {
                height = ScreenUtils2.getStatusBarHeight()
                width = ScreenUtils2.getStatusBarHeight()
            }
        binding.ivBack.setOnClickListener {
            finish()
        }
        initData()
        binding.refreshLayout.setNestedScrollingEnabled(false)
        binding.refreshLayout.setRefreshHeader(RongRefreshHeader(this));
        binding.refreshLayout.setRefreshFooter(RongRefreshHeader(this));
        binding.refreshLayout.setOnRefreshListener {
            // Turns load-more back on, since an earlier last-page or empty-page response may have
            // switched it off.
            binding.refreshLayout.setEnableLoadMore(true)
            page = 1
            loadCampaigns(false)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Incremented before the request; if it fails, onFailure steps it back so the next
            // load-more asks for the same page again.
            page++
            loadCampaigns(false)
        }
    }

    /**
     * dialog is true only for the first load from onCreate; the pull actions pass false because
     * the refresh layout shows its own header and footer.
     */
    private fun loadCampaigns(dialog: Boolean) {
        if (dialog) {
            LoadingUtils.showLoading()
        }
        HttpFacade.getWithArgs("ct/campaigns", object : SilentCallback<JSONObject>() {
            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                ToastUtils.showToast(throwable?.localizedMessage)
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
                if (dialog) {
                    LoadingUtils.dismissDialog()
                }
                // super.onError has already reported through onFailure, which empties a failed
                // page 1 and rolls back a failed later page.
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                ToastUtils.showToast(message)
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
                if (dialog) {
                    LoadingUtils.dismissDialog()
                }
                // A failed first page shows an empty list, while a failed later page rolls back:
                // if page 3 fails, page returns to 2 and the next load-more requests 3 again.
                if (page == 1) {
                    adapter?.clearData()
                    adapter?.setData(ArrayList(), true)
                } else {
                    page--
                }
            }

            override fun onSuccess(result: JSONObject?, message: String?) {
                super.onSuccess(result, message)
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
                if (dialog) {
                    LoadingUtils.dismissDialog()
                }
                result!!.let {
                    if (it.containsKey("items")) {
                        val items = JsonParser.parseList(
                            it.getJSONArray("items"),
                            CampaignBean::class.java
                        )
                        // The first page replaces whatever the list held, and later pages are
                        // appended.
                        if (page == 1) {
                            adapter?.clearData()
                            adapter?.setData(items, true)
                        } else {
                            adapter?.addData(items)
                        }
                        // An empty later page means there is nothing left to fetch; an empty first
                        // page is instead handled below by the empty view.
                        if (page != 1 && items.isEmpty()) {
                            binding.refreshLayout.setEnableLoadMore(false)
                        }
                    }
                    if (it.containsKey("page")) {
                        val jsonObject = it.getJSONObject("page")
                        if (jsonObject.containsKey("total_pages")) {
                            if (jsonObject.containsKey("current_page")) {
                                // For example, current_page 3 with total_pages 3 disables
                                // load-more; if either key is missing, paging stays as it was.
                                if (jsonObject.getIntValue("current_page") ==
                                    jsonObject.getIntValue("total_pages")
                                ) {
                                    binding.refreshLayout.setEnableLoadMore(false)
                                }
                            }
                        }
                    }
                }
                adapter?.run {
                    if (data == null || data.isEmpty()) {
                        binding.emptyView.visibility = View.VISIBLE
                        binding.refreshLayout.visibility = View.GONE
                        // Returns from onSuccess itself, so the list stays hidden behind the empty
                        // view; otherwise the list is shown below.
                        return
                    }
                }
                binding.refreshLayout.visibility = View.VISIBLE
            }
        }, "page", page)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActiveCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ARouterManager.getInstance().inject(this)
        // The fullscreen layout flag draws content behind the status bar and the light flags
        // request dark bar icons; with the translucent flags cleared and bar backgrounds drawn,
        // the transparent colour lets the content show through.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        initView()
        loadCampaigns(true)
    }
    private class CampaignClickHandler : CampaignAdapter.OnCampaignClickListener {
        override fun onCampaignClick(bean: CampaignBean) {
            // Passes the campaign id as the "id" extra, which the detail screen's injector copies
            // into its id field.
            ARouterManager.getInstance().build("/me/activity_center_detail")
                .withString("id", bean.id)
                .navigation()
        }
    }

}
