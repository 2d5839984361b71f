/*
 * Collects a six-character verification code, sends it to a RegisterActivity host for
 * submitRegistration, and offers a resend through sendEmailCode. Typing updates the stored code
 * and the verify button state; clicking plays an animation, and the action runs when it ends. The
 * host drives the rest: it calls showEmail, startCountdown after a code is sent, and
 * enableVerifyButton or resetCode after a result. The countdown disposable is shared between
 * startCountdown and onDestroy, which stops it.
 */
package com.evroren.texting.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.LoginPhoneCodeBinding
import com.evroren.common.libs.base.BaseFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.KeyboardUtils
import effects.ViewEffects
import com.evroren.texting.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * The default callback does nothing; position goes unchanged to onFailure when back is pressed.
 */
class PhoneCodeFragment(private val clickListener: IntCallback = object : IntCallback {
    override fun onSuccess(position: Int) {
    }

    override fun onFailure(position: Int) {
    }
}, private val position: Int = 0, private val type: String = "regist")
    : BaseFragment() {

    private lateinit var binding: LoginPhoneCodeBinding
    // Holds the running resend timer. Each startCountdown call replaces it, and onDestroy disposes
    // it.
    private var countdown: Disposable? = null
    // Assigned only in onCodeChanged when six characters arrive and read in onVerifyClick, so
    // verify must not run before a full code has been typed.
    private lateinit var code: String

    override fun getContentView(): Int {
        return R.layout.login_phone_code
    }

    override fun lazyLoad() {
        initView()
    }

    private fun initView() {
        binding.backImage.setOnClickListener {
            onBackClick(it)
        }
        // Starts disabled until onCodeChanged sees six characters.
        binding.nextText.isEnabled = false
        binding.nextText.setOnClickListener {
            onVerifyClick(it)
        }
        binding.verifyView.setTextWatcher {
            onCodeChanged(it)
        }
        binding.sendCodeText.setOnClickListener {
            onResendClick(it)
        }
    }

    private fun onBackClick(view: View) {
        if (ClickThrottle.isClickThrottled()) {
            return
        }
        clickListener.onFailure(position)
    }

    private fun onVerifyClick(view: View) {
        if (ClickThrottle.isScrollThrottled()) {
            return
        }
        // Submission happens in onEnd, after the animation, not at the moment of the click. The
        // button is disabled around the submitRegistration call and re-enabled right after it
        // returns.
        ViewEffects.animate(binding.nextText, object: ViewEffects.Callback() {
            override fun onEnd() {
                binding.nextText.isEnabled = false
                val activity = activity
                if (activity is RegisterActivity) {
                    activity.submitRegistration(code)
                }
                binding.nextText.isEnabled = true
            }
        })
    }

    // The verify button is only enabled once a full six-digit code has been entered
    private fun onCodeChanged(value: String) {
        // Only length is checked, not digits. "12345" greys and disables the button, while
        // "123456" enables it, stores the code and hides the keyboard.
        if (value.length == 6) {
            binding.nextText.setTextColor(resources.getColor(R.color.white))
            binding.nextText.setBackgroundResource(R.drawable.login_selected)
            binding.nextText.isEnabled = true
            code = value
            KeyboardUtils.setActivityKeyboardVisible(requireActivity(), false)
        } else {
            binding.nextText.setBackgroundResource(R.drawable.login_unselect)
            binding.nextText.isEnabled = false
            binding.nextText.setTextColor(resources.getColor(R.color.black47))
        }
    }

    private fun onResendClick(view: View) {
        if (ClickThrottle.isScrollThrottled()) {
            return
        }
        // Disabling before the animation stops a second tap from queuing another send. onEnd
        // re-enables the button, and a running countdown disables it again on its next tick.
        binding.sendCodeText.isEnabled = false
        ViewEffects.animate(binding.sendCodeText, object: ViewEffects.Callback() {
            override fun onEnd() {
                val activity = activity
                if (activity is RegisterActivity) {
                    activity.sendEmailCode()
                }
                binding.sendCodeText.isEnabled = true
            }
        })
    }

    // Re-enables verify without touching the entered text; resetCode does the same and also clears
    // the input.
    fun enableVerifyButton() {
        binding.nextText.isEnabled = true
    }

    fun resetCode() {
        binding.nextText.isEnabled = true
        binding.verifyView.clearText()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_phone_code, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops ticks that would otherwise keep writing to the binding after the
        // fragment is destroyed.
        if (countdown != null && !countdown!!.isDisposed) {
            countdown!!.dispose()
        }
    }

    // Ticks once per second; the resend button becomes available again after 60 seconds
    fun startCountdown() {
        // Any earlier timer is disposed so that only one subscription updates the label.
        if (countdown != null && !countdown!!.isDisposed) {
            countdown!!.dispose()
        }
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        // interval first emits 0 one second after subscription, so the label reads
                        // 60s, then 59s and onward. At aLong 60 the value is 0, so the label
                        // resets, the button re-enables and the timer disposes itself, about 61
                        // seconds after the start.
                        val seconds = 60 - aLong
                        binding.sendCodeText.text = getString(R.string.resend_code) + " " + seconds + "s "
                        binding.sendCodeText.isEnabled = false
                        binding.sendCodeText.setTextColor(resources.getColor(R.color.black47))
                        if (seconds <= 0) {
                            binding.sendCodeText.setTextColor(resources.getColor(R.color.txt_f19))
                            binding.sendCodeText.text = getString(R.string.resend_code)
                            binding.sendCodeText.isEnabled = true
                            countdown?.dispose()
                        }
                    }
                })
    }

    fun showEmail(email: String) {
        // The email is inserted into a fixed sentence as given.
        binding.emailTipText.text = "The verification code has been sent to $email"
    }
}
