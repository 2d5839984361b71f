/*
 * Shows the invite and referral dashboard. onCreate sets up the window and then calls initView,
 * which requests "ct/referral_level" once and passes the parsed InviteReferralData to
 * bindReferralData. bindReferralData fills in the salary, rates, summary, week range and level
 * progress, and it wires the click handlers. Picking a week in the dialog calls
 * fetchWeeklySummary, which refreshes only the summary text views through bindSummary. The week
 * currently chosen is held in selectedWeekStart, which the dialog and the detail screen both read.
 */
package com.evroren.texting.me

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityInviteDataBinding
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.DateFormatter
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import com.evroren.texting.me.adapter.InviteLevelAdapter
import com.evroren.texting.register.bean.InviteReferralData
import com.google.gson.Gson

class InviteDataActivity : BaseActivity() {

    /**
     * Set in onCreate before initView runs, because every bind and click method reads views
     * through it.
     */
    private lateinit var binding : ActivityInviteDataBinding

    /**
     * Holds the start_on of the chosen week. It stays empty when the response has no weeks, and
     * the week dialog then opens at index 0.
     */
    private var selectedWeekStart: String = ""

    /** 绑定邀请汇总数据到页面上的指定文本组件(总奖励、好友数、收益) */
    private fun bindSummary(bean: InviteReferralData.SummariesBean) {
        bindAmount(binding.tvRewardsNum, bean.bonus, true)
        bindAmount(binding.tvInvitePeople, bean.invited_cnt, false)
        bindAmount(binding.tvInviteL1, bean.bonus_l1, true)
        bindAmount(binding.tvInviteL2, bean.bonus_l2, true)
        // A zero timestamp is treated as "no update time yet", so a fixed notice is shown instead
        // of a formatted date.
        if (bean.updated_at_timestamp == 0L){
            binding.text21.text = "The data is being updated • Paid every Tuesday"
        }else {
            // 更新时间戳转成日期文字
            val updatedTime = DateFormatter.formatShortDate(bean.updated_at_timestamp)
            binding.text21.text = "Last updated: $updatedTime • Paid every Tuesday"
        }
    }

    /**
     * 绑定金额/数量文字到文本组件(无数据显示--)
     * @param text 目标文本组件
     * @param value 接口返回的原始值
     * @param addDollar 是否添加 $ 前缀（字符串正好开头没有$的时候需要用）
     */
    private fun bindAmount(text: TextView, value: String?, addDollar: Boolean) {
        // Null or empty values show "--" in the txt_c9b color. Any other value is shown in
        // txt_333, so a view that was already filled is recolored when it is bound again.
        if (value.isNullOrEmpty()){
            text.text = "--"
            text.setTextColor(ContextCompat.getColor(this, R.color.txt_c9b))
        }else {
            text.setTextColor(ContextCompat.getColor(this, R.color.txt_333))
            // The "$" is added only when it is missing. For example, "12.5" becomes "$12.5", while
            // "$12.5" stays unchanged; with addDollar false, "7" stays "7".
            text.text = if (addDollar && !value.startsWith("$")) "$$value" else value
        }
    }

    private fun initView(){
        binding.image8.setOnClickListener {
            finish()
        }
        // Sets the color of the unfilled track behind the level progress.
        binding.progressBar.setBackgroundColor(Color.parseColor("#EBEBEB"))

        // Both the failure and success callbacks dismiss the loading dialog.
        LoadingUtils.showLoading()
        HttpFacade.getWithArgs("ct/referral_level", object :
            SilentCallback<JSONObject?>(){
            override fun onFailure(code: Int, err: String) {
                super.onFailure(code, err)
                LoadingUtils.dismissDialog()
                CustomToast(activity, err, 2).show()
            }

            override fun onSuccess(t: JSONObject?, message: String) {
                super.onSuccess(t, message)
                LoadingUtils.dismissDialog()
                // The whole response is mapped onto InviteReferralData and handed to
                // bindReferralData, which sets up every section and click handler.
                val data = JsonParser.parseObject(t, InviteReferralData::class.java)
                bindReferralData(data)
            }
        })
    }

    private fun fetchWeeklySummary(queryDate: String) {
        LoadingUtils.showLoading()
        // The chosen week's start_on is sent as query_date.
        HttpFacade.getWithArgs("ct/weekly_referral_summary?query_date=" + queryDate, object :
            SilentCallback<JSONObject?>(){
            override fun onFailure(code: Int, err: String) {
                super.onFailure(code, err)
                LoadingUtils.dismissDialog()
                CustomToast(activity, err, 2).show()
            }

            override fun onSuccess(t: JSONObject?, message: String) {
                super.onSuccess(t, message)
                LoadingUtils.dismissDialog()
                // This response holds only one summary, so it is parsed into a new SummariesBean.
                // Only the four amounts and the update line are rebound, and the salary, level and
                // week label keep their values.
                val summary = InviteReferralData.SummariesBean()
                summary.parse(t)
                bindSummary(summary)
            }
        })
    }

