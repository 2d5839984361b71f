/*
 * Lets the user set a new password by typing it twice and submitting it to the server. Intent
 * extras decide the mode. A non-empty "kita_account" starts a reset flow that also sends the
 * passed email and verify code. Without it, only the new password is sent. Text watchers and focus
 * listeners check both fields against one pattern, colour the hint, show the mismatch text and
 * enable the submit view through updateSubmitButton. A successful request shows a toast, returns
 * RESULT_OK and closes the screen.
 */
package com.evroren.texting.me

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import app.databinding.ChangePasswordBinding
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.KeyboardUtils
import com.evroren.texting.R
import io.reactivex.rxjava3.disposables.Disposable

class ChangePasswordActivity : BaseActivity() {

    /**
     * passwordVisible tracks whether etPassword shows plain text and is paired with firstIcon;
     * psdVisible does the same for etPsd and secondIcon.
     */
    private var passwordVisible = false
    private var psdVisible = false
    private var disposable: Disposable? = null

    // ==================== 特有变量 ====================
    private var isVerifyFlow = false
    /**
     * email, account and verifyCode stay empty unless an account extra is passed; submitPassword
     * uses a non-empty account to choose the reset endpoint and its fields.
     */
    private var email = ""
    private var account = ""
    private var verifyCode=""
    /**
     * The binding is inflated lazily on first use; setContentView in onCreate forces this before
     * initView reaches any view.
     */
    private val binding by lazy { ChangePasswordBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The layout is drawn behind the status bar with dark icons; the translucent flags are
        // cleared and system bar background drawing is added so the transparent status bar colour
        // takes effect.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // initView runs after setContentView, so every binding view is already attached when
        // listeners are set.
        initView()
    }

    private fun initView() {
        // ==================== 处理跳转参数 ====================
        val kitaAccount = intent.getStringExtra("kita_account") ?: ""
        account = kitaAccount
        // A missing or empty "kita_account" keeps the default form; a non-empty one reads the
        // email and code, retitles the screen with the account and marks the verify flow.
        if (account.isNotEmpty()) {
            email = intent.getStringExtra("email") ?: ""
            verifyCode = intent.getStringExtra("verify_code") ?: ""
            // 显示正常表单
            binding.errorText.text="Set Password"
            binding.formLayout.visibility = View.VISIBLE
            binding.titleText.text=kitaAccount
            isVerifyFlow=true
        }
        binding.apply {
            // Closes the screen without setting a result.
            thirdIcon.setOnClickListener {
                finish()
            }
            // 监听第二个输入框的焦点变化
            etPsd.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // When etPsd loses focus, the hint turns txt_ff4 if the text fails the pattern
                    // and black66 otherwise.
                    if (!matchesPasswordPattern(etPsd.text.toString())) {
                        hintText.setTextColor(
                            androidx.core.content.ContextCompat.getColor(
                                this@ChangePasswordActivity,
                                R.color.txt_ff4
                            )
                        )
                    } else {
                        // 验证通过后的文本颜色
                        hintText.setTextColor(
                            androidx.core.content.ContextCompat.getColor(
                                this@ChangePasswordActivity,
                                R.color.black66
                            )
                        )
                    }
                }
            }

