/*
 * Runs a three-page sign-up flow in a pager that the user cannot swipe. A shared IntCallback and
 * the back key move between the pages. The pages pass data up through setChannel and
 * setCredentials. setCredentials stores the email, password and invite code and posts the
 * email-code request right away. submitRegistration later posts all stored fields with the
 * verification code and the last known coordinates. Location and, on Android 8.0 to 9, the IMEI
 * are gathered in onCreate. A successful registration saves the returned id and email, opens
 * RegisterReadActivity and closes the other activities.
 */
package com.evroren.texting.register

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.base.BaseFragment
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.AppUtils
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.EventTracker
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.KeyboardUtils
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.MyApplication
import com.evroren.texting.register.bean.RegisterBean
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.databinding.RegisterContainBinding
import app.http.HttpFacade
import app.register.ui.PageFragmentAdapter
import prefs.PrefsHelper
import java.lang.ref.WeakReference
import router.ARouterManager
import dialog.IPAttentionDialogFragment
import events.BanEvent
import org.greenrobot.eventbus.Subscribe

/**
 * 注册主界面
 */
@Route(path = "/login/register")
class RegisterActivity : BaseActivity() {

    private lateinit var binding: RegisterContainBinding

    /**
     * Set through setChannel and sent as "source" in submitRegistration; it stays empty if no page
     * calls setChannel.
     */
    private var channel: String = ""
    /**
     * email, password and inviteCode are filled only by setCredentials; sendEmailCode and
     * submitRegistration read them, so they post empty strings if called before it.
     */
    private var email: String = ""
    private var password: String = ""
    private var inviteCode: String = ""

    /**
     * Kept so the network callbacks can call page-specific methods (showInviteResult,
     * startCountdown, enableVerifyButton, resetCode) directly.
     */
    private var passwordPage: RegisterInputFragment? = null
    private var emailPage: PhoneCodeFragment? = null

    private val fragmentList: ArrayList<BaseFragment> by lazy {
        ArrayList()
    }

    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: WeakReference<LocationCallback>? = null
    /**
     * Filled only by the last-known-location listener, because the update callback ignores its
     * results; null means submitRegistration sends "0.0" coordinates.
     */
    private var lastLocation: Location? = null

    private fun initView() {
        // One callback is shared by every page: onSuccess(i) moves to page i+1, and onFailure(i)
        // moves to page i-1 or finishes the activity when i is 0; for example, a failure reported
        // by page 1 shows page 0.
        val nextAction: IntCallback = object : IntCallback {
            override fun onSuccess(index: Int) {
                binding.viewPager.setCurrentItem(index + 1)
            }

            override fun onFailure(index: Int) {
                if (index == 0) {
                    finish()
                } else {
                    binding.viewPager.setCurrentItem(index - 1)
                }
            }
        }
        // The index given to each fragment must match its position in fragmentList (0 channel, 1
        // password, 2 email), because the callbacks compute the next page from it.
        passwordPage = RegisterInputFragment(nextAction, 1)
        fragmentList.add(ChannelFragment(nextAction, 0))
        fragmentList.add(passwordPage!!)
        emailPage = PhoneCodeFragment(nextAction, 2, "regist")
        fragmentList.add(emailPage!!)
        binding.viewPager.adapter = PageFragmentAdapter(this, fragmentList)
        // With swiping off, pages change only through the callback, onBackPressed and the network
        // results.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.setCurrentItem(0)
        // A limit equal to the page count (3) keeps every page alive, so the passwordPage and
        // emailPage references stay attached while the user moves around.
        binding.viewPager.offscreenPageLimit = fragmentList.size
        // Pager state is neither saved nor restored, so a recreated activity starts again on page
        // 0 with the fragments built in initView.
        binding.viewPager.setSaveEnabled(false)
        binding.viewPager.setSaveFromParentEnabled(false)
    }

