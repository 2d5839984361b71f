/*
 * Shows the referral records and two bonus totals for one week, picked from a list of weeks handed
 * over by the launching screen. onCreate lets the window draw behind transparent system bars. It
 * then calls findView to bind the views and initView to read the "time" and "weeks" extras, parse
 * the weeks JSON with Gson, label the date view and request that week. loadWeeklyReferrals is the
 * single load path: on success it replaces the list and totals, and on failure it shows a toast.
 * selectedDate is shared state holding the current week's start_on, which the week picker callback
 * and onRefresh read or write before reloading.
 */
package com.evroren.texting.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import com.evroren.texting.me.adapter.InviteDateDetailAdapter
import com.evroren.texting.me.bean.InvitionReferralBean
import com.evroren.texting.register.bean.InviteReferralData
import com.google.gson.Gson
import screen.ScreenUtils2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader

class InviteDataDetailActivity : BaseActivity() {
    private var closeButton: ImageView? = null     // 关闭按钮
    private var recyclerView: RecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var totalL1Text: TextView? = null   // 一级奖励
    var totalL2Text: TextView? = null   // 二级奖励
    var tv_no_data: View? = null
    var mView: View? = null
    /**
     * Replaced by each successful load; it starts as an empty bean so it is never null.
     */
    var referralBean: InvitionReferralBean = InvitionReferralBean()
    var referralAdapter: InviteDateDetailAdapter<InvitionReferralBean.ReferralBean>? = null
    /**
     * Start date of the shown week, compared against WeekBean.start_on; stays empty until initView
     * reads the "time" extra.
     */
    var selectedDate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_data_detail)
        // Lets content run under the status bar and asks for dark icons on light bars, to pair
        // with the transparent status bar color below.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                )
        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // findView must run before initView, which dereferences the bound views with !!.
        findView()
        initView()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Reloads the current week; if selectedDate holds a range joined by " — ", only the part
     * before it is sent, so "A — B" loads "A".
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        if (selectedDate.isEmpty()) {
            // Ends the refresh animation so the header does not keep spinning when there is no
            // date to load.
            this.refreshLayout!!.finishRefresh()
            return
        }
        val dateStart: String = if (selectedDate.contains(" — ")) {
            val strings = selectedDate.split(" — ")
            if (strings.isEmpty()) return
            strings[0]
        } else {
            selectedDate
        }
        loadWeeklyReferrals(dateStart)
    }

    /**
     * Paging is not used; the load-more gesture is closed at once.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        this.refreshLayout!!.finishLoadMore()
    }

    private fun showWeekPicker(
        weeks: List<InviteReferralData.WeekBean>,
        summariesBean: InviteReferralData.SummariesBean,
        tvDate: TextView,
        it: View
    ) {
        if (weeks.isEmpty()) return
        val weekStr = summariesBean.weekStr
        // Preselects the week whose start_on equals selectedDate, or the first week when none is
        // set. The dialog gets "start_on_human - end_on_human" as its current label and the
        // summary's weekStr list as its choices.
        val index = if (selectedDate.isNotEmpty()) {
            weeks.indexOfFirst { it.start_on == selectedDate }
        } else {
            0
        }
        AppDialogs.showSelectDayDialog(
            this, "${weeks[index].start_on_human} - ${weeks[index].end_on_human}", summariesBean.weekStr,
            WeekSelectCallback(weekStr, weeks, this, tvDate)
        )
    }

    /**
     * Maps the label picked in the dialog back to a week by position, so weekStr and weekBeans
     * must be in the same order.
     */
    class WeekSelectCallback(
        private val weekStr: List<String>, private val weekBeans: List<InviteReferralData.WeekBean>,
        val activity: InviteDataDetailActivity, private val view: TextView
    ) : AppDialogs.ResultListener() {
        override fun onResult(weekStr: String?) {
            val index = this.weekStr.indexOf(weekStr)
            // Ignores labels not found in weekStr (index -1) and positions past the week list,
            // such as a third label when only two weeks exist.
            if (index < 0 || index >= weekBeans.size) return
            // Stores the pick in the activity's shared selectedDate before loading, so a later
            // refresh reloads the same week.
            activity.selectedDate = weekBeans[index].start_on
            val dateRange = weekBeans[index].start_on_human + " - " + weekBeans[index].end_on_human
            view.text = dateRange
            activity.loadWeeklyReferrals(activity.selectedDate)
        }
    }

    /**
     * Shows "--" in the muted color for null or empty values. Otherwise it uses the normal color
     * and prefixes "$" when isDecimal is set and no "$" is present, so "12.50" becomes "$12.50"
     * while "$3" stays as is.
     */
    private fun setValueText(view: TextView?, value: String?, isDecimal: Boolean) {
        if (value == null || value.isEmpty()) {
            view?.text = "--"
            view?.setTextColor(ContextCompat.getColor(this, R.color.txt_c9b))
        } else {
            // 添加货币符号（如果需要）
            view?.setTextColor(ContextCompat.getColor(this, R.color.txt_333))
            val displayValue = if (isDecimal && !value.contains("$")) "$$value" else value
            view?.text = displayValue
        }
    }

    private fun findView() {
        closeButton = findViewById(R.id.iv_close)     // 关闭按钮
        refreshLayout = findViewById(R.id.rc_refresh)
        recyclerView = findViewById(R.id.recycler_view)
        tv_no_data = findViewById(R.id.tv_no_data)
        mView = findViewById(R.id.view)
        totalL1Text = findViewById(R.id.tv_total_l1)
        totalL2Text = findViewById(R.id.tv_total_l2)
    }

    private fun initView() {
        // 设置view高度
        val layoutParams = mView!!.layoutParams
        // Makes the view a square as wide as the screen.
        layoutParams.height = ScreenUtils2.getScreenWidth()
        layoutParams.width = ScreenUtils2.getScreenWidth()
        mView!!.layoutParams = layoutParams

        // 设置关闭按钮点击事件
        closeButton!!.setOnClickListener { this@InviteDataDetailActivity.onBackClick(it) }
        // 初始化适配器
        referralAdapter = InviteDateDetailAdapter(recyclerView!!)

        // 设置刷新和加载更多监听
        refreshLayout!!.setEnableRefresh(false)
        // The header and listeners are registered even though pull-to-refresh is switched off just
        // above; onRefresh runs only if refresh is enabled again.
        refreshLayout!!.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout!!.setOnRefreshListener { this@InviteDataDetailActivity.onRefresh(it) }
        refreshLayout!!.setOnLoadMoreListener { this@InviteDataDetailActivity.onLoadMore(it) }

        // 获取传递的参数
        selectedDate = intent.getStringExtra("time") ?: ""
        // "weeks" carries a JSON SummariesBean that Gson parses below.
        val weeks = intent.getStringExtra("weeks") ?: ""
        // Without a start date the screen closes before any parsing or request.
        if (selectedDate.isEmpty()) {
            finish()
            return
        }
        val summariesBean = Gson().fromJson(weeks, InviteReferralData.SummariesBean::class.java)
        val tvDate = findViewById<TextView>(R.id.tv_date)
        val weekBeans = summariesBean.weeks
        // Labels the date view with the human-readable range of the week whose start_on matches
        // selectedDate.
        tvDate.text = if (selectedDate.isNotEmpty()) {
            val index = weekBeans.indexOfFirst { it.start_on == selectedDate }
            "${weekBeans[index].start_on_human} - ${weekBeans[index].end_on_human}"
        } else {
            "${weekBeans[0].start_on_human} - ${summariesBean.weeks[0].end_on_human}"
        }
        // 设置周选择点击事件
        tvDate.setOnClickListener { showWeekPicker(weekBeans, summariesBean, tvDate, it) }

        // 如果没有传递时间，使用第一周的开始日期
        if (selectedDate.isEmpty()) {
            selectedDate = summariesBean.weeks[0].start_on
        }
        // 加载数据
        loadWeeklyReferrals(selectedDate)
    }

    /**
     * Requests ct/weekly_referrals with the date as query_date; the loading dialog stays up until
     * one of the callbacks dismisses it.
     */
    private fun loadWeeklyReferrals(date: String) {
        LoadingUtils.showLoading()
        HttpFacade.get("ct/weekly_referrals?query_date=${date}", object : SilentCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject?, msg: String) {
                super.onSuccess(result, msg)
                LoadingUtils.dismissDialog()
                refreshLayout?.finishRefresh()
                // The list is cleared and then refilled, so each load replaces the previous week
                // instead of appending to it.
                referralBean = JsonParser.parseObject(result, InvitionReferralBean::class.java)
                referralAdapter!!.clearData()
                referralAdapter!!.addData(referralBean.items)
                // 设置数据显示
                setValueText(totalL1Text, referralBean.bonus_l1, true)
                setValueText(totalL2Text, referralBean.bonus_l2, true)
                // Shows the empty-state view when the loaded week has no items.
                tv_no_data?.visibility = if (referralAdapter?.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onFailure(code: Int, msg: String) {
                super.onFailure(code, msg)
                LoadingUtils.dismissDialog()
                // Also stops a running refresh header; the previous list and totals stay on
                // screen.
                refreshLayout?.finishRefresh()
                CustomToast(getActivity(), msg, 2).show()
            }
        })
    }
}
