/*
 * Shows the wallet home screen, loading ct/wallet in four cases: on create with the loading
 * overlay, silently on every resume after the first, and on pull-to-refresh. A successful response
 * is parsed into WalletBean, and bindWallet fills the balances, the free-withdrawal rule, the
 * GCash state, the help URL and up to five recent withdrawals. bindWallet also stores gcashLinked,
 * queryMinDate and wordpressUrl, which the click handlers from initView read later, so before the
 * first successful load they hold false or null. Each request is added to disposables, which are
 * disposed in onDestroy.
 */
package com.evroren.texting.me.wallet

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
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.texting.R
import com.evroren.texting.me.wallet.bean.WalletBean
import com.evroren.texting.me.wallet.util.WithdrawRules
import com.evroren.texting.me.wallet.widget.WalletBalanceBinder

import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.http.HttpFacade
import app.wallet.ui.RecentAdapter
import app.wallet.ui.WalletRecentUiItem
import router.ARouterManager
import money.formatPesoFromString

@Route(path = "/me/wallet_home")

class WalletActivity : BaseWalletActivity() {

    companion object {

    }

    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * This becomes true after the first successfully parsed response. Later failures then show
     * only a toast over the existing content instead of the network-error tip.
     */
    private var hasLoaded = false
    /**
     * Skips the resume that directly follows onCreate, which already loaded. Returning from
     * another wallet screen triggers a silent reload.
     */
    private var firstResume = true
    private var wordpressUrl: String? = null
    private var queryMinDate: String? = null
    private var gcashLinked = false

