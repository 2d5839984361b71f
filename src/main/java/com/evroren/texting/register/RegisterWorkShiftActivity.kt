/*
 * Lets a registering user pick a work shift, submit it, and then either start work at once or from
 * the next day, which ends in a login. onCreate inflates the layout, registers for events and
 * calls initView. initView either shows the success panel straight from the intent's "data" extra
 * or loads the shifts from the server. Tapping a shift stores its value in schedule and enables
 * the submit button, and submitting posts it to the registration keyed by the stored register_id.
 * The result panel's buttons call submitWork, whose SubmitWorkCallback saves the tokens and then
 * opens either the password screen through activityLauncher or the main screen.
 */
package com.evroren.texting.register

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewStubProxy
import adapter.ScheduleAdapter
import com.adjust.sdk.Adjust
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.custom.UserManager
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.MyApplication
import com.evroren.texting.R
import com.evroren.texting.main.model.LoginTokenBean
import com.evroren.texting.me.ReSurePasswordActivity
import com.evroren.texting.register.bean.WorkShiftBean
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mpaas.mas.adapter.api.MPLogger
import app.databinding.RegisterWorkBinding
import app.databinding.TipDialogBinding
import dialog.IPAttentionDialogFragment
import events.BanEvent
import app.http.HttpFacade
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import prefs.PrefsHelper
import router.ARouterManager

class RegisterWorkShiftActivity : BaseActivity() {

    /**
     * Inflated in onCreate before initView runs, and every other method reaches views through it,
     * so none of them may run earlier.
     */
    private lateinit var binding: RegisterWorkBinding

    /**
     * Assigned in initView before the intent check, because the early success path inflates the
     * stub right away.
     */
    private lateinit var viewStubProxy: ViewStubProxy // ViewStub 的view
    /**
     * Stays null until showAccountResult inflates the stub, and showResultView returns early while
     * it is null.
     */
    private var resultBinding: TipDialogBinding? = null     // ViewStub 绑定的view

    private var loadingDialog: AlertDialog? = null
    /**
     * Created in initView; loadSchedules uses a safe call, so results that arrive before then are
     * dropped.
     */
    private var scheduleAdapter: ScheduleAdapter<WorkShiftBean>? = null
    /**
     * Registered in onCreate after initView; SubmitWorkCallback launches the password screen
     * through it and skips the launch if it is still null.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the value of the last tapped WorkShiftBean; the submit button stays disabled until a
     * tap sets it.
     */
    private var schedule = ""