    private fun bindReferralData(data : InviteReferralData){
        bindAmount(binding.tvSalary, data.current.salary_base, true)
        binding.text17.text = data.current.next_l1_rate
        binding.text19.text = data.current.next_l2_rate
        bindSummary(data.referral_data)

        // The first week in the list is the default selection, and its readable range becomes the
        // label.
        if (data.referral_data.weeks?.isNotEmpty() == true){
            selectedWeekStart = data.referral_data.weeks[0].start_on
            binding.text4.text = "${data.referral_data.weeks[0].start_on_human} - ${data.referral_data.weeks[0].end_on_human}"
        }

        // selectedWeekStart is read when the tap happens, so the detail screen gets the week
        // picked last. The serialized summary is always the one from the first load, because
        // fetchWeeklySummary does not replace data.
        binding.rootLayout.setOnClickListener {
            startActivity(Intent(this, InviteDataDetailActivity::class.java).apply {
                putExtra("time", selectedWeekStart)
                putExtra("weeks", Gson().toJson(data.referral_data))
            })
        }

        binding.text4.setOnClickListener {
            val weeks = data.referral_data.weeks ?: return@setOnClickListener
            if (weeks.isEmpty()) return@setOnClickListener
            val weeksList = data.referral_data.weekStr
            // Opens the dialog on the week matching selectedWeekStart, or on index 0 if none is
            // selected.
            val defaultIndex = if (selectedWeekStart.isNotEmpty()) weeks.indexOfFirst { it.start_on == selectedWeekStart } else 0
            AppDialogs.showSelectDayDialog(
                this,
                "${weeks[defaultIndex].start_on_human} - ${weeks[defaultIndex].end_on_human}",
                weeksList,
                object : AppDialogs.ResultListener() {
                    override fun onResult(rs: String?) {
                        // The chosen label's position in weekStr is used as the index into weeks,
                        // so the two lists are matched by position. A label that is not found
                        // gives -1 and is ignored by the range check.
                        val index = weeksList.indexOf(rs)
                        if (index in weeks.indices) {
                            selectedWeekStart = weeks[index].start_on
                            binding.text4.text = "${weeks[index].start_on_human} - ${weeks[index].end_on_human}"
                            fetchWeeklySummary(selectedWeekStart)
                        }
                    }
                }
            )
        }

        binding.view13.setOnClickListener{
            if (data.levels.isEmpty()) return@setOnClickListener
            // A new RecyclerView and adapter are built on every tap, and the dialog is skipped
            // when there are no levels.
            val recyclerView = RecyclerView(this)
            val adapter = InviteLevelAdapter<InviteReferralData.LevelBean>(recyclerView)
            adapter.setData(data.levels)
            AppDialogs.showInviteLevelTipDialog(this, recyclerView)
        }

        if (data.levels.isNotEmpty()){
            // Only the level whose number equals current.level styles the section. If none
            // matches, the progress, colors, rate and icon are left as they are.
            val levelData = data.levels.find{it.level == data.current.level}
            if (levelData != null){
                binding.progressBar.setProgressColors(
                    Color.parseColor(levelData.progress_start_color),
                    Color.parseColor(levelData.progress_end_color))
                // Progress is treated as a percentage, so 100 is the full bar and the top-level
                // case.
                binding.progressBar.setMaxProgress(100)
                val progress = data.current.progress
                binding.progressBar.setProgress(progress)
                binding.text12.text = data.current.updated_info
                binding.linearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor(levelData.bg_color))
                binding.text9.text = levelData.referral_rate
                val textColor = Color.parseColor(levelData.text_color)
                binding.text9.setTextColor(textColor)

                // At progress 100 the gap row is hidden and a fixed message is shown in the level
                // color.
                if (progress == 100){
                    binding.text10.text = "You’ve reached the highest level. Keep it up!"
                    binding.text10.setTextColor(textColor)
                    binding.constraintLayout3.visibility = View.GONE
                }else{
                    binding.constraintLayout3.visibility = View.VISIBLE
                    // 下一等级还需要奖励金额的字符串
                    val gapAmount = if (data.current.salary_to_next_level.isNullOrEmpty()) "--" else "$" + data.current.salary_to_next_level
                    val nextLevelText = "You are $gapAmount away from the next level"
                    val nextLevelSpannable = SpannableString(nextLevelText)
                    // 高亮所需收益金额
                    val nextLevelSalaryIndex = nextLevelText.indexOf(gapAmount)
                    nextLevelSpannable.setSpan(
                        ForegroundColorSpan(textColor),
                        nextLevelSalaryIndex, nextLevelSalaryIndex + gapAmount.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.text10.text = nextLevelSpannable

                }

                ImageLoader.loadResourceId(binding.imgType, levelData.icon)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInviteDataBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Lays the content out behind a light status bar and navigation bar with dark icons.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        // Clearing the translucent flags and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // transparent statusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        // Runs after setContentView, because initView uses binding views and starts the first
        // request.
        initView()

    }
}
