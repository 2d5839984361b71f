/*
 * Shows the detail of one wallet withdrawal picked by a routed trade number. It fetches the record
 * from the withdrawals endpoint and parses it into WalletWithdrawalDetailBean. It then fills in
 * the amount, fee, rate, GCash payee, order id and a badge and timeline that depend on the status.
 * onCreate injects the route arguments, lays the page out around the system bars, wires the
 * buttons in initView and starts the first load, and pull-to-refresh reruns the same load without
 * the loading view. A successful parse caches the bean and sets loaded, and the retry, support and
 * copy actions read that cache. Failures close the page for code 1, show a toast once data has
 * been shown, and otherwise show the network-error state.
 */
package com.evroren.texting.me.wallet

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import com.evroren.texting.me.wallet.bean.WalletWithdrawalDetailBean
import com.evroren.texting.me.wallet.widget.WalletTimelineView

import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader

import app.http.HttpFacade
import money.averageAmount
import money.formatPesoFromString
import money.formatRateFromString
import money.formatUsdFromString

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmField

/**
 * Callers open the page through ARouter with a "trade_no" extra and may add a
 * "prefill_amount_text" extra.
 */
@Route(path = "/me/wallet_order_detail")
class WithdrawOrderDetailActivity : BaseWalletActivity() {

    /**
     * Filled from the "trade_no" extra by ARouter's inject in onCreate; when that extra is absent
     * it stays null, and loadDetail then closes the page.
     */
    @Autowired(name = "trade_no")
    @JvmField
    var tradeNo: String? = null

