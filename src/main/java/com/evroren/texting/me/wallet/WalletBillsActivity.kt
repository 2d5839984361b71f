/*
 * Shows a wallet balance card above a paged list of bill entries fetched from "ct/wallet/bills",
 * filtered either to the last seven days or to all entries. onCreate sets up an edge-to-edge
 * window, wires the views and then loads the first page with a loading view. A refresh or a filter
 * change requests with an empty timestamp and replaces the list. Load-more passes the last entry's
 * timestamp as q[max] and appends the results. The loaded flag decides whether a later failure
 * shows a toast or the full error view, and every request is held in disposables until onDestroy.
 */
package com.evroren.texting.me.wallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.HttpFacade
import app.wallet.ui.BillAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.texting.R
import com.evroren.texting.me.wallet.bean.WalletBillItemBean
import com.evroren.texting.me.wallet.bean.WalletBillsBean
import com.evroren.texting.me.wallet.widget.WalletBalanceBinder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader
import router.ARouterManager

/**
 * 账单列表页：展示余额卡片 + 账单流水 + 近七天/全部筛选
 */
@Route(path = "/me/wallet_bills")
class WalletBillsActivity : BaseWalletActivity() {

    private lateinit var adapter: BillAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Holds every bills request so that onDestroy can dispose any still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * Becomes true after the first response that parses and is never reset. From then on, errors
     * show a toast instead of the full network-error view.
     */
    private var loaded = false
    /**
     * Sent as q[last_7_days] "1" or "0". It starts true, so the first request asks for the last
     * seven days.
     */
    private var last7Days = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_bills)
        initStatusBar()
        initView()
        // An empty timestamp means the first page, and true shows the loading view.
        requestBills("", true)
    }

    private fun initStatusBar() {
        // Light status and navigation bar icons, with the layout extended behind the status bar,
        // which is made transparent below.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        )
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        val rootView = findViewById<View>(R.id.rootView)
        // Pushes the header below the status bar and pads the root by the navigation bar height.
        // For example, a 72 px status bar gives ll_top a top margin of 72.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val headerLayout = findViewById<View>(R.id.ll_top)
            val params = headerLayout.layoutParams as ViewGroup.MarginLayoutParams
            // Reassigning layoutParams requests a new layout, so it is skipped when the margin
            // already matches.
            if (params.topMargin != statusBarHeight) {
                params.topMargin = statusBarHeight
                headerLayout.layoutParams = params
            }
            val insetsCompat = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(0, 0, 0, insetsCompat.bottom)
            // The insets are returned unchanged rather than consumed.
            insets
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        adapter = BillAdapter { bill -> openBillDetail(bill) }
        val rv = findViewById<RecyclerView>(R.id.rv_bills)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        refreshLayout = findViewById(R.id.rc_refresh)
        refreshLayout.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout.setRefreshFooter(RongRefreshHeader(this))
        // Pull-to-refresh reloads the first page without the loading view, and the result replaces
        // the list.
        refreshLayout.setOnRefreshListener { requestBills("", false) }
        refreshLayout.setOnLoadMoreListener {
            // The cursor is the created_at_timestamp of the last loaded entry; a last entry with
            // timestamp 12345 sends q[max]="12345".
            val lastTimestamp = adapter.getData().lastOrNull()?.created_at_timestamp
            // Without a timestamp the load-more spinner is stopped and the first page is requested again
            val next = if (lastTimestamp == null) {
                refreshLayout.finishLoadMore()
                ""
            } else {
                lastTimestamp.toString()
            }
            requestBills(next, false)
        }

        findViewById<TextView>(R.id.tv_filter_last7).setOnClickListener { setLast7DaysFilter(true) }
        findViewById<TextView>(R.id.tv_filter_all).setOnClickListener { setLast7DaysFilter(false) }
        // Styles the chips to match the initial last7Days value before any tap.
        updateFilterChips()

        findViewById<TextView>(R.id.btn_withdraw).setOnClickListener {
            // Navigation to withdrawal is blocked while offline, with a toast instead.
            if (!isNetworkAvailable()) {
                showNetworkErrorToast()
                return@setOnClickListener
            }
            ARouterManager.getInstance().build("/me/wallet_withdraw").withTransition(0, 0).navigation(this)
        }
    }

    private fun setLast7DaysFilter(value: Boolean) {
        // Tapping the chip that is already selected sends no request.
        if (last7Days == value) return
        last7Days = value
        updateFilterChips()
        // The no-more-data state from the old filter is cleared, since the new list may have more
        // pages.
        refreshLayout.resetNoMoreData()
        requestBills("", true)
    }

    private fun updateFilterChips() {
        styleChip(findViewById(R.id.tv_filter_last7), last7Days)
        styleChip(findViewById(R.id.tv_filter_all), !last7Days)
    }

    private fun styleChip(view: TextView, selected: Boolean) {
        view.setBackgroundResource(if (selected) R.drawable.bg_wallet_chip_dark else R.drawable.bg_wallet_chip_light)
        view.setTextColor(getColor(if (selected) R.color.white else R.color.text_wallet_primary))
    }

    /**
     * lastTimestamp is captured by both callbacks so they can tell a first-page load from a
     * load-more. q[max] is sent even when empty.
     */
    private fun requestBills(lastTimestamp: String, showLoading: Boolean) {
        if (showLoading) getLoadingView()
        disposables.add(
            HttpFacade.getWithArgs(
                "ct/wallet/bills",
                object : SilentCallback<JSONObject>() {
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        handleLoadError(code, msg, lastTimestamp)
                    }

                    override fun onSuccess(data: JSONObject?, msg: String?) {
                        super.onSuccess(data, msg)
                        handleLoadSuccess(data, lastTimestamp)
                    }
                },
                "q[last_7_days]", if (last7Days) "1" else "0",
                "q[max]", lastTimestamp,
            )
        )
    }

    private fun handleLoadSuccess(data: JSONObject?, lastTimestamp: String) {
        hideLoading()
        // A non-empty cursor means this response is an appended page.
        val isLoadMore = lastTimestamp.isNotEmpty()
        val parsed = JsonParser.parseObject(data, WalletBillsBean::class.java)
        // A body that fails to parse goes through the error path as code -1 with no message.
        if (parsed == null) {
            handleLoadError(-1, null, lastTimestamp)
            return
        }
        loaded = true
        // The balance card is rebound on every successful page, load-more included.
        WalletBalanceBinder.bindBalances(
            findViewById(R.id.rootView),
            parsed.balance,
            parsed.available_balance,
            parsed.frozen_balance,
            parsed.exchange_rate,
        )
        // A missing items list is treated as an empty page.
        val items = parsed.items ?: emptyList()
        if (isLoadMore) {
            adapter.addData(items)
            // An empty appended page ends paging until a refresh or a filter change calls
            // resetNoMoreData.
            if (items.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData()
            else refreshLayout.finishLoadMore()
        } else {
            adapter.setData(items)
            refreshLayout.finishRefresh()
            // A fresh first page re-enables load-more.
            refreshLayout.resetNoMoreData()
        }
        updateEmptyState()
    }

    private fun handleLoadError(code: Int, message: String?, lastTimestamp: String) {
        hideLoading()
        // Only the spinner that matches the request type is stopped, marked as failed.
        if (lastTimestamp.isNotEmpty()) refreshLayout.finishLoadMore(false)
        else refreshLayout.finishRefresh(false)
        // Code 1 shows its message, if there is one, and closes the page.
        if (code == 1) {
            if (!message.isNullOrEmpty()) CustomToast(this, message, 2).show()
            finish()
            return
        }
        // Once data has been shown, an error only toasts and the list stays; before that, the full
        // error view appears, with an empty message passed as null.
        if (loaded) {
            CustomToast(this, message ?: getString(R.string.wallet_network_error_message), 2).show()
        } else {
            showNetworkError(message?.takeIf { it.isNotEmpty() })
        }
    }

    private fun updateEmptyState() {
        // Emptiness comes from the adapter's item count, which covers both replaced and appended
        // data.
        val isEmpty = adapter.itemCount == 0
        findViewById<RecyclerView>(R.id.rv_bills).visibility = if (isEmpty) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_bills_empty).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private fun openBillDetail(bean: WalletBillItemBean) {
        if (!isNetworkAvailable()) {
            showNetworkErrorToast()
            return
        }
        // Entries with a null or empty source_id do nothing when tapped.
        val sourceId = bean.source_id ?: return
        if (sourceId.isEmpty()) return
        
        // Only these two source types open a detail page, with source_id passed as trade_no or
        // payroll_id. Any other type is ignored.
        when (bean.source_type) {
            "ChatterWithdrawal" -> {
                ARouterManager.getInstance().build("/me/wallet_order_detail")
                    .withString("trade_no", sourceId)
                    .withTransition(0, 0)
                    .navigation(this)
            }
            "Payroll" -> {
                ARouterManager.getInstance().build("/me/payroll_detail_activity")
                    .withString("payroll_id", sourceId)
                    .withTransition(0, 0)
                    .navigation(this)
            }
        }
    }

    override fun onDestroy() {
        // Disposes every request still held before the activity is torn down.
        disposables.dispose()
        super.onDestroy()
    }
}
