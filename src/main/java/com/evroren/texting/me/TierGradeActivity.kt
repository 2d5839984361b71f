/*
 * Requests ct/charm_detail without arguments and shows the result on one screen. onCreate inflates
 * the binding, runs routing injection, lays the window out edge to edge with a transparent status
 * bar, then calls initView. initView wires the close button and starts the request. On success the
 * data is parsed into CharmBean, and showCharm writes tier, level, counts, update time, notes and
 * the level image into the bound views.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.DateUtils
import com.evroren.common.libs.utils.ImageLoader
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.me.bean.CharmBean
import app.http.HttpFacade
import router.ARouterManager
import app.databinding.TierGradeBinding

/**
 * Shows the user's charm tier, level and progress counts from ct/charm_detail.
 */
@Route(path = "/me/tier_activity")
class TierGradeActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: TierGradeBinding

    @JvmField
    @Autowired(name = "uid")
    var uid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TierGradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection runs before initView, so routed extras are set before the request starts.
        ARouterManager.getInstance().inject(this)
        // Lays content under the status bar and asks for dark status and navigation bar icons.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            )
        // Clearing the translucent flags and drawing the system bar backgrounds lets the
        // transparent status bar colour below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        initView()
    }

    private fun initView() {
        // The close image ends the screen without any confirmation.
        binding.edCloseImage.setOnClickListener(OnClickListener { finish() })
        loadCharmDetail()
    }

    /**
     * Loading is dismissed on both success and failure; a failure shows the server's message as a
     * toast.
     */
    private fun loadCharmDetail() {
        LoadingUtils.showLoading()
        HttpFacade.getWithArgs("ct/charm_detail", object : SilentCallback<JSONObject?>() {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
            }

            override fun onFailure(errCode: Int, error: String) {
                super.onFailure(errCode, error)
                LoadingUtils.dismissDialog()
                ToastUtils.showToast(error)
            }

            override fun onSuccess(jsonObject: JSONObject?, message: String) {
                super.onSuccess(jsonObject, message)
                // Dismissed before parsing, so the dialog is gone even if rendering fails.
                LoadingUtils.dismissDialog()
                // The response is parsed into CharmBean and rendered straight away.
                val bean = JsonParser.parseObject(jsonObject, CharmBean::class.java)
                showCharm(bean)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showCharm(bean: CharmBean) {
        binding.tierText.text = bean.traffic_tier
        binding.levelText.text = "Lv" + bean.level
        // Example: ppv_qc_cnt 12 shows "Last 15d PPVQC: 12"; level 3 above shows "Lv3".
        binding.ppvCountText.text = "Last 15d PPVQC: " + bean.ppv_qc_cnt
        // The counts left to the next tier and the next level are shown as bare numbers, for
        // example 5 as "5".
        binding.ppvNextText.text = bean.cnt_to_next_tier.toString()
        binding.ppvLevelText.text = bean.cnt_to_next_level.toString()
        // The "(UTC+8)" suffix is fixed text appended after the formatted time.
        binding.updateTimeText.text = "Last updated:" + DateUtils.formatDateTimeMinutes(
            bean.updated_timestamp) + " (UTC+8)"
        binding.specialText.text = bean.specialNotes
        // The level image is loaded from level_img_url after all the text fields are set.
        ImageLoader.loadResourceId(binding.levelImage, bean.level_img_url)
    }
}
