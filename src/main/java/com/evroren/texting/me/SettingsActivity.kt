/*
 * Settings screen that shows the signed-in user's account email, ID and contact email with its
 * verification state, and lets the user copy the ID, bind or verify an email, start a password
 * reset and log out. Both email flows go through sendEmailCode, which requests a code from
 * "ct/email_codes" and then opens EmailCodeInputActivity through one of two result launchers
 * registered in onCreate. pendingEmail carries the address from sendEmailCode to the bind
 * callback, and emailEditable decides whether the account row reacts to clicks. Logging out clears
 * stored keys and the token, then hands control to LoginActivity.
 */
package com.evroren.texting.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import app.http.HttpFacade
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.custom.UserManager
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.LoginActivity
import com.evroren.texting.MyApplication
import com.evroren.texting.R
import com.qiyukf.unicorn.api.Unicorn
import prefs.PrefsHelper
import io.rong.imkit.RongIM
import io.rong.imkit.utils.im.ImSessionRuntime
import router.ARouterManager
import app.databinding.MeSettingsBinding

/**
 * ARouter can open this screen by the path "/me/settings_activity".
 */
@Route(path = "/me/settings_activity")
class SettingsActivity : BaseActivity() {
    /**
     * Read from UserManager in initView, then used for the ID label and for the clipboard copy.
     */
    private var uid: String? = null
    private lateinit var binding: MeSettingsBinding
    /**
     * Set just before the code-entry screen is launched, so the bind callback can show the address
     * once verification returns result code 1102.
     */
    private var pendingEmail: String = ""
    //state 1 为绑定邮箱 2 为重置密码
    private var bindEmailLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Its callback opens ChangePasswordActivity when the code-entry screen returns 1102.
     */
    private var passwordLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Controls whether account-row clicks do anything. It is loaded from canModifyEmail() and
     * forced to false after a successful bind.
     */
    private var emailEditable = false
    /**
     * Lays out the content under a transparent status bar with light system bars, wires the views,
     * then registers both result launchers.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MeSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ARouterManager.getInstance().inject(this)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added,
        // otherwise statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        initView()
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why it runs here in onCreate.
        bindEmailLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result ->
                if (result != null && result.resultCode == 1102) {
                    binding.statusLabel.text = "Verified"
                    binding.copyIcon.setImageResource(R.drawable.ic_email_verity)
                    binding.emailLabel.text = pendingEmail
                    // A bound email cannot be changed from this screen, so later account-row
                    // clicks are ignored.
                    emailEditable = false
                }
            }
        )
        passwordLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result ->
                if (result != null && result.resultCode == 1102) {
                    var intent = Intent(this, ChangePasswordActivity::class.java)
                    startActivity(intent)
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initView() {
        // Navigates by route to "/me/myaccount_activity" and does not use the emailed-code flow.
        binding.passwordRow.setOnClickListener {
              ARouterManager.getInstance().build("/me/myaccount_activity").navigation()
        }
        binding.statusIcon.setOnClickListener {
            finish()
        }
        binding.logoutLabel.setOnClickListener {
            if (ClickThrottle.isClickThrottled()) return@setOnClickListener
            AppDialogs.showLogoutDialog(
                activity, false,
                object : AppDialogs.DialogActionListener() {
                    override fun onLeftBack() {

                    }
                    // Sends the server logout request without waiting for it, because
                    // SilentCallback ignores its outcome, and then logs out locally.
                    override fun onRightBack() {
                        HttpFacade.get("ct/chatter_logout",
                            object : SilentCallback<JSONObject?>(){})
                        val logout = Runnable {
                            logout()
                        }
                        // When clearUserSessionIfV2 returns false, RongIM is logged out and the
                        // local logout runs at once. When it returns true, the local logout is
                        // left to that call, which receives the runnable.
                        if (!ImSessionRuntime.clearUserSessionIfV2(
                                UserManager.getInstance().id, logout)) {
                            RongIM.getInstance().logout()
                            logout.run()
                        }
                    }
                }
            )
        }
        // uid must be set before refreshEmailInfo, because that method writes it into the "ID: …"
        // label.
        uid = UserManager.getInstance().id
        refreshEmailInfo()
        binding.idRow.setOnClickListener {
            if (ClickThrottle.isClickThrottled()) return@setOnClickListener
            // The ID is copied only when uid is non-empty; otherwise the click does nothing.
            if (!TextUtils.isEmpty(uid)) {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).run {
                    setPrimaryClip(ClipData.newPlainText("uid", uid))
                    ToastUtils.showToast("Copied to clipboard")
                }
            }
        }
        // Starts a password reset by sending a code to the shown contact email. With no email
        // shown, it only asks the user to verify one first.
        binding.emailRow.setOnClickListener {
            if (ClickThrottle.isClickThrottled()) return@setOnClickListener
            val email = binding.emailLabel.text.toString()
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showToast("Please complete the email verification first.")
                return@setOnClickListener
            }
            AppDialogs.showSentCodeTipDialog(this,
                UserManager.getInstance().supportEmail,
                "We’ll send a 6-digit verification code to your email. After verification, you can set a new password. If you have any questions, please contact to ",
                object : AppDialogs.DialogActionListener() {
                    override fun onLeftBack() {
                    }
                    override fun onRightBack() {
                        // The purpose "password" makes sendEmailCode use state 2 and
                        // passwordLauncher.
                        sendEmailCode(email, "password")
                    }
                })
        }
    }

    /**
     * Fills the account, ID and contact-email views from UserManager. The status label is hidden
     * when the contact email is empty; otherwise it shows Verified or Not Verified with a matching
     * icon. The account-row listener is also installed here.
     */
    private fun refreshEmailInfo() {
        binding.accountLabel.text = UserManager.getInstance().email
        binding.idLabel.text = "ID: ${uid}"
        emailEditable = UserManager.getInstance().canModifyEmail()
        val email = UserManager.getInstance().contactEmail
        if (email.isEmpty()){
            binding.statusLabel.visibility = View.GONE
        }else{
            if (UserManager.getInstance().isEmailVerified()) {
                binding.statusLabel.text = "Verified"
                binding.copyIcon.setImageResource(R.drawable.ic_email_verity)
            } else {
                binding.statusLabel.text = "Not Verified"
                binding.copyIcon.setImageResource(R.drawable.ic_email_state_rewarm)
            }
        }
        binding.emailLabel.text = email
        binding.accountRow.setOnClickListener {
            if (ClickThrottle.isScrollThrottled()) return@setOnClickListener
            // When the email cannot be modified, the tap is ignored.
            if (!emailEditable) return@setOnClickListener
            //未绑定邮箱
            if (binding.emailLabel.text.isNullOrEmpty()) {
                AppDialogs.showNewEmailDialog(
                    this,
                    false, "New Email",
                    "Once your email is updated, it cannot be changed.", "",
                    object : AppDialogs.ResultListener() {
                        override fun onResult(result: String?) {
                            if (!result.isNullOrEmpty()) {
                                sendEmailCode(result, "bind")
                            }
                        }
                    }
                )
            } else {
                val email = binding.emailLabel.text.toString()
                AppDialogs.showSentCodeTipDialog(
                    this,
                    UserManager.getInstance().supportEmail,
                    "A 6-digit verification code will be delivered to your registered email. If you have any questions, please contact to ",
                    object : AppDialogs.DialogActionListener() {
                        override fun onLeftBack() {}

                        override fun onRightBack() {
                            sendEmailCode(email, "bind")
                        }
                    }
                )
            }
        }

    }


