/*
 * Drives the email-and-password sign-in screen. Two text watchers enable the login button only
 * while both fields are filled and the account passes validateAccount, and a tap plays a short
 * scale animation whose start calls login(). A successful response stores tokens and ids in
 * PrefsHelper and tags crash reports. It then opens the main screen or launches the password-reset
 * flow through loginActivityLauncher, whose callback routes on to ChangePasswordActivity or the
 * main screen. EventBus events can show a remind or update dialog, show the IP notice, or close
 * the screen, and the update path downloads an APK into the app files "update" folder before
 * installing it.
 */
package com.evroren.texting

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.databinding.LoginActivityBinding
import app.http.HttpFacade
import com.downloader.DownloadCallback
import com.downloader.DownloadError
import com.downloader.StatsInitializer
import com.adjust.sdk.Adjust
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.bean.APIRequestRemindBean
import com.evroren.common.libs.bean.JsonResult
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.custom.UserManager
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ApkInstaller
import com.evroren.common.libs.utils.AppUtils
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.EventTracker
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.KeyboardUtils
import com.evroren.common.libs.utils.SystemInfoUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.utils.WindowLayoutHelper
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.main.model.LoginTokenBean
import com.evroren.texting.me.ChangePasswordActivity
import com.evroren.texting.me.EmailCodeInputActivity
import com.evroren.texting.me.ReSurePasswordActivity
import com.downloader.Progress
import com.downloader.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mpaas.mas.adapter.api.MPLogger
import prefs.PrefsHelper
import screen.ScreenUtils2
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import router.ARouterManager
import dialog.IPAttentionDialogFragment
import dialog.VersionUpdateDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import eventbus_events.PictureEvent
import events.BanEvent

// 用户登录页
@Route(path = "/login/login")
class LoginActivity : BaseActivity() {

    // region Fields
    private var forgotPasswordDialog: AlertDialog? = null
    /**
     * Raw payload for showRemindDialog, set from the "remindJson" intent extra or a JsonResult
     * event. The dialog is rebuilt from it on every call.
     */
    private var incomingRemindJson: JSONObject? = null
    /**
     * Only one remind dialog exists at a time, because showRemindDialog dismisses and nulls the
     * previous one before storing the new one.
     */
    private var remindConfirmDialog: AlertDialog? = null
    /**
     * Created once by requestLocation, then unregistered and cleared by onDestroy. Both places
     * check that the referent is still present before using it.
     */
    private var locationCallbackRef: WeakReference<LocationCallback>? = null
    private var locationClientInstance: FusedLocationProviderClient? = null
    /**
     * Last known fix. login() sends its longitude and latitude through string templates, so they
     * are sent as the text "null" while no fix has arrived.
     */
    private var currentLocation: Location? = null
    /**
     * Created once by showUpdateDialog and reused afterwards. downloadUpdate forwards progress to
     * it only when it is an UpgradeDialogFragment.
     */
    private var updateFragment: DialogFragment? = null  // 更新弹窗（引用）
    /**
     * Set by downloadUpdate before a download starts. installUpdate installs from this path when
     * it is non-empty and otherwise starts a download.
     */
    private var downloadedApkPath: String? = null
    /**
     * Registered in onCreate. login() uses it for the reset-password screen and sendEmailCode uses
     * it for the code-entry screen, and both results go to the same callback.
     */
    private var loginActivityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Password visibility flag flipped by togglePasswordVisibility. It starts false, so the
     * password starts hidden.
     */
    private var isRevealed = false

    /**
     * Filled from the "type" intent extra by the router's inject call in onCreate. It keeps its
     * current value when the extra is absent.
     */
    @Autowired(name = "type")
    @JvmField
    var type: String? = null

    // 视图绑定实例
    private lateinit var binding: LoginActivityBinding


