/*
 * Shows a free-text report form for the user given by the "uid" and "type" launch extras and posts
 * it to the "v1/reportings" endpoint. The activity is its own TextWatcher: afterTextChanged
 * switches the submit button between its active and inactive look and updates the
 * remaining-characters counter. submitReport opens a loading dialog and hands a
 * ReportSubmitCallback to HttpFacade. Every callback path closes that dialog, and a success also
 * finishes this screen and posts ReportSubmittedEvent so that the choosing screen closes too.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import app.databinding.ReportActivityBinding
import app.http.HttpFacade
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import com.evroren.texting.register.ReportSubmittedEvent
import screen.ScreenUtils2
import kotlin.jvm.JvmField
import router.ARouterManager

@Route(path = "/me/report_activity")
class ReportActivity : BaseActivity(), TextWatcher {
    private lateinit var binding: ReportActivityBinding

    /**
     * Set from the "uid" extra by the matching $$ARouter$$Autowired class, and left null when that
     * extra is absent.
     */
    @JvmField
    @Autowired(name = "uid")
    var reportUid: String? = null

    @JvmField
    @Autowired(name = "type")
    var reportType: String? = null

    private fun initView() {
        // onCreate lays the content out under a transparent status bar, so this spacer takes the
        // status bar height to keep the content below it.
        val layoutParams = binding.viewStatusBar.layoutParams
        layoutParams.height = ScreenUtils2.getStatusBarHeight()
        layoutParams.width = ScreenUtils2.getStatusBarHeight()
        binding.viewStatusBar.layoutParams = layoutParams

        // Watching the field is what drives afterTextChanged. Focus and the always-visible input
        // mode open the keyboard on the field as soon as the screen shows.
        binding.etReport.addTextChangedListener(this)
        binding.etReport.isFocusable = true
        binding.etReport.showSoftInputOnFocus = true
        binding.etReport.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        binding.btnSubmit.setOnClickListener(View.OnClickListener { view -> submitReport(view) })
        binding.ivBack.setOnClickListener(View.OnClickListener { view -> closeActivity(view) })
    }

    private fun submitReport(view: View) {
        // The check runs on trimmed text, so input of only spaces, such as "   ", still enables
        // the button (afterTextChanged sees length 3) but ends in the toast branch here.
        var reportContent=binding.etReport.text.trim()
        if (reportContent.isNotEmpty()) {
            LoadingUtils.showLoading()
            // The arguments are key/value pairs, and reportUid and reportType are sent as
            // injected. Only the callback closes the loading dialog opened above.
            HttpFacade.postWithArgs("v1/reportings",ReportSubmitCallback(this), "detail",reportContent,"id",reportUid,"type",reportType)
        } else {
            ToastUtils.showToast(getString(R.string.input_not_empty))
        }
    }

    private fun closeActivity(view: View) {
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            // Any non-empty text enables the button. With 35 characters, for example, tvCount
            // shows 165.
            if (s.isNotEmpty()) {
                binding.btnSubmit.setBackgroundResource(R.drawable.login_selected)
                binding.btnSubmit.setTextColor(Color.WHITE)
                binding.btnSubmit.isEnabled = true
            }
            else{
                binding.btnSubmit.setTextColor(resources.getColor(R.color.black47))
                binding.btnSubmit.setBackgroundResource(R.drawable.login_unselect)
                binding.btnSubmit.isEnabled = false
            }
            // Remaining characters out of 200
            binding.tvCount.setText((200 - s.length).toString())
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and initView use it. inject runs before
        // initView so that the fields are set before submit can be pressed.
        binding = ReportActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ARouterManager.getInstance().inject(this)
        // Clearing the translucent flags lets statusBarColor take effect. LIGHT_STATUS_BAR needs
        // API 23, hence RequiresApi M.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = resources.getColor(R.color.picture_color_transparent)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        initView()
    }

    class ReportSubmitCallback(private val activity: ReportActivity): SilentCallback<JSONObject?>() {
        override fun onSuccess(data: JSONObject?, msg: String?) {
            super.onSuccess(data, msg)
            LoadingUtils.dismissDialog()
            ToastUtils.showToast(activity.getString(R.string.success_report))
            // Finishing here and then posting ReportSubmittedEvent closes both report screens.
            activity.finish()
            // Tells ReportChooseActivity to close as well
            EventBusHelper.getInstance().post(ReportSubmittedEvent())
        }

        /**
         * Like onFailure, this closes the dialog but stays on the form, so submit can be pressed
         * again. The localized message may be null.
         */
        override fun onError(throwable: Throwable?) {
            super.onError(throwable)
            ToastUtils.showToast(throwable?.localizedMessage)
            LoadingUtils.dismissDialog()
        }

        override fun onFailure(code: Int, errMsg: String?) {
            super.onFailure(code, errMsg)
            LoadingUtils.dismissDialog()
            ToastUtils.showToast(errMsg)
        }
    }

}
