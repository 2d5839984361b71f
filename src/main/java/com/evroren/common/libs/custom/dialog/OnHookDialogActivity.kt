/*
 * Shows a dialog screen built from a JSON OnHookBean passed in the "data" intent extra, filling
 * title and body and labeling one button with a 30-second countdown. The countdown runs through
 * CountDownManager under key 3, and each tick rewrites the button label. When the countdown
 * finishes, the screen posts the suspend request for the bean's id. Pressing the button at any
 * time posts the close request, cancels the countdown, returns RESULT_OK and finishes. onDestroy
 * cancels the same key, so the countdown started in initView is also stopped when the screen goes
 * away by other means.
 */
package com.evroren.common.libs.custom.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.R
import com.evroren.common.libs.base.BaseDialogActivity
import com.evroren.common.libs.bean.OnHookBean
import com.evroren.common.libs.custom.AppState
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CountDownManager
import com.google.gson.Gson
import java.text.MessageFormat

class OnHookDialogActivity : BaseDialogActivity() {
    private lateinit var tvTitle: TextView       // 标题
    private lateinit var tvContent: TextView      // 内容
    private lateinit var btnUpdate: TextView   // 更新按钮

    /**
     * Raw JSON for the bean, read from the intent only while it is still null or empty.
     */
    private var data: String? = null

    private fun initView() {
        if (data.isNullOrEmpty()) {
            data = intent.getStringExtra("data")
            if (data.isNullOrEmpty()) {
                // With no payload there is nothing to show, so the screen closes before any view
                // is bound or any countdown starts.
                finish()
                return
            }
        }

        // Gson throws on malformed JSON, so a bad extra fails onCreate.
        val bean: OnHookBean = Gson().fromJson(data, OnHookBean::class.java)
        tvTitle = findViewById(R.id.tv_tutorial_title)
        tvContent = findViewById(R.id.tv_tutorial_content)
        btnUpdate = findViewById(R.id.tv_logout_cancel)
        // 设置更新内容
        if (!bean.title.isNullOrEmpty()) {
            // This runs only for a non-empty title, so otherwise the layout's own text stays; the
            // body below follows the same rule.
            tvTitle.text = bean.title
        }
        if (!bean.body.isNullOrEmpty()) {
            tvContent.text = bean.body
        }
        btnUpdate.setBackgroundResource(R.drawable.btn_bg_ffab5e_24)
        btnUpdate.setTextColor(Color.parseColor("#FFFFFF"))
        // Shows the full 30 seconds at once instead of waiting for the first tick.
        btnUpdate.text = MessageFormat.format("{0} ({1}s)", "Ok", 30)
        CountDownManager.start(3, 30L, object : CountDownManager.CountDownListener {
            override fun onCountDownTick(type: Int, remainingTime: Long) {
                // Shows one second less than reported, e.g. a tick with remainingTime 30 reads "Ok
                // (29s)".
                btnUpdate.text = MessageFormat.format("{0} ({1}s)", "Ok", remainingTime - 1)
            }

            override fun onCountDownFinish(type: Int) {
                // The popup is suspended only when the countdown runs out; the button stays
                // clickable afterwards with a plain label.
                suspendPopup(bean.id)
                btnUpdate.text ="Ok"
            }
        })
        // 设置更新按钮点击事件
        btnUpdate.setOnClickListener{ onConfirmClick(bean.id) }
    }

    private fun onConfirmClick(id: String) {
        closePopup(id)
        CountDownManager.cancel(3)
        // Callers that started this screen for a result get RESULT_OK only on a button press;
        // other exits leave the default RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun suspendPopup(id: String) {
        // Both requests send an empty form, and the two paths differ only by the trailing /close
        // segment.
        HttpFacade.postForm("ct/suspend_popups/$id", SuspendCallback(), emptyMap())
    }

    private fun closePopup(id: String) {
        HttpFacade.postForm("ct/suspend_popups/$id/close", CloseCallback(), emptyMap())
    }

    /**
     * Errors and failures go to SilentCallback unchanged; CloseCallback behaves the same way.
     */
    class SuspendCallback : SilentCallback<JSONObject>() {
        public override fun onError(t: Throwable) {
            super.onError(t)
        }

        protected override fun onFailure(code: Int, error: String) {
            super.onFailure(code, error)
        }
    }

    class CloseCallback : SilentCallback<JSONObject>() {
        public override fun onError(t: Throwable) {
            super.onError(t)
        }

        protected override fun onFailure(code: Int, error: String) {
            super.onFailure(code, error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hook)

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
        AppState.debugMode = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截所有按键
        return false
    }

    override fun createDialogParams(): BaseDialogActivity.DialogParams {
        return BaseDialogActivity.DialogParams(1f, 1f)
    }

    private fun cancelCountDown() {
        CountDownManager.cancel(3)
    }
}
