/*
 * Shows the screen where the user types a six-character email verification code, with a countdown
 * before the code can be resent. The email, kita_account and state extras are read in initView.
 * state picks both the verify endpoint and the purpose sent on resend. A full six-character entry
 * enables the confirm button, and confirming posts the code. On success the screen either opens
 * ChangePasswordActivity (state 3) or returns result 1102, then finishes. One countdown Disposable
 * is shared by initView, startCountdown and onDestroy, and is disposed before each replacement and
 * when the screen is destroyed.
 */
package com.evroren.texting.me

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.KeyboardUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import app.databinding.LoginPhoneCodeBinding
import effects.ViewEffects
import app.http.HttpFacade
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 输入邮箱验证码 Activity
 */
class EmailCodeInputActivity : BaseActivity() {

    private lateinit var binding: LoginPhoneCodeBinding

    private var email: String = ""
    /**
     * Set only when the entry reaches six characters, so after a deletion it still holds the last
     * complete code; the confirm button is disabled in that case.
     */
    private var code: String? = ""   // 用户输入的验证码
    /**
     * 2 and 3 select the password-change and password-reset flows; any other value, including the
     * default 1, uses the bind flow.
     */
    private var state: Int = 1

    /**
     * Reassigned on every countdown start, so it always refers to the latest subscription.
     */
    private var countdownTimer: Disposable? = null
    private var kitaAccount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginPhoneCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 浅色状态栏和导航栏图标，内容延伸到状态栏下
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)

        // 清除标志以启用边到边显示
        window.clearFlags(
            android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        // 添加标志以允许绘制系统栏背景
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 设置状态栏颜色
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        initView()
    }

    private fun initView() {
        binding.backImage.setOnClickListener { onBackClick(it) }

        email = intent.getStringExtra("email") ?: ""

        email = intent.getStringExtra("email") ?: ""
        kitaAccount = intent.getStringExtra("kita_account") ?: ""
        state = intent.getIntExtra("state",1)

        //下一步按钮
        binding.nextText.isEnabled = false
        binding.nextText.setOnClickListener { onConfirmClick(it) }

        //输入监听
        binding.verifyView.setTextWatcher { onCodeChanged(it) }
        binding.sendCodeText.setOnClickListener { onResendClick(it) }

        // interval emits 0, 1, 2… one per second, first after one second, so the label reads 60s,
        // then 59s, and at emission 60 the time reaches 0 and the button is re-enabled.
        countdownTimer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val time = 60 - it
                binding.sendCodeText.text = getString(R.string.resend_code) + " " + time + "s "
                binding.sendCodeText.isEnabled = false
                binding.sendCodeText.setTextColor(resources.getColor(R.color.black47))
                if (time <= 0){
                    binding.sendCodeText.setTextColor(resources.getColor(R.color.txt_f19))
                    binding.sendCodeText.text = getString(R.string.resend_code)
                    binding.sendCodeText.isEnabled = true
                    countdownTimer?.dispose()
                }
            }

        // startCountdown disposes the subscription created just above before it subscribes its
        // own.
        startCountdown()
        binding.emailTipText.text = "The verification code has been sent to $email"
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * ClickThrottle is checked first, so rapid taps return before a callback is handed to
     * ViewEffects.
     */
    private fun onConfirmClick(view: View) {
        if (ClickThrottle.isClickThrottled()) {
            return
        }
        ViewEffects.setDebouncedClick(binding.nextText, object : ViewEffects.ClickCallback() {
            override fun onClick() {
                // The callback sends a request only when a code has been stored and is non-empty.
                code?.apply {
                    if (isNotEmpty()) {
                        verifyCode(this)
                    }
                }
            }
        })

    }

    private fun onCodeChanged(input: String) {
        // Only an exact length of 6 enables confirmation and hides the keyboard; any other length,
        // including 0 or longer input, disables the button.
        when (input.length) {
            6 -> {
                binding.nextText.setTextColor(resources.getColor(R.color.white))
                binding.nextText.setBackgroundResource(R.drawable.login_selected)
                binding.nextText.isEnabled = true
                code = input
                KeyboardUtils.setActivityKeyboardVisible(this, false)
            }
            else -> {
                binding.nextText.setBackgroundResource(R.drawable.login_unselect)
                binding.nextText.isEnabled = false
                binding.nextText.setTextColor(resources.getColor(R.color.black47))
            }
        }
    }

    /**
     * The request goes to a different endpoint for each state, while the email and verify_code
     * form fields stay the same.
     */
    private fun verifyCode(code: String){
        val params: MutableMap<String, Any> = HashMap()
        params["email"] = email
        params["verify_code"] = code
        var url = "ct/email"
        if (state == 2) {
            url = "ct/email_codes/password_verify"
        } else if (state == 3) {
            url = "ct/email_codes/reset_pwd_verify"
        }

        HttpFacade.postForm(url, object : SilentCallback<JSONObject>() {
            override fun onSuccess(data: JSONObject, msg: String) {
                super.onSuccess(data, msg)
                // Reset flow (state 3) passes email, the verified code and kita_account on to
                // ChangePasswordActivity; other flows report result code 1102 to the caller. Both
                // paths then finish this screen.
                if (state == 3){
                    val intent = Intent(this@EmailCodeInputActivity, ChangePasswordActivity::class.java)
                    intent.putExtra("email", email)
                    intent.putExtra("verify_code", code)
                    intent.putExtra("kita_account", kitaAccount)
                    startActivity(intent)
                }else{
                    setResult(1102)
                }

                finish()
            }

            // This code parameter is the HTTP failure code and shadows the verification code of
            // the outer method.
            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                ToastUtils.showToast(msg)
            }
        }, params)
    }

    /**
     * sendCodeText is disabled before the debounced callback runs. When a resend succeeds,
     * startCountdown disables it again on each tick until the countdown ends.
     */
    private fun onResendClick(view: View) {
        if (ClickThrottle.isScrollThrottled()) return
        binding.sendCodeText.isEnabled = false
        ViewEffects.setDebouncedClick(binding.sendCodeText, object : ViewEffects.ClickCallback() {
            override fun onClick() {
                sendEmailCode()
                binding.sendCodeText.isEnabled = true
            }
        })
    }
    private fun sendEmailCode() {

        // For example, state 3 sends purpose "reset_password" along with the email to
        // ct/email_codes.
        val purpose = when (state) {
            2 -> "password"  // 修改密码
            3 -> "reset_password" // 重置密码
            else -> "bind" // 默认是绑定邮箱
        }

        HttpFacade.postWithArgs("ct/email_codes", object :
            SilentCallback<JSONObject>() {

            override fun onSuccess(data: JSONObject, msg: String) {
                super.onSuccess(data, msg)
                CustomToast(this@EmailCodeInputActivity,"Send successfully",1).show()
                // Restarting the countdown only on success means a failed send leaves the resend
                // button usable right away.
                startCountdown()
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)

                ToastUtils.showToast(msg)
            }
        },"email",email,"purpose",purpose)
    }

    /**
     * Disposing an active subscription first keeps two timers from updating the same label at
     * once.
     */
    private fun startCountdown() {
        countdownTimer?.apply {
            if (!isDisposed){
                dispose()
            }
        }
        countdownTimer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                val time = 60 - it
                binding.sendCodeText.text = getString(R.string.resend_code) + " " + time + "s "
                binding.sendCodeText.isEnabled = false
                binding.sendCodeText.setTextColor(resources.getColor(R.color.black47))
                if (time <= 0){
                    binding.sendCodeText.setTextColor(resources.getColor(R.color.txt_f19))
                    binding.sendCodeText.text = getString(R.string.resend_code)
                    binding.sendCodeText.isEnabled = true
                    // The subscription disposes itself once it reaches zero, so no more ticks
                    // arrive after the label resets.
                    countdownTimer?.dispose()
                }
            }
    }

    /**
     * Disposing here stops ticks that would otherwise keep updating the binding of a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownTimer?.apply {
            if (!isDisposed){
                dispose()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On each touch-down outside the focused view the keyboard is hidden. The event is still
        // passed to super, so the touch is not consumed.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view: View? = this.currentFocus
            if (!KeyboardUtils.isTouchInView(view, ev)) {
                KeyboardUtils.setViewKeyboardVisible(view, false)
            }

        }
        return super.dispatchTouchEvent(ev)
    }
}