    /**
     * A touch-down outside the focused view hides the keyboard; the event is still dispatched
     * normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (!KeyboardUtils.isTouchInView(v, ev)) {
                KeyboardUtils.setViewKeyboardVisible(v, false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back steps one page back, and only page 0 leaves the screen; for example, back on page 2
     * shows page 1.
     */
    override fun onBackPressed() {
        val currentIndex = binding.viewPager.currentItem
        if (currentIndex == 0) {
            super.onBackPressed()
        } else {
            binding.viewPager.setCurrentItem(currentIndex - 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterContainBinding.inflate(this.layoutInflater)
        this.setContentView(binding.root)
        // Content is laid out under a transparent status bar with dark bar icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        ARouterManager.getInstance().inject(this)
        // Registers this activity for BanEvent; onDestroy unregisters it.
        EventBusHelper.getInstance().toggleRegister(this)
        initView()
        requestImei()
        // Without the coarse-location grant, the permission dialog is shown first and its callback
        // starts requestLocation, which checks the grant again.
        if (!XXPermissions.isGranted(
                getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            AppDialogs.showLocationPermissionDialog(getActivity()) {
                requestLocation()
            }
        } else {
            requestLocation()
        }
    }

    private fun requestLocation() {
        // The grant is checked only while the activity is valid; without it the method returns
        // before any location call.
        if (AppUtils.isActivityValid(getActivity())) {
            if (ContextCompat.checkSelfPermission(
                    getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        // The callback and client are created once and reused if requestLocation runs again.
        if (locationCallback == null) {
            locationCallback = WeakReference(EmptyLocationCallback())
        }
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        }
        if (locationClient != null) {
            // The last known fix is stored only when it is non-null, so an earlier value is never
            // replaced by null.
            locationClient!!.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    lastLocation = location
                }
            }
            try {
                if (locationCallback != null && locationCallback!!.get() != null && locationClient != null) {
                    val locationRequest = LocationRequest.create()
                    // Updates are delivered on the main looper to the no-op EmptyLocationCallback;
                    // onDestroy removes them through the same reference.
                    locationClient!!.requestLocationUpdates(
                        locationRequest,
                        locationCallback!!.get()!!,
                        Looper.getMainLooper()
                    )
                }
            } catch (e: NullPointerException) {
                // A NullPointerException here is reported as an "npe" event carrying its message,
                // or an empty string if it has none.
                EventTracker.trackMap("npe", mapOf("error" to (e.message ?: "")))
            }
        }
    }

    private fun requestImei() {
        // The IMEI is only requested on Android 8.0 to 9
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The IMEI is read only when every requested permission is granted. A permanent denial
            // opens the permission settings page instead.
            XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        if (all) {
                            val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                            AppState.lastPage = telephonyManager.getImei()
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        if (never) {
                            XXPermissions.startPermissionActivity(this@RegisterActivity, permissions)
                        }
                    }
                })
        }
    }

    /**
     * Called by a page with the entered values; the fields are stored before sendEmailCode runs
     * because that request reads email.
     */
    fun setCredentials(emailStr: String, pasStr: String, invite_code: String) {
        this.email = emailStr
        this.password = pasStr
        this.inviteCode = invite_code
        if (emailPage != null) {
            emailPage!!.showEmail(emailStr)
        }
        sendEmailCode()
    }

    fun setChannel(channelName: String) {
        this.channel = channelName
    }