    /**
     * Assigned in initView and removed again in onDestroy, so initView must have run before the
     * activity is destroyed.
     */
    private lateinit var phoneWatcher: TextWatcher
    private lateinit var psdWatcher: TextWatcher
    /**
     * Value returned as "kita_account" by the email-code request. It is forwarded to
     * ChangePasswordActivity when the launched flow returns result code 1102.
     */
    private var trackingAccount: String = ""

    /**
     * 记录本次登录的账号与时间；同一账号距上次登录超过 259200 或换了账号时，清除 rebuild_history
     */
    private fun recordLoginTime(timestamp: Long, uid: String) {
        // The stored value has the form "<uid>_<timestamp>". For example, "u7_1000" splits at its
        // last underscore into the uid "u7" and the time "1000".
        val timeStr = PrefsHelper.getString("login_time_Str")
        if (timeStr.isNotEmpty()) {
            // For the same uid, a later login at 300000 gives 300000 - 1000 = 299000, which is
            // above 259200, so rebuild_history is removed; a login at 200000 keeps it. A different
            // uid always removes it, and with nothing stored nothing is removed.
            if (timeStr.substringBeforeLast("_") == uid) {
                // Stripping the "uid_" prefix leaves the time text, and toLong throws
                // NumberFormatException if that text is not numeric.
                val loginTimeStamp = timeStr.replace("${uid}_", "")
                if (loginTimeStamp.isNotEmpty()) {
                    if (timestamp - loginTimeStamp.toLong() > 259200) {
                        PrefsHelper.remove("rebuild_history")
                    }
                }
            } else {
                PrefsHelper.remove("rebuild_history")
            }
        }
        // Always overwritten, so the next login is compared against this one.
        PrefsHelper.putString("login_time_Str", "${uid}_$timestamp")
        PrefsHelper.getString("login_time_Str")
    }

