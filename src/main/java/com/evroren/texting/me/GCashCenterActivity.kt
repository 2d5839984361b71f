/*
 * Shows the user's GCash account and controls whether it can be edited. onCreate inflates the
 * binding, injects the route argument and styles the system bars, then initView wires insets and
 * the back button, and loadAccount fetches ct/account. Every outcome that yields a GCashBean goes
 * through applyBean, which fills the three text views and picks one of two button states by
 * can_update. The orange state opens the verify dialog leading to /me/g_cash_login with request
 * code 101; the gray state shows the seven-day limit toast. When that screen returns RESULT_OK,
 * onActivityResult paints the returned values at once and reloads the account.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import com.evroren.texting.me.bean.GCashBean
import app.databinding.GCashBinding
import utils.DateFormatUtils
import app.http.HttpFacade
import kotlin.jvm.JvmField
import router.ARouterManager

/**
 * GCash 中心页。
 *
 * 功能：
 * - 启动时拉取当前 GCash 账户信息 `ct/account`
 *   - 有账户：显示账户名 + 卡号 + 上次更新时间
 *   - 无账户（10404）：按钮为可更新状态，文案为「Update GCash Account」
 * - 可更新状态下点击按钮：先弹 GCash 验证引导弹窗，确认后跳转到 `/me/g_cash_login` 录入/修改
 * - 不可更新状态下点击按钮：提示「7 天内只能修改一次」
 * - 返回按钮
 * - onActivityResult：子页改完账号后回来自动刷新
 *
 * 路由：`/me/g_cash_detail`。
 */
@Route(path = "/me/g_cash_detail")
class GCashCenterActivity : BaseActivity() {

    /**
     * Filled from the "modelid" extra by the ARouter injector during inject in onCreate.
     */
    @Autowired(name = "modelid")
    @JvmField var modelId: String? = null

    /**
     * Assigned in onCreate before initView and loadAccount run; the callbacks and companion
     * helpers reach every view through it, so using it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: GCashBinding

    /** 初始化：状态栏 insets 适配、返回按钮 */
    @SuppressLint("SuspiciousIndentation")
    private fun initView() {
        // Runs on each insets dispatch; the window is laid out fullscreen behind a transparent
        // status bar, so statusBarView is sized to the bar height to push content below it.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(this, view, insets)
        }

