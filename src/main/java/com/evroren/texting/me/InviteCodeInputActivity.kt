/*
 * Runs the screen where the user enters an invitation code, checks it with the server, confirms
 * the inviter and then accepts the invitation. onCreate sets the layout and window flags, then
 * calls findView to bind the views and initView to wire the listeners; initView uses mView and
 * backButton with !!, so findView must run first. While the user types, the text watcher rewrites
 * the field to trimmed upper case, updates the tip line and enables or disables submit. A
 * throttled submit sends a GET check; its success opens a confirm dialog, and the dialog's result
 * sends a POST that ends the activity with RESULT_OK.
 */
package com.evroren.texting.me

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import screen.ScreenUtils2

class InviteCodeInputActivity : BaseActivity() {
    private var backButton: ImageView? = null
    var mView: View? = null
    var codeInput: EditText? = null
        private set
    private var submitButton: TextView? = null
    var tipView: TextView? = null
        private set

    private fun findView() {
        backButton = findViewById(R.id.iv_back)
        mView = findViewById(R.id.view)
        codeInput = findViewById(R.id.et_code)
        submitButton = findViewById(R.id.tv_submit)
        tipView = findViewById(R.id.tv_tip)
    }

    private fun initView() {
        // onCreate lays content out under the status bar, so the placeholder view is sized to the
        // status bar height to push content below it; a height of zero or less leaves the layout's
        // own height.
        val statusBarHeight: Int = ScreenUtils2.getStatusBarHeight()
        if (statusBarHeight > 0) {
            val layoutParams = mView!!.layoutParams
            layoutParams.height = statusBarHeight
            mView!!.layoutParams = layoutParams
        }

        backButton!!.setOnClickListener { onBackClicked(this) }

        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // 统一处理输入变化
                val targetText = codeInput?.text?.trim().toString()

                if (targetText.isEmpty()) {
                    // 输入框为空时的处理
                    tipView?.apply {
                        text = "Enter the invitation code you received from your inviter."
                        setTextColor(
                            ContextCompat.getColor(
                                this@InviteCodeInputActivity,
                                R.color.black66
                            )
                        )
                    }
                } else {
                    // 转为大写时暂时移除监听，避免重复回调
                    codeInput?.removeTextChangedListener(this)
                    // Compares the untrimmed editable with the trimmed upper-case text, so the
                    // replace also removes outer spaces, e.g. " ab1 " becomes "AB1"; when they
                    // already match, nothing is written.
                    if (editable.toString() != targetText.uppercase()) {
                        editable.replace(0, editable.length, targetText.uppercase())
                    }
                    // Re-attaching the same watcher keeps later edits uppercased; without it the
                    // field would stop reacting after the first non-empty edit.
                    codeInput?.addTextChangedListener(this)
                    // Lengths 1 to 4 show the red error, e.g. "AB12"; length 5 or more, e.g.
                    // "AB123", falls through to the neutral prompt.
                    val hasError = targetText.length in 1..4
                    if (hasError) {
                        tipView?.apply {
                            text = "Please enter a 5-digit invitation code"
                            setTextColor(ContextCompat.getColor(this@InviteCodeInputActivity, R.color.txt_ff4))
                            visibility = View.VISIBLE // 显示错误提示
                        }

                        // Both branches reset to the default background, which clears the valid or
                        // error background that checkInviteCode set before the user edited the
                        // code.
                        codeInput?.setBackgroundResource(R.drawable.bg_invite_code_input_defult)

                    } else {
                        // 输入框不为空但无错误时的处理
                        tipView?.apply {
                            text = "Enter the invitation code you received from your inviter."
                            setTextColor(
                                ContextCompat.getColor(
                                    this@InviteCodeInputActivity,
                                    R.color.black66
                                )
                            )
                            visibility = View.VISIBLE
                        }


                        codeInput?.setBackgroundResource(R.drawable.bg_invite_code_input_defult)
                    }
                }

                // 更新提交按钮状态
                updateSubmitState(codeInput?.text.toString())
            }
        })

        // Click handling is delegated to the companion, which applies the click throttle before
        // checking.
        submitButton?.setOnClickListener { onSubmitClicked(this) }
    }

    /**
     * Shows the loading dialog and puts the code straight into the request path; both callbacks
     * dismiss the loading dialog before updating the field.
     */
    private fun checkInviteCode(code: String?) {
        //ct/invite_codes/{invite_code}
        LoadingUtils.showLoading()
        val url = "ct/invite_codes/$code"
        HttpFacade.getWithArgs(
            url,
            object : SilentCallback<JSONObject>() {

                // Marks the field and tip as valid, but opens the confirm dialog only when data is
                // non-null and has the kita_account key; otherwise the user stays on this screen
                // with nothing further sent.
                override fun onSuccess(data: JSONObject?, message: String?) {
                    super.onSuccess(data, message)
                    LoadingUtils.dismissDialog()
                    codeInput?.setBackgroundResource(R.drawable.login_et_pass_bg)
                    tipView?.apply {
                        text = "Invitation code is valid!"
                        setTextColor(ContextCompat.getColor(this@InviteCodeInputActivity, R.color.txt_28a))
                    }
                    //先弹确认弹框确定绑定的邀请人
                    data?.let {
                        if (it.containsKey("kita_account")) {
                            val kitaAccount = it.getString("kita_account")
                            AppDialogs.showInviteCodeConfirmDialog(
                                this@InviteCodeInputActivity.activity, kitaAccount, AccountConfirmCallback(this@InviteCodeInputActivity, code)
                            )
                        }
                    }
                }

                // The code parameter here is the failure code from the callback and hides the
                // invitation code; the server's error text is shown in red under the field.
                override fun onFailure(code: Int, error: String) {
                    super.onFailure(code, error)
                    LoadingUtils.dismissDialog()
                    codeInput?.setBackgroundResource(R.drawable.login_et_err_bg)
                    tipView?.apply {
                        text = error
                        setTextColor(ContextCompat.getColor(this@InviteCodeInputActivity, R.color.txt_ff4))
                    }
                }
            })
    }

    /**
     * Ignores the result string: every onResult call sends the accept request with the code that
     * was checked.
     */
    private class AccountConfirmCallback(val activity:InviteCodeInputActivity, val code:String?): AppDialogs.ResultListener()
    {
        override fun onResult(result: String?) {
            activity.acceptInvitation(code)
        }
    }

    /**
     * Sends invite_code as the only argument and shows no loading dialog; a failure only shows a
     * toast, leaving the screen open so the user can try again.
     */
    private fun acceptInvitation(code: String?)
    {
        // code=邀请码
        //POST /ct/accept_invitation
        HttpFacade.postWithArgs(
            "ct/accept_invitation",
            object : SilentCallback<JSONObject>() {
                // As in checkInviteCode, code here is the failure code, not the invitation code.
                override fun onFailure(code: Int, error: String) {
                    super.onFailure(code, error)
                    ToastUtils.showToast(error)
                }

                override fun onSuccess(data: JSONObject?, message: String) {
                    super.onSuccess(data, message)
                    ToastUtils.showToast("Set successfully")
                    // RESULT_OK is set before finish so the calling screen can see that the
                    // invitation was accepted.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            },
            "invite_code", code)
    }

    private fun updateSubmitState(code:String?) {
        // Runs after the watcher has rewritten the text, so the length counts the trimmed code;
        // five or more characters enable the button, and a disabled button ignores clicks.
        if (!code.isNullOrEmpty() && code.length >= 5) {
            submitButton?.apply {
                setBackgroundResource(R.drawable.login_selected)
                setTextColor(Color.WHITE)
                isEnabled = true
            }
        } else {
            submitButton?.apply {
                setTextColor(ContextCompat.getColor(this@InviteCodeInputActivity, R.color.black47))
                setBackgroundResource(R.drawable.login_unselect)
                isEnabled = false
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findView, which looks the views up in it.
        setContentView(R.layout.activity_invite_code_input)

        // 透明状态栏和导航栏适配
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // transparent status bar color take effect together with the fullscreen layout flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)

        // findView must come before initView, which uses the bound views.
        findView()
        initView()
    }

    companion object {
        private fun onBackClicked(activity: InviteCodeInputActivity) {
            activity.finish()
        }

        private fun onSubmitClicked(activity: InviteCodeInputActivity) {
            // 防抖检测
            if (ClickThrottle.isClickThrottled()) {
                return
            }
            // 处理提交逻辑
            activity.checkInviteCode(activity.codeInput?.text.toString())
        }
    }
}