    /**
     * Sends the chosen schedule as a form field; the waiting dialog created here is dismissed in
     * both callbacks.
     */
    private fun submitRegistration() {
        loadingDialog = AppDialogs.createWaitingDialog(this)
        val id = PrefsHelper.getString("register_id", "")
        val param: Map<String, String> = HashMap<String, String>().apply {
            put("schedule", schedule)
        }

        HttpFacade.postForm("ct/v2/registrations/$id", object : SilentCallback<JSONObject>() {
            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                loadingDialog?.dismiss()
                // Code 30719 opens the failure panel with the server message, using an empty
                // string when it is null; any other code shows a toast and puts the message in
                // tvErr.
                if (code == 30719) {
                    showAccountResult(message ?: "", false)
                } else {
                    ToastUtils.showToast(message)
                    binding.tvErr.text = message
                    binding.tvErr.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(bean: JSONObject, message: String) {
                loadingDialog?.dismiss()
                super.onSuccess(bean, message)
                // Only a response that has kita_account opens the success panel; any other success
                // just closes the dialog.
                if (bean.containsKey("kita_account")) {
                    val account = bean.getString("kita_account")
                    showAccountResult(account, true)
                }
            }
        }, param)
    }


    /**
     * Fetches the shifts for the stored registration id behind the shared LoadingUtils spinner.
     */
    private fun loadSchedules() {
        LoadingUtils.showLoading()
        val id = PrefsHelper.getString("register_id", "")
        HttpFacade.getWithArgs("ct/v2/registrations/$id/schedules", object : SilentCallback<JSONObject>() {
            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                LoadingUtils.dismissDialog()
                ToastUtils.showToast(message)
            }

            override fun onSuccess(bean: JSONObject, message: String) {
                LoadingUtils.dismissDialog()
                super.onSuccess(bean, message)
                if (bean.containsKey("items")) {
                    val dataList: JSONArray = bean.getJSONArray("items")
                    val list = ArrayList<WorkShiftBean>()
                    // Starts true and flips to false once any item is enabled. For example, three
                    // disabled items, or an empty items array, leave it true, so tvErr is shown
                    // with whatever text it already holds.
                    var isDisable = true
                    for (item in dataList.withIndex()) {
                        val obj = WorkShiftBean()
                        obj.parse(dataList.getJSONObject(item.index))
                        if (obj.isEnable) {
                            isDisable = false
                        }
                        list.add(obj)
                    }
                    // Adapter and view changes are posted to the UI thread, because the shown code
                    // does not say which thread the callback runs on.
                    runOnUiThread {
                        scheduleAdapter?.setData(list)
                        // 如果没有可选的时间段，显示错误提示
                        if (isDisable) {
                            binding.tvErr.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    /**
     * Stores the Adjust ad id under adjust_adid and sets it as the adjust_id user property on
     * thinkingSdk; a JSONException from put is printed and ignored.
     */
    private fun reportAdjustId() {
        val adId = Adjust.getAdid()
        PrefsHelper.putString("adjust_adid", adId)
        try {
            val properties = org.json.JSONObject()
            properties.put("adjust_id", adId)
            val thinkingSdk = MyApplication.getInstance().thinkingSdk
            thinkingSdk.user_set(properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Called only from showAccountResult after the stub is inflated. Success shows the account
     * name with two buttons, leading to start-now or start-tomorrow. Failure hides the cancel
     * button and wires OK to resubmit the registration.
     */
    private fun showResultView(text: String, isSuccess: Boolean) {
        binding.viewStub.root.visibility = View.VISIBLE
        if (resultBinding == null) {
            return
        }
        if (isSuccess) {
            resultBinding!!.imgLogo.visibility = View.VISIBLE
            resultBinding!!.imgLogo2.visibility = View.GONE
            resultBinding!!.containView.setBackgroundResource(R.drawable.ic_quize_pass_bg)
            binding.rootLayout.setBackgroundResource(R.drawable.ic_register_contain_bg)
            resultBinding!!.tipTitleText.setTextColor(ContextCompat.getColor(this, R.color.txt_fe5))
            resultBinding!!.tipTitleText.text = "Your account is ready!"
            resultBinding!!.tipContentText.text = "Tips: If the account is not used within 2 days, we will reclaim it. If you want to use it again, you will need to re-register."
            resultBinding!!.okText.text = "Start Work Now"
            resultBinding!!.imgBottom.visibility = View.GONE
            resultBinding!!.kitaNameText.visibility = View.VISIBLE
            resultBinding!!.cancelText.visibility = View.VISIBLE
            resultBinding!!.kitaNameText.text = text
            resultBinding!!.okText.setOnClickListener { showStartWorkDialog(it) }
            resultBinding!!.cancelText.setOnClickListener { showGotItDialog(it) }
        } else {
            resultBinding!!.tipContentText.text = text
            resultBinding!!.kitaNameText.visibility = View.GONE
            resultBinding!!.cancelText.visibility = View.GONE
            resultBinding!!.imgBottom.visibility = View.VISIBLE
            resultBinding!!.imgLogo2.visibility = View.VISIBLE
            resultBinding!!.imgLogo.visibility = View.INVISIBLE
            resultBinding!!.containView.setBackgroundResource(R.drawable.ic_quize_unpass_bg)
            resultBinding!!.okText.text = "Try Again"
            binding.rootLayout.setBackgroundResource(R.drawable.ic_register_failed_bg)
            resultBinding!!.tipTitleText.setTextColor(ContextCompat.getColor(this, R.color.txt_7b7))
            resultBinding!!.tipTitleText.text = "Account creation failed"
            // An empty server message is replaced by a fixed apology text.
            if (TextUtils.isEmpty(text)) {
                resultBinding!!.tipContentText.text = "Sorry, the account creation failed. Please try again later or contact us via email."
            } else {
                resultBinding!!.tipContentText.text = text
            }
            resultBinding!!.cancelText.visibility = View.GONE
            resultBinding!!.okText.setOnClickListener { onRetryClick(it) }
        }
    }

    /**
     * start_now is "1" when work starts immediately and "0" otherwise; the stored register_email
     * goes to the callback to identify the user.
     */
    private fun submitWork(startNow: Boolean) {
        LoadingUtils.showLoading()
        val id = PrefsHelper.getString("register_id", "")
        val phone = PrefsHelper.getString("register_email", "")
        val param: Map<String, String> = HashMap<String, String>().apply {
            put("start_now", if (startNow) "1" else "0")
        }
        HttpFacade.postForm("ct/registrations/$id/work", SubmitWorkCallback(phone, this), param)
    }

    /**
     * A ViewStub can be inflated only once, so the isInflated check makes later calls reuse the
     * existing binding.
     */
    private fun showAccountResult(account: String, success: Boolean) {
        if (!viewStubProxy.isInflated) {
            val view = viewStubProxy.viewStub!!.inflate() // 加载viewStubProxy中的布局
            resultBinding = DataBindingUtil.bind<TipDialogBinding>(view) // 绑定ViewStub加载出的布局
        }
        showResultView(account, success)
    }

    /**
     * The submit button starts disabled; the item listener records the shift and restyles and
     * enables the button.
     */
    private fun initView() {
        binding.tvLogin.isEnabled = false
        scheduleAdapter = ScheduleAdapter(binding.recyclerView, object : ScheduleAdapter.ItemClickListener<WorkShiftBean> {
            override fun onItemClick(t: WorkShiftBean, pos: Int) {
                schedule = t.schedule
                binding.tvLogin.setBackgroundResource(R.drawable.login_selected)
                binding.tvLogin.setTextColor(Color.WHITE)
                binding.tvLogin.isEnabled = true
            }
        })
        binding.tvLogin.setOnClickListener {
            onSubmitClick(it)
        }
        // 之前没有弹出过，延迟800毫秒启动弹窗
        if (PrefsHelper.getInt("register_show_tip") == 0) {
            binding.tvLogin.postDelayed({ showTipDialog() }, 800)
        }

        // 再次查看工作提示
        binding.tvRemind.setOnClickListener {
            onSkipClick(it)
        }

        viewStubProxy = binding.viewStub

        // 进入页面直接显示注册成功
        if (intent.hasExtra("data")) {
            try {
                val js = JSON.parseObject(intent.getStringExtra("data"))
                val status = if (js.containsKey("status")) js.getIntValue("status") else 0
                if (status == 1) {
                    val account = js.getString("kita_account")
                    showAccountResult(account, true)
                    return
                }

            } catch (e: Exception) {
                Log.e("TAG", "initView: ${e.message}")
                if (viewStubProxy.isInflated) {
                    viewStubProxy.root.visibility = View.GONE
                }
            }
        }
        loadSchedules()
    }


    /**
     * Received because onCreate registers this activity; it re-enables submit, closes the spinner
     * and shows the IP notice unless the activity is finishing.
     */
    @Subscribe
    fun banEvent(event: BanEvent?) {
        if (!isFinishing) {
            binding.tvLogin.isEnabled = true
            LoadingUtils.dismissDialog()
        }
        if (!isFinishing) {
            IPAttentionDialogFragment().show(supportFragmentManager, "IPAttentionDialogFragment")
        }
    }

    /**
     * Back presses are ignored, and super is not called, so the system does not close this screen.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }


    /**
     * Keeps a single "publicID_timestamp" entry. For example, stored "u1_1000" and a new u1 login
     * at 300000 differ by 299000, which is more than 3*24*60*60 = 259200, so rebuild_history is
     * removed. An entry for another id removes it too, and an empty entry removes nothing.
     */
    private fun recordLoginTime(timestamp: Long, publicID: String) {
        // 记录登录时间, 如果同一个账号登录时间间隔超过3天, 清空rebuild_history
        val loginTimeStr = PrefsHelper.getString("login_time_Str")
        if (loginTimeStr.isNotEmpty()) {
            // Only an entry that starts with "publicID_" counts as the same account.
            if (loginTimeStr.startsWith(publicID + "_")) {
                // The text left after removing the prefix must be a plain number for toLong.
                val replace = loginTimeStr.replace(publicID + "_", "")
                if (replace.isNotEmpty()) {
                    val loginTime = replace.toLong()
                    if (timestamp - loginTime > 3 * 24 * 60 * 60) {
                        PrefsHelper.remove("rebuild_history")
                    }
                }
            } else {
                PrefsHelper.remove("rebuild_history")
            }
        }
        // Overwritten on every call, whatever the branch above did.
        PrefsHelper.putString("login_time_Str", "$publicID" + "_" + timestamp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterWorkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val window = getWindow()
        val decorView = window.getDecorView()
        // Asks for dark status and navigation bar icons and lays content out under the status bar,
        // which is then made transparent.
        var option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        decorView.systemUiVisibility = option
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Registration happens before initView, so BanEvent can reach the screen as soon as it is
        // built.
        EventBusHelper.getInstance().toggleRegister(this)
        initView()
        // registerForActivityResult must be called before the activity is started, which onCreate
        // satisfies.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            //MainActivity
            if (result != null && result.resultCode == RESULT_OK) {
                ARouterManager.getInstance().build("/main/main_activity").navigation()
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the toggleRegister call in onCreate.
        EventBusHelper.getInstance().unregister(this)
    }

    private fun showTipDialog() {
        AppDialogs.showWorkReadTipDialog(this, true, object : AppDialogs.ResultListener() {
            override fun onResult(result: String?) {
                PrefsHelper.putInt("register_show_tip", 1)
            }
        })
    }

    /**
     * The right button submits with start_now set to 1; the left one only closes the dialog.
     */
    private fun showStartWorkDialog(view: View) {
        AppDialogs.showTwoButtonDialog(
                this,
                "",
                "Great! Now you've started working! First, get to know your model, and then start chatting with users in this role.",
                "Start Work Now",
                "Cancel",
                object : AppDialogs.DialogActionListener() {
                    override fun onRightBack() {
                        submitWork(true)
                    }

                    override fun onLeftBack() {

                    }
                })
    }

    /**
     * The right button submits with start_now set to 0, so work starts later.
     */
    private fun showGotItDialog(view: View) {
        AppDialogs.showTwoButtonDialog(
                this,
                "",
                "Great! At 00:00 tomorrow, all rules will come into effect, and you can start working.",
                "Got It",
                "Cancel",
                object : AppDialogs.DialogActionListener() {
                    override fun onRightBack() {
                        submitWork(false)
                    }

                    override fun onLeftBack() {

                    }
                })
    }


    /**
     * Holds the activity so it can show dialogs and finish; failures do nothing once the activity
     * is finishing or the callback is disposed.
     */
    private class SubmitWorkCallback internal constructor(private val phone: String, private val activity: RegisterWorkShiftActivity) : SilentCallback<JSONObject>() {

        override fun onFailure(code: Int, message: String?) {
            super.onFailure(code, message)
            LoadingUtils.dismissDialog()
            if (activity.isFinishing || isDisposed) {
                return
            }
            // Code 1 shows the risk dialog and 20110 the IP notice. Otherwise a non-empty message
            // becomes a toast for 9994 and an error dialog for any other code, and an empty
            // message shows nothing.
            when (code) {
                1 -> // 登录风控提示
                    AppDialogs.showRiskDialog(activity, message, object : AppDialogs.ResultListener() {
                        override fun onResult(result: String?) {
                        }
                    })

                20110 -> {
                    IPAttentionDialogFragment().show(activity.supportFragmentManager, "IPAttentionDialogFragment")
                }

                else -> if (!message.isNullOrEmpty()) {
                    if (code == 9994) {
                        ToastUtils.showToast(message)
                    } else {
                        AppDialogs.showLoginErrorDialog(activity, false, message)
                    }
                }
            }
        }

        override fun onSuccess(result: JSONObject, message: String) {
            super.onSuccess(result, message)
            LoadingUtils.dismissDialog()
            // The identity is bean.email when it is non-empty and the stored register_email
            // otherwise; it is lowercased for Crashlytics and MPLogger.
            val bean = JsonParser.parseObject(result, LoginTokenBean::class.java)
            val crashlytics = FirebaseCrashlytics.getInstance()
            val email = if (TextUtils.isEmpty(bean.email)) {
                crashlytics.setCustomKey("uid", phone.lowercase())
                crashlytics.setUserId(phone.lowercase())
                phone
            } else {
                val mail = bean!!.email
                crashlytics.setCustomKey("uid", mail.lowercase())
                crashlytics.setUserId(mail.lowercase())
                bean.email
            }
            MPLogger.reportUserLogin(email.lowercase())
            activity.reportAdjustId()
            // The token is kept both in AppState for the running process and in PrefsHelper,
            // together with the uid, the refresh token and the message timestamp.
            AppState.token = bean.access_token
            PrefsHelper.putString("token", bean!!.access_token)
            PrefsHelper.putString("public_id", bean.uid)
            PrefsHelper.putString("fresh_token", bean.refresh_token)
            PrefsHelper.putBoolean(activity, "isFirstLogin", true)
            PrefsHelper.putString("MsgTimestamp", "" + bean.timestamp)
            // Must follow the public_id write only in order; it compares against the previous
            // login entry, not the new one.
            activity.recordLoginTime(bean.timestamp, bean.uid)

            // 切换用户
            if (phone != UserManager.getInstance().email) {
                UserManager.getInstance().clearUserInfo()
                UserManager.getInstance().refreshUserInfo()
            }
            // A reset leaves register_id and register_email stored and waits for the launcher
            // result. Otherwise both keys are removed and the main screen opens with the server
            // link.
            if (bean.reset_password) {
                val intent = Intent(activity, ReSurePasswordActivity::class.java)
                intent.putExtra("email", phone)
                val launcher = activity.activityLauncher
                if (launcher != null) {
                    launcher.launch(intent)
                }
            } else {
                PrefsHelper.remove("register_id")
                PrefsHelper.remove("register_email")
                ARouterManager.getInstance().build("/main/main_activity").withString("link", bean.link).navigation()
                activity.finish()
            }
        }
    }

    /**
     * Shows the tip again without a listener, so register_show_tip is not changed.
     */
    private fun onSkipClick(view: View) {
        AppDialogs.showWorkReadTipDialog(this, false, null)
    }

    private fun onSubmitClick(view: View) {
        // Drops rapid repeated taps; onRetryClick calls submitRegistration without this check.
        if (ClickThrottle.isClickThrottled()) {
            return
        }
        submitRegistration()
    }

    private fun onRetryClick(view: View) {
        submitRegistration()
    }
}