        binding.ivEdClose.setOnClickListener { onBackClick(this, it) }
    }

    /**
     * 拉取 `ct/account`。
     *
     * - 成功：parse 成 GCashBean 渲染。
     * - 失败（10404）：构造一个空 GCashBean（can_update=true），按钮文案设为「Update GCash Account」。
     * - 其他失败：Toast 展示错误信息。
     */
    private fun loadAccount() {
        // The overrides split outcomes three ways: thrown errors, server failure codes and a
        // successful payload.
        HttpFacade.getWithArgs("ct/account", object : SilentCallback<JSONObject>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                ToastUtils.showToast(e?.localizedMessage)
            }

            override fun onFailure(extendedCode: Int, message: String?) {
                super.onFailure(extendedCode, message)
                // 10404 is treated as "no account bound": an empty bean with can_update true gives
                // the orange button and blank name and number, while updated_at_timestamp keeps
                // GCashBean's default.
                if (extendedCode == 10404) {
                    // 未绑定账户：构造空 bean（可更新）
                    val bean = GCashBean().apply {
                        account_number = ""
                        account_name = ""
                        can_update = true
                    }
                    applyBean(bean)
                    // Set after applyBean because applyBean never touches the button text; on the
                    // success path the label stays as the layout defines it.
                    binding.tvReportSubmit.text = "Update GCash Account"
                } else {
                    ToastUtils.showToast(message)
                }
            }

            override fun onSuccess(data: JSONObject?, message: String?) {
                super.onSuccess(data, message)
                val bean = GCashBean().apply { parse(data) }
                applyBean(bean)
            }
        })
    }

    /**
     * 把 GCashBean 应用到 UI：时间、账户昵称、卡号、按钮样式 + 点击处理。
     *
     * @param bean 账户数据。`can_update=true` -> 可更新状态；`false` -> 不可更新状态。
     */
    private fun applyBean(bean: GCashBean) {
        // Style and click handler are chosen together, and each branch replaces the listener, so
        // applying a newer bean swaps the handler rather than adding one.
        if (bean.can_update) {
            // 可更新状态：橙色按钮，点击弹验证引导
            binding.tvReportSubmit.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.tvReportSubmit.setBackgroundResource(R.drawable.btn_bg_fb9b43_24)
            binding.tvReportSubmit.setOnClickListener { onAddAccountClick(this, it) }
        } else {
            // 不可更新状态：灰色按钮，点击提示修改频率限制
            binding.tvReportSubmit.setTextColor(ContextCompat.getColor(this, R.color.black59))
            binding.tvReportSubmit.setBackgroundResource(R.drawable.login_unselect)
            binding.tvReportSubmit.setOnClickListener { showChangeLimitMessage(this, it) }
        }
        // Every call rewrites all three texts, so a later server response overwrites anything
        // onActivityResult painted.
        binding.tvTip.text = "Updated at ${DateFormatUtils.formatDate(bean.updated_at_timestamp)}"
        binding.tvGAccount.text = bean.account_name
        binding.tvGNumber.text = bean.account_number
    }

    override fun finish() {
        super.finish()
        // Called after super.finish to suppress the exit animation, matching withTransition(0, 0)
        // used when opening the login screen.
        overridePendingTransition(0, 0)
    }

    /**
     * 子页回来结果处理：
     * - RESULT_OK -> 重新拉账户刷新
     * - RESULT_OK 且带回 data -> 直接用返回的 extras 渲染，并切为不可更新状态
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any child returning RESULT_OK triggers a reload.
        if (resultCode == RESULT_OK) {
            Log.i("GCashCenterActivity", "gcash updated → refresh")
            loadAccount()
        }
        // The extras are shown immediately; the loadAccount response arrives later and replaces
        // them through applyBean. If "updated_at_timestamp" is absent, the tip shows the current
        // time.
        if (resultCode == RESULT_OK && data != null) {
            binding.tvGAccount.text = data.getStringExtra("account_name")
            binding.tvGNumber.text = data.getStringExtra("account_number")
            val updatedAt = data.getLongExtra("updated_at_timestamp", System.currentTimeMillis())
            binding.tvTip.text = "Updated at ${DateFormatUtils.formatDate(updatedAt)}"
            binding.tvReportSubmit.setTextColor(
                ContextCompat.getColor(this, R.color.black59)
            )
            binding.tvReportSubmit.setBackgroundResource(R.drawable.login_unselect)
            // onChangeLimitClick shows the same message as showChangeLimitMessage.
            binding.tvReportSubmit.setOnClickListener { onChangeLimitClick(this, it) }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GCashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection reads modelId from the intent extras; it runs before initView and loadAccount.
        ARouterManager.getInstance().inject(this)

        // Light icons, fullscreen layout, cleared translucent flags and a transparent app-drawn
        // status bar let content extend under the bar; the insets listener supplies the top
        // spacing.
        window.decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)

        initView()
        loadAccount()
    }

    companion object {
        /** GCash 可更新状态下点击：弹验证引导，确认后跳转到登录页 */
        private fun onAddAccountClick(activity: GCashCenterActivity, v: View) {
            // Navigation happens only inside the dialog's confirm callback; request code 101
            // routes the child's result back to onActivityResult.
            AppDialogs.showGcashVerifyDialog(activity) {
                ARouterManager.getInstance().build("/me/g_cash_login")
                    .withTransition(0, 0)
                    .navigation(activity, 101)
            }
        }

        /** 不可更新状态下点击：提示修改频率限制 */
        private fun showChangeLimitMessage(activity: GCashCenterActivity, v: View) {
            CustomToast(
                activity,
                "You can change it once every 7 days. You have already changed it. Please wait or contact the administrator.",
                2,
            ).show()
        }

        /** 顶部 insets 变化时对齐状态栏高度 */
        private fun applyWindowInsets(activity: GCashCenterActivity, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // layoutParams is reassigned only when the height changes, so repeated dispatches with
            // the same inset don't request a new layout; the insets are returned unchanged for
            // child views.
            if (activity.binding.statusBarView.layoutParams.height != topInset) {
                val lp = activity.binding.statusBarView.layoutParams
                lp.height = topInset
                activity.binding.statusBarView.layoutParams = lp
            }
            return insets
        }

        /**
         * Goes through the overridden finish, so closing also has no animation.
         */
        private fun onBackClick(activity: GCashCenterActivity, v: View) = activity.finish()

        /** onActivityResult 成功后按钮为不可更新状态，点击提示修改频率限制 */
        private fun onChangeLimitClick(activity: GCashCenterActivity, v: View) {
            CustomToast(
                activity,
                "You can change it once every 7 days. You have already changed it. Please wait or contact the administrator.",
                2,
            ).show()
        }
    }
}
