/*
 * A screen where the user types a new password twice: the first entry goes in etPhone and the
 * repeat in etPsd. Both fields accept only letters and digits, up to 20 characters, and tvLogin is
 * enabled only when both trimmed entries have at least 8 characters. Tapping tvLogin disables it
 * and starts a short scale animation, and the start of that animation calls submitNewPassword.
 * That method checks that the two entries match, then posts the password to "ct/password" and
 * finishes with RESULT_OK on success. The text watchers are added in initView and removed in
 * onDestroy, and leaving through the back key needs two presses within two seconds.
 */
package com.evroren.texting.me

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import app.databinding.ResureLoginPasswordBinding
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.custom.UserManager
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.utils.WindowLayoutHelper
import com.evroren.texting.MyApplication
import com.evroren.texting.R
import screen.ScreenUtils2
import router.ARouterManager

class ReSurePasswordActivity : BaseActivity() {
    private lateinit var binding: ResureLoginPasswordBinding
    private lateinit var psdWatcher: TextWatcher
    private lateinit var phoneWatcher: TextWatcher
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there is no
     * pending first press.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Scales tvLogin from 1 to 0.9 and back over 250 ms. The request is sent from
     * onAnimationStart, so it starts at the same moment as the animation. The button stays
     * disabled after this unless submitNewPassword re-enables it on a mismatch or a failed
     * request.
     */
    private fun playShakeAnimation() {
        val scaleXAnimator = ObjectAnimator.ofFloat(binding.tvLogin, "scaleX", 1f, 0.9f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(binding.tvLogin, "scaleY", 1f, 0.9f, 1f)
        val animatorSet = AnimatorSet().apply {
            duration = 250 // 动画持续时间
            interpolator = AccelerateInterpolator(1f) // 加速插值器，缩小加快
            playTogether(scaleXAnimator, scaleYAnimator)

            // 动画监听器，动画开始时提交新密码
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    submitNewPassword() // 提交新密码
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start() // 开始动画
    }


    private fun initView() {
        binding.tvLogin.isEnabled = false
        // Makes backgroundView a square as wide as the screen; for example, a 1080 px wide screen
        // gives 1080 x 1080.
        val layoutParams = binding.backgroundView.layoutParams
        // 设置相同的宽高
        layoutParams.width = ScreenUtils2.getScreenWidth()
        layoutParams.height = ScreenUtils2.getScreenWidth()
        binding.backgroundView.layoutParams = layoutParams

        binding.imgClose.setOnClickListener {
            finish()
        }
        val account =
            intent.getStringExtra("email") ?: UserManager.getInstance().getEmail()
        val textTv = "Please set a new password for $account"
        val startIndex = textTv.indexOf(account)
        val spannableString = SpannableString(textTv)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            startIndex + account.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )


        binding.tvAccount.text = spannableString

        // 限制输入字符
        val filter = InputFilter { source, _, _, _, _, _ ->
            if (source.matches(Regex("[a-zA-Z0-9]+"))) {
                source
            } else {
                ""
            }
        }
        binding.etPhone.filters = arrayOf(filter, InputFilter.LengthFilter(20))
        binding.etPsd.filters = arrayOf(filter, InputFilter.LengthFilter(20))


        // On every edit of the first field, resets its text color and switches tvLogin between the
        // enabled, white-text style and the disabled, grey style, based on areInputsValid.
        phoneWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                binding.etPhone.setTextColor(ContextCompat.getColor(this@ReSurePasswordActivity, R.color.blackd9))
                if (areInputsValid()) {
                    binding.tvLogin.setTextColor(Color.WHITE)
                    binding.tvLogin.setBackgroundResource(R.drawable.login_selected)
                    binding.tvLogin.isEnabled = true
                } else {
                    binding.tvLogin.setTextColor(ContextCompat.getColor(this@ReSurePasswordActivity,R.color.black47))
                    binding.tvLogin.setBackgroundResource(R.drawable.login_unselect)
                    binding.tvLogin.isEnabled = false
                }
            }
        }
        psdWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                // The second field's watcher applies the same enable/disable styling as
                // phoneWatcher, so an edit in either field updates the button.
                binding.etPhone.setTextColor(ContextCompat.getColor(this@ReSurePasswordActivity, R.color.blackd9))
                if (areInputsValid()) {
                    binding.tvLogin.setBackgroundResource(R.drawable.login_selected)
                    binding.tvLogin.setTextColor(Color.WHITE)
                    binding.tvLogin.isEnabled = true
                } else {
                    binding.tvLogin.setTextColor(ContextCompat.getColor(this@ReSurePasswordActivity, R.color.black47))
                    binding.tvLogin.setBackgroundResource(R.drawable.login_unselect)
                    binding.tvLogin.isEnabled = false
                }