    /**
     * Shows a loading dialog and posts the email and purpose. On success, the code-entry screen
     * opens. On failure, the error is shown as a toast and, only for error code 30713, the same
     * screen opens anyway. For example, type "bind" gives state 1 and bindEmailLauncher; any other
     * type gives state 2 and passwordLauncher.
     */
    private fun sendEmailCode(email: String, type: String) {
        LoadingUtils.showLoading()
        HttpFacade.postWithArgs("ct/email_codes",
            object : SilentCallback<JSONObject>() {
                override fun onFailure(errCode: Int, error: String?) {
                    super.onFailure(errCode, error)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(error)
                    if (errCode == 30713) {
                        val intent = Intent(this@SettingsActivity,
                            EmailCodeInputActivity::class.java).apply {
                            putExtra("email", email)
                        }
                        // Stored before launch so that the bind result callback can put this
                        // address into emailLabel.
                        pendingEmail = email
                        val launcher: ActivityResultLauncher<Intent>? = if (type == "bind") {
                            intent.putExtra("state", 1)
                            bindEmailLauncher

                        } else {
                            intent.putExtra("state", 2)
                            passwordLauncher
                        }
                        launcher?.launch(intent)
                    }
                }

                // The loading dialog must be dismissed here, and in onFailure, or it stays on
                // screen.
                override fun onSuccess(result: JSONObject, message: String) {
                    super.onSuccess(result, message)
                    LoadingUtils.dismissDialog()
                    CustomToast(
                        this@SettingsActivity,
                        "Send successfully", 1).show()
                    val intent = Intent(this@SettingsActivity,
                        EmailCodeInputActivity::class.java).apply {
                        putExtra("email", email)
                    }
                    pendingEmail = email
                    val launcher: ActivityResultLauncher<Intent>? = if (type == "bind") {
                        intent.putExtra("state", 1)
                        bindEmailLauncher

                    } else {
                        intent.putExtra("state", 2)
                        passwordLauncher
                    }
                    launcher?.launch(intent)
                }
            }, "email", email, "purpose", type
        )
    }

    /**
     * Removes the listed preference keys and clears the in-memory token. It then resets
     * MyApplication.initialized, starts LoginActivity with the extra "logout" set to 1, finishes
     * every other activity except LoginActivity, and finally logs out of Unicorn.
     */
    private fun logout() {
        PrefsHelper.remove(
            "clock_pop_tip",
            "deep_conversation_guide:",
            "guid_wlm",
            "sls_udid",
            "isup_uuid",
            "adjust_adid",
            "login_email",
            "rebuild_history",
            "login_time_Str",
            "chat_guid",
            "unlock_guide:",
            "token"
        )

        AppState.token = ""
        val intent = Intent(this, LoginActivity::class.java)
        MyApplication.initialized = false
        intent.putExtra("logout", 1)
        startActivity(intent)
        MyApplication.getInstance().getComponent().finishOtherActivities(LoginActivity::class.java)
        Unicorn.logout()
    }

}