    private fun requestLocation() {
        // Returns early when the activity check passes and coarse location is not granted.
        // Otherwise it reads the cached location once and subscribes to updates on the main
        // looper.
        if (AppUtils.isActivityValid(activity) && ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The callback overrides nothing, so currentLocation is filled only by the lastLocation
        // listener below.
        if (locationCallbackRef == null) locationCallbackRef = WeakReference(object : LocationCallback() {})
        if (null == locationClientInstance) {
            locationClientInstance = LocationServices.getFusedLocationProviderClient(applicationContext)
        }
        if (null != locationClientInstance) {
            // lastLocation is an asynchronous Task. Its listener may run after login() has already
            // read currentLocation, and a null result leaves the previous value in place.
            val locationRequest = locationClientInstance?.lastLocation
            locationRequest?.addOnSuccessListener { location ->
                location?.let { currentLocation = location }
            }
            // A NullPointerException from the provider is reported to EventTracker under "npe"
            // instead of ending the activity.
            try {
                if (null != locationCallbackRef && null != locationCallbackRef?.get()) {
                    locationClientInstance?.requestLocationUpdates(
                        LocationRequest.create(), locationCallbackRef?.get()!!, Looper.getMainLooper()
                    )
                }
            } catch (error: NullPointerException) {
                EventTracker.instance.trackMap("npe", mapOf("error" to (error.message ?: "")))
            }
        }
    }

    private fun togglePasswordVisibility() {
        isRevealed = !isRevealed
        // Swaps the input variation between visible and hidden password and changes the eye icon
        // to match. The selection is then moved to the end so the cursor stays after the existing
        // text.
        if (isRevealed) {
            binding.etPsd.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            binding.imgPsd.setImageResource(R.drawable.ic_register_eye_open)
        } else {
            binding.etPsd.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            binding.imgPsd.setImageResource(R.drawable.ic_register_eye)
        }
        // Move cursor to end
        binding.etPsd.setSelection(binding.etPsd.getText().length)
    }

    /**
     * 安装更新 APK
     */
    private fun installUpdate(downUrl: String, version: String) {
        // With no downloaded path yet, this starts downloadUpdate. Its completion callback calls
        // installUpdate again, and by then downloadedApkPath has been set.
        if (TextUtils.isEmpty(this.downloadedApkPath)) {
            downloadUpdate(downUrl, version)
            return
        }
        ApkInstaller.installApk(this, this.downloadedApkPath!!)
    }

    private fun login() {
        // The button stays disabled while the request runs. onError re-enables it at once and
        // onFailure after 500 ms. Success leaves it disabled, because the screen either finishes
        // or hands over to the reset flow.
        binding.tvLogin.isEnabled = false
        val account = binding.etPhone.text.trim().toString()
        // Flat key/value pairs that are spread into postWithArgs. Both the account and the
        // password are trimmed before sending.
        val params = arrayOf<Any?>(
            "account", account,
            "password", binding.etPsd.text.trim().toString(),
            "longitude", "${currentLocation?.longitude}",
            "latitude", "${currentLocation?.latitude}"
        )
        // 发起登录请求
        HttpFacade.postWithArgs("ct/v2/chatter_login", object : SilentCallback<JSONObject>() {
            override fun onError(t: Throwable) {
                super.onError(t)
                if (!isFinishing) {
                    binding.tvLogin.isEnabled = true
                }
                ToastUtils.showToast(t.toString())
            }

            override fun onFailure(errorCode: Int, error: String) {
                super.onFailure(errorCode, error)
                // Dialogs are skipped once the activity is finishing or the callback reports it is
                // disposed, but the button is still re-enabled below while the activity is alive.
                if (!this@LoginActivity.isFinishing && !isDisposed) {
                    // Code 20110 opens the IP attention dialog, 9994 shows a toast, and any other
                    // code with a non-empty message opens the login error dialog. An empty message
                    // with another code shows nothing.
                    if (errorCode == 20110) {
                        val fragment = IPAttentionDialogFragment()
                        fragment.show(supportFragmentManager, "IPAttentionDialogFragment")
                    } else if (error.isNotEmpty()) {
                        if (errorCode == 9994) {
                            ToastUtils.showToast(error)
                        } else {
                            AppDialogs.showLoginErrorDialog(this@LoginActivity, false, error)
                        }
                    }
                }
                if (!isFinishing) binding.tvLogin.postDelayed({ binding.tvLogin.isEnabled = true }, 500)
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: JSONObject, message: String) {
                super.onSuccess(result, message)
                val loginBean = JsonParser.parseObject(result, LoginTokenBean::class.java)
                val crashlytics = FirebaseCrashlytics.getInstance()
                // The crash-report identity prefers the email returned by the server and falls
                // back to the typed account. It is lowercased with Locale.ROOT so that different
                // letter cases give the same id.
                if (TextUtils.isEmpty(loginBean.email)) {
                    crashlytics.setCustomKey("uid", account.lowercase(Locale.ROOT))
                    crashlytics.setUserId(account.lowercase(Locale.ROOT))
                    MPLogger.reportUserLogin(account.lowercase(Locale.ROOT))
                } else {
                    crashlytics.setCustomKey("uid", loginBean.email.lowercase(Locale.ROOT))
                    crashlytics.setUserId(loginBean.email.lowercase(Locale.ROOT))
                    MPLogger.reportUserLogin(loginBean.email.lowercase(Locale.ROOT))
                }
                reportAdjustId()
                // The access token is kept in memory in AppState and persisted together with the
                // uid and refresh token. Later requests can then read it without parsing prefs.
                AppState.token = loginBean.access_token
                PrefsHelper.putString("token", loginBean.access_token)
                PrefsHelper.putString("public_id", loginBean.uid)
                PrefsHelper.putString("fresh_token", loginBean.refresh_token)
                PrefsHelper.putBoolean(
                    this@LoginActivity,
                    "isFirstLogin",
                    true
                )
                PrefsHelper.putString("MsgTimestamp", loginBean.timestamp.toString())

                // Must run after public_id is stored. It compares this uid and server timestamp
                // with the previous login to decide whether rebuild_history survives.
                recordLoginTime(loginBean.timestamp, loginBean.uid)

                // When the typed account differs from the cached user email, the cached profile is
                // cleared and fetched again, so the previous user's data is not shown.
                if (account != UserManager.getInstance().getEmail()) {
                    UserManager.getInstance().clearUserInfo()
                    UserManager.getInstance().refreshUserInfo()
                }
                // When reset_password is set, the screen stays open and the launcher callback
                // opens the main screen only on RESULT_OK. Otherwise it navigates and finishes
                // immediately.
                if (loginBean.reset_password) {
                    val changeIntent = Intent(this@LoginActivity, ReSurePasswordActivity::class.java)
                    changeIntent.putExtra("email", account)

                    loginActivityLauncher?.launch(changeIntent)
                } else {
                    ARouterManager.getInstance().build("/main/main_activity").navigation()
                    finish()
                }
            }
        }, *params)
    }

    private fun validateAccount(currentAccount: String, isImmediate: Boolean): Boolean {
        // 1. 白名单逻辑
        if (currentAccount.contains("kita", ignoreCase = true)) {
            if (isImmediate) {
                binding.tvEmailTip.visibility = View.GONE
            }
            return true
        }
        // 2. 是否为空
        else if (currentAccount.isEmpty()) {
            // Empty input counts as valid here. The watchers check separately for non-empty text
            // before enabling the button.
            if (isImmediate) {
                binding.tvEmailTip.visibility = View.GONE
            }
            return true
        } else if (!Patterns.EMAIL_ADDRESS.matcher(currentAccount).matches()) {
            if (isImmediate) {
                binding.tvEmailTip.text = "Invalid email format."
                binding.tvEmailTip.visibility = View.VISIBLE
            }
            return false
        } else {
            if (isImmediate) {
                binding.tvEmailTip.visibility = View.GONE
            }
            return true
        }

    }

    /**
     * 请求设备电话权限
     */
    private fun requestPhonePermission() {
        // Requests phone state only on API levels 26 to 28; other levels skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(object : OnPermissionCallback {
                    override fun onDenied(permissions: List<String?>, quick: Boolean) {
                        // 权限请求被拒绝的处理逻辑
                        if (quick) {
                            XXPermissions.startPermissionActivity(this@LoginActivity, permissions)
                        }
                    }

                    override fun onGranted(permissions: MutableList<String?>, quick: Boolean) {
                        // 权限请求被授予的处理逻辑
                        if (quick) {
                            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            AppState.lastPage = tm.getImei()
                        }
                    }
                })
        }
    }

    private fun sendEmailCode(email: String, purpose: String) {
        // Posts email and purpose to ct/email_codes. Failure keeps the forgot-password dialog open
        // and shows the message in it. Success closes the dialog and opens the code-entry screen.
        val params = arrayOf<Any?>(
            "email", email,
            "purpose", purpose
        )
        val listener = object : SilentCallback<JSONObject>() {
            override fun onFailure(errorCode: Int, errMessage: String?) {
                super.onFailure(errorCode, errMessage)
                ToastUtils.showToast(errMessage)
                // The dialog is touched only while the activity is alive, because the callback can
                // arrive after the screen has closed.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    forgotPasswordDialog?.findViewById<TextView>(R.id.tv_content)?.setTextColor(
                        ContextCompat.getColor(
                            this@LoginActivity,
                            R.color.txt_ff4
                        )
                    )
                    forgotPasswordDialog?.findViewById<TextView>(R.id.tv_content)?.text = errMessage
                }
            }

            override fun onSuccess(result: JSONObject, message: String) {
                super.onSuccess(result, message)

                forgotPasswordDialog?.dismiss()
                CustomToast(this@LoginActivity, "Send successfully", Toast.LENGTH_LONG).show()
                val intent = Intent(this@LoginActivity, EmailCodeInputActivity::class.java)
                intent.putExtra("email", email)
                // The code-entry screen receives state 3. Its result comes back through
                // loginActivityLauncher, where 1102 leads to ChangePasswordActivity.
                intent.putExtra("state", 3)
                // kita_account is remembered only when the response contains it. Otherwise the
                // value from any earlier request is kept.
                if (result.containsKey("kita_account")) {
                    trackingAccount = result.getString("kita_account")
                    intent.putExtra("kita_account", trackingAccount)
                }

                loginActivityLauncher?.launch(intent)
            }
        }
        HttpFacade.postWithArgs("ct/email_codes", listener, *params)
    }

    /**
     * 上报 Adjust id
     */
    private fun reportAdjustId() {
        // Stores the Adjust id locally and sets it as the "adjust_id" user property on the
        // application's analytics SDK. A JSONException is only printed.
        val adjustID = Adjust.getAdid()
        PrefsHelper.putString("adjust_adid", adjustID)
        try {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("adjust_id", adjustID)
            MyApplication.getInstance().getThinkingSdk().user_set(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 启动输入框并显示输入法
     */
    private fun focusInput(input: EditText) {
        // Requests focus and forces the soft keyboard visible through the window's soft input
        // mode, so the account field is ready for typing when the screen opens.
        input.setFocusable(true)
        input.setShowSoftInputOnFocus(true)
        input.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun playLoginButtonAnimation() {
        // Scales the button 1.0 to 0.9 and back over 250 ms. login() is called from
        // onAnimationStart, so the request starts as soon as the animation does rather than after
        // it ends.
        val scaleX = ObjectAnimator.ofFloat(binding.tvLogin, "scaleX", 1.0f, 0.9f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(binding.tvLogin, "scaleY", 1.0f, 0.9f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 250
        animatorSet.interpolator = AccelerateInterpolator(1f)
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                login()
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
    }

    /**
     * 解析接口返回数据并显示更新提示dialog
     */
    private fun showRemindDialog() {
        // Does nothing when there is no payload or the activity is no longer valid. The old dialog
        // is replaced rather than stacked.
        if (null != this.incomingRemindJson) {
            if (!AppUtils.isActivityValid(activity)) return
            val remindBean = JsonParser.parseObject(this.incomingRemindJson!!, APIRequestRemindBean::class.java)
            // 如果现在dialog存着,先取消,重新赋值
            if (null != remindConfirmDialog) {
                remindConfirmDialog?.dismiss()
                remindConfirmDialog = null
            }
            remindConfirmDialog = AppDialogs.showTipOrUpdateDialog(
                activity,
                remindBean.icon, remindBean.title, remindBean.content, remindBean.btn, remindBean.close_btn,
                object : AppDialogs.DialogActionListener() {
                    override fun onLeftBack() {}

                    // Opens the download URL, or its pad variant when BooleanConstants.DEFAULT is
                    // set, in an ACTION_VIEW intent. An empty URL does nothing. A
                    // SecurityException falls back to the in-app update dialog with download_url.
                    override fun onRightBack() {
                        val downloadUrl: String =
                            if (BooleanConstants.DEFAULT) remindBean.download_url_pad else remindBean.download_url
                        if (downloadUrl.length > 0) {
                            val browserUri: Uri = Uri.parse(downloadUrl)
                            val intent: Intent = Intent(Intent.ACTION_VIEW, browserUri)
                            try {
                                this@LoginActivity.startActivity(intent)
                            } catch (e: java.lang.SecurityException) {
                                this@LoginActivity.showUpdateDialog(
                                    remindBean.content,
                                    remindBean.download_url, remindBean.upgrade_version
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Stores the event's JSON and rebuilds the remind dialog from it, just as the "remindJson"
     * extra does in onCreate.
     */
    @Subscribe
    fun apiRequestRemindEvent(event: JsonResult) {
        this.incomingRemindJson = event.getJson()
        this.showRemindDialog()
    }

    /**
     * Re-enables login and shows the same IP attention dialog that error code 20110 shows.
     */
    @Subscribe
    fun banEvent(banEvent: BanEvent?) {
        if (!isFinishing()) binding.tvLogin.setEnabled(true)
        IPAttentionDialogFragment().show(supportFragmentManager, "IPAttentionDialogFragment")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On each touch-down outside the focused view, the keyboard is hidden. The event is passed
        // to super in both branches, so normal touch handling continues.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = this.getCurrentFocus()
            // 检查用户是否点击了非输入框区域
            if (!KeyboardUtils.isTouchInView(v, ev)) {
                // 隐藏键盘
                KeyboardUtils.setViewKeyboardVisible(v, false)
                return super.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK with non-null data replays the login animation, which sends a new login
        // request with the current field contents.
        if (resultCode == RESULT_OK && data != null) {
            playLoginButtonAnimation()
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding inflation and router injection come before setContentView. EventBus registration
        // here allows the @Subscribe handlers to receive events, and onDestroy removes it.
        super.onCreate(savedInstanceState)
        // When AppState.locked is set, the orientation is fixed to
        // WindowLayoutHelper.defaultValue.
        if (AppState.locked) {
            this.requestedOrientation = WindowLayoutHelper.defaultValue
        }
        binding = LoginActivityBinding.inflate(this.getLayoutInflater())

        ARouterManager.getInstance().inject(this)
        EventBusHelper.getInstance().toggleRegister(this)

        setContentView(binding.root)
        // Lays content under transparent, light-styled system bars. The translucent flags are
        // cleared so that the status bar colour applies.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        )
        getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().setStatusBarColor(Color.TRANSPARENT)

        focusInput(binding.etPhone)
        initView()
        requestPhonePermission()

        // The "needDialog" extra shows the IP attention dialog as soon as the screen opens.
        if (this.getIntent().getBooleanExtra("needDialog", false) && !this.isFinishing()) {
            IPAttentionDialogFragment().show(getSupportFragmentManager(), "IPAttentionDialogFragment")
        }

        // The Serializable "remindJson" extra is round-tripped through a fastjson string to
        // produce the JSONObject that showRemindDialog parses.
        if (null != this.getIntent() && this.getIntent().hasExtra("remindJson")) {
            this.incomingRemindJson = JSON.parseObject(
                JSON.toJSONString(
                    this.getIntent().getSerializableExtra("remindJson")
                )
            )
            this.showRemindDialog()
        }

        // Without coarse location, an explanatory dialog is shown first, and its click calls
        // requestLocation. requestLocation still returns early if permission remains denied.
        if (!XXPermissions.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AppDialogs.showLocationPermissionDialog(
                this.activity
            ) { v: View? -> this@LoginActivity.requestLocation() }
        } else {
            this@LoginActivity.requestLocation()
        }

        // Registered during onCreate, because activity result launchers must be registered before
        // the activity is started.
        loginActivityLauncher = registerForActivityResult<Intent, ActivityResult?>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            if (result != null && result.getResultCode() == 1102) {
                val changeIntent = Intent(this, ChangePasswordActivity::class.java)
                if (!TextUtils.isEmpty(trackingAccount))
                    changeIntent.putExtra("kita_account", trackingAccount)
                startActivity(changeIntent)
            }
            if (result != null && result.getResultCode() == RESULT_OK) {
                ARouterManager.getInstance().build("/main/main_activity").navigation()
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the watchers that initView attached and unregisters from EventBus. Location
        // updates are removed only while the callback is still referenced.
        binding.etPhone.removeTextChangedListener(phoneWatcher)
        binding.etPsd.removeTextChangedListener(psdWatcher)
        EventBusHelper.getInstance().unregister(this)
        // 移除定位监听
        if ((null != locationCallbackRef) && (null != locationCallbackRef?.get())) {
            locationClientInstance?.removeLocationUpdates(locationCallbackRef?.get()!!)
            // 釋放reference裡的值
            locationCallbackRef?.clear()
            locationCallbackRef = null
        }
    }

    /**
     * 键盘回车键触发登录
     *
     * @param keyCode 键盘上的 code
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Enter logs in directly, with no animation or click throttle, but only while the button
        // is enabled: the fields are valid and no request is in flight. The key event still goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (binding.tvLogin.isEnabled) {
                login()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * EventBus 事件监听
     * 收到这个消息，直接关闭自己
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pictureEvent(event: PictureEvent) {
        // Delivered on the main thread, and simply closes the login screen.
        finish()
    }

    private fun downloadUpdate(newUrl: String, downloadDir: String) {
        // Returns if download 1 is running. Otherwise it records the target path, installs an
        // existing file at once, resumes a paused download, or starts a new one.
        if (Status.RUNNING == StatsInitializer.getStatus(1)) return
        val updateDirPath = "${SystemInfoUtils.getAppFilesPath(activity)}/update"
        val destFile = File("$updateDirPath/Texting${downloadDir}.apk")
        // The canonical-path check rejects names that escape the folder. For example, downloadDir
        // "/../../x" resolves above "update", so the method returns without downloading.
        if (!isInsideDir(File(updateDirPath), destFile)) return
        this.downloadedApkPath = "$updateDirPath/Texting${downloadDir}.apk"
        if (destFile.exists()) {
            installUpdate(newUrl, downloadDir)
            return
        }
        if (Status.PAUSED == StatsInitializer.getStatus(1)) {
            StatsInitializer.resume(1)
            return
        }
        StatsInitializer.download(
            newUrl, "${SystemInfoUtils.getAppFilesPath(activity)}/update", "Texting${downloadDir}.apk"
        ).build()
            .setListener { progress: Progress ->
                if (null != this.updateFragment) {
                    // Percent of bytes received: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                    val percent = (progress.currentBytes * 100 / progress.totalBytes).toInt()
                    if (this.updateFragment is UpgradeDialogFragment) {
                        (this.updateFragment as UpgradeDialogFragment).updateProgress(
                            percent
                        )
                    }
                }
            }.setStartListener {
                if (this.updateFragment is UpgradeDialogFragment) {
                    (this.updateFragment as UpgradeDialogFragment).startDownload()
                }
            }.start(object : DownloadCallback {
                override fun onError(error: DownloadError) {}

                // Completion calls installUpdate, which now finds downloadedApkPath set and
                // installs. Download errors trigger nothing.
                override fun onDownloadComplete() = installUpdate(newUrl, downloadDir) // 下载完成
            })
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        // A separator is appended before the prefix test, so "/files/update2/a.apk" does not count
        // as inside "/files/update". Canonical paths resolve ".." and links first.
        val dirPath = dir.canonicalPath
        return file.canonicalPath.startsWith(dirPath + File.separator)
    }

    private fun showUpdateDialog(content: String?, mDownUrl: String, mVersion: String) {
        // Nothing is shown for an empty URL, or on API 26 and above when the activity is finishing
        // or its state is saved, because showing a fragment after that throws.
        if (TextUtils.isEmpty(mDownUrl)) return
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (this.isFinishing || this.getFragmentManager().isStateSaved())) {
            return
        }
        // 弹窗未初始化，则创建弹窗
        if (null == this.updateFragment) {
            // Built only once, so a later call reuses the content and version captured by the
            // first call.
            this.updateFragment = VersionUpdateDialogFragment(
                content,
                mVersion
            ) {
                // On API 26 and above, without install permission, this requests
                // REQUEST_INSTALL_PACKAGES with request code 1002 instead of downloading.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !this.getPackageManager()
                        .canRequestPackageInstalls()
                ) {
                    ActivityCompat.requestPermissions(
                        this.getActivity(),
                        arrayOf<String?>(Manifest.permission.REQUEST_INSTALL_PACKAGES),
                        1002
                    )
                } else {
                    downloadUpdate(mDownUrl, mVersion)
                }
            }
        }
        // 显示弹窗
        if (null != updateFragment) {
            updateFragment?.show(
                this.getFragmentManager(),
                "VersionUpdateDialogFragment"
            )
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // Login starts disabled; only the watchers enable it.
        binding.tvLogin.setEnabled(false)
        // Makes the header view a square as wide as the screen.
        val imgParams = binding.view.getLayoutParams()
        imgParams.height = ScreenUtils2.getScreenWidth()
        imgParams.width = ScreenUtils2.getScreenWidth()
        binding.view.setLayoutParams(imgParams)
        binding.ivLoginClose.setOnClickListener(View.OnClickListener { v: View? -> this.finish() })
        binding.llRegister.setOnClickListener(View.OnClickListener { v: View? ->
            if (!ClickThrottle.isClickThrottled()) {
                ARouterManager.getInstance().build("/login/register").navigation();
            }
        })
        binding.tvForget.setOnClickListener(
            View.OnClickListener { view ->
                if (ClickThrottle.isClickThrottled()) return@OnClickListener

                // The dialog is kept so that sendEmailCode can write errors into it or dismiss it.
                // Empty or null emails send nothing.
                this.forgotPasswordDialog = AppDialogs.showNewEmailDialog(
                    this@LoginActivity,
                    true, "Forgot password",
                    "Please reset your password after completing email verification.",
                    "Send Code",
                    object : AppDialogs.ResultListener() {
                        override fun onResult(email: String?) {
                            if (email != null && email.isNotEmpty()) {
                                sendEmailCode(email, "reset_password")
                            }
                        }
                    })
            }
        )
        // Both watchers reset the account text colour and enable login only when the account is
        // non-empty and valid and the password is non-empty.
        phoneWatcher = object : TextWatcher {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(editable: Editable) {
                binding.etPhone.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.blackd9))

                val text1 = binding.etPhone.getText().trim()
                val text2 = binding.etPsd.getText().trim()
                if (text1.isNotEmpty() && validateAccount(
                        text1.toString(),
                        false
                    )
                ) {
                    if (text2.isNotEmpty()) {
                        binding.tvLogin.setBackgroundResource(R.drawable.login_selected)
                        binding.tvLogin.setTextColor(Color.WHITE)
                        binding.tvLogin.isEnabled = true
                        return
                    }
                }
                binding.tvLogin.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.black47))
                binding.tvLogin.setBackgroundResource(R.drawable.login_unselect)
                binding.tvLogin.isEnabled = false
                // The email tip is hidden only when the account field becomes empty. Otherwise it
                // keeps its last state until focus leaves.
                if (binding.etPhone.getText().length == 0) binding.tvEmailTip.visibility = View.GONE
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        }
        psdWatcher = object : TextWatcher {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(editable: Editable) {
                binding.etPhone.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.blackd9))
                val text2 = binding.etPsd.getText().trim()

                // Mirrors the account watcher, so editing either field recomputes the button
                // state.
                if (text2.isNotEmpty() && binding.etPhone.getText().trim().isNotEmpty()
                    && validateAccount(binding.etPhone.getText().toString(), false)
                ) {
                    binding.tvLogin.setBackgroundResource(R.drawable.login_selected)
                    binding.tvLogin.setTextColor(Color.WHITE)
                    binding.tvLogin.isEnabled = true
                } else {
                    binding.tvLogin.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.black47))
                    binding.tvLogin.setBackgroundResource(R.drawable.login_unselect)
                    binding.tvLogin.isEnabled = false
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        }
        binding.etPhone.addTextChangedListener(phoneWatcher)
        binding.etPsd.addTextChangedListener(psdWatcher)
        // Losing focus validates with isImmediate true, which is the only path that shows or hides
        // the email tip for non-empty input.
        binding.etPhone.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus)
                validateAccount(binding.etPhone.text.toString(), true)
        }
        binding.tvLogin.setOnClickListener(View.OnClickListener { v: View? ->
            if (!ClickThrottle.isClickThrottled()) {
                binding.tvLogin.setEnabled(false)
                playLoginButtonAnimation()
            }
        })
        binding.imgPsd.setOnClickListener(View.OnClickListener { v: View? -> this.togglePasswordVisibility() })
    }
}
