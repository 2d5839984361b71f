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
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.JsonParser
import com.evroren.texting.R
import com.evroren.texting.me.wallet.bean.WalletWithdrawalItemBean
import com.evroren.texting.me.wallet.bean.WalletWithdrawalsBean
import com.evroren.texting.me.wallet.util.WalletDateRules
import com.evroren.texting.me.wallet.widget.WalletDateRangeDialog
import app.http.HttpFacade
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import money.formatPesoFromString
import router.ARouterManager
import app.wallet.ui.WithdrawalAdapter

/** 提现订单列表页面 */
@Route(path = "/me/wallet_order_list")
class WithdrawOrderListActivity : BaseWalletActivity() {

    /**
     * Created in initView; updateOrderList reads it, so no load result can be shown before
     * initView has run.
     */
    private lateinit var adapter: WithdrawalAdapter
    /**
     * Both range ends are first assigned in initDateRange, which onCreate calls before initView
     * because initView immediately formats them into the date text.
     */
    private lateinit var rangeStart: Calendar
    private lateinit var rangeEnd: Calendar
    /**
     * Copies of the range from the last successful load, used to restore the range after a failure
     * with retCode 1. Both stay null until the first successful load.
     */
    private var savedRangeStart: Calendar? = null
    private var savedRangeEnd: Calendar? = null
    /**
     * Lower bound for the selectable range. The literal GregorianCalendar is used only when
     * WalletDateRules.parseDate returns null. onCreate may replace the value with the
     * query_min_date extra.
     */
    private var minDate: Calendar = WalletDateRules.parseDate("2026-09-01")
        ?: GregorianCalendar(2026, 8, 1)
    /**
     * Unfiltered rows from the last successful load. The status filter is applied locally, so
     * switching tabs never refetches.
     */
    private var items: List<WalletWithdrawalItemBean> = emptyList()
    /**
     * Null selects the All tab. Any other value must equal an item's status exactly for the item
     * to be shown.
     */
    private var statusFilter: String? = null
    /**
     * Locale.US keeps month names and digits the same whatever the device locale. queryFormat
     * produces the request values, and displayFormat produces the on-screen label.
     */
    private val displayFormat = SimpleDateFormat("MMM d, yyyy", Locale.US)
    private val queryFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Holds the pending request so that onDestroy can dispose it before callbacks reach views that
     * are gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_order_list)
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        )
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Lays the header below the status bar by setting ll_top's top margin to the status bar
        // height, and pads the root's bottom by the navigation bar height. Layout params are
        // reassigned only when the margin actually differs, so repeated inset passes do not
        // request layout again. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootView)) { v, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val llTopLp = findViewById<View>(R.id.ll_top).layoutParams as ViewGroup.MarginLayoutParams
            if (llTopLp.topMargin != statusBarHeight) {
                llTopLp.topMargin = statusBarHeight
                findViewById<View>(R.id.ll_top).layoutParams = llTopLp
            }
            v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
        // Must run before initDateRange, because that clamps the range against minDate. A missing
        // or unparseable extra leaves the default in place.
        parseDate(intent?.getStringExtra("query_min_date"))?.let { minDate = it }
        initDateRange()
        initView()
        loadOrders()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun setTabSelected(tv: TextView, selected: Boolean) {
        tv.setBackgroundResource(if (selected) R.drawable.bg_wallet_filter_selected else R.drawable.bg_wallet_filter_normal)
        tv.setTextColor(getColor(if (selected) R.color.white else R.color.text_wallet_muted))
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        // Row taps go to openOrderDetail with the tapped item.
        adapter = WithdrawalAdapter { item -> openOrderDetail(item) }
        findViewById<RecyclerView>(R.id.rv_orders).apply {
            layoutManager = LinearLayoutManager(this@WithdrawOrderListActivity)
            adapter = this@WithdrawOrderListActivity.adapter
        }

        findViewById<TextView>(R.id.tv_tab_all).setOnClickListener { setStatusFilter(null) }
        findViewById<TextView>(R.id.tv_tab_processing).setOnClickListener { setStatusFilter("processing") }
        findViewById<TextView>(R.id.tv_tab_success).setOnClickListener { setStatusFilter("succeeded") }
        findViewById<TextView>(R.id.tv_tab_failed).setOnClickListener { setStatusFilter("failed") }
        updateTabs()

        findViewById<LinearLayout>(R.id.ll_date_filter).setOnClickListener { showDateRangeDialog() }
        updateDateRangeText()

        // Resets both the status filter and the date range to their defaults. Unlike a tab change,
        // it refetches, because the range may have changed.
        findViewById<TextView>(R.id.btn_clear_filters).setOnClickListener {
            statusFilter = null
            updateTabs()
            initDateRange()
            updateDateRangeText()
            loadOrders()
        }
    }

    private fun updateTabs() {
        setTabSelected(findViewById(R.id.tv_tab_all), statusFilter == null)
        setTabSelected(findViewById(R.id.tv_tab_processing), statusFilter == "processing")
        setTabSelected(findViewById(R.id.tv_tab_success), statusFilter == "succeeded")
        setTabSelected(findViewById(R.id.tv_tab_failed), statusFilter == "failed")
    }

    private fun setStatusFilter(status: String?) {
        // Tapping the already selected tab does nothing, which avoids rebinding the adapter with
        // the same list.
        if (statusFilter == status) return
        statusFilter = status
        updateTabs()
        updateOrderList()
    }

    private fun updateDateRangeText() {
        findViewById<TextView>(R.id.tv_date_range).text = getString(
            R.string.wallet_date_range_format,
            displayFormat.format(rangeStart.time),
            displayFormat.format(rangeEnd.time),
        )
    }

    /** Current month, clamped so that it never starts before [minDate]. */
    private fun initDateRange() {
        // Both ends keep today's time of day. Worked case: if minDate falls on the 10th of the
        // current month, rangeStart becomes the 10th and rangeEnd stays at the month's last day.
        // If minDate lies beyond this month, rangeStart passes rangeEnd, so rangeEnd is set equal
        // to it, giving a one-day range.
        val today = Calendar.getInstance()
        rangeStart = (today.clone() as Calendar).apply { set(Calendar.DATE, 1) }
        rangeEnd = (today.clone() as Calendar).apply {
            set(Calendar.DATE, getActualMaximum(Calendar.DATE))
        }
        if (rangeStart.timeInMillis < minDate.timeInMillis) {
            rangeStart = minDate.clone() as Calendar
        }
        if (rangeStart.timeInMillis > rangeEnd.timeInMillis) {
            rangeEnd = rangeStart.clone() as Calendar
        }
    }

    private fun showDateRangeDialog() {
        // The dialog reports invalid choices itself. Only onPicked changes the range and
        // refetches.
        WalletDateRangeDialog(
            context = this,
            minDate = minDate,
            initialStart = rangeStart,
            initialEnd = rangeEnd,
            onInvalid = { message -> showError(message) },
            onPicked = { start, end ->
                rangeStart = start
                rangeEnd = end
                updateDateRangeText()
                loadOrders()
            },
        ).show()
    }

    /**
     * Returns null for null or unparseable input, which callers treat as "keep the current value".
     */
    private fun parseDate(s: String?): Calendar? = WalletDateRules.parseDate(s)

    private fun loadOrders() {
        getLoadingView()
        // Both range ends are sent as yyyy-MM-dd strings, passed after the callback as name/value
        // pairs for q[start_on] and q[end_on].
        val startOn = queryFormat.format(rangeStart.time)
        val endOn = queryFormat.format(rangeEnd.time)
        disposables.add(HttpFacade.getWithArgs("ct/wallet/withdrawals", object : SilentCallback<JSONObject>() {
            override fun onFailure(retCode: Int, message: String?) {
                super.onFailure(retCode, message)
                handleLoadError(retCode, message)
            }

            override fun onSuccess(data: JSONObject?, message: String?) {
                super.onSuccess(data, message)
                onOrdersLoaded(data)
            }
        }, "q[start_on]", startOn, "q[end_on]", endOn))
    }

    private fun handleLoadError(retCode: Int, message: String?) {
        hideLoading()
        // For retCode 1, the range reverts to clones of the last successful range, so the label
        // again matches the rows still listed. Before any success the saved values are null, and
        // the range is left as picked.
        if (retCode == 1) {
            // Fall back to the last range that loaded successfully
            savedRangeStart?.let { rangeStart = it.clone() as Calendar }
            savedRangeEnd?.let { rangeEnd = it.clone() as Calendar }
            updateDateRangeText()
            // ifEmpty maps an empty server message to null, so showError falls back to the default
            // network error string.
            showError(message?.ifEmpty { null })
            return
        }
        if (items.isNotEmpty()) {
            showError(message?.ifEmpty { null })
            return
        }
        showError(message?.ifEmpty { null })
    }

    private fun onOrdersLoaded(data: JSONObject?) {
        hideLoading()
        // A payload that fails to parse is routed as retCode -1. That skips the range rollback and
        // shows the default message.
        val payload = JsonParser.parseObject(data, WalletWithdrawalsBean::class.java) ?: run {
            handleLoadError(-1, null)
            return
        }
        // The range is saved only after the payload parses, so a rollback always returns to a
        // range whose data was actually displayed.
        savedRangeStart = rangeStart.clone() as Calendar
        savedRangeEnd = rangeEnd.clone() as Calendar
        // A null item list becomes empty, which leads updateOrderList to show the empty view.
        items = payload.items ?: emptyList()
        findViewById<TextView>(R.id.tv_succeed_count).text = payload.succeed_count.toString()
        findViewById<TextView>(R.id.tv_succeed_amount).text = formatPesoFromString(payload.succeed_amount)
        updateOrderList()
    }

    private fun updateOrderList() {
        // Example: with statuses processing, failed and failed, the failed tab shows 2 rows and
        // the All tab shows 3.
        val filtered = statusFilter?.let { s -> items.filter { it.status == s } } ?: items
        adapter.setItems(filtered)
        val hasData = filtered.isNotEmpty()
        // Exactly one of the list and the empty view is visible at a time.
        findViewById<RecyclerView>(R.id.rv_orders).visibility = if (hasData) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_empty).visibility = if (hasData) View.GONE else View.VISIBLE
    }

    private fun openOrderDetail(item: WalletWithdrawalItemBean) {
        // The network check comes first, so offline taps only show a toast. Items with a null or
        // empty trade_no are ignored silently.
        if (!isNetworkAvailable()) {
            showNetworkErrorToast()
            return
        }
        val tradeNo = item.trade_no
        if (tradeNo.isNullOrEmpty()) return
        ARouterManager.getInstance()
            .build("/me/wallet_order_detail")
            .withString("trade_no", tradeNo)
            .withTransition(0, 0)
            .navigation(this@WithdrawOrderListActivity)
    }

    private fun showError(message: CharSequence?) {
        // resetState runs before the tip, which stays for 5000 ms.
        resetState()
        showWalletTip(message ?: getString(R.string.wallet_network_error_message), 5000L)
    }

    companion object
}
