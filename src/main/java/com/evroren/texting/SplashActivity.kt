/*
 * Decides where a cold start goes. A stored login refreshes its token and loads the profile, then
 * opens the main screen or a password reset; a saved registration id routes by its status;
 * otherwise the login and join buttons are shown. onCreate reads the type and conversation_id
 * extras, starts the version save, log-credential and config requests, and holds the first frame
 * for 3000 ms of uptime before picking one of those branches. Network callbacks then update views,
 * prefs and AppState, and every logout path goes through runLogoutAction so the IM session is
 * handled before the follow-up steps run.
 */
package com.evroren.texting

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.AndroidViewModel
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.AnalyticsApplication
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.bean.AliLogInfo
import com.evroren.common.libs.bean.JsonResult
import com.evroren.common.libs.bean.LaunchSystemConfigBean
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.custom.UserManager
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LogUploader
import com.evroren.texting.main.model.LoginTokenBean
import com.evroren.texting.me.ReSurePasswordActivity
import com.evroren.texting.me.bean.ChaterDataBean
import com.evroren.texting.register.RegisterReadActivity
import com.evroren.texting.register.RegisterWorkShiftActivity
import com.evroren.texting.register.bean.RegisterBean
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import app.databinding.SplashBinding
import events.LoginOutEvent
import app.http.HttpFacade
import prefs.PrefsHelper
import io.reactivex.rxjava3.disposables.Disposable
import io.rong.imkit.RongIM
import io.rong.imkit.utils.im.ImSessionRuntime
import router.ARouterManager
import session.UserSession
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

class SplashActivity : BaseActivity() {
    private var stopped = true
    private var dialog: AlertDialog? = null
    /**
     * Registered in onCreate. getMeProfile launches the password screen only when this is
     * non-null, and its result callback finishes this activity whatever the result.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * type and conversationId start as empty strings in onCreate, are filled from launch extras,
     * and are forwarded unchanged to the main-screen route from both getMeProfile and the result
     * callback.
     */
    private var type: String? = null
    private var conversationId: String? = null
    /**
     * Kept in a field so onStop can detach the same listener instance that was added.
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var contentView: View? = null
    /**
     * Built directly with its constructor rather than through a ViewModelProvider, so the start
     * time is taken when setupPreDrawListener runs.
     */
    class StartupElapsedViewModel(application: Application) : AndroidViewModel(application) {
        private val startTime: Long = SystemClock.uptimeMillis()