                // When the repeat field is empty or whitespace only, restores its default
                // background and the tip label's default color.
                if (binding.etPsd.text.toString().trim().isEmpty()) {
                    binding.etPsd.setBackgroundResource(R.drawable.dialog_gcash_passward_bg)
                    binding.tvTipName.setTextColor(
                        ContextCompat.getColor(
                            this@ReSurePasswordActivity,
                            R.color.txt_555555,
                        )
                    )
                }
            }
        }
        // 添加 TextWatchers
        binding.etPhone.addTextChangedListener(phoneWatcher)
        binding.etPsd.addTextChangedListener(psdWatcher)
        //判断输入位数

        binding.etPhone.setOnFocusChangeListener { _, hasFocus ->
            // 检查是否失去焦点
            if (!hasFocus) {
                // Checked only when the first field loses focus. A length of 1 to 7, for example
                // 5, shows a toast and tvTip. An empty field or one of 8 or more characters hides
                // the tip.
                val inputLength = binding.etPhone.text.toString().trim().length
                if (inputLength in 1..7) {
                    ToastUtils.showToast("Please enter at least 8 digits.")
                    binding.tvTip.visibility = View.VISIBLE
                }else{
                    binding.tvTip.visibility = View.GONE
                }
            }
        }

        // Throttled clicks are ignored. The button is disabled before the animation so that a
        // second tap cannot send another request while one is in flight.
        binding.tvLogin.setOnClickListener {
            if (ClickThrottle.isClickThrottled()) {
                return@setOnClickListener
            }
            binding.tvLogin.isEnabled = false
            playShakeAnimation()
        }
    }

    // 两次输入均不少于8位时才有效
    private fun areInputsValid(): Boolean {
        val account = binding.etPhone.text.toString().trim()
        val pass = binding.etPsd.text.toString().trim()
        return account.isNotEmpty() && account.length >= 8 && pass.isNotEmpty() && pass.length >= 8
    }

    private fun submitNewPassword() {
        val account = binding.etPhone.text.toString().trim()
        val pass = binding.etPsd.text.toString().trim()
        // On a mismatch, no request is sent and the button is re-enabled so the user can correct
        // the entries and retry.
        if (account != pass) {
            binding.tvLogin.isEnabled = true
            ToastUtils.showToast("The passwords you entered twice are different")
            return
        }
        // Only the confirmed password is sent, under the form key "value".
        val params = mutableMapOf<String, Any>().apply {
            put("value", pass)
        }
        HttpFacade.postForm("ct/password", object : SilentCallback<JSONObject>() {
            // The button is re-enabled only while the activity is not finishing. The toast shows
            // the throwable's toString text.
            override fun onError(t: Throwable) {
                super.onError(t)
                if (!isFinishing) binding.tvLogin.isEnabled = true
                ToastUtils.showToast("$t")
            }

            override fun onFailure(errorNo: Int, errorMsg: String) {
                super.onFailure(errorNo, errorMsg)
                if (!isFinishing) binding.tvLogin.isEnabled = true
                ToastUtils.showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject, msg: String) {
                super.onSuccess(data, msg)
                setResult(RESULT_OK, intent)
                finish()
            }
        }, params)
    }

    /**
     * Focuses the field and sets the window's soft input mode to always visible, so the keyboard
     * opens when the window is shown.
     */
    private fun focusAndShowKeyboard(text: EditText) {
        text.isFocusable = true
        text.showSoftInputOnFocus = true
        text.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }


    override fun onBackPressed() {
        // The first press, or any press more than 2000 ms after the last stamp, only records the
        // time and shows a toast. For example, presses at 10000 and 11500 ms differ by 1500, which
        // exits; presses at 10000 and 12500 ms differ by 2500, which shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // 如果上一次按下返回键的时间距离现在超过两秒，则重置计时器
            lastBackPressTime = System.currentTimeMillis()
            // 提示用户再次按下返回键以退出应用
            val toast = CustomToast(
                applicationContext,
                "Press again to exit ${resources.getString(R.string.app_name)}",
                Toast.LENGTH_LONG
            )
            toast.show()
        } else {
            // Before exiting, resets these shared flags and the timer, and reports RESULT_CANCELED
            // to the caller.
            WindowLayoutHelper.handleBackDrawable =-1
            MyApplication.isShowSystemMainActivity = false
            // 如果两次按下间隔小于等于2秒，则退出应用
            lastBackPressTime = 0
            setResult(RESULT_CANCELED, intent)
            super.onBackPressed()
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before setContentView, focusAndShowKeyboard and initView use
        // it, because it is lateinit.
        binding = ResureLoginPasswordBinding.inflate(layoutInflater)
        ARouterManager.getInstance().inject(this)
        setContentView(binding.root)
        // Clears the translucent bars, makes the status bar transparent and lays content out
        // behind it with dark status bar icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor =
            ContextCompat.getColor(this@ReSurePasswordActivity, R.color.picture_color_transparent)
        val decorView = window.decorView
        val newUiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        decorView.systemUiVisibility = newUiOptions
        // Focus is requested before initView attaches the filters and watchers.
        focusAndShowKeyboard(binding.etPhone)
        initView()
    }

    /**
     * Relies on initView having assigned both lateinit watchers before the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 移除 TextWatchers
        binding.etPhone.removeTextChangedListener(phoneWatcher)
        binding.etPsd.removeTextChangedListener(psdWatcher)
    }
}