    /**
     * Uses English month names and the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH)

    private val disposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        //  设置全屏，允许内容延伸到状态栏区域
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        // 清除半透明状态栏和导航栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // 添加WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志，允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 设置状态栏为透明
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        //  WindowInsets监听，处理状态栏高度和底部导航栏
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootView)) { v, insets ->
            // 获取状态栏高度
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top inset is used here; the bottom is taken from the navigation bar inset
            // below.
            val statusBarHeight = statusBarInsets.top

            // 设置top区域的topMargin为状态栏高度
            val topLayout = findViewById<View>(R.id.ll_top)
            val topLayoutParams = topLayout.layoutParams as ViewGroup.MarginLayoutParams
            // The layout params are reassigned only when the margin actually differs, which avoids
            // requesting a new layout on every insets pass.
            if (topLayoutParams.topMargin != statusBarHeight) {
                topLayoutParams.topMargin = statusBarHeight
                topLayout.layoutParams = topLayoutParams
            }

            // 处理底部导航栏
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Bottom padding equal to the navigation bar height keeps content above it; the other
            // three paddings are forced to 0.
            v.setPadding(0,0, 0, navigationInsets.bottom)

            insets
        }

        initView()
        // Only this first load shows the overlay; resume and refresh loads rely on the existing
        // content or the refresh header.
        loadWallet(showLoading = true)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        loadWallet(showLoading = false)
    }

    override fun onDestroy() {
        // Disposing before super ends the subscriptions that loadWallet created.
        disposables.dispose()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        refreshLayout = findViewById(R.id.rc_refresh)
        refreshLayout.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout.setEnableLoadMore(false)
        // The refresh header is stopped by finishRefresh in both onLoadSuccess and onLoadFailed.
        refreshLayout.setOnRefreshListener { loadWallet(showLoading = false) }

        val withdrawButton = findViewById<TextView>(R.id.btn_withdraw)
        withdrawButton.setOnClickListener {
            // Every navigation handler here checks connectivity first and shows a toast instead of
            // navigating when offline.
            if (!isNetworkAvailable()) {
                showNetworkErrorToast()
                return@setOnClickListener
            }
            // Withdraw either opens the login flow or passes the texts currently displayed for the
            // balance and the GCash number as prefills, so it forwards whatever the screen shows
            // at that moment.
            if (gcashLinked) {
                val balanceText = findViewById<TextView>(R.id.tv_available_balance).text.toString()
                val gcashNumber = findViewById<TextView>(R.id.tv_gcash_meta).text.toString()

                ARouterManager.getInstance()
                    .build("/me/wallet_withdraw")
                    .withString("prefill_balance_text", balanceText)
                    .withString("prefill_gcash_number", gcashNumber)
                    .withTransition(0, 0)
                    .navigation(this)
            } else {
                ARouterManager.getInstance()
                    .build("/me/g_cash_login")
                    .withTransition(0, 0)
                    .navigation(this)
            }
        }

        val openBills = View.OnClickListener {
            if (!isNetworkAvailable()) {
                showNetworkErrorToast()
                return@OnClickListener
            }
            ARouterManager.getInstance()
                .build("/me/wallet_bills")
                .withTransition(0, 0)
                .navigation(this)
        }
        findViewById<LinearLayout>(R.id.ll_activity_card).setOnClickListener(openBills)

        val openGcash = View.OnClickListener {
            if (!isNetworkAvailable()) {
                showNetworkErrorToast()
                return@OnClickListener
            }
            // The same handler serves the card and its action label, choosing the detail or the
            // login route from the last bound GCash state.
            val route = if (gcashLinked) "/me/g_cash_detail" else "/me/g_cash_login"
            ARouterManager.getInstance()
                .build(route)
                .withTransition(0, 0)
                .navigation(this)
        }
        findViewById<LinearLayout>(R.id.ll_gcash_card).setOnClickListener(openGcash)
        findViewById<TextView>(R.id.tv_gcash_action).setOnClickListener(openGcash)

        val openAll = View.OnClickListener {
            if (!isNetworkAvailable()) {
                showNetworkErrorToast()
                return@OnClickListener
            }
            ARouterManager.getInstance()
                .build("/me/wallet_order_list")
                .withString("query_min_date", queryMinDate)
                .withTransition(0, 0)
                .navigation(this)
        }
        findViewById<TextView>(R.id.tv_view_all).setOnClickListener(openAll)
        findViewById<ImageView>(R.id.iv_view_all_arrow).setOnClickListener(openAll)

        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            if (!isNetworkAvailable()) {
                showNetworkErrorToast()
                return@setOnClickListener
            }
            val url = wordpressUrl
            // The help link does nothing until a response has supplied a non-empty wordpress_url.
            if (!url.isNullOrEmpty()) {
                ARouterManager.getInstance()
                    .build("/main/web_activity")
                    .withString("url", url)
                    .withTransition(0, 0)
                    .navigation(this)
            }
        }
    }

    private fun loadWallet(showLoading: Boolean) {
        if (showLoading) {
            getLoadingView()
        }
        // Both callbacks call the SilentCallback super method first and then hand off to this
        // activity's handlers.
        val disposable = HttpFacade.getWithArgs(
            "ct/wallet",
            object : SilentCallback<JSONObject>() {
                override fun onSuccess(body: JSONObject?, message: String?) {
                    super.onSuccess(body, message)
                    onLoadSuccess(body)
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                    onLoadFailed(code, message)
                }
            }
        )
        disposables.add(disposable)
    }

    private fun onLoadSuccess(body: JSONObject?) {
        hideLoading()
        refreshLayout.finishRefresh()

        val bean = JsonParser.parseObject(body, WalletBean::class.java)
        // An unparseable body is treated as a failure with code -1, so it takes the generic branch
        // of onLoadFailed.
        if (bean == null) {
            onLoadFailed(-1, null)
            return
        }

        hasLoaded = true
        bindWallet(bean)
    }

    private fun onLoadFailed(code: Int, message: String?) {
        hideLoading()
        refreshLayout.finishRefresh()
        // Code 1 closes the screen, showing the server message first only if it is non-empty.
        if (code == 1) {
            if (!message.isNullOrEmpty()) {
                CustomToast(this, message, 2).show()
            }
            finish()
            return
        }
        if (hasLoaded) {
            val tip = message ?: getString(R.string.wallet_network_error_message)
            CustomToast(this, tip, 2).show()
        } else {
            // An empty message becomes null here so the tip falls back to the default text; the
            // toast branch above replaces only null.
            showNetworkError(message?.takeIf { it.isNotEmpty() })
        }
    }

    private fun bindWallet(bean: WalletBean) {
        val root = findViewById<View>(R.id.rootView)
        WalletBalanceBinder.bindBalances(root, bean.balance, bean.available_balance, bean.frozen_balance, bean.exchange_rate)

        val freeRule = findViewById<TextView>(R.id.tv_free_rule)
        // The rule string is formatted with the free and used withdrawal counts, in that order.
        freeRule.text = this.getString(R.string.wallet_free_withdrawals_rule, bean.free_withdrawals, bean.used_withdrawals)

        val withdrawButton = findViewById<TextView>(R.id.btn_withdraw)
        val gcashMeta = findViewById<TextView>(R.id.tv_gcash_meta)
        val gcashAction = findViewById<TextView>(R.id.tv_gcash_action)

        queryMinDate = bean.query_min_date

        // Whether GCash counts as linked depends only on WithdrawRules.containsDigit for
        // gcash_number; this flag also drives the withdraw and GCash card routes.
        gcashLinked = WithdrawRules.containsDigit(bean.gcash_number)
        if (!gcashLinked) {
            withdrawButton.setText(R.string.wallet_setup_gcash_to_withdraw)
            gcashMeta.setText(R.string.wallet_gcash_not_linked)
            gcashAction.setText(R.string.wallet_gcash_action_link)
        } else {
            withdrawButton.setText(R.string.wallet_withdraw_title)
            gcashMeta.text = bean.gcash_number
            gcashAction.setText(R.string.wallet_gcash_action_manage)
        }

        wordpressUrl = bean.wordpress_url

        // Only the first five withdrawals are shown, and a null list yields the empty state. A
        // null trade_no becomes "", which the row click later ignores.
        val recentItems = bean.recent_withdrawals.orEmpty().take(5).map { withdrawal ->
            val amountText = formatPesoFromString(withdrawal.withdrawal_amount)
            val tradeNo = withdrawal.trade_no.orEmpty()
            val status = withdrawal.status
            // The timestamp is read as seconds and multiplied by 1000 for Date, so 60 becomes
            // 60000 ms; zero or negative values show no date.
            val createdText = if (withdrawal.created_at_timestamp > 0L) {
                dateFormat.format(Date(withdrawal.created_at_timestamp * 1000))
            } else {
                ""
            }
            WalletRecentUiItem(amountText, tradeNo, status, createdText)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rv_recent)
        // The layout manager is set once, while the adapter is rebuilt on every bind with fresh
        // items.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(this)
        }
        recyclerView.adapter = RecentAdapter(
            items = recentItems,
            onItemClick = { item, _ ->
                if (item.tradeNo.isNotEmpty()) {
                    ARouterManager.getInstance()
                        .build("/me/wallet_order_detail")
                        .withString("trade_no", item.tradeNo)
                        .withString("prefill_amount_text", item.amountText)
                        .withTransition(0, 0)
                        .navigation(this)
                }
            }
        )
        // The list and the empty placeholder are toggled together, so exactly one of them is
        // visible.
        recyclerView.visibility = if (recentItems.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_recent_empty).visibility = if (recentItems.isEmpty()) View.VISIBLE else View.GONE
    }

}