        /**
         * Example: constructed at uptime 10000, a check at 12999 gives false and one at 13001
         * gives true.
         */
        fun isDelayElapsed(): Boolean {
            // 计算当前时间与创建时间的差值是否超过3000毫秒
            return SystemClock.uptimeMillis() - startTime > 3000
        }
    }
    /**
     * Returning false from onPreDraw cancels the pending frame, so the content view stays undrawn
     * until the delay passes. The listener then removes itself, so later frames skip the check.
     */
    private fun setupPreDrawListener() {
        val viewModel = StartupElapsedViewModel(application)
        // Set up an OnPreDrawListener to the root view.
        contentView = findViewById(android.R.id.content)
        preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Check whether the delay has elapsed.
                return if (viewModel.isDelayElapsed()) {
                    // The delay has elapsed. Remove the listener to resume drawing.
                    contentView?.viewTreeObserver?.removeOnPreDrawListener(this)
                    true
                } else { // The delay hasn't elapsed yet. Suspend drawing.
                    false
                }
            }
        }
        contentView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    private var subscription: Disposable? = null


    /**
     * Cleanup runs only when finishing, so a splash that is merely backgrounded keeps its pre-draw
     * listener, dialog and event-bus registration.
     */
    override fun onStop() {
        super.onStop()
        stopped = true
        if (isFinishing) {
            dialog?.dismiss()
            contentView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
            subscription?.dispose()
            EventBusHelper.getInstance().unregister(this)
        }
    }
    /**
     * Posts the stored fresh_token to v1/auth/refresh. On success it stores the new tokens and
     * then loads the profile. On failure it shows the message, finishes, and relaunches this
     * splash through restartAfterLogout, which clears prefs.
     */
    private fun refreshToken() {
        HttpFacade.postWithArgs(
            "v1/auth/refresh", object : SilentCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject?, desc: String?) {
                    super.onSuccess(result, desc)
                    val loginTokenBean = JsonParser.parseObject(
                        result, LoginTokenBean::class.java
                    )
                    // The token is stored before getMeProfile is called, so the profile request is
                    // made after the token update.
                    AppState.token = loginTokenBean.access_token
                    PrefsHelper.put("token", loginTokenBean.access_token)
                    PrefsHelper.put("fresh_token", loginTokenBean.refresh_token)
                    // Passing false means a profile failure with any code other than 10401 shows
                    // the login layout instead of logging out.
                    getMeProfile(false)
                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                    CustomToast(this@SplashActivity, message, 2).show()
                    finish()
                    // With these arguments the relaunch intent carries only kitOut=false and no
                    // ban fields.
                    restartAfterLogout(false, false, "", "")
                }
            },
            "refresh_token", PrefsHelper.getString("fresh_token")
        )
        // Runs as soon as the request is issued, without waiting for its result.
        reportAdjustId()
    }
    private fun getMeProfile(isRefreshParam: Boolean) {
        HttpFacade.getWithArgs("ct/me", object : SilentCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject?, desc: String?) {
                super.onSuccess(result, desc)
                val chaterBean = JsonParser.parseObject(result, ChaterDataBean::class.java)
                // The user's id is saved under public_id before the user info and unread_campaigns
                // are handed to UserManager.
                PrefsHelper.put("public_id", chaterBean.id)
                UserManager.getInstance().setUserInfo(result)
                UserManager.getInstance().tags = chaterBean.unread_campaigns
                //判断是否修改过密码
                if (!chaterBean.isReset_password()) {
                    ARouterManager
                        .getInstance()
                        .build("/main/main_activity")
                        .withString("type", type)
                        .withBoolean("from_splash", true)
                        .withString("conversation_id", conversationId).navigation()
                    finish()
                } else {
                    // If the launcher is still null, nothing is launched and the splash stays
                    // open.
                    if (resultLauncher != null) {
                        val intent = Intent(this@SplashActivity, ReSurePasswordActivity::class.java)
                        resultLauncher!!.launch(intent)
                    }
                }
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                CustomToast(activity, message, 2).show()
                // Example: getMeProfile(false) failing with code 500 only reveals the login
                // layout. The same call failing with 10401 clears the token and prefs and opens
                // LoginActivity with logout=1.
                if (isRefreshParam || code == 10401) {
                    val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                    intent.putExtra("logout", 1)
                    // Clearing the token and prefs happens inside the action, so it follows the IM
                    // session handling in runLogoutAction.
                    runLogoutAction {
                        AppState.token = ""
                        PrefsHelper.clear()
                        startActivity(intent)
                        finish()
                    }
                } else {
                    binding.loginLayout.visibility = View.VISIBLE
                }
            }

            override fun onError(error: Throwable?) {
                super.onError(error)
                // onError only shows a toast and leaves the current views as they are.
                CustomToast(activity, error?.localizedMessage, 2).show()
            }
        })
    }
    // 检查注册流程
    private fun checkRegistration(pid: String?) {
        // pid comes from the register_id pref and is non-empty here. Status 1 or 2 opens
        // RegisterWorkShiftActivity, status 3, 4 or 5 opens RegisterReadActivity, and any other
        // status goes to login. The raw response JSON is passed as the data string extra.
        HttpFacade.getWithArgs(
            "ct/registrations/$pid", object : SilentCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject, desc: String) {
                    super.onSuccess(result, desc)
                    val register = JsonParser.parseObject(result, RegisterBean::class.java)
                    if (register!!.getStatus() == 1 || register.getStatus() == 2) {
                        val intent =
                            Intent(this@SplashActivity, RegisterWorkShiftActivity::class.java)
                        intent.putExtra("data", result.toJSONString())
                        startActivity(intent)
                        // This branch does not call finish on the splash itself; closing other
                        // screens is left to finishOtherActivities, which is given the new
                        // screen's class.
                        MyApplication.getInstance().component!!
                            .finishOtherActivities(RegisterWorkShiftActivity::class.java)
                    } else if (register.getStatus() == 5 || register.getStatus() == 4 || register.getStatus() == 3) {
                        val intent = Intent(this@SplashActivity, RegisterReadActivity::class.java)
                        intent.putExtra("data", result.toJSONString())
                        startActivity(intent)
                        MyApplication.getInstance().component!!
                            .finishOtherActivities(RegisterReadActivity::class.java)
                    } else { // 其他状态
                        goToLogin()
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                    // Only onFailure is overridden here, so a failure reveals the login buttons.
                    binding.loginLayout.visibility = View.VISIBLE
                }
            })
    }


    /**
     * Assigned in onCreate before any request is started, so the network callbacks that touch it
     * run after inflation.
     */
    private lateinit var binding: SplashBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before the startup requests, so forced-logout events raised while they run
        // reach this activity.
        EventBusHelper.getInstance().toggleRegister(this)
        type = ""
        conversationId = ""
        val bundle = intent.extras
        //根据type指针跳转对应的页面
        if (bundle != null) {
            // conversation_id is read only when type is present. A bundle with only
            // conversation_id therefore leaves both fields as empty strings.
            if (bundle["type"] != null) {
                type = bundle["type"] as String
                if (bundle["conversation_id"] != null) {
                    conversationId = bundle["conversation_id"] as String
                }
            }
        }
        // Together with the next lines, this makes the status bar transparent, lets the layout
        // extend under it, and asks for dark status-bar icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.picture_color_transparent)

        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 保存版本
        saveVersionName()
        // 获取阿里ID和SECRET
        fetchStsToken()
        //获取接口数据配置
        fetchUnverifiedConfigs()
        //冷启动时间对齐接口
        setupPreDrawListener()

        // A stored login takes the refresh path. Without one, the saved register_id decides
        // between checking the registration and showing the login buttons.
        if (UserSession.isLoggedIn()) {
            refreshToken()
        } else {
            val pid = PrefsHelper.getString(
                "register_id", ""
            )
            if (TextUtils.isEmpty(pid)) {
                binding.loginLayout.visibility = View.VISIBLE
            } else {
                checkRegistration(pid)
            }
        }

        // Called during onCreate, because activity result launchers must be registered before the
        // activity reaches STARTED.
        resultLauncher =
            registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult? ->
                if (result != null) {
                    // Only RESULT_OK opens the main screen. A cancelled or null result still
                    // reaches finish() below, so the splash closes either way.
                    if (result.resultCode == RESULT_OK) {
                        ARouterManager
                            .getInstance()
                            .build("/main/main_activity")
                            .withString("type", type)
                            .withBoolean("from_splash", true)
                            .withString("conversation_id", conversationId).navigation()
                    }
                }
                finish()
            }
        binding.loginText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Throttled clicks are dropped, so a fast double tap does not open two login
                // screens.
                if (ClickThrottle.isClickThrottled()) {
                    return
                }
                goToLogin()
            }
        })
        binding.joinText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickThrottle.isClickThrottled()) {
                    return
                }
                goToRegister()
            }
        })

        // Fired on every onCreate, so each relaunch through restartAfterLogout tracks this event
        // again.
        val event = AdjustEvent("ADJUST_EVENT_TOKEN")
        Adjust.trackEvent(event)
    }




    /**
     * Any JsonResult posted on the event bus logs out, and its json is passed along as the
     * reminder payload.
     */
    @Subscribe
    fun apiRequestRemindEvent(request: JsonResult) {
        logoutWithRemind(request.json)
    }

    @Subscribe
    fun loginOutEvent(isLogout: LoginOutEvent?) {
        logoutWithRemind(null)
    }

    /**
     * Opens LoginActivity with kitOut=true. remindJson is attached only when the json is non-null
     * and non-empty. Starting the activity, clearing prefs and finishing the other screens all run
     * inside runLogoutAction.
     */
    private fun logoutWithRemind(json: JSONObject?) {
        val intent = Intent()
        intent.putExtra("kitOut", true)
        intent.setClass(this@SplashActivity, LoginActivity::class.java)
        if (json != null && !json.isEmpty()) {
            intent.putExtra("remindJson", json)
        }
        runLogoutAction {
            startActivity(intent)
            PrefsHelper.clear()
            MyApplication.getInstance().component!!
                .finishOtherActivities(LoginActivity::class.java)
        }
    }


    /**
     * Stores the device's Android release string. If the put throws IllegalStateException, MMKV is
     * initialized with the application and the put is retried once; a second failure is not
     * caught.
     */
    private fun saveVersionName() {
        try {
            PrefsHelper.put("version_name", Build.VERSION.RELEASE)
        } catch (e: IllegalStateException) {
            MMKV.initialize(AnalyticsApplication.getInstance())
            PrefsHelper.put("version_name", Build.VERSION.RELEASE)
        }
    }

    /**
     * 获取阿里ID和SECRET
     */
    private fun fetchStsToken() {
        // The response is mapped to AliLogInfo and passed to LogUploader's init; failures fall to
        // the default SilentCallback handling.
        HttpFacade.getWithArgs(
            "ct/sts_token", object : SilentCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject, desc: String) {
                    super.onSuccess(result, desc)
                    val aliLogInfo = JsonParser.parseObject(result, AliLogInfo::class.java)
                    LogUploader.getInstance(MyApplication.getInstance()).init(aliLogInfo)
                }
            })
    }

    //获取app数据配置
    private fun fetchUnverifiedConfigs() {
        HttpFacade.getWithArgs(
            "ct/configs/unverify",
            object : SilentCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject, desc: String) {
                    super.onSuccess(result, desc)
                    // The fastjson object is re-serialized to a string so Gson can map it onto
                    // LaunchSystemConfigBean.
                    val bean = Gson().fromJson(
                        result.toJSONString(), LaunchSystemConfigBean::class.java
                    )
                    // The join button stays visible only when registration is enabled in the
                    // config.
                    binding.joinText.visibility =
                        if (bean.regist_enable) View.VISIBLE else View.GONE
                    PrefsHelper.putInt(
                        "vpn_check_duration", bean.vpn_check_duration
                    )
                    PrefsHelper.putInt(
                        "vpn_check_interval", bean.vpn_check_interval
                    )
                    PrefsHelper.putInt(
                        "vpn_minimum_cold_start_interval",
                        bean.vpn_minimum_cold_start_interval
                    )
                    // Each event string from app_sls is added to AppState.blockedUserIds, so
                    // repeated config loads keep adding to the same collection.
                    AppState.chatVisible = bean.app_sls.isEnable
                    for (string in bean.app_sls.events) {
                        AppState.blockedUserIds.add(string)
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                }
            })
    }

    /**
     * Leaves the splash open. The current Adjust id is saved under adjust_adid and then reported.
     */
    private fun goToLogin() {
        ARouterManager
            .getInstance()
            .build("/login/login")
            .navigation()
        PrefsHelper.put("adjust_adid", Adjust.getAdid())
        reportAdjustId()
    }

    private fun goToRegister() {
        ARouterManager
            .getInstance()
            .build("/login/register")
            .navigation()
        PrefsHelper.put("adjust_adid", Adjust.getAdid())
        reportAdjustId()
    }

    /**
     * Sends the Adjust id as the adjust_id user property. If getAdid returns null, org.json's put
     * removes the key, so an empty object is sent. Only JSONException is caught.
     */
    private fun reportAdjustId() {
        val adid = Adjust.getAdid()
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("adjust_id", adid)
            MyApplication.getInstance().thinkingSdk!!.user_set(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The boolean extra's key is banned when banned is true and kitOut otherwise, and its value is
     * always the kitOut argument. Example: (false, true, text, mail) puts banned=false,
     * content=text and email=mail.
     */
    private fun restartAfterLogout(
        kitOut: Boolean,
        banned: Boolean,
        errorContent: String?,
        email: String?
    ) {
        val intent = Intent()
        intent.putExtra(if (banned) "banned" else "kitOut", kitOut)
        if (banned) {
            intent.putExtra("content", errorContent)
            intent.putExtra("email", email)
        }
        // Targets SplashActivity itself, so the app starts over from this startup routing with
        // cleared prefs.
        intent.setClass(this@SplashActivity, SplashActivity::class.java)
        runLogoutAction {
            startActivity(intent)
            AppState.token = ""
            PrefsHelper.clear()
            MyApplication.getInstance().component!!
                .finishOtherActivities(LoginActivity::class.java)
        }
    }



    /**
     * The follow-up action runs only after the IM session has been dealt with.
     */
    private fun runLogoutAction(action: () -> Unit) {
        // Wraps the lambda in a Runnable so it can be handed to clearUserSessionIfV2.
        val action = Runnable { action.invoke() }

        val isClearTrue: Boolean = ImSessionRuntime.clearUserSessionIfV2(
            UserManager.getInstance().id,
            action
        )

        // When clearUserSessionIfV2 returns false, the IM logout happens first and the action then
        // runs right away on this thread. When it returns true, the action is not run here and is
        // left to that call.
        if (!isClearTrue) {
            RongIM.getInstance().logout()
            action.run()
        }
    }
}