            // 文本变化监听器（提前定义）
            psdWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                @RequiresApi(Build.VERSION_CODES.M)
                override fun afterTextChanged(s: Editable) {
                    // Runs after every edit of etPsd. Invalid text only sets the warning colour
                    // and returns before updateSubmitButton; valid text refreshes the button and
                    // then restores the hint colour.
                    if (!matchesPasswordPattern(etPsd.text.toString())) {
                        hintText.setTextColor(
                            ContextCompat.getColor(
                                this@ChangePasswordActivity,
                                R.color.txt_ff4
                            )
                        )
                        return
                    } else {
                        // 验证通过后的文本颜色
                        updateSubmitButton()
                        hintText.setTextColor(
                            ContextCompat.getColor(
                                this@ChangePasswordActivity,
                                R.color.black66
                            )
                        )
                    }
                }
            }

            // 文本变化监听器（提前定义）
            psdReWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                @RequiresApi(Build.VERSION_CODES.M)
                override fun afterTextChanged(s: Editable) {
                    // The button state is recomputed first. submitText then appears when
                    // etPassword fails the pattern or differs from etPsd after trimming, so
                    // "abc123" against "abc124" shows it.
                    updateSubmitButton()
                    if (!matchesPasswordPattern(etPassword.text.toString()) || etPsd.text.toString().trim() != etPassword.text.toString().trim()) {
                        submitText.visibility=View.VISIBLE
                        return
                    } else {
                        submitText.visibility=View.GONE
                    }
                }
            }

            // Both watchers are lateinit fields assigned just above; registering them before
            // assignment would throw UninitializedPropertyAccessException.
            etPsd.addTextChangedListener(psdWatcher)
            etPassword.addTextChangedListener(psdReWatcher) // 添加监听
            etPassword.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // On focus loss, only the pattern of etPassword is checked here, not whether
                    // it equals etPsd.
                    if (!matchesPasswordPattern(etPassword.text.toString())) {
                        submitText.visibility=View.VISIBLE
                    } else {
                        submitText.visibility=View.GONE
                    }
                }
            }
            subtitleText.setOnClickListener {
                // Taps that ClickThrottle reports as throttled are ignored, so rapid taps do not
                // send duplicate requests.
                if(ClickThrottle.isScrollThrottled()) return@setOnClickListener
                val password = etPassword.text.toString().trim()
                // Trimmed texts that differ end the click silently, with no request and no
                // message.
                if(etPsd.text.toString().trim()!=password){
                   return@setOnClickListener
                }
                submitPassword(password)
            }
            secondIcon.setOnClickListener {
                togglePsdVisibility()
            }
            firstIcon.setOnClickListener {
                togglePasswordVisibility()
            }

        }
    }

    /**
     * 按下的点不在当前焦点视图上时隐藏键盘，事件始终继续分发
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (!KeyboardUtils.isTouchInView(v, ev)) {
                KeyboardUtils.setViewKeyboardVisible(v, false)
                return super.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun submitPassword(
        password: String
    ) {
        // The request is sent as form parameters built from the mode chosen below.
        val params = hashMapOf<String, Any>()
        var url="ct/v2/password"
        // A non-empty account posts password, email and verify_code to ct/reset_password;
        // otherwise the password goes under "value" to ct/v2/password.
        if(account.isNotEmpty()){
            params["password"]=password
            params["email"]=email
            params["verify_code"]=verifyCode
            params["verify_code"]=verifyCode
            url="ct/reset_password"
        }else{
            params["value"]=password
        }
        HttpFacade.postForm(url,
            object : SilentCallback<JSONObject>() {
                override fun onSuccess(
                    result: JSONObject,
                    message: String
                ) {
                    super.onSuccess(result, message)
                    ToastUtils.showToast("The password has been successfully changed.")
                    // RESULT_OK tells the calling screen the change succeeded before this one
                    // closes.
                    setResult(RESULT_OK)
                    finish()
                }
                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                    // On failure the server message is shown and the screen stays open, so the
                    // user can retry.
                    ToastUtils.showToast(message)
                }
            }, params)
    }

    // 验证密码是否符合要求
    private fun matchesPasswordPattern(password: String): Boolean {
        // The pattern needs at least one letter and one digit, allows only letters, digits and
        // @$!%*?&, and requires six or more characters. For example, "abc123" matches, "abcdef"
        // fails for lacking a digit, and "abc 12" fails because of the space.
        val passwordPattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d@\$!%*?&]{6,}\$".toRegex()
        return passwordPattern.matches(password)
    }

    /**
     * Enables subtitleText only when both fields are non-empty, both match the pattern, their
     * trimmed texts are equal and etPsd has at least six trimmed characters.
     */
    private fun updateSubmitButton() {
        // 检查两个输入框是否都非空
        val isInputNotEmpty = binding.etPsd.text.toString().trim().isNotEmpty()
                && binding.etPassword.text.toString().trim().isNotEmpty()

        // 检查两个密码是否都匹配正则表达式
        val isSecondPasswordValid = matchesPasswordPattern(binding.etPassword.text.toString())
        val isfirstPasswordValid = matchesPasswordPattern(binding.etPsd.text.toString())
        // Equality is checked on trimmed text but the pattern on untrimmed text, so "abc123" with
        // "abc123 " counts as equal yet stays disabled, because the trailing space fails the
        // pattern.
        val isFirstPasswordValidReplicate = binding.etPsd.text.toString().trim() == binding.etPassword.text.toString().trim()
        val isPasswordValid = isSecondPasswordValid && isfirstPasswordValid&& isFirstPasswordValidReplicate
        val isSecondLong= binding.etPsd.text.toString().trim().length>=6

        if (isInputNotEmpty && isPasswordValid&&isSecondLong) {
            // A valid state swaps in the selected background and white text; the else branch
            // restores the unselected look and disables clicks.
            binding.subtitleText.setBackgroundResource(R.drawable.login_selected)
            binding.subtitleText.setTextColor(Color.WHITE)
            binding.subtitleText.isEnabled = true
        } else {
            binding.subtitleText.setTextColor(ContextCompat.getColor(this, R.color.black47))
            binding.subtitleText.setBackgroundResource(R.drawable.login_unselect)
            binding.subtitleText.isEnabled = false
        }
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        // The visible-password variation shows the typed characters; the plain password variation
        // masks them again.
        if (passwordVisible) {
            // 显示密码
            binding.etPassword.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            binding.firstIcon.setImageResource(R.drawable.ic_register_eye_open)
        } else {
            // 隐藏密码
            binding.etPassword.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
            binding.firstIcon.setImageResource(R.drawable.ic_register_eye)
        }
        // 光标移到末尾
        binding.etPassword.setSelection(binding.etPassword.text.length)
    }

    /**
     * Mirrors togglePasswordVisibility, but for etPsd and secondIcon.
     */
    private fun togglePsdVisibility() {
        psdVisible = !psdVisible
        if (psdVisible) {
            // 显示密码
            binding.etPsd.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            binding.secondIcon.setImageResource(R.drawable.ic_register_eye_open)
        } else {
            // 隐藏密码
            binding.etPsd.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
            binding.secondIcon.setImageResource(R.drawable.ic_register_eye)
        }
        // 光标移到末尾
        binding.etPsd.setSelection(binding.etPsd.text.length)
    }

    // 存储 TextWatcher 实例
        private lateinit var psdWatcher: TextWatcher
        /**
         * Hold the watcher objects created in initView so both fields register the same instances.
         */
        private lateinit var psdReWatcher: TextWatcher


    override fun onDestroy() {
        super.onDestroy()
        // Disposes a held subscription only when one exists and is not already disposed.
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }



}