    /**
     * A BanEvent shows a dialog whose click finishes the activity; nothing is shown once the
     * activity is finishing.
     */
    @Subscribe
    fun banEvent(event: BanEvent?) {
        if (!isFinishing) {
            val dialogFragment = IPAttentionDialogFragment(View.OnClickListener { finish() })
            dialogFragment.show(supportFragmentManager, "IPAttentionDialogFragment")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.getInstance().unregister(this)
        // Updates are removed only if the weak reference still holds the callback.
        locationCallback?.get()?.let { locationClient?.removeLocationUpdates(it) }
    }

    /**
     * Posts the stored email with purpose "regist". On success on page 2 (a resend), the countdown
     * restarts. From any other page it advances one page, and it starts the countdown only when
     * coming from page 1. So page 1 becomes page 2 with a countdown, while page 0 becomes page 1
     * without one.
     */
    fun sendEmailCode() {
        LoadingUtils.showLoading()
        HttpFacade.postWithArgs("ct/email_codes", object : SilentCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject, message: String) {
                super.onSuccess(result, message)
                LoadingUtils.dismissDialog()
                CustomToast(this@RegisterActivity, "Send successfully", Toast.LENGTH_LONG).show()
                if (binding.viewPager.currentItem == 2) {
                    emailPage?.startCountdown()
                } else {
                    val currentEmail = binding.viewPager.currentItem
                    binding.viewPager.setCurrentItem(currentEmail + 1)
                    if (currentEmail == 1) {
                        emailPage?.startCountdown()
                    }
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                super.onFailure(errCode, errMsg)
                LoadingUtils.dismissDialog()
                // Error code 30713 advances one page like a success, but with no toast or
                // countdown; any other code only shows the error message.
                if (errCode == 30713) {
                    val currentEmail = binding.viewPager.currentItem
                    binding.viewPager.setCurrentItem(currentEmail + 1)
                } else {
                    ToastUtils.showToast(errMsg)
                }
            }
        }, "email", email, "purpose", "regist")
    }

    /**
     * The callback's outcome depends on both the parsed body and the returned error code.
     */
    fun submitRegistration(verify_code: String) {
        val callback = object : SilentCallback<JSONObject>() {
            override fun onSuccess(
                result: JSONObject,
                message: String
            ) {
                super.onSuccess(result, message)
                val bean: RegisterBean? = JsonParser.parseObject(result, RegisterBean::class.java)
                // Success requires a parsed bean with a non-empty id; otherwise the verify button
                // is re-enabled so the user can try again.
                if (bean != null && !TextUtils.isEmpty(bean.id)) {
                    PrefsHelper.putString("register_id", bean.id)
                    PrefsHelper.putString("register_email", email)
                    val registerReadIntent = Intent(this@RegisterActivity, RegisterReadActivity::class.java)
                    registerReadIntent.putExtra("data", result.toJSONString())
                    startActivity(registerReadIntent)
                    // Every activity except RegisterReadActivity is closed, so back does not
                    // return to this flow.
                    MyApplication.getInstance().component.finishOtherActivities(RegisterReadActivity::class.java)
                } else {
                    emailPage?.enableVerifyButton()
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                when (code) {
                    // Code 30720 moves back one page (from 2 to 1), shows the message on the
                    // password page as a failed invite result and clears the entered code.
                    30720 -> {
                        val index = binding.viewPager.currentItem
                        binding.viewPager.setCurrentItem(index - 1)
                        passwordPage?.showInviteResult(msg, false)
                        emailPage?.resetCode()
                    }
                    // Code 1 shows the risk dialog with a listener that does nothing; the verify
                    // button is not re-enabled on this path.
                    1 -> {
                        AppDialogs.showRiskDialog(
                            this@RegisterActivity, msg,
                            object : AppDialogs.ResultListener() {
                                override fun onResult(retData: String?) {
                                }
                            })
                    }
                    else -> {
                        emailPage?.enableVerifyButton()
                        ToastUtils.showToast(msg)
                    }
                }
            }
        }
        // Arguments alternate key and value. Coordinates are the string "0.0" without a fix and
        // the Double values otherwise.
        val param: Array<out Any> = arrayOf(
            "email", email,
            "password", password,
            "invite_code", inviteCode,
            "source", channel,
            "verify_code", verify_code,
            "latitude", if (lastLocation == null) {
                "0.0"
            } else {
                lastLocation!!.latitude
            },
            "longitude", if (lastLocation == null) {
                "0.0"
            } else {
                lastLocation!!.longitude
            }
        )
        HttpFacade.postWithArgs("ct/v2/registrations", callback, *param)
    }

    /**
     * Ignores every result; it exists only so location updates can be requested and later removed.
     */
    internal class EmptyLocationCallback : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {}
    }
}