    /**
     * Assigned in initView; showDetailResponse and showError both call finishRefresh on it, so
     * initView must run before any load.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    // Latched true once we have any successful detail; subsequent errors then
    // surface as toast instead of replacing a fresh result view.
    private var loaded = false
    // Cached so the failed-state action buttons (retry / contact support) can
    // act on the latest backend payload without re-fetching.
    private var withdrawalDetail: WalletWithdrawalDetailBean? = null

    // Formats the epoch-second *_timestamp values shown on the timeline.
    private val timelineFormat = SimpleDateFormat("MMM d, yyyy · HH:mm", Locale.US)

    private val compositeDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_order_detail)
        // Must come before tradeNo is read below, since inject is what copies the trade_no extra
        // into it.
        ARouter.getInstance().inject(this)

        // Content is laid out behind the status bar with dark bar icons; the insets listener below
        // gives the space back.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Pushes ll_top below the status bar with its top margin and pads the root by the
        // navigation-bar height; for example, a 24 px status bar gives a 24 px margin. The layout
        // params are set again only when the margin changed, so each insets dispatch does not
        // request a new layout. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootView)) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val topLayoutParams = findViewById<View>(R.id.ll_top).layoutParams as ViewGroup.MarginLayoutParams
            if (topLayoutParams.topMargin != top) {
                topLayoutParams.topMargin = top
                findViewById<View>(R.id.ll_top).layoutParams = topLayoutParams
            }
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(0, 0, 0, bottomInset)
            insets
        }

        // Runs before loadDetail because every load path needs refreshLayout, including the early
        // exit for a missing trade_no through showError.
        initView()
        // Show the amount handed over by the withdraw screen until the detail
        // API response replaces it.
        intent?.getStringExtra("prefill_amount_text")?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tv_amount).text = it
        }
        // Shows the routed trade number at once; showDetail later overwrites it with the backend's
        // trade_no.
        tradeNo?.takeIf { it.isNotEmpty() }?.let { findViewById<TextView>(R.id.tv_order_id_value).text = it }
        // Only this first load calls getLoadingView; refreshes rely on the pull-to-refresh header
        // instead.
        loadDetail(showLoading = true)
    }

    override fun onDestroy() {
        // Disposes every request that loadDetail added, before the activity tears down.
        compositeDisposables.dispose()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        refreshLayout = findViewById(R.id.rc_refresh)
        refreshLayout.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { loadDetail(showLoading = false) }

        // Visible only in the failed state. Opens the withdraw page with no transition animation
        // and finishes this page, so it is not left underneath.
        findViewById<TextView>(R.id.btn_retry).setOnClickListener {
            if (!isNetworkAvailable()) { showNetworkErrorToast(); return@setOnClickListener }
            // Hand the requested amount back to withdraw so the failed amount
            // can be retried without re-typing.
            val postcard = ARouter.getInstance().build("/me/wallet_withdraw")
            // Adds prefill_amount only when a requested amount can be worked out; before the first
            // successful load it is null, and the withdraw page opens without it.
            computeRequestedAmount()?.takeIf { it.isNotEmpty() }?.let {
                postcard.withString("prefill_amount", it)
            }
            postcard.withTransition(0, 0)
                .navigation(this)
            finish()
        }
        findViewById<TextView>(R.id.btn_contact_support).setOnClickListener {
            if (!isNetworkAvailable()) { showNetworkErrorToast(); return@setOnClickListener }
            // Reads the cached detail. showDetail hides this button when the URL is empty, and
            // this check also covers a tap before any detail arrives. If no app can handle the
            // link, or the system refuses it, the tap does nothing and shows nothing.
            val url = withdrawalDetail?.contact_tg_url
            if (!url.isNullOrEmpty()) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (_: ActivityNotFoundException) {
                } catch (_: SecurityException) {
                }
            }
        }
        // Copies the backend trade_no, not the routed one; returning false before a detail has
        // loaded leaves the long press unconsumed.
        findViewById<TextView>(R.id.tv_order_id_value).setOnLongClickListener {
            val tradeNo = withdrawalDetail?.trade_no
            if (tradeNo.isNullOrEmpty()) return@setOnLongClickListener false
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("trade_no", tradeNo))
            ToastUtils.showToast(getString(R.string.wallet_copied_toast))
            true
        }
    }

    /**
     * Requests the detail for tradeNo. Success goes to showDetailResponse and failure to
     * showError, and both end the loading view and the refresh animation.
     */
    private fun loadDetail(showLoading: Boolean) {
        if (showLoading) getLoadingView()
        val tn = tradeNo
        // With no trade number there is nothing to fetch, so showError's code 1 closes the page.
        if (tn.isNullOrEmpty()) {
            showError(1, getString(R.string.wallet_network_error_message))
            return
        }
        // The request's handle joins compositeDisposables so that onDestroy can cancel it.
        compositeDisposables.add(
            HttpFacade.getWithArgs("ct/wallet/withdrawals/$tn", object : SilentCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject?, json: String?) {
                    super.onSuccess(result, json)
                    showDetailResponse(result)
                }

                override fun onFailure(errorCode: Int, message: String?) {
                    super.onFailure(errorCode, message)
                    showError(errorCode, message)
                }
            })
        )
    }

    /**
     * An unparseable payload is reported as code -1 with no message, which never closes the page.
     * If data has been shown it gives a toast with the generic network message; otherwise it shows
     * the error state.
     */
    private fun showDetailResponse(result: JSONObject?) {
        hideLoading()
        refreshLayout.finishRefresh()
        val item = JsonParser.parseObject(result, WalletWithdrawalDetailBean::class.java) ?: run {
            showError(-1, null)
            return
        }
        // Both are set before rendering, so the action buttons and any later errors see this
        // result.
        loaded = true
        withdrawalDetail = item
        showDetail(item)
    }

    private fun showDetail(item: WalletWithdrawalDetailBean) {
        // Formatted once and reused for the fee line on the amount card and for the fee row.
        val feeDisplay = formatPesoFromString(item.fee_amount)
        findViewById<TextView>(R.id.tv_amount).text = formatPesoFromString(item.payout_amount)
        findViewById<TextView>(R.id.tv_amount_fee).text =
            getString(R.string.wallet_detail_fee_format, feeDisplay)
        findViewById<TextView>(R.id.tv_fee_value).text = feeDisplay
        findViewById<TextView>(R.id.tv_rate_value).text =
            getString(R.string.wallet_locked_rate_format, formatRateFromString(item.exchange_rate))
        findViewById<TextView>(R.id.tv_gcash_name_value).text = item.gcash_name.orEmpty()
        findViewById<TextView>(R.id.tv_gcash_account_value).text = item.gcash_number.orEmpty()
        findViewById<TextView>(R.id.tv_order_id_value).text = item.trade_no.orEmpty()
        // Support contact is only offered when the backend provides a link.
        findViewById<View>(R.id.btn_contact_support).visibility =
            if (!item.contact_tg_url.isNullOrEmpty()) View.VISIBLE else View.GONE

        showStatus(item)
    }

    /**
     * Chooses the badge, colours, body text, timeline and failure extras from item.status. Each
     * branch sets all nine views it looks up, so a refresh that changes the status fully
     * overwrites the earlier state.
     */
    private fun showStatus(item: WalletWithdrawalDetailBean) {
        val statusBadge = findViewById<LinearLayout>(R.id.ll_status_badge)
        val statusIcon = findViewById<ImageView>(R.id.iv_status_icon)
        val statusText = findViewById<TextView>(R.id.tv_status)
        val statusBody = findViewById<TextView>(R.id.tv_status_body)
        val amountCard = findViewById<LinearLayout>(R.id.ll_amount_card)
        val amountLabel = findViewById<TextView>(R.id.tv_amount_label)
        val timelineView = findViewById<WalletTimelineView>(R.id.timeline_view)
        val refundNotice = findViewById<LinearLayout>(R.id.ll_refund_notice)
        val retryButton = findViewById<TextView>(R.id.btn_retry)

        // Every state shows the submitted step first; subsequent steps are
        // selected by item.status.
        val submittedStep = WalletTimelineView.Step(
            text = getString(R.string.wallet_timeline_submitted),
            timestamp = formatTimestamp(item.submitted_at_timestamp),
            activeTextColorRes = R.color.state_wallet_success
        )

        // Declared without a value; Kotlin requires every branch of the when below to assign it
        // exactly once.
        val steps: List<WalletTimelineView.Step>

        // Only "succeeded" and "failed" are matched; any other value, including null, is shown as
        // processing.
        when (item.status) {
            "succeeded" -> {
                statusBadge.setBackgroundResource(R.drawable.bg_wallet_status_success)
                statusIcon.setImageResource(R.drawable.ic_wallet_status_success)
                statusText.text = getString(R.string.wallet_status_success)
                statusText.setTextColor(getColor(R.color.state_wallet_success))
                statusBody.text = getString(R.string.wallet_detail_success_body)
                amountCard.setBackgroundResource(R.drawable.bg_wallet_amount_card)
                amountLabel.setTextColor(getColor(R.color.text_wallet_body))
                // Final node = Sent; no processing step.
                steps = listOf(
                    submittedStep,
                    WalletTimelineView.Step(
                        text = getString(R.string.wallet_timeline_sent),
                        timestamp = formatTimestamp(item.succeeded_at_timestamp),
                        activeTextColorRes = R.color.state_wallet_success
                    )
                )
                timelineView.submit(steps)
                refundNotice.visibility = View.GONE
                retryButton.visibility = View.GONE
            }
            "failed" -> {
                statusBadge.setBackgroundResource(R.drawable.bg_wallet_status_failed)
                statusIcon.setImageResource(R.drawable.ic_wallet_status_failed)
                statusText.text = getString(R.string.wallet_status_failed)
                statusText.setTextColor(getColor(R.color.state_error))
                // The failure text comes straight from the backend; a null failure_message leaves
                // the body empty.
                statusBody.text = item.failure_message.orEmpty()
                amountCard.setBackgroundResource(R.drawable.bg_wallet_amount_card_failed)
                amountLabel.setTextColor(getColor(R.color.text_wallet_failed_label))
                // Final node = Failed; no processing step.
                steps = listOf(
                    submittedStep,
                    WalletTimelineView.Step(
                        text = getString(R.string.wallet_timeline_failed),
                        timestamp = formatTimestamp(item.failed_at_timestamp),
                        activeTextColorRes = R.color.state_error
                    )
                )
                timelineView.submit(steps)
                // Refund notice shows the requested amount, or one derived
                // from payout/fee/rate when the backend didn't send it.
                val usdCopy = getString(
                    R.string.wallet_failed_refund_notice,
                    formatUsdFromString(computeRequestedAmount())
                )
                findViewById<TextView>(R.id.tv_refund_notice).text = usdCopy
                refundNotice.visibility = View.VISIBLE
                retryButton.visibility = View.VISIBLE
            }
            else -> {
                // Processing: the send step stays in the todo colour until the
                // status changes.
                statusBadge.setBackgroundResource(R.drawable.bg_wallet_status_processing)
                statusIcon.setImageResource(R.drawable.ic_wallet_status_processing)
                statusText.text = getString(R.string.wallet_status_processing)
                statusText.setTextColor(getColor(R.color.drawable_bg_FB9B43))
                statusBody.text = getString(R.string.wallet_detail_processing_body)
                amountCard.setBackgroundResource(R.drawable.bg_wallet_amount_card)
                amountLabel.setTextColor(getColor(R.color.text_wallet_body))
                steps = listOf(
                    submittedStep,
                    // Meta text stands in for a timestamp while processing.
                    WalletTimelineView.Step(
                        text = getString(R.string.wallet_timeline_processing),
                        timestamp = getString(R.string.wallet_timeline_processing_meta),
                        activeTextColorRes = R.color.drawable_bg_FB9B43
                    ),
                    // Not reached yet: todo colour with placeholder meta text.
                    WalletTimelineView.Step(
                        text = getString(R.string.wallet_timeline_sent),
                        timestamp = getString(R.string.wallet_timeline_sent_meta),
                        activeTextColorRes = R.color.func_wallet_timeline_todo
                    )
                )
                timelineView.submit(steps)
                refundNotice.visibility = View.GONE
                retryButton.visibility = View.GONE
            }
        }
    }

    /** Formats epoch seconds; zero or less means the step wasn't reached. */
    private fun formatTimestamp(epochSeconds: Long): String =
        if (epochSeconds > 0L) timelineFormat.format(Date(epochSeconds * 1000L)) else ""

    /**
     * Requested amount used after a failure. Prefers the backend's own
     * requested_amount when present, otherwise derives it from payout, fee
     * and exchange rate.
     */
    private fun computeRequestedAmount(): String? {
        val item = withdrawalDetail ?: return null
        val backendValue = item.requested_amount
        if (!backendValue.isNullOrEmpty()) return backendValue
        // A non-empty requested_amount wins even if it disagrees with payout, fee and rate.
        // Otherwise the averageAmount result is turned into a plain string, or null when
        // averageAmount returns null.
        return averageAmount(item.payout_amount, item.fee_amount, item.exchange_rate)?.toPlainString()
    }

    /**
     * Shared failure path for a missing trade number, parse failures and HTTP errors. It always
     * stops the loading view and the refresh animation first, then picks one of three outcomes.
     */
    private fun showError(errorCode: Int, msg: String?) {
        hideLoading()
        refreshLayout.finishRefresh()
        if (errorCode == 1) {
            // Also used for a missing trade_no: toast and close the page.
            if (!msg.isNullOrEmpty()) CustomToast(this, msg, 2).show()
            finish()
            return
        }
        // Example: if a pull-to-refresh fails after a successful load, it shows msg as a toast, or
        // the generic network message when msg is null, and keeps the shown detail. A failure
        // before any success shows the network-error state, with an empty msg passed as null.
        if (loaded) {
            CustomToast(this, msg ?: getString(R.string.wallet_network_error_message), 2).show()
        } else {
            showNetworkError(msg?.takeIf { it.isNotEmpty() })
        }
    }

    companion object
}
