/*
 * Shows a per-day statistics screen. On start it puts today's date in the date label and requests
 * ct/daily_stat for that date without a loading dialog. Picking another date in DatePickerDialog
 * repeats the request with a loading dialog. DailyStatCallback takes the response and either
 * passes the parsed CenterInfoBean to showCenterInfo or switches to the no-data layout with an
 * error text. The binding is inflated in onCreate before initView runs and before any request can
 * start, and ARouter injection fills the name field from the route.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import app.databinding.InfoCenterBinding
import dialog.DatePickerDialog
import app.http.ActivityRegistry
import app.http.HttpFacade
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import com.evroren.texting.me.bean.CenterInfoBean
import screen.ScreenUtils2
import router.ARouterManager
import java.util.Calendar

/**
 * Personal center
 * */

@Route(path = "/me/info_center_activity")
class InfoCenterActivity : BaseActivity() {
    
    /**
     * Assigned in onCreate before initView; DailyStatCallback reaches it through its activity
     * reference to switch between the data and no-data layouts.
     */
    private lateinit var binding: InfoCenterBinding
    
    /**
     * Filled by ARouter injection from the route's "name" extra; JvmField exposes it as a plain
     * field that the generated injector can assign.
     */
    @JvmField
    @Autowired(name = "name")
    var name: String? = null
    
    /**
     * The light status bar flag needs API 23, which is why onCreate is marked as requiring Android
     * M.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = InfoCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        ARouterManager.router().inject(this)
        
        // Clearing the translucent flags and setting LAYOUT_FULLSCREEN lets the content draw
        // behind a transparent status bar with dark icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = resources.getColor(R.color.picture_color_transparent)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        
        initView()
    }
    
    @SuppressLint("SetTextI18n")
    private fun initView() {
        
        // Makes the view a square whose side is ScreenUtils2.screenSize(); reassigning the params
        // makes the view request a new layout.
        binding.view.layoutParams = binding.view.layoutParams.apply {
            height = ScreenUtils2.screenSize()
            width = ScreenUtils2.screenSize()
        }
        
        binding.backImage.setOnClickListener { finish() }
        
        binding.selectDateLayout.setOnClickListener {
            // Quick repeat taps are ignored, so several pickers cannot stack up.
            if (ClickThrottle.isClickThrottled()) {
                return@setOnClickListener
            }
            showDatePicker()
        }
        
        val calendar = Calendar.getInstance()
        // Calendar months start at 0, hence the +1; the fields are not zero-padded, so month index
        // 2 and day 5 give year-3-5.
        val date = "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DATE)}"
        binding.dateText.text = date
        // The first load opens no loading dialog, so its callback must not dismiss one either.
        loadDailyStat(withLoading = false, date = date)
    }
    
    private fun loadDailyStat(withLoading: Boolean, date: String) {
        if (withLoading) {
            LoadingUtils.showLoading()
        }
        // withLoading is passed into the callback so that only requests that opened the loading
        // dialog close it.
        val callback = DailyStatCallback(withLoading, this@InfoCenterActivity)
        ActivityRegistry.track(activity.localClassName)
        // The query is given as name/value pairs, here date=<date>; the returned request is
        // recorded under this activity's class name.
        HttpFacade.getWithArgs("ct/daily_stat", callback, "date", date).also {
            ActivityRegistry.addRequest(it, activity.localClassName)
        }
    }
    
    /**
     * A nested class rather than an inner one, so it holds the activity explicitly. On error or
     * failure it shows the no-data layout, and on success it hands the data to showCenterInfo.
     */
    class DailyStatCallback(
        private val withLoading: Boolean,
        private val activity: InfoCenterActivity,
    ) : SilentCallback<JSONObject>() {
        
        override fun onError(e: Throwable?) {
            super.onError(e)
            ToastUtils.showToast(e?.localizedMessage)
            if (withLoading) {
                LoadingUtils.dismissDialog()
            }
            activity.binding.apply {
                haveDataLayout.visibility = View.GONE
                noDataLayout.visibility = View.VISIBLE
                tipText.text = activity.getString(R.string.service_unavailable)
            }
        }
        
        override fun onFailure(errorCode: Int, message: String?) {
            super.onFailure(errorCode, message)
            if (withLoading) {
                LoadingUtils.dismissDialog()
            }
            activity.binding.apply {
                haveDataLayout.visibility = View.GONE
                noDataLayout.visibility = View.VISIBLE
                // Code 30704 shows the localized service-unavailable text; any other code shows
                // the server message, or an empty string when that message is null.
                tipText.text = if (errorCode == 30704) activity.getString(R.string.service_unavailable) else message.orEmpty()
            }
        }
        
        override fun onSuccess(data: JSONObject?, message: String?) {
            super.onSuccess(data, message)
            if (withLoading) {
                LoadingUtils.dismissDialog()
            }
            activity.showCenterInfo(JsonParser.parseObject(data, CenterInfoBean::class.java))
        }
    }
    
    /**
     * Undoes the no-data state and prints each count, using "0" for any field the response left
     * null.
     */
    private fun showCenterInfo(centerInfoBean: CenterInfoBean) {
        binding.apply {
            haveDataLayout.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE
            allBasicText.text = centerInfoBean.all_basic ?: "0"
            allQualityText.text = centerInfoBean.all_quality ?: "0"
            newBasicText.text = centerInfoBean.new_basic ?: "0"
            newQualityText.text = centerInfoBean.new_quality ?: "0"
            userPublicText.text = centerInfoBean.public_photos ?: "0"
            userPrivateText.text = centerInfoBean.private_photos ?: "0"
            deductionText.text = centerInfoBean.deductions ?: "0"
        }
    }
    
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        
        DatePickerDialog(
            activity,
            { selectedDate ->
                binding.dateText.text = selectedDate
                // The chosen date string replaces the label and is sent unchanged in the request.
                loadDailyStat(withLoading = true, date = selectedDate)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DATE)
        ).show()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        ActivityRegistry.track(activity.localClassName)
    }
}
