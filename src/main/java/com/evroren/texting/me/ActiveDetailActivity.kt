/*
 * Shows one campaign's details, fetched from "ct/campaigns/<id>", with an optional day-by-day
 * calendar of its date span. onCreate injects id from the intent and calls loadCampaign. On
 * success, the JSON is parsed into a CampaignBean, bindCampaign fills the views, and the id is
 * passed to UserManager.removeTag. bindCampaign builds the calendar rows from getDateRange, marks
 * the days listed in achievement_on and inserts a month header before each month's days.
 * SpanSizeHandler stretches each header across all seven grid columns.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.UserManager
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.me.adapter.ActiveStatusAdapter
import com.evroren.texting.me.bean.CampaignBean
import com.evroren.texting.me.bean.ItemInfo

import app.http.HttpFacade
import app.databinding.TaskStatusBinding

import utils.DateFormatUtils
import screen.ScreenUtils2

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.stream.Collectors
import java.util.stream.LongStream

import kotlin.jvm.JvmField

import router.ARouterManager

@Route(path = "/me/activity_center_detail")
class ActiveDetailActivity : BaseActivity() {
    private lateinit var binding: TaskStatusBinding

    @Autowired(name = "id")
    @JvmField
    var id: String? = ""


    @SuppressLint("SuspiciousIndentation")
    private fun initView() {
        binding.statusBar.layoutParams =
            binding.statusBar.layoutParams.apply {
                height = ScreenUtils2.getStatusBarHeight()
                width = ScreenUtils2.getStatusBarHeight()
            }
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    private fun loadCampaign() {
        HttpFacade.getWithArgs("ct/campaigns/$id", object : SilentCallback<JSONObject>() {
            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                ToastUtils.showToast(throwable?.localizedMessage)
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
            }

            override fun onSuccess(result: JSONObject?, message: String?) {
                super.onSuccess(result, message)
                // An empty or missing body stops here, so nothing is bound, contentLayout is not
                // made visible by this call and the tag is kept.
                if (result == null || result.isEmpty()) {
                    return
                }
                val bean = CampaignBean()
                bean.parse(result)
                bindCampaign(bean)
                // Reached only after a successful bind, so a failed or empty response leaves the
                // tag in place.
                UserManager.getInstance().removeTag(id)
            }
        })
    }

    private fun bindCampaign(bean: CampaignBean) {
        // Matched against each day's url, which holds the day as yyyy-MM-dd text.
        val achievementOn = bean.achievement_on.toList()
        binding.tvStartOn.text = bean.start_on
        binding.tvEndOn.text = bean.end_on
        binding.tvState.text = bean.state
        binding.tvTitle.text = bean.title
        val range = getDateRange(bean.start_on, bean.end_on)
        val tempList: ArrayList<ItemInfo> = ArrayList()
        if (range.isNotEmpty()) {
            var tempCode = ""
            range.forEach { date ->
                if (achievementOn.contains(date.url)) {
                    // An achieved day gets count 1 whether it lies in the past, today or the
                    // future, replacing the 0, 2 or 3 set by getDateRange.
                    date.count = 1
                }
                // a month header row goes before the first day of each month
                if (tempCode != date.code) {
                    tempList.add(ItemInfo(1).apply {
                        description = date.description
                    })
                    // code holds only the month number, and tempCode starts empty, so the first
                    // day always gets a header and each month change adds one more.
                    tempCode = date.code ?: ""
                }
                tempList.add(date)
            }
            // Counts both end days: a start and end three days apart give four entries and the
            // text "4D".
            binding.tvDays.text = "${range.size}D"
        } else {
            binding.tvDays.text = ""
        }
        if (!bean.isCalendar_display) {
            binding.calendarLayout.visibility = View.GONE
        } else {
            binding.calendarLayout.visibility = View.VISIBLE
            bean.updated_at_timestamp?.let {
                binding.tvLastUpdated.text = "last updated: ${DateFormatUtils.format(it.toLong())}"
            }
            // Seven columns give one week per row of day cells.
            val gridLayoutManager = GridLayoutManager(this, 7)
            // The lookup reads the same tempList the adapter receives, so positions line up; rows
            // added to only one of them would give headers the wrong width.
            gridLayoutManager.spanSizeLookup = SpanSizeHandler(tempList)
            binding.rvCalendar.layoutManager = gridLayoutManager
            val adapter = ActiveStatusAdapter(this)
            binding.rvCalendar.adapter = adapter
            adapter.addAll(tempList)
        }
        // The rule image and the content layout are shown whether or not the calendar is
        // displayed.
        ImageLoader.loadResourceId(binding.imgRule, bean.img_url)
        binding.contentLayout.visibility = View.VISIBLE
    }

    // header rows span the whole week, day cells take one column
    private class SpanSizeHandler(private val data: ArrayList<ItemInfo>) :
        GridLayoutManager.SpanSizeLookup() {
        /**
         * A row whose index is 1 spans all 7 columns; every other row takes one.
         */
        override fun getSpanSize(position: Int): Int {
            return data[position].run {
                if (index == 1) 7 else 1
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TaskStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before loadCampaign so the request path uses the injected id rather than the
        // empty default.
        ARouterManager.getInstance().inject(this)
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
        loadCampaign()
    }

    private fun getDateRange(startDate: String?, endDate: String?): List<ItemInfo> {
        return safeGetDateRange(startDate, endDate, "yyyy-MM-dd")
    }

    private fun safeGetDateRange(
        startDate: String?,
        endDate: String?,
        pattern: String?
    ): List<ItemInfo> {
        return try {
            // java.time needs API 26, so older devices get no days, an empty tvDays and a calendar
            // with no rows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ArrayList()
            } else {
                val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(pattern)
                var start = LocalDate.parse(startDate, formatter)
                var end = LocalDate.parse(endDate, formatter)
                val currentDate = LocalDate.now()
                // Swapping the dates makes reversed input still produce an ascending range.
                if (start.isAfter(end)) {
                    val temp: LocalDate = start
                    start = end
                    end = temp
                }
                // DAYS.between excludes the end date, hence days + 1 below; for example, dates
                // three days apart yield four LocalDates.
                val days: Long = ChronoUnit.DAYS.between(start, end)
                //步骤1：生成日期范围流
                LongStream.range(0, days + 1)
                    .mapToObj<LocalDate> { plus: Long -> start.plusDays(plus) }
                    .map { date: LocalDate ->
                        //步骤2：映射为每日文本
                        val day: Int = date.dayOfMonth
                        val month: Int = date.monthValue
                        val year: Int = date.year
                        val info = ItemInfo()
                        // Zero-pads the month in the header text: month 3 gives "<year>/03", while
                        // month 11 gives "<year>/11".
                        if (month < 10) {
                            info.description = "$year/0$month"
                        } else {
                            info.description = "$year/$month"
                        }
                        info.code = month.toString()
                        info.label = day.toString()
                        info.url = date.toString()
                        // Compared with the device's current date: future days get 3, today gets 2
                        // and past days get 0.
                        info.count = if (date.isAfter(currentDate)) {
                            3
                        } else if (date.isEqual(currentDate)) {
                            2
                        } else {
                            0
                        }
                        return@map info
                    }
                    .collect(
                        Collectors.toList()
                    )
            }
        } catch (e: java.lang.Exception) {
            // A null or malformed date, or any other exception, yields an empty list, which leaves
            // tvDays blank and the calendar without rows.
            ArrayList()
        }
    }
}
